/*
 * Shows a modal alert whose text is looked up from a server error code, with a single button that
 * closes it.
 */
package ru.zennebex.zennebex_clientapp.appLib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ErrorView {
    public static void showServerError(Context context, String errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog cannot be cancelled, the button is the only way to dismiss it.
        builder.setMessage(descriptionServerCode(errorCode))
                .setCancelable(false)
                .setNegativeButton("Разумеется", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Codes other than "404" and "4010" yield a null message. A null code throws
     * NullPointerException from the string switch.
     */
    private static String descriptionServerCode(String errorCode){
        String res = null;
        switch (errorCode){
            case "404": res = "Невозможно подключиться"; break;
            case "4010": res = "Неправильный Логин и/или Пароль"; break;
        }
        return res;
    }

    // ToDo Не доработанное предупреждение
    private static void showPromiseWarning(){

    }
}
