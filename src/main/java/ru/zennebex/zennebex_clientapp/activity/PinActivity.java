/*
 * Collects a four-digit PIN from an on-screen keypad and either checks it against the PIN stored
 * by AppDataIOController or, when none is stored, asks for it twice and saves it. onCreate binds
 * the keys, hides the confirmation indicators and picks the mode from the stored value. Every key
 * press then goes through onClickOnKeyBoard, which edits pin or pinRetry, repaints the indicator
 * cards and calls checkPin once four digits are in. checkPin uses pinStatus and retry to choose
 * between starting confirmation, comparing the two entries and comparing with the stored PIN. A
 * match leads to toNextActivity, which opens the screen named by the launching intent's "context"
 * extra.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;

public class PinActivity extends Activity {

    String TAG = "PinActivity";

    /**
     * False while the first entry is typed in "set" mode. startRetry sets it so that keys fill
     * pinRetry, and disableStartRetry clears it after the two entries differ.
     */
    Boolean retry = false;

    /**
     * Digits typed in "check" mode and the first entry in "set" mode. It is cleared with
     * setLength(0) after a mismatch or after the wrong-PIN pause.
     */
    StringBuilder pin = new StringBuilder();
    /**
     * Confirmation entry, written only while pinStatus is "set" and retry is true.
     */
    StringBuilder pinRetry = new StringBuilder();

    /**
     * Either "set" or "check". onClickOnKeyBoard and checkPin compare it with these literals, so
     * any other value would make key presses do nothing.
     */
    String pinStatus;
    /**
     * Stored PIN read once in onCreate; null means no PIN has been saved yet.
     */
    String savedPin;

    /**
     * Screen to open after success, taken from the "context" extra and matched in toNextActivity.
     */
    String nextActivity;

    /**
     * Элементы клавиатуры пина
     */
    CardView mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8, mBtn9, mBtn0, mBtnBack;

    /**
     * mTextPin receives the typed digits but is hidden in initialisationElements, so progress is
     * shown only through the indicator cards.
     */
    TextView mTextPin, mTextPinRetry;

    /**
     * Индикаторы ввода пинкода
     */
    CardView pinLamp1, pinLamp2, pinLamp3, pinLamp4;
    /**
     * Confirmation row of indicators, kept hidden until startRetry shows it.
     */
    CardView pinLampRetry1, pinLampRetry2, pinLampRetry3, pinLampRetry4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the initialisation methods run, because their findViewById
        // calls look views up in it.
        setContentView(R.layout.activity_pin);

        initialisationKeyBoard();
        initialisationElements();

        // Получить контекст следующей активити
        nextActivity = getIntent().getStringExtra("context");


        // Настройка fingerprint
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Title text goes here")
                .setSubtitle("Subtitle goes here")
                .setDescription("This is the description")
                .setNegativeButtonText("Cancel")
                .build();


        // Read once here; saving a new PIN later does not refresh this field, because the activity
        // finishes right after saving.
        savedPin = AppDataIOController.getPin(PinActivity.this);

        // No stored PIN starts the enter-twice flow; otherwise the entry is compared with
        // savedPin.
        if(savedPin == null){
            pinStatus = "set";
        } else {
            pinStatus = "check";
        }
    }



    /**
     * Функция инициализации клавиатуры пина
     */
    private void initialisationKeyBoard(){


        mBtn1 = findViewById(R.id.btn_pin_1);
        // Each key card is bound to the value it passes to onClickOnKeyBoard.
        setOnClickListener(mBtn1, "1");

        mBtn2 = findViewById(R.id.btn_pin_2);
        setOnClickListener(mBtn2, "2");

        mBtn3 = findViewById(R.id.btn_pin_3);
        setOnClickListener(mBtn3, "3");

        mBtn4 = findViewById(R.id.btn_pin_4);
        setOnClickListener(mBtn4, "4");

        mBtn5 = findViewById(R.id.btn_pin_5);
        setOnClickListener(mBtn5, "5");

        mBtn6 = findViewById(R.id.btn_pin_6);
        setOnClickListener(mBtn6, "6");

        mBtn7 = findViewById(R.id.btn_pin_7);
        setOnClickListener(mBtn7, "7");

        mBtn8 = findViewById(R.id.btn_pin_8);
        setOnClickListener(mBtn8, "8");

        mBtn9 = findViewById(R.id.btn_pin_9);
        setOnClickListener(mBtn9, "9");

        mBtn0 = findViewById(R.id.btn_pin_0);
        setOnClickListener(mBtn0, "0");

        mBtnBack = findViewById(R.id.btn_pin_back);
        // The back key sends "-", which onClickOnKeyBoard treats as delete-last-digit rather than
        // as a digit.
        setOnClickListener(mBtnBack, "-");

        // Every key card contains a label with the same id text_btn_keyboard, so each lookup is
        // scoped to its card rather than to the activity.
        TextView text_1 = mBtn1.findViewById(R.id.text_btn_keyboard);
        TextView text_2 = mBtn2.findViewById(R.id.text_btn_keyboard);
        TextView text_3 = mBtn3.findViewById(R.id.text_btn_keyboard);

        TextView text_4 = mBtn4.findViewById(R.id.text_btn_keyboard);
        TextView text_5 = mBtn5.findViewById(R.id.text_btn_keyboard);
        TextView text_6 = mBtn6.findViewById(R.id.text_btn_keyboard);

        TextView text_7 = mBtn7.findViewById(R.id.text_btn_keyboard);
        TextView text_8 = mBtn8.findViewById(R.id.text_btn_keyboard);
        TextView text_9 = mBtn9.findViewById(R.id.text_btn_keyboard);

        TextView text_0 = mBtn0.findViewById(R.id.text_btn_keyboard);
        TextView text_back = mBtnBack.findViewById(R.id.text_btn_keyboard);

        text_1.setText("1");
        text_2.setText("2");
        text_3.setText("3");

        text_4.setText("4");
        text_5.setText("5");
        text_6.setText("6");

        text_7.setText("7");
        text_8.setText("8");
        text_9.setText("9");

        text_0.setText("0");

        // The back key is labelled "<" while the value it sends is "-".
        text_back.setText("<");

    }

    /**
     * Функция инициализации элементов
     */
    private void initialisationElements() {
        mTextPin = findViewById(R.id.text_pinInput);
        mTextPin.setVisibility(View.GONE);


        pinLamp1 = findViewById(R.id.pin_lamp_1);
        pinLamp2 = findViewById(R.id.pin_lamp_2);
        pinLamp3 = findViewById(R.id.pin_lamp_3);
        pinLamp4 = findViewById(R.id.pin_lamp_4);

        pinLampRetry1 = findViewById(R.id.pin_retry_lamp_1);
        pinLampRetry2 = findViewById(R.id.pin_retry_lamp_2);
        pinLampRetry3 = findViewById(R.id.pin_retry_lamp_3);
        pinLampRetry4 = findViewById(R.id.pin_retry_lamp_4);

        // The confirmation row stays hidden until the first entry is complete.
        pinLampRetry1.setVisibility(View.GONE);
        pinLampRetry2.setVisibility(View.GONE);
        pinLampRetry3.setVisibility(View.GONE);
        pinLampRetry4.setVisibility(View.GONE);


    }

    private void setOnClickListener(CardView card, String value){

        // The anonymous listener captures value, so each card always reports the same key.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOnKeyBoard(value);
            }
        });

    }

    /**
     * Функция вызывается при нажатии на кнопку
     * @param value - значение нажатой кнопки ("-" — удалить последнюю цифру)
     */
    private void onClickOnKeyBoard(String value){

        // Every branch first requires the buffer to hold fewer than four digits. Presses are
        // therefore ignored once four are in, for example during the one-second wrong-PIN pause,
        // until incorrectPin's timer clears pin.
        if(pinStatus.equals("check")){
            // Сравнение пинкода

            if(pin.length() < 4) {

                if (pin.length() >= 4) {
                    checkPin();
                } else {

                    switch (value) {

                        case "-":
                            // Delete on an empty buffer leaves it empty.
                            if (pin.length() > 0) {
                                pin = pin.replace(pin.length() - 1, pin.length(), "");
                            }
                            break;

                        default:
                            // Any value other than "-" is appended as one digit.
                            pin = pin.append(value);
                            break;

                    }

                    // Here the lamps are repainted before checkPin, so all four light up and
                    // incorrectPin can then recolour them.
                    setPinLamp(pin.length());
                    setPinInput(pin.toString());

                    // For example, pressing 1, 2, 3, 4 makes pin "1234", and checkPin goes to
                    // sameCheckPin.
                    if (pin.length() == 4) {
                        checkPin();
                    }

                }
            }



        } else if (pinStatus.equals("set") && !retry){

            // First entry in "set" mode.
            if(pin.length() < 4) {

                if (pin.length() >= 4) {
                    checkPin();
                } else {

                    switch (value) {

                        case "-":
                            if (pin.length() > 0) {
                                pin = pin.replace(pin.length() - 1, pin.length(), "");
                            }
                            break;

                        default:
                            pin = pin.append(value);
                            break;

                    }

                    // Here checkPin runs before the repaint. At the fourth digit startRetry shows
                    // the second row, then setPinLamp(4) fills the first. pin stays four long, and
                    // retry is now true, so later presses go to the confirmation branch.
                    if (pin.length() == 4) {
                        checkPin();
                    }

                    setPinLamp(pin.length());
                    setPinInput(pin.toString());

                }
            }

        } else if (pinStatus.equals("set") && retry){

            // Confirmation entry in "set" mode.
            if(pinRetry.length() < 4) {

                if (pinRetry.length() >= 4) {
                    checkPin();
                } else {

                    switch (value) {
                        case "-":
                            if (pinRetry.length() > 0) {
                                pinRetry = pinRetry.replace(pinRetry.length() - 1, pinRetry.length(), "");
                            }
                            break;
                        default:
                            pinRetry = pinRetry.append(value);
                            break;
                    }

                    if (pinRetry.length() == 4) {
                        // On a mismatch sameSetPin clears both buffers, so the repaint below draws
                        // an empty row.
                        checkPin();
                    }

                    setRetryPinLamp(pinRetry.length());
                    setRetryPinInput(pinRetry.toString());

                }
            }

        }

    }

    /**
     * Writes to the hidden text field only.
     */
    private void setPinInput(String text){
        mTextPin.setText(text);
    }

    /**
     * step is the digit count: the first step cards get the filled colour and the rest the empty
     * one. Values 0 to 3 have their own case, and every other value, including 4, falls to default
     * and lights all four.
     */
    private void setPinLamp(int step){
        switch (step){
            case 0:
                pinLamp1.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLamp2.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLamp3.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLamp4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            case 1:
                pinLamp1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp2.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLamp3.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLamp4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            case 2:
                pinLamp1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp2.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp3.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLamp4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            case 3:
                pinLamp1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp2.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp3.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            default:
                pinLamp1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp2.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp3.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLamp4.setCardBackgroundColor(Color.parseColor("#7AC088"));
                break;
        }
    }

    /**
     * Writes to the same mTextPin as setPinInput, so the hidden field holds whichever entry was
     * typed last.
     */
    private void setRetryPinInput(String text){
        mTextPin.setText(text);
    }

    /**
     * Same step-to-colour mapping as setPinLamp, applied to the confirmation row.
     */
    private void setRetryPinLamp(int step){
        switch (step){
            case 0:
                pinLampRetry1.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLampRetry2.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLampRetry3.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLampRetry4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            case 1:
                pinLampRetry1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry2.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLampRetry3.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLampRetry4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            case 2:
                pinLampRetry1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry2.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry3.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                pinLampRetry4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            case 3:
                pinLampRetry1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry2.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry3.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry4.setCardBackgroundColor(Color.parseColor("#3D3D46"));
                break;
            default:
                pinLampRetry1.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry2.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry3.setCardBackgroundColor(Color.parseColor("#7AC088"));
                pinLampRetry4.setCardBackgroundColor(Color.parseColor("#7AC088"));
                break;
        }

    }

    /**
     * Called from onClickOnKeyBoard when the active buffer reaches four digits.
     */
    private void checkPin(){



        // First entry complete: switch to collecting the confirmation.
        if(pinStatus.equals("set") && retry == false){
            startRetry();
        } else if(pinStatus.equals("set") && retry == true){
            sameSetPin();
        } else if(pinStatus.equals("check")){
            sameCheckPin();
        }

    }

    /**
     * Equal entries are stored through AppDataIOController.setPin and the user moves on. Otherwise
     * the flow returns to the first entry: for example, 1234 then 1243 hides the second row,
     * clears both buffers and empties both lamp rows.
     */
    private void sameSetPin(){
        if(pin.toString().equals(pinRetry.toString())){
            AppDataIOController.setPin(PinActivity.this, pin.toString());
            toNextActivity();
        } else {
            disableStartRetry();
            pin.setLength(0);
            pinRetry.setLength(0);
            setPinLamp(pin.length());
            // pin was just cleared, so this passes 0 and empties the confirmation row too.
            setRetryPinLamp(pin.length());
        }
    }

    private void sameCheckPin(){
        // savedPin is not null here, because "check" mode is chosen only when getPin returned a
        // value.
        if(savedPin.equals(pin.toString())){
            toNextActivity();
        } else {
            incorrectPin();
        }
    }

    private void startRetry(){
        retry = true;

        pinLampRetry1.setVisibility(View.VISIBLE);
        pinLampRetry2.setVisibility(View.VISIBLE);
        pinLampRetry3.setVisibility(View.VISIBLE);
        pinLampRetry4.setVisibility(View.VISIBLE);
    }

    private void incorrectPin(){

        // All four indicators take the error colour for the length of the pause.
        pinLamp1.setCardBackgroundColor(Color.parseColor("#FFE91E63"));
        pinLamp2.setCardBackgroundColor(Color.parseColor("#FFE91E63"));
        pinLamp3.setCardBackgroundColor(Color.parseColor("#FFE91E63"));
        pinLamp4.setCardBackgroundColor(Color.parseColor("#FFE91E63"));

        // The interval equals the duration, so only onFinish does work: about a second later it
        // clears pin and empties the lamps, which lets typing start again.
        new CountDownTimer(1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                pin.setLength(0);
                setPinLamp(pin.length());
            }
        }.start();

    }

    private void toNextActivity(){

        // goto HomeActivity
        switch (nextActivity){
            case "Home":
                // run() is called directly, so the body executes synchronously inside this call on
                // the current thread.
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(PinActivity.this, HomeActivity.class);
                        PinActivity.this.startActivity(intent);
                        // Finishing removes the PIN screen from the back stack, so pressing Back
                        // from HomeActivity does not return to it.
                        PinActivity.this.finish();
                    }
                }.run();
                break;
        }
    }

    /**
     * Returns to first-entry input and hides the confirmation row; sameSetPin clears the buffers
     * itself.
     */
    private void disableStartRetry(){
        retry = false;

        pinLampRetry1.setVisibility(View.GONE);
        pinLampRetry2.setVisibility(View.GONE);
        pinLampRetry3.setVisibility(View.GONE);
        pinLampRetry4.setVisibility(View.GONE);
    }

    /**
     * Applies the same null-means-"set" rule as onCreate; its parameter pin hides the pin field
     * inside this method.
     */
    private void checkStatus(String pin){
        if(pin == null){
            pinStatus = "set";
        } else {
            pinStatus = "check";
        }
    }

}
