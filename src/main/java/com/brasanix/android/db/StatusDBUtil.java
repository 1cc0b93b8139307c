package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.StatusDBConstant;
import com.brasanix.android.model.MCLibUserStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached status feeds, one table a feed, each holding the feed's last fetched pages in order.
 * A row holds a status and, in the reply columns, the status it answers.
 */
public class StatusDBUtil implements StatusDBConstant {

    private static final String[] TABLES = { TABLE_HALL_STATUS, TABLE_AT_ME_STATUS,
            TABLE_MY_STATUS, TABLE_FRIEND_STATUS, TABLE_HALL_TOPIC, TABLE_FRIEND_EVENT,
            TABLE_HALL_EVENT };

    /** A status's columns, in the order put() and read() use. */
    private static final String[] STATUS_COLUMNS = { COLUMN_STATUS_EVENT_ID,
            COLUMN_STATUS_ROOT_ID, COLUMN_USER_ID, COLUMN_USER_NAME, COLUMN_USER_IMAGE,
            COLUMN_TO_USER_ID, COLUMN_TO_USER_NAME, COLUMN_CONTENT, COLUMN_PUB_TIME,
            COLUMN_COMMUNICATION_TYPE, COLUMN_REPLY_NUM, COLUMN_FORWARD_NUM, COLUMN_IMG_URL,
            COLUMN_PHOTO_PATH };

    /** The same for the embedded reply status. */
    private static final String[] REPLY_COLUMNS = { COLUMN_REPLY_STATUS_EVENT_ID,
            COLUMN_REPLY_STATUS_ROOT_ID, COLUMN_REPLY_USER_ID, COLUMN_REPLY_USER_NAME,
            COLUMN_REPLY_USER_IMAGE, COLUMN_REPLY_TO_USER_ID, COLUMN_REPLY_TO_USER_NAME,
            COLUMN_REPLY_CONTENT, COLUMN_REPLY_PUB_TIME, COLUMN_REPLY_COMMUNICATION_TYPE,
            COLUMN_REPLY_REPLY_NUM, COLUMN_REPLY_FORWARD_NUM, COLUMN_REPLY_IMG_URL,
            COLUMN_REPLY_PHOTO_PATH };

    /**
     * Entry i types both STATUS_COLUMNS[i] and REPLY_COLUMNS[i]. All three arrays must keep the
     * same length and order as the indexes 0 to 13 in put() and read(). The publish time at index
     * 8 is stored as TEXT.
     */
    private static final String[] COLUMN_TYPES = { "INTEGER", "INTEGER", "INTEGER", "TEXT",
            "TEXT", "INTEGER", "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER", "INTEGER", "TEXT",
            "TEXT" };

    private static StatusDBUtil instance;

    private SQLiteDatabase db;

