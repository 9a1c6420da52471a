/*
 * Extends AppCompatEditText with a single constructor that passes the Context straight to the
 * parent.
 */
package ru.zennebex.zennebex_clientapp.component;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithMask extends AppCompatEditText {

    public EditTextWithMask(Context context) {
        super(context);
    }
}
