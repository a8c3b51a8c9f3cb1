/*
 * Builds a list of sport engines for the current user's bound devices, then relays lifecycle
 * commands, time ticks, sports states and connection changes to each engine in list order. At
 * construction it picks at most one watch and wraps it in a WatchEngine, which reports connection
 * changes back to this object and data to the given callback. A GenieEngine is added when a device
 * of that kind is bound. onConnStatusChange reduces the incoming status to a boolean before
 * passing it on.
 */
package net.tortara.runtopia.lib.sport.engine;

import android.text.TextUtils;

import java.util.LinkedList;

import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.sport.callback.IConnAvailable;
import net.tortara.runtopia.lib.sport.callback.IDataAvailable;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.jetbrains.annotations.Nullable;

public class SportBaseEngine implements IConnAvailable {

    public LinkedList<BaseEngine> engines = new LinkedList<>();

    public SportBaseEngine(IDataAvailable dataAvailable, int isHealthVisible) {
        setupEngines(dataAvailable, isHealthVisible);
    }

    /**
     * Prefers a watch whose manager reports it connected, checked in the order x, f3, f. When none
     * is connected it falls back to the first bound one in the same order, and returns f, possibly
     * null, if neither x nor f3 is bound.
     */
    @Nullable
    private DeviceInfo selectWatchDevice() {
        DeviceInfo f = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182);
        DeviceInfo x = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 192);
        DeviceInfo f3 = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 199);
        DeviceInfo choose = f;
        if (x != null && SmartWatchX3Manager.getInstance().isConnect()) {
            choose = x;
        } else if (f3 != null && SmartWatchF3Manager.getInstance().isConnect()) {//先选择真正连接上的watch
            choose = f3;
        } else if (f != null && SmartWatchManager.getInstance().isConnect()) {//先选择真正连接上的watch
            choose = f;
        } else if (x != null) {//如果都没有连接上 那么选择有绑定的
            choose = x;
        } else if (f3 != null) {
            choose = f3;
        } else {
            choose = f;
        }
        return choose;
    }

    /** 发送停止指令 */
    public final void stopAll() {
        for(BaseEngine engine: this.engines) {
            engine.stopSport();
        }
    }

    /** 发送开始指令 */
    public final void startAll() {
        for(BaseEngine engine: this.engines) {
            engine.startSport();
        }
    }
    /** 发送暂停指令 */
    public final void pauseAll() {
        for(BaseEngine engine: this.engines) {
            engine.pauseSport();
        }
    }

    public final void continueAll() {
        for(BaseEngine engine: this.engines) {
            engine.continueSport();
        }
    }

    public final void dispatchTimeCount(long timeSeconds) {
        for(BaseEngine engine: this.engines) {
            engine.onTimeCount(timeSeconds);
        }
    }

    public final void dispatchSportsState(SportsState sportsState) {
        for(BaseEngine engine: this.engines) {
            engine.getData(sportsState);
        }
    }

    @Override public void onConnStatusChange(IEngineStatus status) {
        for(BaseEngine engine: this.engines) {
            engine.connectStatusChange(status.isConn());
        }
    }


    public void setupEngines(IDataAvailable dataAvailable, int isHealthVisible) {
        // Clearing first lets this run again without duplicating engines; a watch or genie with an
        // empty device id is skipped.
        engines.clear();
        DeviceInfo watch = selectWatchDevice();
        if (watch != null && !TextUtils.isEmpty(watch.getDevice_id())) {
            RuntopiaHeartsEngine smartWatchEngine = new WatchEngine(watch.getDevice_id(), isHealthVisible);
            // Registering this object routes the watch's connection changes into
            // onConnStatusChange, which relays them to every engine in the list, the watch
            // included.
            smartWatchEngine.registerConnCallback(this);
            smartWatchEngine.registerDataCallback(dataAvailable);
            engines.add(smartWatchEngine);
        }
        DeviceInfo genie = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());
        if (genie !=null && !TextUtils.isEmpty(genie.getDevice_id())) {
            GenieEngine genieEngine = new GenieEngine(genie.getDevice_id());
            engines.add(genieEngine);
        }

    }

}
