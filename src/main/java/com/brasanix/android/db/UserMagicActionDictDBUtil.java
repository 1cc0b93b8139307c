package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.lib.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's settings: whether the user logged in through the library or through the host
 * app's own account, sound, the community home mode, and the app key; and the magic action
 * dictionary, the actions the server offers, kept once fetched.
 */
public class UserMagicActionDictDBUtil {

    private static final String TABLE_SETTING = "TSetting";
    private static final String TABLE_MAGIC_ACTION = "TMagicAction";

    private static final String IS_USER_LOGIN_MC = "isUserLoginMC";
    private static final String SOUND_ENABLE = "soundEnable";
    private static final String COMMUNITY_HOME_MODE = "communityHomeMode";

    private static UserMagicActionDictDBUtil instance;

    private Context context;

    private SQLiteDatabase db;

    private UserMagicActionDictDBUtil(Context context, SQLiteDatabase db) {
        // The application context is kept for getAppKey, so the instance does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();
        this.db = db;
        // The settings table holds name and value pairs, with values as text. name is the key, so
        // putSetting replaces an earlier value.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SETTING
                + " (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MAGIC_ACTION
                + " (actionId INTEGER PRIMARY KEY, shortName TEXT, actionPrevImg TEXT,"
                + " actionImg TEXT, baseUrl TEXT)");
    }

    public static synchronized UserMagicActionDictDBUtil getInstance(Context context) {
        SQLiteDatabase db = MCLibDBHelper.getDatabase(context);
        if (instance == null || instance.db != db) {
            // The instance is rebuilt only when the database object changes. A later caller's
            // context is otherwise not taken.
            instance = new UserMagicActionDictDBUtil(context, db);
        }
        return instance;
    }

    /** The key the server knows this app by. */
    public String getAppKey() {
        // The key comes from the string resources, not the database.
        return context.getString(R.string.mc_lib_bp_app_key);
    }

    public boolean isUserLoginMC() {
        // Until a value is stored, login counts as through the library. Sound likewise counts as
        // on, and the home mode is 1.
        return getSetting(IS_USER_LOGIN_MC, 1) == 1;
    }

    public void updateIsUserLoginMC(boolean isUserLoginMC) {
        putSetting(IS_USER_LOGIN_MC, isUserLoginMC ? 1 : 0);
    }

    public boolean isSoundEnable() {
        return getSetting(SOUND_ENABLE, 1) == 1;
    }

    public void updateSoundEnable(boolean isEnable) {
        putSetting(SOUND_ENABLE, isEnable ? 1 : 0);
    }

    /** 1 shows the hall's statuses first, 5 its topics. */
    public int getCommunityHomeMode() {
        return getSetting(COMMUNITY_HOME_MODE, 1);
    }

    public void updateCommunityHomeMode(int mode) {
        putSetting(COMMUNITY_HOME_MODE, mode);
    }

    /** The kept magic actions in the order of their ids; none before the first fetch. */
    public List<MCLibActionModel> getMagicActions() {
        List<MCLibActionModel> actions = new ArrayList<MCLibActionModel>();
        Cursor cursor = db.query(TABLE_MAGIC_ACTION, new String[] { "actionId", "shortName",
                "actionPrevImg", "actionImg", "baseUrl" }, null, null, null, null, "actionId");
        while (cursor.moveToNext()) {
            MCLibActionModel action = new MCLibActionModel();
            // Indexes 0 to 4 follow the projection order.
            action.setActionId(cursor.getInt(0));
            action.setShortName(cursor.getString(1));
            action.setActionPrevImg(cursor.getString(2));
            action.setActionImg(cursor.getString(3));
            action.setBaseUrl(cursor.getString(4));
            actions.add(action);
        }
        cursor.close();
        return actions;
    }

    public void saveMagicActions(List<MCLibActionModel> actions) {
        // Each action is replaced by actionId, one statement at a time, with no transaction. Kept
        // actions missing from the list are left in place.
        for (MCLibActionModel action : actions) {
            ContentValues values = new ContentValues();
            values.put("actionId", action.getActionId());
            values.put("shortName", action.getShortName());
            values.put("actionPrevImg", action.getActionPrevImg());
            values.put("actionImg", action.getActionImg());
            values.put("baseUrl", action.getBaseUrl());
            db.replace(TABLE_MAGIC_ACTION, null, values);
        }
    }

    private int getSetting(String name, int defaultValue) {
        Cursor cursor = db.query(TABLE_SETTING, new String[] { "value" }, "name = ?",
                new String[] { name }, null, null, null);
        // putSetting writes only ints as text, so parseInt reads them back.
        int value = cursor.moveToFirst() ? Integer.parseInt(cursor.getString(0))
                : defaultValue;
        cursor.close();
        return value;
    }

    private void putSetting(String name, int value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", String.valueOf(value));
        db.replace(TABLE_SETTING, null, values);
    }
}
