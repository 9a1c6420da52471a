/*
 * Opens the SQLite database "AppData" and, on first creation, builds two key/value tables,
 * userDevice and userData. Each table has an integer primary key plus text key and value columns.
 */
package ru.zennebex.zennebex_clientapp.appLib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "AppData";
    /**
     * onUpgrade is empty, so raising this number runs no migration.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_USERDEVICE = "userDevice";
    static final String TABLE_USERDEVICE_ID = "device_Id";
    public static final String TABLE_USERDEVICE_KEY = "deviceKey";
    static final String TABLE_USERDEVICE_VALUE = "deviceValue";

    static final String TABLE_USERDATA = "userData";
    static final String TABLE_USERDATA_ID = "userData_Id";
    private static final String TABLE_USERDATA_KEY = "userDataKey";
    private static final String TABLE_USERDATA_VALUE = "userDataValue";

    public AppDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * An "integer primary key" column aliases the rowid, so rows inserted without an id get
     * increasing ids. Reads ordered by id DESC rely on this to find the newest value.
     */
    final String SQL_CREATE_ENTRIES_USER_DATA =
            "create table " + TABLE_USERDATA + "("
                    + TABLE_USERDATA_ID + " integer primary key, " + TABLE_USERDATA_KEY + " text, " + TABLE_USERDATA_VALUE + " text" + ")";

    final String SQL_CREATE_ENTRIES_USER_DEVICE =
            "create table " + TABLE_USERDEVICE + "("
                    + TABLE_USERDEVICE_ID + " integer primary key, "
                    + TABLE_USERDEVICE_KEY + " text, " + TABLE_USERDEVICE_VALUE + " text" + ")";

    /**
     * This runs only when the database file does not yet exist, so edits to these statements do
     * not reach an existing database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES_USER_DEVICE);
        db.execSQL(SQL_CREATE_ENTRIES_USER_DATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