    private StatusDBUtil(SQLiteDatabase db) {
        this.db = db;
        // _id gives the feed order. AUTOINCREMENT never reuses an id, so rows inserted after a
        // delete always sort after the rows kept.
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < COLUMN_TYPES.length; i++) {
            columns.append(", ").append(STATUS_COLUMNS[i]).append(' ').append(COLUMN_TYPES[i]);
            // The columns interleave, each status column followed by its reply twin, for example
            // "statusId INTEGER, replyStatusId INTEGER".
            columns.append(", ").append(REPLY_COLUMNS[i]).append(' ').append(COLUMN_TYPES[i]);
        }
        for (String table : TABLES) {
            // The table name is put into the SQL text, so callers of saveStatusList and
            // getStatusList must pass one of the names in TABLES.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
        }
    }

    public static synchronized StatusDBUtil getInstance(Context context) {
        SQLiteDatabase db = MCLibDBHelper.getDatabase(context);
        if (instance == null || instance.db != db) {
            instance = new StatusDBUtil(db);
        }
        return instance;
    }

    /**
     * Stores a fetched page of the feed in place of what the table held from that page on.
     */
    public void saveStatusList(String table, List<MCLibUserStatus> statusList, int page,
            int pageSize) {
        // If an insert throws, the transaction is never marked successful. The delete is then
        // rolled back and the old cache stays.
        db.beginTransaction();
        try {
            // This keeps the first (page - 1) * pageSize rows by _id and drops the rest. For page
            // 3 and pageSize 20, rows 1 to 40 stay and page 3 onward is replaced. Page 1 gives
            // LIMIT 0 and empties the table.
            db.delete(table, "_id NOT IN (SELECT _id FROM " + table + " ORDER BY _id LIMIT ?)",
                    new String[] { String.valueOf((page - 1) * pageSize) });
            for (MCLibUserStatus status : statusList) {
                ContentValues values = new ContentValues();
                put(values, STATUS_COLUMNS, status);
                // Without a reply, the reply columns stay NULL. getStatusList relies on a NULL
                // reply event id to skip the reply.
                if (status.getReplyStatus() != null) {
                    put(values, REPLY_COLUMNS, status.getReplyStatus());
                }
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The cached page of the feed.
     */
    public List<MCLibUserStatus> getStatusList(String table, int page, int pageSize) {
        List<MCLibUserStatus> statusList = new ArrayList<MCLibUserStatus>();
        Cursor cursor = db.query(table, null, null, null, null, null, "_id",
                (page - 1) * pageSize + "," + pageSize);
        while (cursor.moveToNext()) {
            MCLibUserStatus status = read(cursor, STATUS_COLUMNS);
            if (!cursor.isNull(cursor.getColumnIndex(COLUMN_REPLY_STATUS_EVENT_ID))) {
                status.setReplyStatus(read(cursor, REPLY_COLUMNS));
            }
            statusList.add(status);
        }
        cursor.close();
        return statusList;
    }

    private static void put(ContentValues values, String[] columns, MCLibUserStatus status) {
        values.put(columns[0], status.getStatusId());
        values.put(columns[1], status.getRootId());
        values.put(columns[2], status.getUid());
        values.put(columns[3], status.getUserName());
        values.put(columns[4], status.getUserImageUrl());
        values.put(columns[5], status.getToUid());
        values.put(columns[6], status.getToUserName());
        values.put(columns[7], status.getContent());
        values.put(columns[8], status.getTime());
        values.put(columns[9], status.getCommunicationType());
        values.put(columns[10], status.getReplyNum());
        values.put(columns[11], status.getForwardNum());
        values.put(columns[12], status.getImgUrl());
        values.put(columns[13], status.getPhotoPath());
    }

    private static MCLibUserStatus read(Cursor cursor, String[] columns) {
        MCLibUserStatus status = new MCLibUserStatus();
        // The status and root ids are read back as long, the user ids as int.
        status.setStatusId(cursor.getLong(cursor.getColumnIndex(columns[0])));
        status.setRootId(cursor.getLong(cursor.getColumnIndex(columns[1])));
        status.setUid(cursor.getInt(cursor.getColumnIndex(columns[2])));
        status.setUserName(cursor.getString(cursor.getColumnIndex(columns[3])));
        status.setUserImageUrl(cursor.getString(cursor.getColumnIndex(columns[4])));
        status.setToUid(cursor.getInt(cursor.getColumnIndex(columns[5])));
        status.setToUserName(cursor.getString(cursor.getColumnIndex(columns[6])));
        status.setContent(cursor.getString(cursor.getColumnIndex(columns[7])));
        status.setTime(cursor.getString(cursor.getColumnIndex(columns[8])));
        status.setCommunicationType(cursor.getInt(cursor.getColumnIndex(columns[9])));
        status.setReplyNum(cursor.getInt(cursor.getColumnIndex(columns[10])));
        status.setForwardNum(cursor.getInt(cursor.getColumnIndex(columns[11])));
        status.setImgUrl(cursor.getString(cursor.getColumnIndex(columns[12])));
        status.setPhotoPath(cursor.getString(cursor.getColumnIndex(columns[13])));
        return status;
    }
}
