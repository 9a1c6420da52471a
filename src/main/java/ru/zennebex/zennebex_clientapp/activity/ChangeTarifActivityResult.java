/*
 * Shows the fixed layout activity_change_tarif_result and nothing more: it reads no extras and
 * makes no requests.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.zennebex.zennebex_clientapp.R;

public class ChangeTarifActivityResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tarif_result);

    }
}
