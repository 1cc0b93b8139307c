package com.brasanix.android.state;

/**
 * The library's process-wide state flags.
 */
public class MCLibAppState {

    /** The "rs" value of a task the server lets go on; any other value stops it. */
    public static final int APP_RUNNING = 0;

    public static final int NO_NEED_RELOGIN = 0;

    public static int isNeedRelogin = NO_NEED_RELOGIN;

    public static boolean isValidLogin = true;

    /** One value per process, sent as the downloads' "random" parameter. */
    public static String sessionId = Long.toHexString(System.currentTimeMillis())
            + Long.toHexString(Double.doubleToLongBits(Math.random()));
}
