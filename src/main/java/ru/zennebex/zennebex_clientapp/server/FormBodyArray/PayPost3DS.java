/*
 * Holds the md and paRes strings it is given, logs them when constructed and returns them
 * unchanged from the getters.
 */
package ru.zennebex.zennebex_clientapp.server.FormBodyArray;

import android.util.Log;

public class PayPost3DS {
    public static final String TAG = "PayPost3DS";

    String md;
    String paRes;
    public PayPost3DS(String md, String paRes){
        Log.d(TAG,md+"  "+paRes);
        this.md = md;
        this.paRes = paRes;
    }
    public String getMd() {
        return md;
    }

    public String getPaRes() {
        return paRes;
    }
}
