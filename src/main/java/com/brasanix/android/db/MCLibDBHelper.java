package com.brasanix.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The library's one local database. Each DB util creates the tables it keeps when it is first
 * used.
 */
public class MCLibDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "brasanix.db";

    private static MCLibDBHelper helper;

    private Context context;

    private MCLibDBHelper(Context context) {
        // This is version 1, and the create and upgrade hooks stay empty because each DB util
        // makes its own tables with CREATE TABLE IF NOT EXISTS.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * The database of the application the context belongs to.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // Callers may pass any context, since only its application context is kept. The helper is
        // rebuilt only when that application context differs from the one it holds.
        if (helper == null || helper.context != appContext) {
            helper = new MCLibDBHelper(appContext);
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
