/*
 * Stores speed-test results (network name, date, time, download, upload and ping, all as strings)
 * in a SQLite table and reads them back. The constructor only builds the helper. DB_Open gets the
 * handle that Insert, Update_tag, the query methods and Delete_tag all share through the db field,
 * and DB_Close releases it. Rows are keyed by user_id, which Insert returns and Update_tag and
 * Delete_tag take.
 */
package com.dornelio.wifisignalstrength.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dornelio.wifisignalstrength.model.TestData;

import java.util.ArrayList;

 /**
  * Wraps the "testData" table of the SPEED_TEST_DATA database. DB_Open must run before any other
  * method, because db stays null until it opens a handle.
  */
 public class TestDatabase {
     private SQLiteDatabase db;
     private final Context context;
     private final DataBaseHelper dbhelper;

     public TestDatabase(Context c) {

         context = c;
         // Asks for version 1 of a database named SPEED_TEST_DATA, with no cursor factory.
         dbhelper = new DataBaseHelper(context, "SPEED_TEST_DATA", null, 1);

     }

     public void DB_Close() {
         db.close();
     }

     @SuppressLint("LongLogTag")
     public void DB_Open() throws SQLiteException {
         try {
             // If a writable handle cannot be opened, the fallback gives a read-only one so that
             // queries still work, but writes through that handle will not succeed.
             db = dbhelper.getWritableDatabase();
         } catch (SQLiteException ex) {
             Log.i("Open database exception caught", ex.getMessage());

             db = dbhelper.getReadableDatabase();
         }
     }

     /**
      * ADD NEW ROW
      */
     public int Insert(String netName, String date, String time, String download, String upload, String ping) {
         int ID = -1;

         try {
             ContentValues cv = new ContentValues();
             cv.put("net_name", netName);
             cv.put("date", date);
             cv.put("time", time);
             cv.put("download", download);
             cv.put("upload", upload);
             cv.put("ping", ping);

             // SQLiteDatabase.insert returns the new row id, or -1 on error, and the long is
             // narrowed to int here.
             ID = (int) db.insert("testData", null, cv);
         } catch (SQLiteException e) {
             e.printStackTrace();
             Log.e("Hmmmm...!", e.getMessage());
             ID = -1;
         }

         return ID;
     }


     /**
      * UPDATE ROW
      */
     public void Update_tag(int id, String netName, String date, String time, String download, String upload, String ping) {
         ContentValues CV = new ContentValues();
         String[] WhereArgs = {String.valueOf(id)};
         CV.put("net_name", netName);
         CV.put("date", date);
         CV.put("time", time);
         CV.put("download", download);
         CV.put("upload", upload);
         CV.put("ping", ping);

         // The id is bound to the placeholder, so only rows whose user_id equals it change; if
         // none match, nothing happens.
         db.update("testData", CV, "user_id=?", WhereArgs);
     }

     public Cursor getAllTagCursor() {
         // Passing null for the columns selects all of them, and rows come back sorted by user_id
         // from highest to lowest.
         return db.query("testData", null, null, null, null, null, "user_id desc");
     }

     public ArrayList<TestData> getAllTagList() {
         ArrayList<TestData> TagList = new ArrayList<>();
         TestData TagData = null;
         Cursor cursor = getAllTagCursor();
         // On an empty table moveToFirst is false and an empty list is returned; the cursor is
         // closed in both cases.
         if (cursor.moveToFirst()) {
             do {
                 int myID = cursor.getInt(cursor.getColumnIndex("user_id"));
                 String name = cursor.getString(cursor.getColumnIndex("net_name"));
                 String date = cursor.getString(cursor.getColumnIndex("date"));
                 String time = cursor.getString(cursor.getColumnIndex("time"));
                 String AVGdownload = cursor.getString(cursor.getColumnIndex("download"));
                 String AVGupload = cursor.getString(cursor.getColumnIndex("upload"));
                 String avgping = cursor.getString(cursor.getColumnIndex("ping"));

                 TagData = new TestData(myID, name, date, time, AVGdownload, AVGupload, avgping);
                 TagList.add(TagData);
             } while (cursor.moveToNext());
         }
         cursor.close();
         return TagList;
     }


     /**
      * DELETE ROW
      */
     public void Delete_tag(int id) {
         // Removes the rows whose user_id equals id; if none match, the table is left unchanged.
         db.delete("testData", "user_id=" + id, null);
     }


 }
