/*
 * Drives a paired watch during a workout. It turns each incoming SportsState into a
 * WatchSportsBaseData snapshot, pushes it to the watch through AccessorySyncManager BLE actions,
 * starts and stops the watch's heart-rate stream, and records device details for the workout.
 * sportStatus is the state the methods share: pause sets 2, continue 1, stop 3, and getData sets 0
 * on its first call and 1 afterwards, skipping updates while it is 2. startCommandSent keeps the
 * heart-rate start request from repeating, and pause resets it so continue can send it again.
 */
package net.tortara.runtopia.lib.sport.engine;

import android.text.TextUtils;

import java.util.List;

import net.tortara.runtopia.app.accessory.AccessoryConst;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.bean.HeartRate;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartConfig;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchHeartExt;
import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchSportsBaseData;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.algorithm.EnergyControler;
import net.tortara.runtopia.lib.model.sport.GpsTotalExtModel;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.ui.MyApplication;

public class WatchEngine extends RuntopiaHeartsEngine {

    public static final String LOG_TAG = "WatchEngine";
    /**
     * Snapshot reused for every push; getData overwrites its fields and the lifecycle methods set
     * its sportStatus.
     */
    public WatchSportsBaseData sportsData;
    /**
     * Sport type sent to the watch: 0 run, 1 walk, 2 riding, as set in configureSportType; any
     * other type keeps the previous value.
     */
    public int sportsType = 0;
    /**
     * Set once the heart-rate start request has gone out, cleared on pause.
     */
    public boolean startCommandSent = false;
    public boolean isSportStarted;
    public String lastSavedStartTime;
    /**
     * Makes stopSportInternal save the device record only on its first call.
     */
    public boolean savedOnStop = false;
    public WatchEngine(String productID, int isHealthVisible) {
        super(productID, isHealthVisible);
        sportsData = new WatchSportsBaseData();
        configureSportType();
    }

    private void configureSportType() {
        SportsDataType sportType = SportSettingsManager.getInstance().getSportsDataType(MyApplication.getInstance());
        switch ( sportType ) {
            case Run:  sportsType = 0; break;
            case Walk: sportsType = 1; break;
            case Riding: sportsType = 2; break;
        }

    }

    /**
     * Saves one SportEquipsExtModel per workout start time, and only while this watch is
     * connected. lastSavedStartTime blocks repeat saves for the same start, so calling this on
     * every getData writes once. A null state or an empty start time returns without saving.
     */
    private void saveSportEquipExt() {
        if (mSportsState == null
                || TextUtils.isEmpty(mSportsState.startTime)) {
            if (mSportsState== null ) {
                return;
            }
            Logger.error("SportEquipsExtModel", "  运动数据为null 或者运动时间为null  " + mSportsState.startTime);
            return;
        }
        if (!TextUtils.isEmpty(lastSavedStartTime) && lastSavedStartTime.equals(mSportsState.startTime)) return;
        if (AccessorySyncManager.getInstance().isConnected(mProductId)) {
            ElmetraHealthConfig config = AccessoryUtils.getConfigByID(mProductId);
            SportEquipsExtModel sportEquipsExtModel = new SportEquipsExtModel();
            if (config != null) {
                sportEquipsExtModel.hardVersion = config.version;
            }
            sportEquipsExtModel.deviceType = AccessoryUtils.productID2IntType(mProductId);
            sportEquipsExtModel.startTime = mSportsState.startTime;
            sportEquipsExtModel.productId = mProductId;
            sportEquipsExtModel.userId = MyApplication.getUserId() + "";
            sportEquipsExtModel.save();
            lastSavedStartTime = mSportsState.startTime;

            Logger.error("SportEquipsExtModel", "  保存当前的智能设备的信息 " + sportEquipsExtModel);
        } else {
            Logger.error("SportEquipsExtModel", " 当前的设备 没有连接哟  " + mProductId);
        }
    }

