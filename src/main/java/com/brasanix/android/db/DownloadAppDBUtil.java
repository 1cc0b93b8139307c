package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.model.MCLibDownloadProfileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app downloads, one profile an app, listed in the order they were queued.
 */
public class DownloadAppDBUtil {

    private static final String TABLE_DOWNLOAD_APP = "TDownloadApp";

    private static DownloadAppDBUtil instance;

    private SQLiteDatabase db;

    private DownloadAppDBUtil(SQLiteDatabase db) {
        this.db = db;
        // The UNIQUE appId allows one row per app. The CONFLICT_IGNORE insert in
        // addOrUpdateAppDownloadProfile relies on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD_APP
                + " (appId INTEGER UNIQUE, appName TEXT, appType INTEGER, url TEXT,"
                + " downloadSize INTEGER, fileSize INTEGER, speed INTEGER, status INTEGER,"
                + " stopReq INTEGER)");
    }

    /**
     * The instance is rebuilt whenever MCLibDBHelper returns a different database object, so it
     * always works on the current one.
     */
    public static synchronized DownloadAppDBUtil getInstance(Context context) {
        SQLiteDatabase db = MCLibDBHelper.getDatabase(context);
        if (instance == null || instance.db != db) {
            instance = new DownloadAppDBUtil(db);
        }
        return instance;
    }

    /**
     * Saves the app's profile. With isUpdate the saved profile of that app takes these values;
     * without it the profile is only added when the app has none yet, so queueing an app again
     * keeps the progress saved for it.
     */
    public void addOrUpdateAppDownloadProfile(MCLibDownloadProfileModel model,
            boolean isUpdate) {
        ContentValues values = new ContentValues();
        values.put("appId", model.getAppId());
        values.put("appName", model.getAppName());
        values.put("appType", model.getAppType());
        values.put("url", model.getUrl());
        values.put("downloadSize", model.getDownloadSize());
        values.put("fileSize", model.getFileSize());
        values.put("speed", model.getSpeed());
        values.put("status", model.getStatus());
        values.put("stopReq", model.getStopReq());
        // With isUpdate, an update that touches no row falls through to the insert, so a new app
        // is added either way. Without it, the insert is ignored when appId already has a row.
        if (!isUpdate || db.update(TABLE_DOWNLOAD_APP, values, "appId = ?",
                new String[] { String.valueOf(model.getAppId()) }) == 0) {
            db.insertWithOnConflict(TABLE_DOWNLOAD_APP, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * The app's profile, or null when it has none.
     */
    public MCLibDownloadProfileModel getDownloadProfile(int appId) {
        List<MCLibDownloadProfileModel> models = getProfiles("appId = ?", String.valueOf(appId));
        // appId is unique, so there is at most one match.
        return models.isEmpty() ? null : models.get(0);
    }

    public List<MCLibDownloadProfileModel> getDownloadProfileByStatus(int status) {
        return getProfiles("status = ?", String.valueOf(status));
    }

    public List<MCLibDownloadProfileModel> getAllDownloadProfile() {
        return getProfiles(null);
    }

    private List<MCLibDownloadProfileModel> getProfiles(String selection,
            String... selectionArgs) {
        List<MCLibDownloadProfileModel> models = new ArrayList<MCLibDownloadProfileModel>();
        // Ordered by rowid, which is insertion order, and an update keeps an app's place. Without
        // a selection no arguments may be given, so selectionArgs is dropped.
        Cursor cursor = db.query(TABLE_DOWNLOAD_APP, null, selection,
                selection == null ? null : selectionArgs, null, null, "rowid");
        while (cursor.moveToNext()) {
            MCLibDownloadProfileModel model = new MCLibDownloadProfileModel();
            model.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
            model.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            model.setAppType(cursor.getInt(cursor.getColumnIndex("appType")));
            model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            model.setDownloadSize(cursor.getInt(cursor.getColumnIndex("downloadSize")));
            model.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
            model.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
            model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            model.setStopReq(cursor.getInt(cursor.getColumnIndex("stopReq")));
            models.add(model);
        }
        cursor.close();
        return models;
    }
}
