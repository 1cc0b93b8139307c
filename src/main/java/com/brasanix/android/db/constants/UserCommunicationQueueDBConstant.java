/*
 * Names the table that queues a user's outgoing actions, and its columns, with one constant per
 * column.
 */
package com.brasanix.android.db.constants;

public interface UserCommunicationQueueDBConstant {

    public static final String TABLE_USER_COMMUNICATION_QUEUE = "TUserCommunicationQueue";

    /**
     * The queue row id; it fills userCommunicationQueueId on the status model.
     */
    public static final String COLUMN_UCQ_ID = "ucqId";
    public static final String COLUMN_ACTION_ID = "actionId";
    public static final String COLUMN_UID = "uid";

    public static final String COLUMN_TO_UID = "toUid";
    public static final String COLUMN_TO_USER_NAME = "toUserName";
    public static final String COLUMN_TO_STATUS_ID = "toStatusId";
    public static final String COLUMN_TO_APP_ID = "toAppId";
    public static final String COLUMN_TO_LBS_ID = "toLbsId";
    /**
     * COLUMN_CONTENT, COLUMN_PHOTO_PATH, COLUMN_COMMUNICATION_TYPE and COLUMN_TO_USER_NAME also
     * exist in StatusDBConstant. A class that implements both interfaces gets a compile error if
     * it uses one of these names unqualified.
     */
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_PHOTO_PATH = "photoPath";
    public static final String COLUMN_COMMUNICATION_TYPE = "communicationType";

    public static final String COLUMN_PHOTO_ID = "photoId";

}
