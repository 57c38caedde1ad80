/*
 * Stores notifications in a local SQLite table with two text columns, title and message, through
 * SQLiteOpenHelper. onCreate builds the table and onUpgrade drops and rebuilds it. The three
 * public methods insert one notification, read every row back as ModelNotification objects, or
 * delete all rows. Each of them catches any exception and only logs its message, so callers get no
 * error signal: a failed read returns whatever rows were gathered, or an empty list.
 */
package com.evbelor.tsa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evbelor.tsa.models.ModelNotification;
import com.evbelor.tsa.support.Helper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 20;

    // Database Name
    private static final String DATABASE_NAME = "salonpartner";

    private static final String TABLE_NOTIFICATION = "notification";


    // Notification Table Columns names

    private static final String KEY_NOTI_TITLE = "notitile";
    /**
     * The table has no key column, so adding the same notification twice stores two identical
     * rows.
     */
    private static final String KEY_NOTI_MESSAGE = "notimessage";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFICATION + "("
                + KEY_NOTI_TITLE + " TEXT, " + KEY_NOTI_MESSAGE + " TEXT" + ")";

        db.execSQL(CREATE_NOTIFICATION);
    }


    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);

     // Create tables again
        onCreate(db);
    }

    /*
       * ADD All Notification.
       */
    public void addNotification(ModelNotification modelNotification) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_NOTI_TITLE, modelNotification.getTitle());
            values.put(KEY_NOTI_MESSAGE, modelNotification.getMessage());
            // insert returns the new row id, or -1 on failure; the value is not checked here.
            db.insert(TABLE_NOTIFICATION, null, values);
            // The connection is closed after each write; the next call to getWritableDatabase
            // opens it again.
            db.close(); // Closing database connection
        } catch (Exception e) {
            Helper.getInstance().customeLog("", "" + e.getMessage());
        }

    }


    /*
      * GET All Notification.
      */
    public ArrayList<ModelNotification> getallNotification() {
        ArrayList<ModelNotification> arrayList = new ArrayList<>();
        try {
            // With no WHERE or ORDER BY, every row comes back, in whatever order SQLite returns
            // them.
            String selectQuery = "SELECT  * FROM "+TABLE_NOTIFICATION;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
            // returned.
            if (cursor.moveToFirst()) {
                do {
                    ModelNotification modelNotification = new ModelNotification();
                    // Columns are found by name, so the column order of SELECT * does not matter.
                    modelNotification.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NOTI_TITLE)));
                    modelNotification.setMessage(cursor.getString(cursor.getColumnIndex(KEY_NOTI_MESSAGE)));
                    arrayList.add(modelNotification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Helper.getInstance().customeLog("", "" + e.getMessage());
        }
        return arrayList;
    }

    /*
       * DELETE ALL  NOTIFICATION.
       */
    public void deleteAllNotification() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row but keeps the table, so addNotification works straight after.
            db.execSQL("delete from " + TABLE_NOTIFICATION);
            db.close();
        } catch (Exception e) {
            Helper.getInstance().customeLog("", "" + e.getMessage());
        }
    }


}
