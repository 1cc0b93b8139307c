package com.brasanix.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.android.api.HeartBeatRestfulApiRequester;
import com.brasanix.android.model.MCLibSysMsgModel;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.helper.HeartBeatJsonHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The heartbeat: while it runs it asks the server, at once and then every minute, for the
 * logged-in user's new system messages and adds them to sysMsgList.
 */
public class MCLibHeartBeatOSService extends Service {

    /**
     * The messages not shown yet: filled by the heartbeat's thread, read and trimmed by the
     * screens on the UI thread.
     */
    public static List<MCLibSysMsgModel> sysMsgList = new CopyOnWriteArrayList<MCLibSysMsgModel>();

    /**
     * 60 * 1000 ms is 60,000 ms, one minute between the end of one beat and the start of the next.
     */
    private static final long INTERVAL = 60 * 1000;

    private ScheduledExecutorService heartBeat;

    @Override
    public void onCreate() {
        super.onCreate();
        // A single thread means two beats never run at once, so the same messages are not fetched
        // and added twice in parallel.
        heartBeat = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, a slow request pushes the next beat back instead of stacking beats.
        // If a beat throws, the executor runs no further beats.
        heartBeat.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                // The logged-in user is read on every beat, so a log-in or log-out takes effect at
                // the next beat.
                int userId = new MCLibUserInfoServiceImpl(MCLibHeartBeatOSService.this)
                        .getLoginUserId();
                // While nobody is logged in (id 0 or below), no request is made.
                if (userId > 0) {
                    String jsonStr = HeartBeatRestfulApiRequester.getSysMsgs(userId,
                            MCLibHeartBeatOSService.this);
                    // One addAll per beat makes the copy-on-write list copy its array once per
                    // batch, not once per message.
                    sysMsgList.addAll(HeartBeatJsonHelper.getJsonSysMsgs(jsonStr));
                }
            }
        }, 0, INTERVAL, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onDestroy() {
        // A beat under way finishes; no further one starts.
        heartBeat.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
