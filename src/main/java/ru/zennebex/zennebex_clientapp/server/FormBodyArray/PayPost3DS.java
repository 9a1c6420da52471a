package ru.zennebex.zennebex_clientapp.server.FormBodyArray;

import android.util.Log;

public class PayPost3DS {
    public static final String TAG = "PayPost3DS";

    String md;
    String paReq;
    /**
     * Values are stored as given, without checks; null is accepted.
     */
    public PayPost3DS(String md, String paReq){
        Log.d(TAG,md+"  "+paReq);
        this.md = md;
        this.paReq = paReq;
    }
    public String getMd() {
        return md;
    }

    public String getPaReq() {
        return paReq;
    }
}
