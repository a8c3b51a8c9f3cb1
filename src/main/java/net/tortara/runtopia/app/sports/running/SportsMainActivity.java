/*
 * Runs the live workout screen. At creation it checks whether the previous session ended
 * abnormally, and either completes that session or continues normally. After a short delay it adds
 * the sport and map fragments and binds the pedometer service; that service's connection then
 * binds the GPS service for outdoor runs. Callbacks from both services feed distance, pace, steps
 * and heart rate into SportFragment, the map, the state observer and the shared HistoryList, which
 * is saved to the local database at intervals. Manual pause, auto-pause and resume share the
 * paused, autoPaused and pauseRequested flags and stamp pause and resume times on the record.
 * Ending a run either passes a record that meets the thresholds to SportManager, or deletes its
 * stored points, slices and history and closes the screen.
 */
package net.tortara.runtopia.app.sports.running;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.home.taskCard.event.FinishActivityEvent;
import net.tortara.runtopia.app.sports.SportsStateProcessor;
import net.tortara.runtopia.app.sports.observer.ISportStateObserver;
import net.tortara.runtopia.app.sports.observer.ISportUIObserver;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.sports.sharelocation.ShareLocationHelper;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.utils.ElmetraDeviceUtil;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.file_log.SportLogRecorder;
import net.tortara.runtopia.lib.common.file_log.SportLostLogRecorder;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.algorithm.EnergyControler;
import net.tortara.runtopia.lib.map.fragment.GGGFragment;
import net.tortara.runtopia.lib.map.fragment.GoogMapFragment;
import net.tortara.runtopia.lib.model.SportInfoUpdateEvent;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.InDoorSport;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanDailyInfo;
import net.tortara.runtopia.lib.service.AudioService;
import net.tortara.runtopia.lib.sport.GpsService;
import net.tortara.runtopia.lib.sport.PedometerService;
import net.tortara.runtopia.lib.sport.SportService;
import net.tortara.runtopia.lib.sport.SportSliceManager;
import net.tortara.runtopia.lib.sport.SportTimeManager;
import net.tortara.runtopia.lib.sport.callback.SportCallBack;
import net.tortara.runtopia.lib.sport.callback.TimeTaskListener;
import net.tortara.runtopia.lib.sport.pedometer.count.Pedometer;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;

public class SportsMainActivity extends BaseCompatActivity implements PedometerService.PedoCountListener, ISportUIObserver {

    public static final String TAG = "SportsMainActivity";

    /**
     * Set to every heart-rate value in onHeartRateUpdate; because it is static, the last value
     * outlives this activity instance.
     */
    @Deprecated
    public static int legacyValue;

    /**
     * Minimum gap, in milliseconds, between automatic saves and between indoor start-time commits
     * to the state observer, so each happens at most once every ten seconds.
     */
    public static final long updateIntervalMs = 10000L;

    /**
     * Request code for opening the system Bluetooth settings from checkBluetoothEnabled;
     * onActivityResult does not react to it.
     */
    public static final int bluetoothRequestCode = 200;

    /**
     * Time of the last automatic save. It is static, so it is shared across instances; onPause and
     * pauseRunNoSpeecher also stamp it, which pushes the next periodic save back by a full
     * interval.
     */
    public static long lastUpdateTime;

    /**
     * onActivityResult matches this code, together with RESULT_OK and a logged-in user, before
     * refreshing the sport and heart-rate fragments.
     */
    public static final int activityRequestCode = 1781;

    /**
     * Throttles the indoor start-time commit in updatePedoCount to one per updateIntervalMs.
     */
    public static long lastStartTimeUpdate;

    /**
     * Holds the orientation sensor, not a step sensor; when it is null, sensorAvailable is cleared
     * and the map marker is never rotated.
     */
    public Sensor stepSensor;
    public SensorEventListener orientationListener;
    public SensorManager sensorManager;

    /**
     * Used for one-second buzzes on auto-pause and auto-resume, which are skipped while the
     * incomplete flag is set.
     */
    public Vibrator vibrator; // 振动

    public String locationText;
    /**
     * Pending GPS points copied on each location update; onPause looks at it to decide whether to
     * stamp lastUpdateTime.
     */
    public List<GpsPoints> lastGpsPoints;
    /**
     * Created in onCreate and set to null in onDestroy, so the callbacks check it for null before
     * use.
     */
    public ISportStateObserver sportStateObserver;
    public SportFragment sportFragment;
    public GoogMapFragment mapFragment;
    public HeartRateFragment heartRateFragment;
    public GpsService gpsService;
    public PedometerService pedometerService;
    /**
     * Points at whichever service connected last: the pedometer service first, then the GPS
     * service once it binds. Outdoor runs therefore read and save the GPS service's historylist.
     */
    public SportService sportService;

    /**
     * Injected in onCreate before any binding; metronome emissions are observed on it, so
     * AudioService is started and stopped from that scheduler.
     */
    @Inject
    @Named("mainThread")
    public Scheduler mainThreadScheduler;

    public Subscription metronomeSubscription;
    /**
     * True while the map is revealed over the sport view; while it is true, the back key closes
     * the map instead of reaching the activity.
     */
    public boolean mapShown;
    /**
     * Origin of the run, taken from the launch intent or set by checkTrainFrom, and passed to
     * SportManager whenever a record is completed.
     */
    public String trainFrom;
    /**
     * Read from the launch intent. When true, the start announcement, the map jump to the first
     * fix and the indoor preference write are skipped.
     */
    public boolean isResuming;
    /**
     * Holds the pause timestamp after pauseRun; after resumeRun it is overwritten with that
     * pause's length in milliseconds.
     */
    public long pauseTimeMillis;
    /**
     * Taken from the sport goal in onCreate. It decides whether the GPS service is bound, which
     * service fills the record, and which save path runs.
     */
    public boolean indoor;
    /**
     * Manual pause set by pauseRun; autoPaused is the service-driven counterpart, and the two are
     * kept apart so auto-resume never ends a manual pause.
     */
    public boolean paused;

