/*
 * Stand-in for the CloudPayments SDK's card class, a billing service that is not rebuilt here.
 * The checks are real (Luhn, MMYY expiry); cardCryptogram is NOT encryption: it is a plain Base64
 * text of the card fields that the backend stand-in (stubs/backend) reads back.
 */
package ru.cloudpayments.sdk.cp_card;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CPCard {
    private final String number;
    private final String expDate;
    private final String cvv;

    public CPCard(String number, String expDate, String cvv) {
        this.number = number;
        this.expDate = expDate;
        this.cvv = cvv;
    }

    /** 13 to 19 digits that pass the Luhn check. */
    public static boolean isValidNumber(String number) {
        if (number == null || !number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** MMYY with a real month that has not yet passed. */
    public static boolean isValidExpDate(String expDate) {
        if (expDate == null || !expDate.matches("\\d{4}")) return false;
        int month = Integer.parseInt(expDate.substring(0, 2));
        int year = 2000 + Integer.parseInt(expDate.substring(2));
        if (month < 1 || month > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }

    public String cardCryptogram(String publicId) throws UnsupportedEncodingException, NoSuchPaddingException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        String fields = number + "@" + expDate + "@" + cvv + "@" + publicId;
        return Base64.encodeToString(fields.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
