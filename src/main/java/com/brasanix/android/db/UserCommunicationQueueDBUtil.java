package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.android.db.constants.UserCommunicationQueueDBConstant;
import com.brasanix.android.model.MCLibUserStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The send queue: statuses waiting to go to the server, in the order they were queued.
 */
public class UserCommunicationQueueDBUtil implements UserCommunicationQueueDBConstant {

    private static UserCommunicationQueueDBUtil instance;

    private SQLiteDatabase db;

    private UserCommunicationQueueDBUtil(SQLiteDatabase db) {
        this.db = db;
        // The queue id is AUTOINCREMENT, so ids grow in queue order and a removed id is never
        // handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_COMMUNICATION_QUEUE + " ("
                + COLUMN_UCQ_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ACTION_ID + " INTEGER, " + COLUMN_UID + " INTEGER, "
                + COLUMN_TO_UID + " INTEGER, " + COLUMN_TO_USER_NAME + " TEXT, "
                + COLUMN_TO_STATUS_ID + " INTEGER, " + COLUMN_TO_APP_ID + " INTEGER, "
                + COLUMN_CONTENT + " TEXT, " + COLUMN_PHOTO_PATH + " TEXT, "
                + COLUMN_PHOTO_ID + " INTEGER, " + COLUMN_COMMUNICATION_TYPE + " INTEGER)");
    }

    public static synchronized UserCommunicationQueueDBUtil getInstance(Context context) {
        SQLiteDatabase db = MCLibDBHelper.getDatabase(context);
        if (instance == null || instance.db != db) {
            instance = new UserCommunicationQueueDBUtil(db);
        }
        return instance;
    }

    /**
     * Queues the status; false when it could not be stored.
     */
    public boolean addStatus(MCLibUserStatus status) {
        ContentValues values = new ContentValues();
        // Only these fields are queued. Other fields of the status, such as its own status id, are
        // not kept.
        values.put(COLUMN_ACTION_ID, status.getActionId());
        values.put(COLUMN_UID, status.getUid());
        values.put(COLUMN_TO_UID, status.getToUid());
        values.put(COLUMN_TO_USER_NAME, status.getToUserName());
        values.put(COLUMN_TO_STATUS_ID, status.getToStatusId());
        values.put(COLUMN_TO_APP_ID, status.getToAppId());
        values.put(COLUMN_CONTENT, status.getContent());
        values.put(COLUMN_PHOTO_PATH, status.getPhotoPath());
        values.put(COLUMN_PHOTO_ID, status.getPhotoId());
        values.put(COLUMN_COMMUNICATION_TYPE, status.getCommunicationType());
        // insert returns -1 when the row could not be stored.
        return db.insert(TABLE_USER_COMMUNICATION_QUEUE, null, values) != -1;
    }

    /**
     * The queued statuses, oldest first, each with its queue id.
     */
    public List<MCLibUserStatus> getAllStatus() {
        List<MCLibUserStatus> statusList = new ArrayList<MCLibUserStatus>();
        Cursor cursor = db.query(TABLE_USER_COMMUNICATION_QUEUE, null, null, null, null, null,
                COLUMN_UCQ_ID);
        while (cursor.moveToNext()) {
            MCLibUserStatus status = new MCLibUserStatus();
            // The queue id is set so the caller can pass it to removeStatus once the status is
            // sent.
            status.setUserCommunicationQueueId(cursor.getInt(cursor.getColumnIndex(COLUMN_UCQ_ID)));
            status.setActionId(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_ID)));
            status.setUid(cursor.getInt(cursor.getColumnIndex(COLUMN_UID)));
            status.setToUid(cursor.getInt(cursor.getColumnIndex(COLUMN_TO_UID)));
            status.setToUserName(cursor.getString(cursor.getColumnIndex(COLUMN_TO_USER_NAME)));
            // The target status id is read back as long, the other ids as int.
            status.setToStatusId(cursor.getLong(cursor.getColumnIndex(COLUMN_TO_STATUS_ID)));
            status.setToAppId(cursor.getInt(cursor.getColumnIndex(COLUMN_TO_APP_ID)));
            status.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
            status.setPhotoPath(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_PATH)));
            status.setPhotoId(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_ID)));
            status.setCommunicationType(cursor.getInt(cursor
                    .getColumnIndex(COLUMN_COMMUNICATION_TYPE)));
            statusList.add(status);
        }
        cursor.close();
        return statusList;
    }

    public void removeStatus(int userCommunicationQueueId) {
        // An id not in the queue deletes nothing.
        db.delete(TABLE_USER_COMMUNICATION_QUEUE, COLUMN_UCQ_ID + " = ?",
                new String[] { String.valueOf(userCommunicationQueueId) });
    }
}
