package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.model.MCLibUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the phone's user chatted with lately, one row a user, with the count of their
 * messages not yet read and the time of their last message.
 */
public class RecentChatUsersDBUtil {

    private static final String TABLE_RECENT_CHAT_USER = "TRecentChatUser";

    private static RecentChatUsersDBUtil instance;

    private SQLiteDatabase db;

    private RecentChatUsersDBUtil(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_CHAT_USER
                + " (uid INTEGER PRIMARY KEY, name TEXT, nickName TEXT, image TEXT,"
                + " unreadMsgCount INTEGER, lastMsgTime INTEGER)");
    }

    public static synchronized RecentChatUsersDBUtil getInstance(Context context) {
        SQLiteDatabase db = MCLibDBHelper.getDatabase(context);
        // A new instance is made whenever the helper hands back a different database object. The
        // constructor's CREATE TABLE IF NOT EXISTS then leaves an existing table and its rows
        // alone.
        if (instance == null || instance.db != db) {
            instance = new RecentChatUsersDBUtil(db);
        }
        return instance;
    }

    /**
     * Saves the user, replacing the row kept for that user.
     */
    public boolean addOrUpdateRecentChatUser(MCLibUserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("name", user.getName());
        values.put("nickName", user.getNickName());
        values.put("image", user.getImage());
        values.put("unreadMsgCount", user.getUnreadMsgCount());
        values.put("lastMsgTime", user.getLastMsgTime());
        // replace drops the row with the same uid and inserts this one, so every column is
        // overwritten. The caller must therefore pass the unread count and last message time too.
        // replace returns -1 on failure.
        return db.replace(TABLE_RECENT_CHAT_USER, null, values) != -1;
    }

    /**
     * The user's row, or null when the user is not kept.
     */
    public MCLibUserInfo getRecentChatUser(int uid) {
        // uid is the primary key, so the list holds at most one user.
        List<MCLibUserInfo> users = getUsers("uid = ?", String.valueOf(uid));
        return users.isEmpty() ? null : users.get(0);
    }

    public List<MCLibUserInfo> getRecentChatUsers() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        return getUsers(null);
    }

    public boolean removeRecentChatUser(int uid) {
        return db.delete(TABLE_RECENT_CHAT_USER, "uid = ?",
                new String[] { String.valueOf(uid) }) > 0;
    }

    /**
     * Marks the user's messages read: the unread count becomes 0.
     */
    public void updateRecentChatUserMsgRead(MCLibUserInfo user) {
        ContentValues values = new ContentValues();
        values.put("unreadMsgCount", 0);
        // When no row has this uid, nothing changes and no error is raised.
        db.update(TABLE_RECENT_CHAT_USER, values, "uid = ?",
                new String[] { String.valueOf(user.getUid()) });
    }

    private List<MCLibUserInfo> getUsers(String selection, String... selectionArgs) {
        List<MCLibUserInfo> users = new ArrayList<MCLibUserInfo>();
        Cursor cursor = db.query(TABLE_RECENT_CHAT_USER, null, selection,
                selection == null ? null : selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            MCLibUserInfo user = new MCLibUserInfo();
            // Column names must match the CREATE statement, since getColumnIndex gives -1 for an
            // unknown name.
            user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
            user.setImage(cursor.getString(cursor.getColumnIndex("image")));
            user.setUnreadMsgCount(cursor.getInt(cursor.getColumnIndex("unreadMsgCount")));
            user.setLastMsgTime(cursor.getLong(cursor.getColumnIndex("lastMsgTime")));
            users.add(user);
        }
        cursor.close();
        return users;
    }
}
