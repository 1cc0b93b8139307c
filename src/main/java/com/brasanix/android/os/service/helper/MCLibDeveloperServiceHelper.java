package com.brasanix.android.os.service.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.android.os.service.MCLibHeartBeatOSService;

/**
 * What the host app tells the library about its own life.
 */
public class MCLibDeveloperServiceHelper {

    /**
     * The app is exiting: the heartbeat stops.
     */
    public static void onExit(Context context) {
        // Stopping a heartbeat that is not running does nothing. This is the call that ends the
        // heartbeat's minute-long schedule.
        context.stopService(new Intent(context, MCLibHeartBeatOSService.class));
    }
}