    public float totalCalories = 0;
    public long averagePace = 0;
    /**
     * Distance in metres. Outdoors it is raised by location updates and never lowered there;
     * updateHistoryList overwrites it from the active service.
     */
    public int totalDistance = 0;
    public boolean autoPaused = false;
    public boolean resumePending = false;
    public TrainingManager trainingManager = new TrainingManager();
    /**
     * 1 when speech is enabled, 0 otherwise; it travels to the pedometer service in the bind
     * intent.
     */
    public int speechType = 0;
    public boolean speechEnabled = false;
    public boolean sensorAvailable = true;
    /**
     * Delay in milliseconds before fragments are added and the pedometer service is bound.
     * initSport raises it from 50 to 1000 when it completes an interrupted session.
     */
    public long delayMillis = 50;
    /**
     * Passed to both services in their bind intents; initSport clears it when more than three
     * hours have passed since the last auto-save.
     */
    public boolean needNotification = true;
    /**
     * Start time persisted by an earlier session; a positive value in onCreate triggers
     * sportResume unless the incomplete flag is set.
     */
    public long savedStartTime = 0;
    // 断电恢复时已经提交过记录
    public boolean recovering = false;
    /**
     * Set from bindService's return value and again on connection. They prevent binding twice and
     * guard the unbindService calls; only unbindServices resets them.
     */
    public boolean isPedometerBound = false;
    public boolean isGpsBound = false;

    /**
     * Pedometer binding is always made first. Its connection binds GPS, wires callbacks and, for
     * outdoor runs, is followed by the GPS connection, which replaces sportService.
     */
    public ServiceConnection pedometerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            isPedometerBound = true;
            // The GPS connection is delivered in a later main-thread callback, so pedometerService
            // is already assigned when it calls setStepObserver with it.
            bindGpsService();
            pedometerService = ((PedometerService.MyBinder) (iBinder)).getService();
            // Must come after the assignment above, because the subscription reads
            // pedometerService.metronome.
            subscribeMetronome();
            /**
             * 只有在非断电流程下才启动计步
             * */
            if (!recovering) {
                startPedometer();
            }

            // Cleared after the first connection, so later onResume calls start the pedometer
            // again.
            recovering = false;
            // Indoor runs keep this assignment; outdoor runs replace it when the GPS connection
            // arrives.
            sportService = pedometerService;

            pedometerService.startRecordStepDis();
            pedometerService.setCallBack(sportCallBack);
            pedometerService.addListener(SportsMainActivity.this);
            pedometerService.setSportStateObserver(sportStateObserver);
            // Only a fresh run is announced as started; a resumed run already was.
            if (!isResuming && sportStateObserver != null) {
                sportStateObserver.sportStart();
            }

            pedometerService.setTimeTaskListener(new TimeTaskListener() {
                @Override
                public void updateTime(long dura) {
                    // Indoor time comes from this listener; outdoor time comes from the GPS
                    // service's own listener, so this one does nothing outdoors.
                    if (!indoor)
                        return;

                    sportFragment.updateElapsedTime(dura);
                }

            });

            // Pushes the counts the service already holds, so the screen is filled at once after a
            // rebind.
            if (pedometerService.sport != null) {
                updatePedoCount(pedometerService.sport);
            }

