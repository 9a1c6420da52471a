/*
 * Shows the result of a card payment, received as JSON in the "response" extra, then returns to
 * HomeActivity after three seconds. It reads Success and the Model object. On failure it shows the
 * card holder message, a shrug in place of the amount and a failure image; on success it shows the
 * message and "+<Amount>P". If parsing fails, the layout's own texts stay and only the stack trace
 * is printed.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zennebex.zennebex_clientapp.R;

public class ResponsePayActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the jump home, passed to postDelayed.
     */
    private static final int TIME_HOME_ACTIVITY_JUMP = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_response_pay);
        Objects.requireNonNull(getSupportActionBar()).hide();
        Objects.requireNonNull(getSupportActionBar()).setElevation(0);
        String str = getIntent().getStringExtra("response");
        TextView textPaySumm = findViewById(R.id.text_amount);
        TextView textDesc = findViewById(R.id.text_card_holder_message);
        JSONObject rootObject;
        try {
            // The extra is required, because requireNonNull throws if it is absent.
            rootObject = new JSONObject(Objects.requireNonNull(str));

            boolean success = rootObject.getBoolean("Success");

            // Model is copied through its string form into a separate JSONObject.
            JSONObject modelObject = new JSONObject(String.valueOf(rootObject.getJSONObject("Model")));

            if (!success) {
                textDesc.setText(modelObject.getString("CardHolderMessage"));
                textPaySumm.setText("¯\\_(ツ)_/¯");

                ImageView imageResponsePay = findViewById(R.id.image_response_pay);
                imageResponsePay.setImageResource(R.drawable.ic_fail_response_pay_dark);

            } else {
                textDesc.setText(modelObject.getString("CardHolderMessage"));
                textPaySumm.setText(String.format("+%sP", modelObject.getString("Amount")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Handler() binds to the looper of the thread running onCreate. The jump home happens
        // whatever the outcome, a parse error included.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                    Intent i = new Intent(ResponsePayActivity.this, HomeActivity.class);
                    // NO_HISTORY and finish() keep neither HomeActivity nor this result screen
                    // reachable through Back.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    finish();
            }
        }, TIME_HOME_ACTIVITY_JUMP);
    }
}
