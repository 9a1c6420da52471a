/*
 * Object handed to a WebView's JavaScript. The page calls setLOG to open ResponsePayActivity with
 * the given string as its "response" extra, and calls LOG to write a string to the log under the
 * tag PAY.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

class JavaScriptInterface {
    Context mContext;

    // Instantiate the interface and set the context
    JavaScriptInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void setLOG(final String response) {
        // The Runnable is called directly with run(), not posted to any thread, so the activity is
        // started from whichever thread WebView uses to deliver the JavaScript call.
        new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, ResponsePayActivity.class);
                intent.putExtra("response", response);
                Log.d("PAY", response);
                mContext.startActivity(intent);
            }
        }.run();
    }

    @JavascriptInterface
    public void LOG(final String log) {
        Log.d("PAY", log);
    }
}
