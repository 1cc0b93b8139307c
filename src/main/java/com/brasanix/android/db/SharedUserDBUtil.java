package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.model.MCLibUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The accounts saved on this phone, which of them is the current user, and each account's bound
 * sync sites (site mark to the account name on that site).
 */
public class SharedUserDBUtil {

    private static final String TABLE_USER = "TSharedUser";
    private static final String TABLE_SYNC_SITE = "TSyncSite";

    private static SharedUserDBUtil instance;

    private SQLiteDatabase db;

    private SharedUserDBUtil(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER
                + " (uid INTEGER PRIMARY KEY, name TEXT, nickName TEXT, email TEXT,"
                + " password TEXT, image TEXT, mood TEXT, gender INTEGER, birthday TEXT,"
                + " city TEXT, isSavePwd INTEGER, isAutoLogin INTEGER,"
                + " isForceShowMagicImage INTEGER, isCurrent INTEGER)");
        // The key (uid, mark) allows one name per site per account. addOrUpdateSyncSite's replace
        // overwrites an earlier name.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SYNC_SITE
                + " (uid INTEGER, mark INTEGER, name TEXT, PRIMARY KEY (uid, mark))");
    }

    public static synchronized SharedUserDBUtil getInstance(Context context) {
        SQLiteDatabase db = MCLibDBHelper.getDatabase(context);
        if (instance == null || instance.db != db) {
            instance = new SharedUserDBUtil(db);
        }
        return instance;
    }

    /**
     * Saves the account (replacing an earlier copy) and makes it the current user.
     */
    public void addUser(MCLibUserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("name", user.getName());
        values.put("nickName", user.getNickName());
        values.put("email", user.getEmail());
        values.put("password", user.getPassword());
        values.put("image", user.getImage());
        values.put("mood", user.getEmotionWords());
        values.put("gender", user.getGender());
        values.put("birthday", user.getBirthday());
        values.put("city", user.getCity());
        values.put("isSavePwd", user.getIsSavePwd());
        values.put("isAutoLogin", user.getIsAutoLogin());
        values.put("isForceShowMagicImage", user.getIsForceShowMagicImage());
        // The row is stored as not current first. setUserAsCurrentUserInfo then clears every row
        // and marks this one, so at most one row has isCurrent 1.
        values.put("isCurrent", 0);
        // replace overwrites the whole row, including the password and login flags. Its result is
        // not checked, and setUserAsCurrentUserInfo returns false if the row was not written.
        db.replace(TABLE_USER, null, values);
        setUserAsCurrentUserInfo(user.getUid());
    }

    /**
     * Makes the saved account the current user; false when no such account is saved.
     */
    public boolean setUserAsCurrentUserInfo(int uid) {
        // The check comes first because the update below clears every row. Without it, an unknown
        // uid would leave no current user.
        if (getUser("uid = ?", String.valueOf(uid)) == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("isCurrent", 0);
        // The two updates run outside a transaction, clearing all rows and then marking one. A
        // failure between them leaves no current user.
        db.update(TABLE_USER, values, null, null);
        // The same ContentValues is reused. put replaces the isCurrent value, so only that column
        // changes.
        values.put("isCurrent", 1);
        db.update(TABLE_USER, values, "uid = ?", new String[] { String.valueOf(uid) });
        return true;
    }

    /**
     * The current user, or null when nobody has logged in on this phone.
     */
    public MCLibUserInfo getCurrentUserInfo() {
        // getUser reads only the first matching row. The one-current-user rule kept by
        // setUserAsCurrentUserInfo makes that the only one.
        return getUser("isCurrent = ?", "1");
    }

    public List<MCLibUserInfo> getAllUsers() {
        List<MCLibUserInfo> users = new ArrayList<MCLibUserInfo>();
        Cursor cursor = db.query(TABLE_USER, null, null, null, null, null, "uid");
        while (cursor.moveToNext()) {
            users.add(readUser(cursor));
        }
        cursor.close();
        return users;
    }

    public boolean isSavePwd() {
        MCLibUserInfo user = getCurrentUserInfo();
        // With no current user, this is false. The same holds for isAutoLogin.
        return user != null && user.getIsSavePwd() == 1;
    }

    public boolean isAutoLogin() {
        MCLibUserInfo user = getCurrentUserInfo();
        return user != null && user.getIsAutoLogin() == 1;
    }

    public void updateLoginStatus(boolean isSavePwd, boolean isAutoLogin) {
        ContentValues values = new ContentValues();
        values.put("isSavePwd", isSavePwd ? 1 : 0);
        values.put("isAutoLogin", isAutoLogin ? 1 : 0);
        updateCurrentUser(values);
    }

    public void updateCurrentUserPhoto(String photo) {
        updateCurrentUser("image", photo);
    }

    public void updateCurrentUserMood(String mood) {
        updateCurrentUser("mood", mood);
    }

    public void updateCurrentUserNickName(String nickName) {
        updateCurrentUser("nickName", nickName);
    }

    public void updateCurrentUserPwd(String password) {
        updateCurrentUser("password", password);
    }

    public void updateCurrentUserBirthday(String birthday) {
        updateCurrentUser("birthday", birthday);
    }

    public void updateCurrentUserCity(String city) {
        updateCurrentUser("city", city);
    }

    public void updateCurrentUserEmail(String email) {
        updateCurrentUser("email", email);
    }

    /**
     * Gender is an int, and the String helper below only takes text, so the values are built here.
     */
    public void updateCurrentUserGender(int gender) {
        ContentValues values = new ContentValues();
        values.put("gender", gender);
        updateCurrentUser(values);
    }

    public void addOrUpdateSyncSite(int uid, int mark, String name) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("mark", mark);
        values.put("name", name);
        db.replace(TABLE_SYNC_SITE, null, values);
    }

    public void removeSyncSite(int uid, int mark) {
        db.delete(TABLE_SYNC_SITE, "uid = ? AND mark = ?",
                new String[] { String.valueOf(uid), String.valueOf(mark) });
    }

    /**
     * The map goes from site mark to account name. It is empty when the account has no bound
     * sites.
     */
    public HashMap<Integer, String> getAllSyncSites(int uid) {
        HashMap<Integer, String> sites = new HashMap<Integer, String>();
        Cursor cursor = db.query(TABLE_SYNC_SITE, new String[] { "mark", "name" },
                "uid = ?", new String[] { String.valueOf(uid) }, null, null, null);
        while (cursor.moveToNext()) {
            // Indexes 0 and 1 follow the projection order: mark, then name.
            sites.put(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        return sites;
    }

    private void updateCurrentUser(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        updateCurrentUser(values);
    }

    private void updateCurrentUser(ContentValues values) {
        // Every updateCurrentUser* call matches no row, and so changes nothing, when nobody is
        // current. The bound "1" is text, but the INTEGER column's affinity makes it compare as
        // the number 1.
        db.update(TABLE_USER, values, "isCurrent = ?", new String[] { "1" });
    }

    private MCLibUserInfo getUser(String selection, String arg) {
        Cursor cursor = db.query(TABLE_USER, null, selection, new String[] { arg },
                null, null, null);
        MCLibUserInfo user = cursor.moveToFirst() ? readUser(cursor) : null;
        cursor.close();
        return user;
    }

    /**
     * isCurrent is not copied into the user object.
     */
    private MCLibUserInfo readUser(Cursor cursor) {
        MCLibUserInfo user = new MCLibUserInfo();
        user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        user.setName(cursor.getString(cursor.getColumnIndex("name")));
        user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        user.setImage(cursor.getString(cursor.getColumnIndex("image")));
        user.setEmotionWords(cursor.getString(cursor.getColumnIndex("mood")));
        user.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
        user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        user.setCity(cursor.getString(cursor.getColumnIndex("city")));
        user.setIsSavePwd(cursor.getInt(cursor.getColumnIndex("isSavePwd")));
        user.setIsAutoLogin(cursor.getInt(cursor.getColumnIndex("isAutoLogin")));
        user.setIsForceShowMagicImage(cursor.getInt(cursor
                .getColumnIndex("isForceShowMagicImage")));
        return user;
    }
}
