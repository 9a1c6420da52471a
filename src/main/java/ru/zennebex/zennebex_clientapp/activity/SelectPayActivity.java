/*
 * Card payment form with a 3-D Secure step. On create it fills the amount with the user's rent
 * from the server. An input filter caps the amount at 15000 and rejects a leading zero. The pay
 * button checks the card number and expiry, encrypts the card into a cryptogram and sends it with
 * the amount and holder name. The reply's ACS URL, MD and PaReq open the 3-D Secure dialog, whose
 * completion callback posts MD and PaRes for confirmation and hands the raw result to
 * ResponsePayActivity.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

import ru.cloudpayments.sdk.cp_card.CPCard;
import ru.cloudpayments.sdk.three_ds.ThreeDSDialogListener;
import ru.cloudpayments.sdk.three_ds.ThreeDsDialogFragment;
import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;
import ru.zennebex.zennebex_clientapp.server.DataFromServer.PayAuth;
import ru.zennebex.zennebex_clientapp.server.FormBodyArray.PayCreate;
import ru.zennebex.zennebex_clientapp.server.FormBodyArray.PayPost3DS;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;
import ru.zennebex.zennebex_clientapp.server.ServerData;
import ru.zennebex.zennebex_clientapp.server.ServerResponceListener;

public class SelectPayActivity extends AppCompatActivity implements ThreeDSDialogListener {

    public static final String TAG = "SelectPayActivity";
    Button startPay;

    MaskedEditText editTextCardNumber;
    EditText editTextCardMonth;
    EditText editTextCardYear;
    EditText editTextCardHolder;
    EditText editTextCvv;
    EditText editTextSumm;
    TextView textViewHintInputCardNumber;
    String userRent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_v2);
        Objects.requireNonNull(getSupportActionBar()).hide();
        initializationElements();
        getUserTarifRent();

        View.OnClickListener startPayListener = new View.OnClickListener() {
            public void onClick(View v) {
                startPay();
            }
        };
        startPay.setOnClickListener(startPayListener);

        // This runs after the rent request is sent, so 10 shows until the reply, when it comes,
        // replaces it with the rent.
        editTextSumm.setText("10");
    }


    private void getUserTarifRent(){

        // Sets up the manager with the stored token and auth key before the request goes out
        // through the no-argument getInstance().
        NetworkManager.getInstance(this, AppDataIOController.getToken(this), AppDataIOController.getAuthKey(this));

        NetworkManager.getInstance().getRentUser(new ServerResponceListener<String>() {
            @Override
            public void getResult(String response) {
                ServerData serverData = new ServerData(response);
                userRent = serverData.getUserRent();
                // The rent string passes through the amount filter: a value such as "600.00" is no
                // integer and passes unchecked, while a whole number above 15000 becomes 15000.
                editTextSumm.setText(serverData.getUserRent());
            }
        });
    }

    private void initializationElements() {
        textViewHintInputCardNumber = findViewById(R.id.hintInputCardNumber);
        editTextSumm = findViewById(R.id.text_select_pay_amount);
        editTextCardNumber = findViewById(R.id.textInput_card_number);
        editTextCardMonth = findViewById(R.id.text_select_pay_month);
        editTextCardYear = findViewById(R.id.text_select_pay_year);
        editTextCardHolder = findViewById(R.id.text_select_pay_name);
        editTextCvv = findViewById(R.id.text_select_pay_cvv);

        startPay = findViewById(R.id.btn_to_pay_from_select);

        // The fields are cleared before the filter is attached below, so this clearing bypasses
        // the filter.
        editTextSumm.setText("");
        editTextCardNumber.setText("");
        editTextCardMonth.setText("");
        editTextCardYear.setText("");
        editTextCardHolder.setText("");
        editTextCvv.setText("");

        inputPayFilter();

        editTextCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint hides when the card field gains focus. On blur it comes back only if no
                // digits were entered, since getRawText returns the text without the mask.
                if (hasFocus) {
                    textViewHintInputCardNumber.setVisibility(View.GONE);
                } else if (editTextCardNumber.getRawText().equals("")){
                    textViewHintInputCardNumber.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void startPay() {

        // Month and year are joined into one expiry string, so "07" and "26" give "0726". If the
        // number or the date is invalid, nothing happens and no message is shown.
        if (CPCard.isValidNumber(editTextCardNumber.getRawText()) && CPCard.isValidExpDate(editTextCardMonth.getText().toString() + editTextCardYear.getText().toString())) {

            //Создаем объект карты
            CPCard card = new CPCard(editTextCardNumber.getRawText()
                    , editTextCardMonth.getText().toString() + editTextCardYear.getText().toString()
                    , editTextCvv.getText().toString());

            // Stays "0" if cardCryptogram throws one of the exceptions caught below.
            String cardCryptogramPacket = "0";
            try {
                cardCryptogramPacket = card.cardCryptogram("YOUR_CLOUDPAYMENTS_PUBLIC_ID");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            // The amount is sent as the field's text and the holder name as typed; the CVV reaches
            // the server only inside the cryptogram.
            PayCreate payCreate = new PayCreate();
            payCreate.setAmount(editTextSumm.getText().toString());
            payCreate.setName(editTextCardHolder.getText().toString());
            payCreate.setCardCryptogramPacket(cardCryptogramPacket);

            // Sets up the manager with the payment payload before payCreate is called through the
            // no-argument getInstance().
            NetworkManager.getInstance(SelectPayActivity.this, payCreate);

            NetworkManager.getInstance().payCreate(new ServerResponceListener<String>() {
                @Override
                public void getResult(String response) {

                    // The response must carry the ACS URL, MD and PaReq for the 3-D Secure dialog.
                    // Without them the user is told that the payment did not start.
                    try {
                        PayAuth authData = new PayAuth(response);
                        ThreeDsDialogFragment.newInstance(
                                authData.getAcsUrl(),
                                authData.getMD(),
                                authData.getPaReq()
                        ).show(getSupportFragmentManager(), "3DS");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SelectPayActivity.this, "Не удалось начать оплату. Попробуйте ещё раз.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    // Фильтр с максимальной суммой введённого значения
    private void inputPayFilter() {

        final InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The field's text once dstart..dend is replaced by the new text.
                String s = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                int a = 0;
                try {
                    a = Integer.parseInt(s);
                } catch (Exception e) {
                    // Too many digits for an int is over any cap.
                    if (s.matches("[0-9]+")) a = Integer.MAX_VALUE;
                }

                // start < end means text is being inserted. A deletion has an empty source and
                // returns null, which keeps the edit.
                if (start < end) {
                    // A lone 0 typed into an empty field is dropped, so the amount cannot start
                    // with zero.
                    if (String.valueOf(source).equals("0") && String.valueOf(dest).equals("")) {
                        return "";
                    }
                    // Example: "1500" plus a typed "1" gives 15001, so the field becomes "15000"
                    // and the typed text is discarded.
                    if (a > 15000) {
                        editTextSumm.setText("");
                        editTextSumm.append(String.valueOf(15000));
                        return "";
                    } else
                        return source;
                } else
                    return null;
            }
        };

        editTextSumm.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onAuthorizationCompleted(String md, String paRes) {
        // Запрос подтверждения оплаты
        PayPost3DS payPost3DS = new PayPost3DS(md, paRes);
        // md and paRes come from the 3-D Secure dialog opened in startPay, and the confirmation
        // request carries them.
        NetworkManager.getInstance(this, payPost3DS);

        NetworkManager.getInstance().payPost3DS(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                // The Runnable is run directly on the calling thread, not posted, so the activity
                // starts inline.
                new Runnable(){
                    @Override
                    public void run() {
                        Intent intent = new Intent(SelectPayActivity.this, ResponsePayActivity.class);
                        // The raw reply goes out under the "response" extra, which
                        // ResponsePayActivity parses for Success and Model.
                        intent.putExtra("response", result);
                        startActivity(intent);
                    }
                }.run();
            }
        });

    }

    @Override
    public void onAuthorizationFailed(String s) {
        // A failed 3-D Secure check is only logged, and the user stays on this form.
        Log.d(TAG, "onAuthorizationFailed:" + s);

    }
}