            if (sportFragment != null) {
                sportFragment.restoreRunningOrders();
            }
        }

        // Called only when the service process dies. The bound flags stay set because the binding
        // remains registered until unbindServices releases it.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The binding stays registered until unbindService, so isPedometerBound is kept.
        }
    };

    /**
     * Bound only for outdoor runs, from the pedometer connection. It makes the GPS service
     * sportService, starts tracking, and routes location updates to the fragments and the
     * auto-save.
     */
    public ServiceConnection gpsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            isGpsBound = true;

            gpsService = ((GpsService.MyBinder) (iBinder)).getService();
            sportService = gpsService;
            gpsService.setTimeTaskListener(new TimeTaskListener() {

                @Override
                public void updateTime(long dura) {
                    if (sportFragment == null)
                        return;
                    sportFragment.updateElapsedTime(dura);
                }
            });
            // Tracking starts before the observers and callbacks below are attached.
            gpsService.startGpsTracking();
            // Lets the GPS service pass step data into the pedometer service, which the pedometer
            // connection set before binding GPS.
            gpsService.setStepObserver(pedometerService);
            gpsService.setSportStateObserver(sportStateObserver);
            gpsService.setSportCallBack(sportCallBack);
            if (mapFragment != null) {
                // Redraws any points the service already collected, so a rebind shows the existing
                // track.
                mapFragment.updatePoliyLineSimple(gpsService.pendingPoints);
            }
            if (sportFragment != null) {
                sportFragment.restoreRunningOrders();
            }

            gpsService.setLocationGpsListener(new GpsService.LocationGpsListener() {

                @Override
                public void firstLocationGot(Location location) {
                    // The camera moves to the first fix only on a fresh run; a resumed run keeps
                    // the restored view.
                    if (mapFragment != null && !isResuming) {
                        mapFragment.animToLoc(location);
                    }
                }

                @Override
                public void locationGpsFaile() {
                    // The failure toast is skipped when Constans.NO_GMS is set, but the signal
                    // indicator is always set to lost.
                    if (!Constans.NO_GMS) {
                        ToastUtils.showLong(SportsMainActivity.this, "Connect to Gms location service failed!");
                    }
                    sportFragment.updateGpsSignalLevel(false);
                }

                @Override
                public void locationGpsUpdate(List<GpsPoints> list, List<GpsPoints> allPoints, long time, int distance, float pace, float avgPace, float speed, float maxSpeed, float calories) {
                    // Keeps totalDistance monotonic: a smaller reported distance, for example 480
                    // after 500, leaves 500 on screen.
                    if (distance > totalDistance) {
                        totalDistance = distance;
                    }
                    // A negative pace is shown as 1 instead.
                    if (pace < 0) {
                        pace = 1;
                    }
                    // -999 is sent when no observer or state is available to supply a heart rate.
                    int heartRate = -999;
                    if (sportStateObserver != null){
                        if (sportStateObserver.getSportState() != null) {
                            heartRate = sportStateObserver.getSportState().heartRate;
                        }
                    }
                    if (sportFragment != null) {
                        sportFragment.onSportDataChanged(time, totalDistance, pace, avgPace, speed, maxSpeed, calories, heartRate);
                    }

                    if (mapFragment != null)
                        mapFragment.updatePoliyLineSimple(list);
                    lastGpsPoints = gpsService.pendingPoints;

                    // Indoor runs auto-save from updatePedoCount instead, so the outdoor save
                    // below is skipped.
                    if (indoor)
                        return;
                    // 室外每10秒且距离达到16米以上时自动保存一次
                    long now = System.currentTimeMillis();
                    // The timestamp moves only when a save happens. At 12 s since the last save
                    // with 10 m covered, nothing is saved; the first update past 16 m saves and
                    // restarts the 10-second wait.
                    if (now - lastUpdateTime > updateIntervalMs) {
                        if (totalDistance >= 16) {
                            saveSportProgress();
                            lastUpdateTime = now;
                        }
                    }

                }

                @Override
                public void locationGpsSuccess() {

                }
            });
            // Called last, after the location listener is attached, so the listener can receive
            // the readiness result.
            gpsService.checkGpsReady();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered until unbindService, so isGpsBound is kept.
        }
    };

    /**
     * Next whole kilometre or mile that checkMileStone announces; both start at 1.
     */
    public int kmMilestone = 1;
    public int mileMilestone = 1;
    /**
     * Created on the main thread when the activity is built. It carries the delayed setup and the
     * delayed finish, and onDestroy removes everything still pending.
     */
    public Handler handler = new Handler();
    /**
     * Set once a run is saved on finish and reset in onResume; while it is set, onPause does not
     * stamp lastUpdateTime.
     */
    public boolean sportSaved = false;
    /**
     * Records whether the current auto-pause was the announced kind, where needvibrated was false;
     * resumeSport clears it.
     */
    public boolean pauseRequested = false;

    public SportCallBack sportCallBack = new SportCallBack() {

        @Override
        public void autoPause(final boolean needvibrated) {
            // Ignored while already paused, so a second request neither stamps another pause time
            // nor vibrates again.
            if (paused || autoPaused)
                return;

            // With needvibrated true the pause is not announced to the observer; with false it is
            // announced, unless the incomplete flag is set.
            if (needvibrated) {
                pauseRequested = false;
            } else {
                pauseRequested = true;
                if (sportStateObserver != null && !isIncompleteFlagSet()) {
                    sportStateObserver.sportPause();
                }
            }

            if (sportService != null && sportService.historylist != null)
                sportService.historylist.setPause(System.currentTimeMillis());

            sportFragment.setPausedInternal(needvibrated);
            // Set before the vibration so resumeSport can recognise this pause as an automatic
            // one.
            autoPaused = true;
            if (!isIncompleteFlagSet()) {
                vibrator.vibrate(1000L);
            }

        }

        @Override
        public void resumeSport(final boolean needvibrated) {
            // Only ends an auto-pause; during a manual pause this does nothing until resumeRun is
            // called.
            if (autoPaused && !paused) {
                pedometerService.resetPauseState();

                autoPaused = false;
                pauseRequested = false;
                // A vibrated resume reports GPS auto-resuming; otherwise a normal resume is
                // announced unless the incomplete flag is set.
                if (needvibrated && sportStateObserver != null) {
                    sportStateObserver.gpsAutoResuming();
                } else {
                    if (!isIncompleteFlagSet() && sportStateObserver != null) {
                        sportStateObserver.sportResume();
                    }
                }

                sportFragment.updateSportPauseState(needvibrated);
                if (sportService != null && sportService.historylist != null)
                    sportService.historylist.setResume(System.currentTimeMillis());
                if (!isIncompleteFlagSet()) {
                    vibrator.vibrate(1000L);
                }
            }
        }
    };

    /**
     * Does nothing for indoor runs or when already bound. The extras pass the run mode, the resume
     * state and the notification choice to the service.
     */
    private void bindGpsService() {
        if (indoor)
            return;
        if (!isGpsBound) {
            Intent intent = new Intent(this, GpsService.class);
            intent.putExtra("indoor", indoor);
            intent.putExtra("isresuming", isResuming);
            intent.putExtra("isneednotification", needNotification);
            isGpsBound = bindService(intent, gpsConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Also passes speechType, which onCreate derives from the speech setting.
     */
    private void bindPedometerService() {
        if (!isPedometerBound) {
            Intent intent = new Intent(this, PedometerService.class);
            intent.putExtra("indoor", indoor);
            intent.putExtra("isresuming", isResuming);
            intent.putExtra("isneednotification", needNotification);
            intent.putExtra("speechType", speechType);
            isPedometerBound = bindService(intent, pedometerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Runs delayMillis after onCreate. When a start time is persisted, the stored elapsed duration
     * becomes SportTimeManager's base, so the clock continues instead of restarting at zero.
     */
    private void initFragmentsAndServices() {
        mapFragment = new GGGFragment();
        sportFragment = new SportFragment();
        mapShown = false;
        addFragments();

        if (CommonUtil.getSportStartTime(this) > 0) {
            long spordDuration = SportSharePreUtils.getInstance(MyApplication.getInstance()).getSportingDuring();
            SportTimeManager.getInstance().setBaseTime(spordDuration);
        }
        bindPedometerService();

    }

    /**
     * Upserts the record keyed by its start_time, with database errors swallowed, then persists
     * the run's start time. Outdoors without a GPS service it returns after the upsert and stores
     * no start time.
     */
    private void saveHistoryAndStartTime() {
        HistoryList historylist = sportService.historylist;
        if (historylist != null) {
            try {
                historylist.saveOrUpdate("start_time = ?", historylist.getStart_time());
            } catch (Exception e) {
            }
        }

        long startTime;

        // Indoor start time comes from the pedometer's sport object; outdoor start time comes from
        // the GPS service.
        if (indoor) {
            startTime = pedometerService.sport.getStartTime();
        } else {
            if (gpsService == null) {
                return;
            }
            startTime = gpsService.startTime;
        }
        CommonUtil.saveSportStartTime(this, startTime);
    }

    /**
     * Only on API 18 and above. A missing or disabled adapter shows a prompt whose settings button
     * opens the Bluetooth settings screen with bluetoothRequestCode.
     */
    private void checkBluetoothEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(
                Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                DialogUtil.createTwoButtonAlert(SportsMainActivity.this, "",
                    getString(R.string.open_bluetooth),
                    getString(R.string.ok),
                    getString(R.string.action_settings), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivityForResult(
                                new Intent(Settings.ACTION_BLUETOOTH_SETTINGS),
                                bluetoothRequestCode);
                        }
                    });
            }
        }

    }

    private void subscribeMetronome() {
        SportsDataType sportType = SportSettingsManager.getInstance().getSportsDataType(SportsMainActivity.this);
        // 骑行和步行不使用节拍器
        if (sportType == SportsDataType.Riding || sportType == SportsDataType.Walk) {
            return;
        }
        // true starts AudioService, with start failures ignored, and false stops it. The
        // subscription is kept so onDestroy can unsubscribe it.
        metronomeSubscription = pedometerService.metronome.getRunning().observeOn(mainThreadScheduler).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean active) {
                if (active) {
                    try {
                        startService(new Intent(getApplicationContext(), AudioService.class));
                    } catch (Exception e) {
                    }

                } else {
                    stopService(new Intent(getApplicationContext(), AudioService.class));
                }
            }
        });
    }

    private void initSensors() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without this sensor the listener is never created, and onResume and onPause skip
        // registration.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (stepSensor == null) {
            sensorAvailable = false;
            return;
        }

        orientationListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(final SensorEvent event) {
                if (!sensorAvailable) {
                    return;
                }
                if (mapFragment != null) {
                    // The first value, the azimuth in degrees, is rounded to a whole number before
                    // the map marker is rotated.
                    float x = Math.round(event.values[0]);
                    mapFragment.rotateCurPostion(x);
                }
            }

            @Override
            public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            }
        };
    }

    /**
     * Detects an unclean previous exit using the flag for the preferred mode. When a session is
     * also pending and long enough abandoned, or flagged incomplete, it completes that stored
     * record and marks recovering.
     */
    private void initSport() {
        boolean isindoorPref = CommonUtil.isIndoorPref(SportsMainActivity.this);
        boolean sysShutdown = false;

        // 上次运动没有正常结束，说明发生过断电
        if (isindoorPref && !Constans.isIndoorExitNormally(this)) {
            sysShutdown = true;
        }
        if (!isindoorPref && !Constans.isOutdoorExitNormally(this)) {
            sysShutdown = true;
        }

        savedStartTime = CommonUtil.getSportStartTime(this);
        // The local name aside, this holds hasPendingSync, and both branches below require it.
        boolean sp_startTime = MyApplication.getInstance().hasPendingSync();
        SportLostLogRecorder.getInstance().recordLog("SportMainActivity  initSport " + "断电回到该页面 " + sysShutdown + " sp_startTime:  " + savedStartTime);

        boolean chesStrapConnected = DeviceInfo.getMyHeartDevice(MyApplication.getUserId()) != null;

        if (sysShutdown && sp_startTime) {
            // Saving is forced when the incomplete flag is set; otherwise it depends on how long
            // ago the last auto-save was.
            boolean shouldsave = isIncompleteFlagSet();

            if (!shouldsave) {
                long lastSave = CommonUtil.getLastAutoSaveTime(this);
                if (lastSave != 0) {
                    // Example: 45 minutes is 2,700,000 ms. That exceeds the 1,800,000 ms
                    // threshold, so the record is saved, but it is under 10,800,000 ms, so
                    // notifications stay on.
                    long lostTime = System.currentTimeMillis() - lastSave;
                    if (lostTime > 30 * 60 * 1000) {
                        shouldsave = true;
                    }

                    if (lostTime > 3 * 60 * 60 * 1000) {
                        needNotification = false;
                    }
                }
            } else {
                long lastSave = CommonUtil.getLastAutoSaveTime(this);
                if (lastSave != 0 && System.currentTimeMillis() - lastSave > 3 * 60 * 60 * 1000) {
                    needNotification = false;
                }
            }

            if (shouldsave) {

                if (chesStrapConnected) {
                    checkBluetoothEnabled();
                }
                // A slower start gives SportManager time with the recovered record before the
                // services are bound.
                delayMillis = 1000;
                // The lookup uses the same ISO-8601 format that updateHistoryList writes into
                // start_time.
                List<HistoryList> historyLists = DataSupport.where(
                    "start_time = ?", CommonUtil.formatIso8601WithZone(savedStartTime))
                    .find(HistoryList.class);

                String temp = "";
                if (historyLists == null) {
                    temp = " 没有查询到";
                } else {
                    temp = historyLists.size() + "";
                }
                SportLostLogRecorder.getInstance().recordLog("SportMainActivity  initSport " + "断电回到该页面 " + "查询到的HistoryList的数量 " + temp);
                // Only the first match is completed. recovering then stops the pedometer
                // connection and onResume from starting a new count.
                if (historyLists != null && historyLists.size() > 0) {
                    HistoryList history = historyLists.get(0);
                    SportManager.getInstance().setup(this, trainFrom, history,
                        isTrainingFinished());
                    SportManager.getInstance().completeSport();
                    recovering = true;
                }
            }
        } else if (!sysShutdown && sp_startTime && chesStrapConnected) {
            checkBluetoothEnabled();
        }
    }

    /**
     * Does nothing when the origin is already known. Fresh runs persist the indoor choice; resumed
     * runs with a TrainPlanDailyInfo current task are tagged as coming from the task card.
     */
    private void checkTrainFrom() {
        if (!TextUtils.isEmpty(trainFrom)) {
            return;
        }
        if (!isResuming) {
            CommonUtil.setIndoorPref(this, indoor);
        }
        if (isResuming && trainingManager != null && trainingManager.getCurrentPlanTask() instanceof TrainPlanDailyInfo) {
            trainFrom = "from_task_card";
        }
    }

    /**
     * Outdoors the map goes into containermap in the same transaction as the sport fragment. If
     * the activity is already destroyed nothing is committed, so the map add is dropped as well.
     */
    private void addFragments() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!indoor) {
            ft.add(R.id.containermap, mapFragment);
            if (!isActDestoryed) {
                ft.replace(R.id.container, sportFragment).commitAllowingStateLoss();
            }
        } else {
            if (!isActDestoryed) {
                ft.replace(R.id.container, sportFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Skips only when a GPS service exists and reports no elapsed seconds. Otherwise it stamps the
     * auto-save time, refills the record, then upserts it; saving before updateHistoryList would
     * store stale fields.
     */
    private void saveSportProgress() {    /* 更新保存运动记录*/
        if (gpsService != null && gpsService.durationSeconds <= 0) {
            return;
        }
        CommonUtil.saveLastAutoSaveTime(this);        //同时记录自动保存时间
        updateHistoryList();
        saveHistoryAndStartTime();
    }

    /**
     * True only when speech is enabled and the active service reports its training finished.
     */
    private boolean isTrainingFinished() {
        if (speechEnabled) {
            if (sportService != null && sportService.isTranningFinished())
                return true;
        }
        return false;
    }

    private void sendDeleteEndBroadcast() {
        sendBroadcast(new Intent("deleteend"));
    }

    /**
     * Callbacks and UI observers are detached before unbinding, so the services stop calling into
     * this activity; each unbind runs only while its flag is set.
     */
    private void unbindServices() {
        if (gpsService != null) {
            gpsService.clearSportCallBack();
            gpsService.removeUIObserver();
        }
        if (pedometerService != null) {
            pedometerService.clearCallBack();
            pedometerService.removeUIObserver();
        }
        if (isGpsBound) {
            unbindService(gpsConnection);
            isGpsBound = false;
        }
        if (isPedometerBound) {
            unbindService(pedometerConnection);
            isPedometerBound = false;
        }
    }

    /**
     * Copies the active service's totals into the shared record and commits the start time, plus
     * the average pace indoors, to the observer. Outdoors it returns early without a GPS service
     * or with zero seconds.
     */
    private void updateHistoryList() {

        if (sportService == null || sportService.historylist == null) {
            return;
        }
        if (!indoor) {    //室外
            if (gpsService == null) {
                return;
            }
            sportService.historylist.setSports_type(0);
            long cur = gpsService.durationSeconds;

            if (cur <= 0) {
                return;
            }

            totalDistance = gpsService.totalDistance;
            // Seconds per kilometre: 1800 s over 5000 m gives 1800 / 5 = 360, that is 6:00 per km.
            averagePace = (long) ((float) cur / ((float) totalDistance / 1000));
            float weight = UserUtil.getUserWeight();
            float totalInHours = (float) cur / 3600;    //运动总时间的小时数
            // Kilometres per hour for the energy formula: 5000 m in 0.5 h gives 10. The result is
            // made positive with Math.abs.
            float averageSpeedKcal = (float) totalDistance / 1000 / totalInHours;     //运动的平均速度
            totalCalories = Math.abs(
                EnergyControler.calcEnergy(SportSettingsManager.getInstance().getSportsDataType(this), weight,
                    totalInHours, averageSpeedKcal));
            locationText = "";
            sportService.historylist.setLocation("");
            sportService.historylist.setStart_time(CommonUtil.formatIso8601WithZone(gpsService.startTime));
            // The end time is the start plus elapsed seconds converted to milliseconds, not the
            // wall-clock time.
            sportService.historylist.setEnd_time(CommonUtil.formatIso8601WithZone(gpsService.startTime + cur * 1000));
            sportService.historylist.setTotal_length(totalDistance);
            sportService.historylist.setTotal_time(cur);
            sportService.historylist.setAverage_pace(averagePace);
            sportService.historylist.setIsUpload(0);
            sportService.historylist.setTotal_calories(totalCalories);
            if (pedometerService != null) {
                sportService.historylist.setCadences(
                    pedometerService.sport.getCandences());
                sportService.historylist.setSteps(pedometerService.sport.getTotalStep());
            }

            if (CommonUtil.isAnonymous()) {
                sportService.historylist.setIsAnonymous(1);
            }

            if (sportStateObserver != null) {
                sportStateObserver
                    .startTimeUpdate(sportService.historylist.getStart_time())
                    .commitSportState();
                Logger.error("hero", "  SportsMainActivity 室外" + " updateHistoryList  commitSportState");
            }

        } else {

            // Indoor totals all come from the pedometer service's sport object.
            long cur = pedometerService.elapsedTime;

            // The sport object's distance is scaled down by 100 to the same unit as totalDistance.
            totalDistance = (int) (pedometerService.sport.getDistance() / 100);
            averagePace = pedometerService.sport.getAvgPace();
            String paces = pedometerService.sport.getPaces();

            totalCalories = pedometerService.sport.getCal();

            sportService.historylist.setSports_type(1);
            sportService.historylist.setLocation("");
            sportService.historylist.setStart_time(CommonUtil.formatIso8601WithZone(pedometerService.sport.getStartTime()));
            sportService.historylist.setEnd_time(CommonUtil.formatIso8601WithZone(pedometerService.sport.getStartTime() + cur * 1000));
            sportService.historylist.setTotal_length(totalDistance);
            sportService.historylist.setTotal_time(cur);
            sportService.historylist.setAverage_pace(averagePace);
            sportService.historylist.setPace_per_m(paces);
            sportService.historylist.setPace_per_mile(pedometerService.sport.getMPaces());
            sportService.historylist.setHighest_speed_perkm((long) pedometerService.sport.getMaxPace());
            sportService.historylist.setIsUpload(0);
            sportService.historylist.setTotal_calories(totalCalories);
            sportService.historylist.setCadences(pedometerService.sport.getCandences());
            sportService.historylist.setSteps(pedometerService.sport.getTotalStep());
            if (CommonUtil.isAnonymous()) {
                sportService.historylist.setIsAnonymous(1);
            }

            if (sportStateObserver != null) {
                sportStateObserver
                    .startTimeUpdate(sportService.historylist.getStart_time())
                    .avgPaceUpdate(pedometerService.sport.getAvgPace())
                    .commitSportState();
                Logger.error("hero", "  SportsMainActivity 室内" + " updateHistoryList  commitSportState");
            }

        }
    }

    /**
     * Type 11 finishes the screen unless it is already finishing, 1009 and 1010 reload the
     * observer, and 2002 shows or hides the run-shoe layout by whether a device is bound.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        if (event.getType() == 11) {
            if (!this.isFinishing()) {
                finish();
            }
        } else if (event.getType() == 1009) {
            if (sportStateObserver != null)
                sportStateObserver.reload(this);
        } else if (event.getType() == 1010) {
            if (sportStateObserver != null)
                sportStateObserver.reloadParam();
        } else if (event.getType() == 2002) {
            /**
             * 设备连接状态改变 更新
             * */
            if (!ElmetraDeviceUtil.hasBindDevice()) {
                sportFragment.hideRunShoesLayout();
            } else {
                sportFragment.onDeviceBound();
            }
        }
    }

    /**
     * Marks a manual pause, announces it unless the incomplete flag is set, pauses counting, stops
     * GPS outdoors, and stamps the pause time on the record.
     */
    public void pauseRun() {
        paused = true;
        if (sportStateObserver != null && !isIncompleteFlagSet()) {
            sportStateObserver.sportPause();
        }

        if (pedometerService != null) {
            pedometerService.pauseSport();
        }
        if (!indoor) {
            if (gpsService != null) {
                gpsService.stopGps();
            }
        }

        pauseTimeMillis = System.currentTimeMillis();

        if (sportService != null && sportService.historylist != null)
            sportService.historylist.setPause(pauseTimeMillis);
    }

    /**
     * 结束跑步
     */
    public void pauseRunNoSpeecher() {
        // Clears the running flag and stops GPS recording before deciding whether the run is kept.
        MyApplication.internalFlag = false;
        setGpsRecording(false);
        checkTrainFrom();
        SportLostLogRecorder.getInstance().recordLog("SportMainActivity  pauseRunNoSpeecher " + "结束跑步 " + indoor + " pedometerService:  " + pedometerService);
        if (indoor) {
            if (CommonUtil.isTestMode())
                pedometerService.sport.setDistance(21.0F);
            SportSharePreUtils.getInstance(this).setSportingIndoor(false);
            boolean shoresaved = false;
            boolean tooLong = false;
            // Both service checks must pass for an indoor run to be kept; finishWithTip reports
            // which one failed.
            if (pedometerService != null && pedometerService.isDistanceLimitReached()) {
                shoresaved = true;
            }

            if (pedometerService != null && pedometerService.hasMinimumDuration()) {
                tooLong = true;
            }

            //只有运动数据达到标准 才保存
            if (shoresaved && tooLong) {

                // In test mode the distance is forced to 21 and the database save is skipped, but
                // the record is still completed.
                if (!CommonUtil.isTestMode()) {
                    saveSportProgress();
                }

                lastUpdateTime = System.currentTimeMillis();
                sportSaved = true;

                SportManager.getInstance().setup(this, trainFrom, sportService.historylist, isTrainingFinished());
                SportManager.getInstance().completeSport();
            } else {
                SportLostLogRecorder.getInstance().recordLog("SportMainActivity  pauseRunNoSpeecher " + "室内跑 " + "结束跑步 不满足条件" + indoor);
                // Storing 0 means a later onCreate sees no run in progress and does not call
                // sportResume.
                CommonUtil.saveSportStartTime(this, 0);
                InDoorSport nowSport = pedometerService.sport;
                if (nowSport == null) {
                    return;
                }

                DataSupport.deleteAll(GpsPoints.class, "start_time = ?",
                    CommonUtil.formatIso8601WithZone(nowSport.getStartTime()));
                sendDeleteEndBroadcast();

                Intent deleteSport = new Intent("unbindserviceaction");
                sendBroadcast(deleteSport);

                /**
                 * 清空位置共享的目的地信息
                 * */
                ShareLocationHelper.getInstance(this).restoreState();
                /**
                 * 删除分片中的恢复数据记录
                 * */
                SportSliceManager.getInstance().deleteAbnormalSlices(CommonUtil.formatIso8601WithZone(pedometerService.sport.getStartTime()));
                finishWithTip(tooLong, shoresaved);
            }
        } else {

            if (gpsService == null || sportService.historylist == null) {
                return;
            }

            //GPS记录
            List<GpsPoints> mGpsList = DataSupport.where("start_time = ?",
                CommonUtil.formatIso8601WithZone(gpsService.startTime)).limit(1)
                .find(GpsPoints.class);
            SportLogRecorder.getInstance().recordLog(
                "(结束跑步," + (mGpsList != null ? mGpsList.size() : " gpsPoint 是null 的")
                    + System.currentTimeMillis() + ")");

            boolean saved = gpsService != null && gpsService.isDistanceOverThreshold();
            boolean tooLong = gpsService != null && gpsService.isDurationValid();
            // Besides the service's checks, a kept outdoor run needs stored points and at least
            // 100 m in totalDistance.
            if (saved && tooLong && mGpsList != null && mGpsList.size() > 0
                && totalDistance >= 100) {

                saveSportProgress();

                lastUpdateTime = System.currentTimeMillis();
                sportSaved = true;

                sportService.historylist.setTotal_length(gpsService.totalDistance);
                sportService.historylist.setTotal_time(gpsService.durationSeconds);
                // The average pace is recomputed from the service's own totals after the save:
                // 1500 s over 3000 m gives 1500 / 3.0 = 500 s per km.
                averagePace = (long) (gpsService.durationSeconds / (gpsService.totalDistance / 1000.0F));
                sportService.historylist.setAverage_pace(averagePace);

                SportManager.getInstance().setup(this, trainFrom, sportService.historylist, isTrainingFinished());
                SportManager.getInstance().completeSport();
            } else {
                // A source type of 3 cancels the run-shoe sync before the data is removed.
                if (sportService.historylist != null && sportService.historylist.getSource_type() == 3) {
                    RunShoeSyncManager.getInstance(this).onRunningCancel();
                }
                CommonUtil.saveSportStartTime(this, 0);
                DataSupport.deleteAll(GpsPoints.class, "start_time = ?",
                    CommonUtil.formatIso8601WithZone(gpsService.startTime));
                stopService(new Intent(getApplicationContext(), GpsService.class));
                stopService(new Intent(getApplicationContext(), PedometerService.class));
                sendDeleteEndBroadcast();

                Intent deleteSport = new Intent("unbindserviceaction");
                sendBroadcast(deleteSport);

                /**
                 * 清空位置共享的目的地信息
                 * */
                ShareLocationHelper.getInstance(this).restoreState();
                /**
                 * 删除分片中的恢复数据记录
                 * */
                SportSliceManager.getInstance().deleteAbnormalSlices(CommonUtil.formatIso8601WithZone(gpsService.startTime));
                // Outdoor discards also delete the history row stored by earlier auto-saves.
                DataSupport.deleteAll(HistoryList.class, "start_time = ?",
                    CommonUtil.formatIso8601WithZone(gpsService.startTime));
                finishWithTip(tooLong, saved);
            }
        }
        // Reached only when neither branch returned early.
        MyApplication.isSportRunning = false;
    }

    @Override
    public void finish() {
        // Removes this activity from the base class's list before finishing, then applies the
        // bottom exit animation.
        mArrayList.remove(this);
        super.finish();
        overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Indoor runs are only paused on the pedometer; outdoor runs are stopped on the GPS service.
     */
    public void stopSport() {
        if (indoor)
            pedometerService.pauseSport();
        else
            gpsService.stopSport(false);
    }

    public void startPedometer() {
        if (pedometerService != null) {
            pedometerService.startPedometer();
        }
    }

    /**
     * Needs the pedometer service. It clears the manual pause, restarts GPS outdoors, and stamps
     * the resume time; pauseTimeMillis turns into the pause length.
     */
    public void resumeRun() {
        if (pedometerService == null) {
            return;
        }
        paused = false;
        if (sportStateObserver != null) {
            sportStateObserver.sportResume();
        }

        if (!indoor) {
            if (gpsService != null) {
                gpsService.startGpsTracking();
            }
        }

        pedometerService.resetPauseState();

        if (sportService != null && sportService.historylist != null)
            sportService.historylist.setResume(System.currentTimeMillis());
        pauseTimeMillis = System.currentTimeMillis() - pauseTimeMillis;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == activityRequestCode && resultCode == RESULT_OK && MyApplication.getInstance().isLoggedIn()) {
            if (sportFragment != null) {
                sportFragment.onLoginResult();
            }
            if (heartRateFragment != null) {
                heartRateFragment.hideMask();
            }
        }
    }

    /**
     * Order matters: injection comes before any subscription, and checkTrainFrom comes before
     * initSport. initSport can change delayMillis before the setup is posted.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_main);
        MyApplication.getAppComponent(this).inject(this);
        isCancelAnimtion = true;

        speechEnabled = SportSettingsManager.getInstance().isSpeechEnabled();
        speechType = speechEnabled ? 1 : 0;
        SportsGoalList.SportGoal goal = SportSettingsManager.getInstance().getSportGoal(SportsMainActivity.this);

        trainFrom = getIntent().getStringExtra("train_from");
        isResuming = getIntent().getBooleanExtra("isresuming", false);
        indoor = goal.getSportIndoorOrOut() == 1;

        sportStateObserver = new SportsStateProcessor(this);
        sportStateObserver.initialize(this);
        sportStateObserver.setUIObserver(this);
        sportStateObserver.getSportState().indoorOrOut = indoor ? 1 : 0;

        checkTrainFrom();
        initSport();
        initSensors();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initFragmentsAndServices();
            }
        }, delayMillis);

        // A persisted start time means the run continues, so the observer is told it resumed.
        if (savedStartTime > 0 && !isIncompleteFlagSet()) {
            sportStateObserver.sportResume();
        }

    }

    /**
     * Pending posts are removed first, so a delayed setup cannot bind services after they are
     * released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unbindServices();
        sportStateObserver = null;
        MyApplication.internalFlag = false;
        stopService(new Intent(this, Pedometer.class));
        if (metronomeSubscription != null && !metronomeSubscription.isUnsubscribed())
            metronomeSubscription.unsubscribe();
        SportManager.getInstance().unregisterShoeCallback();
    }

    /**
     * Heart rate goes to the sport view and, when it is open, to the live chart with the current
     * time.
     */
    @Override
    public void onHeartRateUpdate(int hr) {
        legacyValue = hr;
        if (sportFragment != null) {
            sportFragment.updateHeartRate(hr);
        }
        if (heartRateFragment != null) {
            heartRateFragment.pushPoint(hr, System.currentTimeMillis());
        }
    }

    /** The live heart-rate panel over the sport data; its back arrow closes it again. */
    public void showHeartRate() {
        // Added on top of the sport view in the back stack, so popping the stack removes it.
        heartRateFragment = new HeartRateFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, heartRateFragment).addToBackStack(null)
            .commitAllowingStateLoss();
    }

    /**
     * Consumes the back key only while the map is shown, and then closes the map.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && mapShown) {
            if (mapFragment == null) {
                return false;
            }
            toggleMap();
            return true;
        }
        return false;
    }

    /**
     * Movement resumes GPS recording only while the GPS service is bound.
     */
    @Override
    public void onMove() {
        if (gpsService != null && isGpsBound) {
            gpsService.resumeSportNow();
        }
    }

    @Override
    public void onPause() {
        // While a run with points and at least 10 m is unsaved, leaving the screen restarts the
        // auto-save interval.
        if (lastGpsPoints != null && lastGpsPoints.size() > 0
            && totalDistance >= 10 && !sportSaved) {
            lastUpdateTime = System.currentTimeMillis();
        }
        // The orientation listener is registered only while the screen is resumed.
        if (sensorAvailable && orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        super.onPause();
    }

    /**
     * Only type-0 progress updates the record. Reaching 50 marks half-done and saves; a later call
     * at 100 or more sets goal_result to 2 and saves once.
     */
    @Override
    public void onProgress(final int progress, final int result, final int type) {
        HistoryList latest = sportService.historylist;
        if (latest != null && (type == 0)) {
            if (!latest.isHalfDone()) {
                if (progress >= 50) {
                    latest.setHalfDone(true);
                    saveSportProgress();
                }
            } else if (latest.getGoal_result() != 2 && progress >= 100) {
                latest.setGoal_result(2);
                saveSportProgress();
            }
        }

        if (sportFragment != null && sportFragment.goalProgress != null) {
            sportFragment.updateResult(result);
            // Animated progress needs API 24 (N); older versions set it directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sportFragment.goalProgress.setProgress(progress, true);
            } else {
                sportFragment.goalProgress.setProgress(progress);
            }
        }

        // Interval descriptions come from TrainingManager's static fields; an empty next step
        // clears its label.
        if (speechEnabled && sportFragment != null && sportFragment.curStepText != null
            && sportFragment.nextStepText != null) {
            sportFragment.curStepText.setText(TrainingManager.curstepdesc);
            if (TextUtils.isEmpty(TrainingManager.nextstepdesc)) {
                sportFragment.nextStepText.setText("");
            } else {
                sportFragment.nextStepText.setText(getString(R.string.nextinterval)
                    + TrainingManager.nextstepdesc);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sportSaved = false;
        MyApplication.internalFlag = true;

        // The incomplete flag is cleared on every resume, so the checks below see it unset.
        CommonUtil.saveIncompleteFlag(this, false);

        if (resumePending) {
            if (sportStateObserver != null && !isIncompleteFlagSet()) {
                sportStateObserver.sportResume();
            }

            resumePending = false;
        }

        if (sensorAvailable && orientationListener != null) {
            GoogMapFragment.setCanRotate();
            sensorManager.registerListener(orientationListener, stepSensor,
                SensorManager.SENSOR_DELAY_UI);
        }

        // While the fragment shows a dialog, the pedometer is not started from here.
        if (sportFragment != null && sportFragment.isDialogShowing()) {
            return;
        }

        if (!recovering) {
            startPedometer();
        }

    }

    /**
     * Forwards step data to the bound GPS service and copies steps and cadence into the record.
     * Indoors only, it also auto-saves, commits the start time, checks milestones, and broadcasts
     * live figures.
     */
    @Override
    public void updatePedoCount(final InDoorSport sport) {
        if (gpsService != null && isGpsBound) {
            gpsService.updateIndoorSport(sport);
        }
        HistoryList latest = sportService.historylist;
        if (latest == null) {
            return;
        }

        latest.setSteps(sport.getTotalStep());
        sportService.historylist.setCadences(sport.getCandences());
        long currentMills = System.currentTimeMillis();

        if (!indoor) {
            return;
        }

        // 室内每10秒且有步频数据时自动保存一次
        if (currentMills - lastUpdateTime > updateIntervalMs
            && pedometerService.sport.getDistance() > 10.0f
            && !TextUtils.isEmpty(pedometerService.sport.getCandences())
            && pedometerService.sport.getCandences().length() > 0) {
            saveSportProgress();
            lastUpdateTime = currentMills;
        }

        if (sportStateObserver != null
            && currentMills - lastStartTimeUpdate > updateIntervalMs) {
            sportStateObserver
                .startTimeUpdate((CommonUtil.formatIso8601WithZone(pedometerService.sport.getStartTime())))
                .commitSportState();
            lastStartTimeUpdate = currentMills;
        }

        checkMileStone(sport);
        int heartRate = -999;
        if (sportStateObserver != null){
            if (sportStateObserver.getSportState() != null) {
                heartRate = sportStateObserver.getSportState().heartRate;
            }
        }
        // Distance in the event uses the same divide-by-100 scaling as totalDistance.
        EventBus.getDefault().post(new SportInfoUpdateEvent(sport.getDisplayAvgPace(), (int) (sport.getDistance() / 100), sport.getCurSpeed(), sport.getCurPace(), sport.getMaxSpeed(), sport.getMaxPace(), sport.getCal(), 256, true, heartRate));
        if (sportStateObserver != null) {
            sportStateObserver
                    .paceUpdate(sport.getDisplayAvgPace())
                    .avgPaceUpdate(sport.getAvgPace())
                    .commitSportState();
        }
    }

    /**
     * Announces when the distance passes the next whole unit, then moves the target. If
     * totalDistance already shows more whole kilometres, the target jumps past them.
     */
    private void checkMileStone(InDoorSport sport) {
        if (CommonUtil.getUnitPreference(this) == 0) {            // 0公制  1英制
            // Example: a sport distance of 120000 scales to 1200, which exceeds 1000, so kilometre
            // 1 is announced and kmMilestone becomes 2.
            if (sport.getDistance() / 100.0F > kmMilestone * 1000) {
                if ((totalDistance / 1000) > kmMilestone) {
                    kmMilestone = totalDistance / 1000 + 1;
                } else {
                    kmMilestone++;
                }
                if (sportStateObserver != null) {
                    sportStateObserver.reach1KMMileStone((int) sport.getDistance() / 100, sport.getAvgPace(), 0);
                }
            }
        } else {
            // Example: 1.7 miles exceeds mileMilestone 1, so i is 1 and mileMilestone becomes 2;
            // 1000 * i is reported as the distance.
            if (Constans.kmToMiles(sport.getDistance() / 100000f) > mileMilestone) {
                int i = (int) Constans.kmToMiles(sport.getDistance() / 100000f);
                if (i > mileMilestone) {
                    mileMilestone = i + 1;
                } else {
                    mileMilestone++;
                }
                if (sportStateObserver != null) {
                    sportStateObserver.reach1KMMileStone(1000 * i, sport.getAvgPace(), 0);
                }
            }
        }
    }

    /**
     * Reads the persisted flag each time, so changes from other screens are seen.
     */
    public boolean isIncompleteFlagSet() {
        return CommonUtil.isIncompleteFlagSet(this);
    }

    /**
     * Each switch reports the now-visible screen for tracking, and mapShown follows the reveal
     * state.
     */
    public void toggleMap() {
        if (mapShown) {
            mapFragment.reveal(false);
            mapShown = false;
            trackScreen(SportFragment.class.getSimpleName());
        } else {
            trackScreen(GoogMapFragment.class.getSimpleName());
            mapShown = true;
            mapFragment.reveal(true);
        }
    }

    public void onGpsWeak() {
        ToastUtils.showShortToast(SportsMainActivity.this, R.string.gpsweak);
        if (sportStateObserver != null) {
            sportStateObserver.gpsLost();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishActivityEvent(FinishActivityEvent ev) {
        if (ev.status == 1) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports enabled when no GPS service is bound.
     */
    public boolean isGpsEnabled() {
        if (gpsService != null) {
            return gpsService.isGpsEnabled();
        }
        return true;
    }

    /**
     * Too little time takes priority over too little distance in the tip. The screen closes half a
     * second after the progress dialog is dismissed.
     */
    private void finishWithTip(boolean timeEnough, boolean distanceEnough) {
        if (!timeEnough) {
            ToastUtils.showLong(
                SportsMainActivity.this, getString(R.string.sport_less_than_1min));
        } else if (!distanceEnough) {
            ToastUtils.showLong(
                SportsMainActivity.this, getString(R.string.sport_less_than_10m));
        }
        long startTime = indoor ?
            pedometerService.sport.getStartTime() : gpsService.startTime;

        DataSupport.deleteAll(GpsPoints.class, "start_time = ?", "" + startTime);

        dismissProgressDialog();
        handler.postDelayed(() -> finish(), 500);
    }

    public void requestGpsStatus() {
        if (gpsService != null) {
            gpsService.resumeTracking();
        }
    }

    /**
     * Stops outdoor GPS recording, passing the flag on to the service; indoors it does nothing.
     */
    public void setGpsRecording(boolean isgroup) {
        if (!indoor && gpsService != null) {
            gpsService.stopSport(isgroup);
        }
    }

    /**
     * Status 0 shows a weak signal, -1 shows none, and any other value shows normal.
     */
    public void setGpsSignal(int status) {
        switch (status) {
            case 0:
                mapFragment.setGpsStatus(GoogMapFragment.Signal.WEAK);
                break;

            case -1:
                mapFragment.setGpsStatus(GoogMapFragment.Signal.NONE);
                break;

            default:
                mapFragment.setGpsStatus(GoogMapFragment.Signal.NORMAL);
                break;
        }
    }

    /**
     * Notifies bound run shoes that a run is starting, then opens the screen with an upward slide.
     */
    public static void start(Activity act) {
        RunShoeSyncManager shoeSyncManager = RunShoeSyncManager.getInstance(act);
        if (shoeSyncManager != null && shoeSyncManager.isBindShoes()) {
            shoeSyncManager.onRunningStart();
        }
        launch(act, false);
        act.overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out_slow);
    }

    public static void start(Activity act, boolean isIndoor, String trainFrom) {
        RunShoeSyncManager shoeSyncManager = RunShoeSyncManager.getInstance(act);
        if (shoeSyncManager != null && shoeSyncManager.isBindShoes()) {
            shoeSyncManager.onRunningStart();
        }
        launch(act, isIndoor, false, trainFrom, 0);
        act.overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out_slow);
    }

    /**
     * Fresh runs persist the indoor choice before launching; onCreate itself takes indoor mode
     * from the sport goal rather than this extra.
     */
    public static void launch(Context context, boolean isIndoor, boolean isResume, String train_from, long task_id) {
        Intent intent = new Intent();
        intent.setClass(context, SportsMainActivity.class);
        intent.putExtra("isIndoor", isIndoor);
        intent.putExtra("isresuming", isResume);
        intent.putExtra("train_from", train_from);
        intent.putExtra("task_id", task_id);
        if (!isResume) {
            CommonUtil.setIndoorPref(context, isIndoor);
        }
        context.startActivity(intent);
    }

    /**
     * Carries only the resume flag, so trainFrom is null and checkTrainFrom decides the origin.
     */
    public static void launch(Context context, boolean isresuming) {
        Intent intent = new Intent();
        intent.setClass(context, SportsMainActivity.class);
        intent.putExtra("isresuming", isresuming);
        context.startActivity(intent);
    }
}