    /**
     * Sends the snapshot only when projection is allowed and this watch is connected. On the first
     * push whose status is not 3, it also requests the heart-rate stream.
     */
    private void pushProjectionData() {
        if (!isCanTouping) {
            return;
        }
        if (!AccessorySyncManager.getInstance().isConnected(mProductId)) {
            return;
        }
        Logger.info("WatchSportsBaseData", "  投屏数据  " + sportsData);
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_TOUPING, sportsData, mProductId, getHandler());
        if (!startCommandSent && sportsData.sportStatus  != 3) {
            startCommandSent = true;
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_HART_DATA, true, mProductId, getHandler());
        }
    }

    @Override
    public void connectStatusChange(boolean status) {
        Logger.error("hh"," connectStatusChange status  " + status + "   " + AccessorySyncManager.getInstance().isConnected(mProductId) + "  isSport " + isSporting() + " sportStatus  " + sportsData.sportStatus);

        // A disconnect is ignored while this watch still reports connected, and a connect is
        // ignored unless this watch is the one connected, so only changes to this device act here.
        if (!status && AccessorySyncManager.getInstance().isConnected(mProductId)) {
            //如果现在是断开当前连接的话 不用设置手表到暂停和继续 因为 还是有其他的设备连着的
            return ;
        }
        if (status && !AccessorySyncManager.getInstance().isConnected(mProductId)) {
            //如果新连接的不是当前管理的蓝牙设备 那么也别设置到手表
            return ;
        }
        // On reconnect during an active sport with a status other than 0, this resets the status
        // to 0. It resends the snapshot and the heart-rate request directly, bypassing
        // pushProjectionData's checks and startCommandSent, and then saves the device record.
        if (status && isSporting() && sportsData.sportStatus != 0) {
            Logger.info("hh","恢复运动，继续投屏");
            sportsData.sportStatus = 0;
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_SET_TOUPING, sportsData, mProductId, getHandler());
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_HART_DATA, true, mProductId, getHandler());
            saveSportEquipExt();
            return ;
        }
    }

    @Override
    public void continueSportInternal() {
        Logger.error(LOG_TAG, "  continueSportInternal  " + startCommandSent);

        // Status is set and pushed before the connection check; pushProjectionData's own checks
        // decide whether anything is sent.
        sportsData.sportStatus = 1;
        pushProjectionData();

        if (!AccessorySyncManager.getInstance().isConnected(mProductId)) {
            //不是同一个的设备管理他的哟
            return ;
        }
        // pushProjectionData above may already have sent the request and set the flag; this sends
        // it only if the flag is still clear.
        if (!startCommandSent && isCanTouping) {
            startCommandSent = true;
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_HART_DATA, true, mProductId, getHandler());
        }
        configureSportType();
        //保存当前设备信息
        saveSportEquipExt();

    }

    @Override
    public void doConnInternal() {
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_CONNECT, null, getDevice(), getHandler());
    }

    @Override
    public void getData(SportsState state) {
        super.getData(state);
        Logger.debug(LOG_TAG, "  getData  " + state + "isStartSports   " + isSportStarted);

        // 暂停时不更新投屏数据
        if (sportsData.sportStatus == 2) {
            return  ;
        }

        if (!isSportStarted) {
            isSportStarted = true;
            sportsData.sportStatus = 0;
        } else {
            sportsData.sportStatus = 1;
        }
        sportsData.sportsType = sportsType;
        sportsData.distance = state.distance;
        sportsData.time = (int) state.duration;
        sportsData.pace = (int) state.avgPace;
        sportsData.heartRate = state.heartRate;
        if (sportsData.heartRate == -999) {
            sportsData.heartRate = 0;
        }
        sportsData.stepCount = state.step;

        // A zero current pace leaves speed at its previous value. Otherwise speed is 10000 divided
        // by pace, truncated, so pace 480 gives 20; averageSpeed copies this value.
        if (state.currentPace != 0f) {
            sportsData.speed = (int) (10000f/state.currentPace);
        }
        sportsData.averageSpeed = sportsData.speed;
        Logger.error("step"," 投屏 当前投屏步数  " + sportsData.stepCount);


        // Calories come from weight, elapsed hours and average speed. Distance 3000 with duration
        // 1800 gives hour 0.5 and speedKMH 6, and Math.abs keeps the result non-negative before it
        // is truncated to int.
        float weight = UserUtil.getUserWeight();
        float hour = state.duration/3600f;
        float speedKMH = state.distance * 1f / 1000 / hour;
        SportsDataType finalSportType = SportSettingsManager.getInstance().getSportsDataType(MyApplication.getInstance());
        sportsData.calories = (int) Math.abs(EnergyControler.calcEnergy(finalSportType, weight, hour, speedKMH));
        sportsData.altitude = state.altitude;
        sportsData.differenceAltitude = state.differenceAltitude ;
        sportsData.climbAltitude = 0;
        sportsData.climbDistence = 0;

        pushProjectionData();
        saveSportEquipExt();
    }

    @Override
    public boolean isConn() {
        return AccessorySyncManager.getInstance().isConnect(mProductId);
    }

    @Override
    public void pauseSportInternal() {
        Logger.error(LOG_TAG, "  pauseSportInternal  " + startCommandSent);

        // Status 2 makes getData stop overwriting the snapshot until continue or a reconnect
        // changes it. The flag reset lets continue request heart-rate data again.
        sportsData.sportStatus = 2;
        pushProjectionData();
        startCommandSent = false;
    }

    @Override
    public void startSportInternal() {
        Logger.error(LOG_TAG, "  startSportInternal  " + startCommandSent);


        // Nothing is saved, not even the device record, unless this watch is connected.
        if (!AccessorySyncManager.getInstance().isConnected(mProductId)) {
            //不是同一个的设备管理他的哟
            return ;
        }
        configureSportType();
        if (!startCommandSent) {
            startCommandSent = true;
            AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_HART_DATA, true, mProductId, getHandler());
        }
        //保存当前设备信息
        saveSportEquipExt();

    }

    @Override
    public void stopSportInternal(List<HeartRate> heartRateList) {
        Logger.error(LOG_TAG, "  stopSportInternal  ");
        // The heart-rate stream is stopped and status 3 is pushed before isCanTouping is cleared,
        // because pushProjectionData sends nothing once it is false.
        AccessorySyncManager.getInstance().doBleAction(AccessoryConst.ACTION_GET_HART_DATA, false, mProductId, getHandler());
        sportsData.sportStatus = 3;
        pushProjectionData();
        isCanTouping = false;
        // The maximum is taken over all samples, but the average counts only positive ones. Rates
        // 0, 120 and 140 give max 140 and avg 260 / 2 = 130 by integer division; avg stays unset
        // if no sample is positive. The results are stored against the user and the sport start
        // time, together with the lower bounds of the five heart-rate zones.
        if (heartRateList != null && heartRateList.size() > 0) {
            int maxHeart = 0;
            int totalHeartCount = 0;
            int totalEffectCount = 0;
            for (int i = 0 ; i < heartRateList.size() ; i ++) {
                maxHeart = Math.max(maxHeart, heartRateList.get(i).rateCount);
                if (heartRateList.get(i).rateCount > 0) {
                    totalEffectCount ++;
                }
                totalHeartCount += heartRateList.get(i).rateCount;
            }
            WatchHeartExt heartExt = new WatchHeartExt();
            heartExt.max = maxHeart;
            if (totalEffectCount > 0) {
                heartExt.avg = totalHeartCount/totalEffectCount;
            }
            heartExt.rangeMode = HeartConfig.getRangeMode();
            heartExt.rangeLv0 = HeartConfig.getRealRange(0)[0];
            heartExt.rangeLv1 = HeartConfig.getRealRange(1)[0];
            heartExt.rangeLv2 = HeartConfig.getRealRange(2)[0];
            heartExt.rangeLv3 = HeartConfig.getRealRange(3)[0];
            heartExt.rangeLv4 = HeartConfig.getRealRange(4)[0];
            GpsTotalExtModel.saveOrUpdate(String.valueOf(MyApplication.getUserId()), getSportStartTime(), heartExt);
        }
        if (!savedOnStop) {
            savedOnStop = true;
            //保存当前设备信息
            saveSportEquipExt();
        }
        // The handler is unregistered only after every BLE action above has been issued with it.
        AccessorySyncManager.getInstance().unRegisterHandler(getHandler());

    }


    /**
     * Looks up the device by product id; doConnInternal passes it to the connect action.
     */
    public ElmetraHealthDevice getDevice() {
        return AccessoryUtils.getDeviceByID(mProductId);
    }
}
