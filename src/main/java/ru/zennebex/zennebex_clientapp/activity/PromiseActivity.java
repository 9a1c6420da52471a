/*
 * Lets the user take a promised payment. On create it requests the user's rent and balance, fills
 * the amount field with rent minus balance rounded up, and uses the rent as the upper bound. An
 * input filter keeps typed amounts at or below that bound and rejects a leading zero. The button
 * checks the amount against the range 10..maxAmount and opens a confirmation dialog. The dialog's
 * positive button sends the amount to the server, and on success this screen opens HomeActivity
 * and closes.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.DateClass;
import ru.zennebex.zennebex_clientapp.appLib.ErrorView;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;
import ru.zennebex.zennebex_clientapp.server.ServerData;
import ru.zennebex.zennebex_clientapp.server.ServerResponceListener;

public class PromiseActivity extends AppCompatActivity {
    TextView mTextAmountPromisePay;
    TextView mTextInfoTitle;
    /**
     * Rebuilt by createDialog on every tap that passes the range check, so its message shows the
     * amount in the field at that moment.
     */
    AlertDialog dialog;
    DateClass data;
    /**
     * Upper bound for the amount: the rent with its fraction dropped. It stays 0 until the rent
     * reply arrives, so until then the filter treats any positive entry as over the bound.
     */
    int maxAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promise);
        // Throws if the theme gives this activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        initializationElements();
        getUserTarifRent();
    }

    private void initializationElements() {
        mTextAmountPromisePay = findViewById(R.id.text_amount_promise_pay);
        mTextInfoTitle = findViewById(R.id.text_card_balance_info_title);
        Button btnToPromise = findViewById(R.id.btn_set_to_promise);
        data = new DateClass();
        inputPromisePayFilter();


        btnToPromise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field counts as the minimum of 10.
                if (mTextAmountPromisePay.getText().toString().equals("")){
                    mTextAmountPromisePay.setText("10");
                }

                int amountPromisePay = Integer.parseInt(mTextAmountPromisePay.getText().toString());

                // Example with maxAmount 600: 5 becomes 10 and no dialog opens, because code 0
                // does nothing, so a second tap is needed. 250 opens the dialog. 700 or 0 does
                // nothing.
                if (amountPromisePay > 0 && amountPromisePay < 10) {
                    mTextAmountPromisePay.setText("");
                    mTextAmountPromisePay.append("10");
                    outputWarning((byte) 0);
                } else if (10 <= amountPromisePay && amountPromisePay <= maxAmount) {
                    // the request is sent from the dialog's positive button
                    outputWarning((byte) 1);
                }
            }
        });
    }

    /**
     * Only code 1 opens the confirmation dialog, built then so that its message names the amount
     * in the field. Any other code is ignored.
     */
    private void outputWarning(byte code) {
        if (code == 1) {
            createDialog();
            dialog.show();
        }
    }

    private void createDialog() {
        // This local instance shadows the field, and the dates in the message come from it; the
        // same getDate(5) value appears twice.
        DateClass data = new DateClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // No action is needed here, since pressing any dialog button dismisses the dialog.
        builder.setNegativeButton("НЕТ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("ДА", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                setPromisePayInServer();
            }
        });
        builder.setTitle("Вы согласны?");
        builder.setMessage("Вы собираетесь взять обещанный платёж на сумму " + mTextAmountPromisePay.getText().toString() + " рублей" +
                " до " + data.getDate(5) + ".\n" +
                " \n" +
                "Если до " + data.getDate(5) + " достаточная для погашения задолженности сумма не поступила,  " +
                "Доступ к Интернету прекращается.\n" +
                " \n" +
                data.getNextMonthDate() + " услуга Доступа к Интернету за предыдущий календарный месяц считается оказанной и образовавшуюся задолженность необходимо погасить.\n" +
                " \n" +
                "При несвоевременном погашении обещанного платежа (по окончании 5 суток) перерассчёт за дни «непользования» Доступом к Интернету не производится, а услуга обещанного платежа на следующие 90 дней со дня погашения становится недоступной.\n");
        dialog = builder.create();
        // The dialog's buttons exist only once it is shown, so their text color is set in onShow
        // rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xFF2EB663);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xFF2EB663);
            }
        });

    }


    private void getUserTarifRent(){

        // Sets up the manager with the stored token and auth key before the request goes out
        // through the no-argument getInstance().
        NetworkManager.getInstance(this, AppDataIOController.getToken(this), AppDataIOController.getAuthKey(this));

        NetworkManager.getInstance().getRentUser(new ServerResponceListener<String>() {
            @Override
            public void getResult(String responce) {
                ServerData serverData = new ServerData(responce);

                // A reply without the rent and balance leaves the field empty.
                if (serverData.getUserRent() == null || serverData.getBalance() == null) return;
                // Whole rubles, rounded up so that the promise covers a balance with kopecks.
                int amountPromisePay = (int) Math.ceil(Double.parseDouble(serverData.getUserRent())-Double.parseDouble(serverData.getBalance()));
                // Example: a rent of 600 and a balance of 123.40 give ceil(476.6) = 477 in the
                // field and a bound of 600. A balance above the rent gives a negative amount,
                // which the button then ignores.
                maxAmount = (int) Double.parseDouble(serverData.getUserRent());

                // This runs after maxAmount is set because the appended text passes through the
                // input filter, which compares it with maxAmount; with 0 still there the amount
                // would not get in.
                mTextAmountPromisePay.append(String.valueOf(amountPromisePay));
                // Shows the allowed range, from the fixed minimum of 10 up to the rent string as
                // the server sent it.
                mTextInfoTitle.setText("10P - "+serverData.getUserRent()+"P");
            }
        });
    }

    private void setPromisePayInServer() {
        // The amount is read from the field here, so the value sent is the one in the field when
        // the user confirms.
        NetworkManager.getInstanceForPromise(this, AppDataIOController.getToken(this), AppDataIOController.getAuthKey(this), Integer.parseInt(mTextAmountPromisePay.getText().toString()));
        NetworkManager.getInstance().setPayPromise(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {

                // An empty reply is dropped without any message to the user.
                if (result.isEmpty()) return;
                Log.d("HTTP", result);

                ServerData data = new ServerData(result);
                // Status "400" is reported through ErrorView with the service code; any other
                // status counts as success.
                if (data.getServiceStatus().equals("400")) {

                    ErrorView.showServerError(PromiseActivity.this, data.getServiceCode());

                } else {
                        Intent intent = new Intent(PromiseActivity.this, HomeActivity.class);
                        // NO_HISTORY keeps HomeActivity out of the back stack once the user leaves
                        // it, and finish() removes this screen so Back does not return to it.
                        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    finish();
                }
            }
        });
    }

    // Фильтр с максимальной суммой введённого значения
    private void inputPromisePayFilter() {

        final InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The candidate value is dest with dstart..dend replaced by the new text. Text that
                // is no number leaves a at 0, which passes the bound check.
                String s = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                int a = 0;
                try {
                    a = Integer.parseInt(s);
                } catch (Exception e) {
                    // Too many digits for an int is over any cap.
                    if (s.matches("[0-9]+")) a = Integer.MAX_VALUE;
                }

                // start < end means text is being inserted. A deletion has an empty source and
                // returns null, which keeps the edit as typed.
                if (start < end) {
                    // A lone 0 typed into an empty field is dropped, so the amount cannot start
                    // with zero.
                    if (String.valueOf(source).equals("0") && String.valueOf(dest).equals("")) {
                        return "";
                    }
                    // Example with maxAmount 600: "60" plus a typed "5" gives 605, so the field is
                    // replaced by "600" and the typed text is discarded.
                    if (a > maxAmount) {
                        mTextAmountPromisePay.setText("");
                        mTextAmountPromisePay.append(String.valueOf(maxAmount));
                        return "";
                    } else
                        return source;
                } else
                    return null;
            }
        };

        // This replaces any filters set by the layout, so this filter is the only one on the
        // field.
        mTextAmountPromisePay.setFilters(new InputFilter[]{filter});
    }
}
