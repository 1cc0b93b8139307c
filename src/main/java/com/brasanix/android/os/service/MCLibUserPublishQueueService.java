package com.brasanix.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brasanix.android.constants.MCLibCommunicationTypeConstant;
import com.brasanix.android.db.UserCommunicationQueueDBUtil;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the queued statuses. Each start drains the queue once, in order, on a worker thread:
 * an entry the server accepts leaves the queue, one that fails stays for the next start. The
 * service stops itself once the last start's drain is done.
 */
public class MCLibUserPublishQueueService extends Service implements
        MCLibCommunicationTypeConstant {

    private ExecutorService worker;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // A single thread runs the drains one after another. A later drain reads the queue only
        // after an earlier one has removed what it sent.
        worker = Executors.newSingleThreadExecutor();
        // stopSelf is posted back to the main thread, where the service's life-cycle calls run.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            public void run() {
                drainQueue();
                handler.post(new Runnable() {
                    public void run() {
                        // stopSelf(startId) only stops the service if startId is the latest start.
                        // A start that arrived during this drain keeps it running for its own
                        // drain.
                        stopSelf(startId);
                    }
                });
            }
        });
        // If the process is killed, the service is not restarted. Unsent entries stay in the queue
        // table until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown still lets a drain already under way, and drains already submitted, run to the
        // end. No new drain is accepted.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void drainQueue() {
        UserCommunicationQueueDBUtil queue = UserCommunicationQueueDBUtil.getInstance(this);
        for (MCLibUserStatus status : queue.getAllStatus()) {
            // Only the result "rs_succ" removes an entry. Any other result, null included, leaves
            // it to be sent again at the next start.
            if ("rs_succ".equals(send(status))) {
                queue.removeStatus(status.getUserCommunicationQueueId());
            }
        }
    }

    private String send(MCLibUserStatus status) {
        MCLibStatusService statusService = new MCLibStatusServiceImpl(this);
        switch (status.getCommunicationType()) {
        case COMMUNICATION_TYPE_MOOD:
            return statusService.modifyMyMood(status.getUid(), status.getContent());
        case COMMUNICATION_TYPE_PUBLIC_STATUS:
            return statusService.publishUserStatus(status.getUid(), status.getContent(),
                    status.getCategoryId(), status.getPhotoPath());
        case COMMUNICATION_TYPE_REPLY:
            return statusService.replyToUserStatus(status.getUid(), status.getContent(),
                    status.getToStatusId(), status.getRootId(), status.getCategoryId(),
                    status.getPhotoPath());
        case COMMUNICATION_TYPE_FORWARD:
            return statusService.forwordStatus(status.getUid(), status.getToStatusId());
        case COMMUNICATION_TYPE_TALK:
            return statusService.talkToUser(status.getUid(), status.getContent(),
                    status.getToUid());
        // Any communication type without its own case ends up here with its type passed on. A new
        // type needs its own case if sendMsg is not meant for it.
        default:
            // messages and feedback
            return statusService.sendMsg(status.getUid(), status.getContent(),
                    status.getToUid(), status.getToUserName(), status.getCommunicationType());
        }
    }
}
