/*
 * SQLite helper for TRAKOM_ADMIN_DB that creates the notification history table, taking its table
 * and column names from HistoryController. An upgrade from a version below 4 drops the legacy
 * employee_history table, and every upgrade then reruns the create step.
 */
package com.bratador.trakomtransport.others.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database extends SQLiteOpenHelper {

    private static final String TAG = "Database";
    // All
    // Static
    // variables
    // Database
    // Version
    public static final int DATABASE_VERSION = 4;

    // Database
    // Name
    public static final String DATABASE_NAME = "TRAKOM_ADMIN_DB";

    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS "
            + HistoryController.TBL_HISTORY
            + "( "
            + HistoryController.NOTIFICATION_ID
            + " INTEGER PRIMARY KEY, "
            + HistoryController.NOTIFICATION_TIME
            + " VARCHAR, "
            + HistoryController.NOTIFICATION_INSERTION_TIME
            + " VARCHAR, "
            + HistoryController.NOTIFICATION_VIEWED_STATUS
            + " INTEGER, "
            + HistoryController.NOTIFICATION_MESSAGE
            + " VARCHAR, "
            + HistoryController.NOTIFICATION_TYPE
            + " VARCHAR"
            + ")";


    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_HISTORY);
        Log.e(TAG, "Table Created Successfully");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            // getWritableDatabase() can't be called while the upgrade is running
            db.execSQL("DROP TABLE IF EXISTS employee_history");
        }
        // Reusing onCreate means any upgraded install ends up with the history table, and IF NOT
        // EXISTS keeps existing history rows intact.
        onCreate(db);
    }

    // drop the old history table
    public void clearDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only employee_history is removed; the admin_history table used by HistoryController
        // stays.
        db.execSQL("DROP TABLE IF EXISTS employee_history");
    }
}
