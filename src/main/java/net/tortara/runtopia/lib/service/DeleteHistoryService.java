package net.tortara.runtopia.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.sport.DeleteGpsTask;
import net.tortara.runtopia.lib.model.sport.HistoryList;

/**
 * Deletes the sport record handed in SPORT_HISTORY, in the background: on the server first, then
 * the local rows and day statistics, then tells the screens (the delete broadcast with the
 * record's start time, and UserEvent 1008 when no record is left).
 */
public class DeleteHistoryService extends Service {

    public static final String TAG = "DeleteHistoryService";
    public static final String SPORT_HISTORY = "sport_history";
    public static final String DELETE_SPORT_ACTION = "net.blast.app.delete.sport.action";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final HistoryList record = intent == null ? null : (HistoryList) intent.getSerializableExtra(SPORT_HISTORY);
        if (record == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        DeleteGpsTask task = new DeleteGpsTask(record.getStart_time(), record.getRouteIdLongValue(), false);
        task.doJsonRequest(3, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                MapUtil.deleteLocalRecords(null, record, true);
                HistoryManager.reloadAll();
                Intent deleted = new Intent(DELETE_SPORT_ACTION);
                deleted.putExtra("startTime", record.getStart_time());
                sendBroadcast(deleted);
                if (HistoryManager.getHistoryCount() == 0) {
                    EventBus.getDefault().post(new UserEvent(1008));
                }
                stopSelf(startId);
            }

            @Override
            public <T> void onDataError(T data, String message) {
                Logger.error(TAG, "delete refused: " + message);
                stopSelf(startId);
            }

            @Override
            public void onError(VolleyError error) {
                Logger.error(TAG, "delete failed: " + error);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
