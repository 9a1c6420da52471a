package ru.zennebex.zennebex_clientapp.appLib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Token, authkey and pin are rows of userDevice, told apart by the key column. Each setter inserts
 * a new row without removing older ones.
 */
public class AppDataIOController {
    private static final String TAG = "DBDevice";

    /**
     * Each call builds a new helper and opens the database through it.
     */
    private static SQLiteDatabase ReadDB(Context context){
        return new AppDataHelper(context).getReadableDatabase();
    }

    /**
     * Get token from Database
     * @param context application context
     * @return token from SQLite table TABLE_USERDEVICE
     */
    public static String getToken(Context context) {
        // When several token rows exist, this returns the latest inserted. It returns null when
        // there is no row.
        String token = null;

        SQLiteDatabase db = ReadDB(context);
        Cursor cursor =
                db.query(AppDataHelper.TABLE_USERDEVICE,
                        new String[] { AppDataHelper.TABLE_USERDEVICE_ID, AppDataHelper.TABLE_USERDEVICE_KEY, AppDataHelper.TABLE_USERDEVICE_VALUE },
                        AppDataHelper.TABLE_USERDEVICE_KEY + " = ?", new String[]{"token"},
                        null, null, AppDataHelper.TABLE_USERDEVICE_ID + " DESC");
        if (cursor.moveToFirst()) {
            int ColumnIndex = cursor.getColumnIndex(AppDataHelper.TABLE_USERDEVICE_VALUE);
                token = cursor.getString(ColumnIndex);
        }
        cursor.close();
        return token;
    }

    /**
     * Record given string as application token
     * @param context application context
     * @param token token string
     */
    public static void setToken(Context context, String token){
        AppDataHelper dataHelper = new AppDataHelper(context);
        SQLiteDatabase db = dataHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(AppDataHelper.TABLE_USERDEVICE_KEY, "token");
        values.put(AppDataHelper.TABLE_USERDEVICE_VALUE, token);

        // An earlier token row stays in the table, and getToken returns the newest.
        db.insert(AppDataHelper.TABLE_USERDEVICE, null, values);
    }

    public static void deleteToken(Context context){
        AppDataHelper dataHelper = new AppDataHelper(context);
        SQLiteDatabase db = dataHelper.getWritableDatabase();

        // This removes every row with key token, however many setToken calls added.
        db.delete(AppDataHelper.TABLE_USERDEVICE, AppDataHelper.TABLE_USERDEVICE_KEY + " = 'token'", null);
    }

    /**
     * Same rule as getToken, for key "authkey": the latest inserted, or null.
     */
    public static String getAuthKey(Context context) {
        String authkey = null;

        SQLiteDatabase db = ReadDB(context);
        Cursor cursor =
                db.query(AppDataHelper.TABLE_USERDEVICE,
                        new String[] { AppDataHelper.TABLE_USERDEVICE_ID, AppDataHelper.TABLE_USERDEVICE_KEY, AppDataHelper.TABLE_USERDEVICE_VALUE },
                        AppDataHelper.TABLE_USERDEVICE_KEY + " = ?", new String[]{"authkey"},
                        null, null, AppDataHelper.TABLE_USERDEVICE_ID + " DESC");
        if (cursor.moveToFirst()) {
            int ColumnIndex = cursor.getColumnIndex(AppDataHelper.TABLE_USERDEVICE_VALUE);
            authkey = cursor.getString(ColumnIndex);
        }
        cursor.close();
        return authkey;
    }

    public static void setAuthKey(Context context, String authkey){
        AppDataHelper dataHelper = new AppDataHelper(context);
        SQLiteDatabase db = dataHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(AppDataHelper.TABLE_USERDEVICE_KEY, "authkey");
        values.put(AppDataHelper.TABLE_USERDEVICE_VALUE, authkey);

        // This adds a row on every call, and earlier authkey rows remain.
        db.insert(AppDataHelper.TABLE_USERDEVICE, null, values);
    }

    public static void deleteAuthKey(Context context){
        AppDataHelper dataHelper = new AppDataHelper(context);
        SQLiteDatabase db = dataHelper.getWritableDatabase();

        // This removes all authkey rows at once.
        db.delete(AppDataHelper.TABLE_USERDEVICE, AppDataHelper.TABLE_USERDEVICE_KEY + " = 'authkey'", null);
    }

    /**
     * The latest pin set, or null when no pin row exists.
     */
    public static String getPin(Context context) {
        String pin = null;

        SQLiteDatabase db = ReadDB(context);
        Cursor cursor =
                db.query(AppDataHelper.TABLE_USERDEVICE,
                        new String[] { AppDataHelper.TABLE_USERDEVICE_ID, AppDataHelper.TABLE_USERDEVICE_KEY, AppDataHelper.TABLE_USERDEVICE_VALUE },
                        AppDataHelper.TABLE_USERDEVICE_KEY + " = ?", new String[]{"pin"},
                        null, null, AppDataHelper.TABLE_USERDEVICE_ID + " DESC");
        if (cursor.moveToFirst()) {
            int ColumnIndex = cursor.getColumnIndex(AppDataHelper.TABLE_USERDEVICE_VALUE);
            pin = cursor.getString(ColumnIndex);
        }
        cursor.close();
        return pin;
    }

    public static void setPin(Context context, String pin){
        AppDataHelper dataHelper = new AppDataHelper(context);
        SQLiteDatabase db = dataHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(AppDataHelper.TABLE_USERDEVICE_KEY, "pin");
        values.put(AppDataHelper.TABLE_USERDEVICE_VALUE, pin);

        // This adds a row on every call; older pin rows remain, and getPin returns the newest.
        db.insert(AppDataHelper.TABLE_USERDEVICE, null, values);
    }
}
