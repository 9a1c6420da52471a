/*
 * Holds the /pay_auth fields. Amount, name and card cryptogram packet are set one by one before
 * sending. Time is fixed when the object is constructed and has only a getter, so it records when
 * the body was made, not when it is sent.
 */
package ru.zennebex.zennebex_clientapp.server.FormBodyArray;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Form body of /pay_auth. The time is taken when the body is made.
 */
public class PayCreate {
    public static final String TAG = "PayCreate";

    String amount;
    String name;
    String cardCryptogramPacket;
    String time;

    public PayCreate(){
        // Uses the device clock, formatted as a four-digit year, month, day and 24-hour time to
        // the second. Locale.US keeps the digits ASCII whatever the device locale is.
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Log.d(TAG, time);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCardCryptogramPacket(String cardCryptogramPacket) {
        this.cardCryptogramPacket = cardCryptogramPacket;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getCardCryptogramPacket() {
        return cardCryptogramPacket;
    }

    public String getTime() {
        return time;
    }
}
