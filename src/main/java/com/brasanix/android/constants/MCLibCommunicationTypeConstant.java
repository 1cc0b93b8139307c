package com.brasanix.android.constants;

/**
 * The communication types a status carries ("communicationType"), as the library and the server
 * both read them.
 */
public interface MCLibCommunicationTypeConstant {

    /**
     * The server reads these same numbers, so none may change on one side only. 7 to 10 and 12 to
     * 14 are not defined here.
     */
    public static final int COMMUNICATION_TYPE_PUBLIC_STATUS = 1;
    public static final int COMMUNICATION_TYPE_REPLY = 2;
    public static final int COMMUNICATION_TYPE_FORWARD = 3;
    public static final int COMMUNICATION_TYPE_TALK = 4;
    public static final int COMMUNICATION_TYPE_MESSAGE = 5;
    /** A magic action sent to a friend; the content is the action's id. */
    public static final int COMMUNICATION_TYPE_MAGIC_ACTION = 6;
    public static final int COMMUNICATION_TYPE_MOOD = 11;
    public static final int COMMUNICATION_TYPE_FEEDBACK = 15;
}
