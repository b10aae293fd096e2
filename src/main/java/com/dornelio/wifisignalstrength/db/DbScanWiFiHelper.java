/*
 * Stores scanned hosts in the wifidata table of the SCAN_WIFI_DATA database, version 1.
 * addwifidata inserts a row and updatewifiname renames one by id. getwifi and getwifilist both run
 * the shared query helper, which turns the matching rows into wifigetset objects.
 */
package com.dornelio.wifisignalstrength.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornelio.wifisignalstrength.model.wifigetset;

import java.util.ArrayList;

/**
 * The devices found on each network: one row a host, with its name, its address and the network's
 * SSID.
 */
public class DbScanWiFiHelper extends SQLiteOpenHelper {

    public DbScanWiFiHelper(Context context) {
        super(context, "SCAN_WIFI_DATA", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wifidata (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ip TEXT, ssid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addwifidata(String name, String ip, String ssid) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("ip", ip);
        values.put("ssid", ssid);
        // Duplicates are not checked, so adding the same ip and ssid twice stores two rows, and
        // getwifi returns both.
        getWritableDatabase().insert("wifidata", null, values);
    }

    public void updatewifiname(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Rows are matched by id; an id that does not exist changes nothing.
        getWritableDatabase().update("wifidata", values, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The rows of one host on one network.
     */
    public ArrayList<wifigetset> getwifi(String ip, String ssid) {
        return query("ip=? AND ssid=?", new String[]{ip, ssid});
    }

    /**
     * A network's rows, in the order they were found.
     */
    public ArrayList<wifigetset> getwifilist(String ssid) {
        return query("ssid=?", new String[]{ssid});
    }

    /**
     * Ordering by the autoincrement id returns rows in insertion order. The ssid column is used
     * only for selection and is not copied into wifigetset.
     */
    private ArrayList<wifigetset> query(String selection, String[] args) {
        ArrayList<wifigetset> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("wifidata", null, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new wifigetset(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("ip"))));
        }
        cursor.close();
        return list;
    }
}
