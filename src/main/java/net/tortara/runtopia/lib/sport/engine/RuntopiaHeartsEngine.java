package net.tortara.runtopia.lib.sport.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.accessory.base.bean.HeartRate;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.sport.callback.IConnAvailable;
import net.tortara.runtopia.lib.sport.callback.IDataAvailable;

/**
 * 心率设备类-运动引擎
 * Base of the engines for a heart-rate device addressed by its product id. It keeps the latest
 * sport state, turns the BaseEngine commands into the subclass's internal steps, passes the
 * device's heart rate replies (what 35) to the data callback, tells the connection callback when
 * the connection changes, and on stop hands over the heart rates stored for the session.
 */
public abstract class RuntopiaHeartsEngine implements BaseEngine, IEngineStatus {
    public static final int MSG_HEART_RATE = 35;

    public String mProductId;
    /**
     * The sport state the engine was built in; a stopped sport (4) is not projected to the device.
     */
    public int sportStateAtStart;
    public boolean isCanTouping;
    public boolean sporting;
    public SportsState mSportsState;
    public IConnAvailable connCallback;
    public IDataAvailable dataCallback;
    public boolean lastConn;
    public Handler handler;

    public RuntopiaHeartsEngine(String productID, int isHealthVisible) {
        this.mProductId = productID;
        this.sportStateAtStart = isHealthVisible;
        this.isCanTouping = isHealthVisible != SportsState.STATE_STOP;
        this.sporting = isHealthVisible == SportsState.STATE_START || isHealthVisible == SportsState.STATE_RESUME;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HEART_RATE && msg.obj instanceof Integer && dataCallback != null) {
                    dataCallback.updateHeartRate((Integer) msg.obj);
                }
                checkConnChange();
            }
        };
        AccessorySyncManager.getInstance().registerHandler(mProductId, handler);
        this.lastConn = isConn();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isSporting() {
        return sporting;
    }

    public String getSportStartTime() {
        return mSportsState == null ? null : mSportsState.startTime;
    }

    public void registerConnCallback(IConnAvailable connCallback) {
        this.connCallback = connCallback;
    }

    public void registerDataCallback(IDataAvailable dataCallback) {
        this.dataCallback = dataCallback;
    }

    private void checkConnChange() {
        boolean conn = isConn();
        if (conn != lastConn) {
            lastConn = conn;
            if (connCallback != null) {
                connCallback.onConnStatusChange(this);
            }
        }
    }

    @Override
    public ConnStatus getConnStatus() {
        if (AccessorySyncManager.getInstance().isConnected(mProductId)) {
            return ConnStatus.CONNECTED;
        } else if (AccessorySyncManager.getInstance().isConning(mProductId)) {
            return ConnStatus.CONNECTING;
        }
        return ConnStatus.DISCONNECTED;
    }

    @Override
    public void getData(SportsState state) {
        this.mSportsState = state;
    }

    @Override
    public void startSport() {
        sporting = true;
        isCanTouping = true;
        if (!isConn()) {
            doConnInternal();
        }
        startSportInternal();
    }

    @Override
    public void stopSport() {
        sporting = false;
        String startTime = getSportStartTime();
        List<HeartRate> heartRates = startTime == null ? null : AccessoryHeartRate.getHeartRates(startTime);
        stopSportInternal(heartRates);
    }

    @Override
    public void pauseSport() {
        sporting = false;
        pauseSportInternal();
    }

    @Override
    public void continueSport() {
        sporting = true;
        continueSportInternal();
    }

    @Override
    public void onTimeCount(long timeSeconds) {
        checkConnChange();
    }

    public abstract void startSportInternal();

    public abstract void stopSportInternal(List<HeartRate> heartRateList);

    public abstract void pauseSportInternal();

    public abstract void continueSportInternal();

    public abstract void doConnInternal();
}
