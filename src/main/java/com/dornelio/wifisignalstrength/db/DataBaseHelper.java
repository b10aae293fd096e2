/*
 * Takes the database name and version from the caller and, when the file is first created, builds
 * the testData table, storing every measurement as TEXT.
 */
package com.dornelio.wifisignalstrength.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the speed-test database and creates its testData table.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE testData (user_id INTEGER PRIMARY KEY AUTOINCREMENT, net_name TEXT, "
                + "date TEXT, time TEXT, download TEXT, upload TEXT, ping TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
