/*
 * Parses a JSON text into the strings "time", "PaReq", "MD" and "AcsUrl" and returns them from the
 * getters. Malformed text or any missing key makes the constructor throw JSONException before
 * anything is logged.
 */
package ru.zennebex.zennebex_clientapp.server.DataFromServer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAuth {
    public static final String TAG = "PayAuth";
    String time;
    String PaReq;
    String MD;
    String AcsUrl;
    public PayAuth(String authData) throws JSONException {
        JSONObject jsonObject = new JSONObject(authData);
        time = jsonObject.getString("time");
        PaReq = jsonObject.getString("PaReq");
        MD = jsonObject.getString("MD");
        AcsUrl = jsonObject.getString("AcsUrl");
        // Reached only after all four lookups have succeeded.
        Log.d(TAG, time+" "+PaReq+" "+MD+" "+AcsUrl);
    }

    public String getTime() {
        return time;
    }

    public String getPaReq() {
        return PaReq;
    }

    public String getMD() {
        return MD;
    }

    public String getAcsUrl() {
        return AcsUrl;
    }
}
