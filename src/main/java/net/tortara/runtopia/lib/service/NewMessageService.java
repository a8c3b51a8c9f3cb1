package net.tortara.runtopia.lib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.GetNewCommentNumTask;
import net.tortara.runtopia.lib.http.task.feed.GetNewFollowNumTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Polls the server for what is new for the signed-in user: new feed posts (broadcast by
 * FeedModelManager.requestNewFeedCount), new comments and new followers (stored as unread
 * counts, then UserEvent 20 refreshes the message badge). Each start may set the polling periods
 * in milliseconds through the extras feed_interval, comment_interval and follower_interval; a
 * kind without a period is not polled. stop() ends the polling until the service is started again.
 */
public class NewMessageService extends Service {

    public static final String TAG = "NewMessageService";
    public static final String EXTRA_FEED_INTERVAL = "feed_interval";
    public static final String EXTRA_COMMENT_INTERVAL = "comment_interval";
    public static final String EXTRA_FOLLOWER_INTERVAL = "follower_interval";

    /** Set by stop() (sign-out); screens start nothing while it is set. */
    public static volatile boolean stopped;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public long feedInterval;
    public long commentInterval;
    public long followerInterval;

    private final Runnable feedPoll = new Runnable() {
        @Override
        public void run() {
            FeedModelManager.requestNewFeedCount(NewMessageService.this);
            reschedule(this, feedInterval);
        }
    };

    private final Runnable commentPoll = new Runnable() {
        @Override
        public void run() {
            requestNewComments();
            reschedule(this, commentInterval);
        }
    };

    private final Runnable followerPoll = new Runnable() {
        @Override
        public void run() {
            requestNewFollowers();
            reschedule(this, followerInterval);
        }
    };

    /** Stops the polling (and the service) until a screen starts it again. */
    public static void stop(Context context) {
        stopped = true;
        if (context != null) {
            context.stopService(new Intent(context, NewMessageService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopped = false;
        if (intent != null) {
            if (intent.hasExtra(EXTRA_FEED_INTERVAL)) {
                feedInterval = intent.getIntExtra(EXTRA_FEED_INTERVAL, 0);
                schedule(feedPoll, feedInterval);
            }
            if (intent.hasExtra(EXTRA_COMMENT_INTERVAL)) {
                commentInterval = intent.getIntExtra(EXTRA_COMMENT_INTERVAL, 0);
                schedule(commentPoll, commentInterval);
            }
            if (intent.hasExtra(EXTRA_FOLLOWER_INTERVAL)) {
                followerInterval = intent.getIntExtra(EXTRA_FOLLOWER_INTERVAL, 0);
                schedule(followerPoll, followerInterval);
            }
        }
        return START_NOT_STICKY;
    }

    /** Polls now and then every period; a period of 0 or less stops that poll. */
    private void schedule(Runnable poll, long period) {
        handler.removeCallbacks(poll);
        if (period > 0) {
            handler.post(poll);
        }
    }

    private void reschedule(Runnable poll, long period) {
        if (!stopped && period > 0) {
            handler.postDelayed(poll, period);
        }
    }

    private UserInfo signedInUser() {
        return stopped ? null : MyApplication.getUserInfo();
    }

    private void requestNewComments() {
        UserInfo user = signedInUser();
        if (user == null) {
            return;
        }
        new GetNewCommentNumTask(user.getUser_id()).doJsonRequest(0, this, null, new CountCallBack() {
            @Override
            void onCount(int count) {
                SharePreUtil.getInstance(NewMessageService.this).setUnReadCommentsNum(count);
                EventBus.getDefault().post(new UserEvent(20));
            }
        });
    }

    private void requestNewFollowers() {
        UserInfo user = signedInUser();
        if (user == null) {
            return;
        }
        new GetNewFollowNumTask(user.getUser_id()).doJsonRequest(0, this, null, new CountCallBack() {
            @Override
            void onCount(int count) {
                SharePreUtil.getInstance(NewMessageService.this).setUnReadNotificationNum(count);
                EventBus.getDefault().post(new UserEvent(20));
            }
        });
    }

    /** Reads a count reply (a number); negative or other replies are dropped. */
    private abstract static class CountCallBack implements ICallBack {
        abstract void onCount(int count);

        @Override
        public <T> void onSuccess(T obj, String msg) {
            if (obj instanceof Number && ((Number) obj).intValue() >= 0) {
                onCount(((Number) obj).intValue());
            }
        }

        @Override
        public <T> void onDataError(T obj, String message) {
            Logger.error(TAG, "count request refused: " + message);
        }

        @Override
        public void onError(VolleyError volleyError) {
            Logger.error(TAG, "count request failed: " + volleyError);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(feedPoll);
        handler.removeCallbacks(commentPoll);
        handler.removeCallbacks(followerPoll);
        super.onDestroy();
    }
}
