/*
 * Runs the screen for one live workout, indoor or outdoor. On create it first checks whether an
 * earlier workout was left without its service running and may open the completion screen for it,
 * then after a short delay builds the fragments and binds PedometerService. For outdoor runs
 * GpsService is bound only once the pedometer connects, and the two services are then wired to
 * each other. Service callbacks feed distance, time and pace to the fragments, to EventBus and to
 * voice prompts, and the same figures are copied into a HistoryList row that is saved at most
 * every two seconds. Finishing either discards a workout that is too short or saves it and opens
 * CompleteActivity.
 */
package net.tortara.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.fragment.GoogMapFragment;
import net.tortara.fragment.IndoorFragment;
import net.tortara.fragment.SportFragment;
import net.tortara.http.ICallBack;
import net.tortara.http.task.sport.GpsUploadTask;
import net.tortara.manager.EnergyControler;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.manager.ScreenObserver;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.modle.SportInfoUpdateEvent;
import net.tortara.pedometer.count.Pedometer;
import net.tortara.service.GpsService;
import net.tortara.service.PedometerService;
import net.tortara.service.SportCallBack;
import net.tortara.ui.history.CompleteActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.TextToSpeecher;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class SportsMainActivity extends BaseCompatActivity implements PedometerService.PedoCountListener {
    private static final String TAG = SportsMainActivity.class.getSimpleName();
    /**
     * Kilocalories for the record, set each time fillHistoryList runs: worked out from weight,
     * time and speed outdoors, and copied from the indoor sport otherwise.
     */
    private float calories = 0;
    /**
     * Outdoor track points, refreshed from the GPS service on every location update and reloaded
     * from the database by start time in finishSport; fillHistoryList and onPause read them.
     */
    public List<GpsPoints> gpsPoints;
    /**
     * The one record being built for this workout; taken over from the pedometer service when it
     * already holds one, so a recreated activity keeps updating the same row.
     */
    private HistoryList historyList;
    /**
     * Seconds per kilometre outdoors, worked out in fillHistoryList; indoors it is copied from the
     * indoor sport.
     */
    private long averagePace = 0;
    /**
     * Distance in metres. GPS updates only ever raise it, but fillHistoryList overwrites it with
     * the service's own total or the indoor distance.
     */
    public int totalDistance = 0;
    /**
     * Set from bindService's return value and again on connect; onDestroy unbinds only when it is
     * set.
     */
    private boolean gpsBound;
    private GpsService.MyBinder gpsBinder;
    private String locationText;
    /**
     * Taken from the launching intent and passed to both services; it also makes the GPS
     * connection redraw the stored path and skip centring the map on the first fix.
     */
    public boolean isResuming;
    public boolean isIndoor;
    /**
     * True while the map is shown over the sport view; the back key then hides the map instead of
     * leaving.
     */
    public boolean showingBack;
    /**
     * Guards against repeated pause callbacks: set by the first pause and cleared only by
     * resumeSport.
     */
    public boolean hasAutoPaused = false;
    /**
     * Set by a manual pause; while it is set, auto pause and resume callbacks are ignored.
     */
    private boolean stopped;
    /**
     * Holds the wall-clock time of the manual pause, then continueSport replaces it with the
     * length of the pause in milliseconds.
     */
    private long stopTime;
    private Vibrator vibrator;
    /**
     * Static, so the save throttle carries over to a new instance of this activity in the same
     * process; every save path stamps it.
     */
    private static long lastSaveTime = 0;
    /**
     * Milliseconds that must pass between throttled saves. Because the test is strictly greater,
     * updates arriving 500 ms apart save at 0 ms and then at 2500 ms, so about one update in five.
     */
    private static final long MIN_UPDATE_INTERVAL = 2000;

    private Context activityContext;
    private LocationManager locationManager;

    public GoogMapFragment mapFragment;
    private SportFragment sportFragment;
    private IndoorFragment indoorFragment;
    /**
     * Target of the last switchFragment call; it starts null, so the first switch always runs.
     */
    private Fragment currentFragment;

    private ScreenObserver screenObserver;
    public GpsService gpsService;
    public PedometerService pedometerService;

    boolean ttsPendingResume = false;//用来记录是否是tts暂停
    private boolean pedoBound;

    private TextToSpeecher textToSpeecher;
    boolean needNotification = true; //是否需要在通知栏为运动显示通知。
    private long delayMillis = 20;   //延时 加载延时的时间
    /**
     * True while indoorFragment is shown in place of sportFragment.
     */
    private boolean showingIndoor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "sportMainActivity savedInstanceState:" + savedInstanceState);
        setContentView(R.layout.activity_sports_main);
        activityContext = this;

        Logger.d(TAG, "sportMainActivity onCreate");

        // Runs before any view setup because it may open CompleteActivity and raise delayMillis,
        // which sets how long initComponents waits.
        restoreUnfinishedSport();
        // The Runnable is posted as a message callback, so handleMessage below never sees it and
        // it does not finish the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initComponents();
            }
        }, delayMillis);
    }


    /**
     * Decides whether the last workout was cut off. The service for the last recorded type not
     * running, together with a saved unfinished start time, counts as a workout with no live
     * recorder. The completion screen then opens when the sport flag is set or the last update is
     * older than 30 minutes. For example, a gap of 45 minutes is 2,700,000 ms, above 1,800,000, so
     * the screen opens; a gap above 10,800,000 ms (3 hours) also drops the notification.
     */
    private void restoreUnfinishedSport() {
        Intent intent = getIntent();
        isResuming = intent.getBooleanExtra("isresuming", false);

        // These locals shadow the isIndoor and stopTime fields; the fields are not touched here.
        boolean isIndoor = CommonUtil.isLastSportIndoor(SportsMainActivity.this);
        boolean isExercising = false;
        if (isIndoor) {
            isExercising = !Constans.isPedometerServiceRunning(this);
        } else {
            isExercising = !Constans.isGpsServiceRunning(this);
        }
        long stopTime = CommonUtil.getUnfinishedStartTime(this);
        if (isExercising && stopTime > 0) {
            //1.如果标志位已经更新那肯定就是异常了。
            boolean flagUpdated = CommonUtil.isSportFlagUpdated(this);
            //2.如果标志位没改变，那么判断是否超过30分钟.
            if (!flagUpdated) {
                long lastUpdateTime = CommonUtil.getLastUpdateTime(this);
                if (lastUpdateTime != 0) {
                    long pastTime = System.currentTimeMillis() - lastUpdateTime;
                    //超过30分钟就显示完成界面
                    if (pastTime > 30 * 60 * 1000) {
                        flagUpdated = true;
                    }
                    //超过3个小时，去掉通知栏显示
                    if (pastTime > 3 * 60 * 60 * 1000) {
                        needNotification = false;
                    }
                }
            } else {
                long lastUpdateTime = CommonUtil.getLastUpdateTime(this);
                if (lastUpdateTime != 0) {
                    long pastTime = System.currentTimeMillis() - lastUpdateTime;
                    //超过3个小时，去掉通知栏显示
                    if (pastTime > 3 * 60 * 60 * 1000) {
                        needNotification = false;
                    }
                }
            }
            // Delays initComponents to 1000 ms instead of 20. Only the first row with the matching
            // formatted start time is used, and no row means nothing opens.
            if (flagUpdated) {
                delayMillis = 1000;
                List<HistoryList> historyLists = DataSupport.where("start_time = ?", CommonUtil.formatTime(stopTime)).find(HistoryList
                        .class);
                if (historyLists != null && historyLists.size() > 0) {
                    HistoryList historyList = historyLists.get(0);
                    CompleteActivity.start(this, historyList, (int) historyList
                            .getTotal_length(), historyList.getTotal_time(), needNotification, false);
                }
            }
        }
    }

    /**
     * Creates all three fragments up front so later toggles and callbacks can use them, and reads
     * the indoor flag from the intent. Pedometer binding is skipped only for an indoor workout
     * with the pedometer disabled in preferences. Because GPS binding happens inside the pedometer
     * connection, no service is bound at all in that case.
     */
    private void initComponents() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mapFragment = new GoogMapFragment();
        sportFragment = new SportFragment();
        indoorFragment = new IndoorFragment();
        showingBack = false;

        Intent intent = getIntent();
        isIndoor = intent.getBooleanExtra("isindoor", false);
        // Attaches the map and sport fragments, so it must come after the fragments are created
        // and isIndoor is read above.
        applyLocale();
        textToSpeecher = TextToSpeecher.getInstance(activityContext);

        screenObserver = new ScreenObserver(this);
        screenObserver.startObserver(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                handleScreenOn();
            }

            @Override
            public void onScreenOff() {
                handleScreenOff();
            }
        });

        if (SharePreUtil.getInstance(this).isPedometerEnabled() || !isIndoor) {
            bindPedometerService();
        }
    }

    /**
     * Outdoor only. It starts the service first when it is not running, so recording carries on
     * after this activity unbinds, then binds through the application context; onDestroy unbinds
     * through that same context.
     */
    private void bindGpsService() {
        if (!isIndoor) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!Constans.isGpsServiceRunning(activityContext)) {
                Intent startIntent = new Intent(this, GpsService.class);
                startIntent.putExtra("isresuming", isResuming);
                startIntent.putExtra("isneednotification", needNotification);
                startService(startIntent);
            }
            Intent bindIntent = new Intent(this, GpsService.class);
            gpsBound = getApplicationContext().bindService(bindIntent, gpsConnection,
                    BIND_AUTO_CREATE);
        }
    }

    /**
     * Does nothing once pedometerService is set, so toggleIndoorView can call it freely. One
     * intent carries the extras for both start and bind; startService is skipped when the service
     * already runs, so a running service does not get these extras again through a start.
     */
    private void bindPedometerService() {
        if (pedometerService == null) {
            Intent startIntent = new Intent(this, PedometerService.class);
            startIntent.putExtra("indoor", isIndoor);
            startIntent.putExtra("isresuming", isResuming);
            startIntent.putExtra("isneednotification", needNotification);
            if (!Constans.isPedometerServiceRunning(activityContext)) {
                startService(startIntent);
            }
            bindService(startIntent, pedoConnection,
                    BIND_AUTO_CREATE);
        }
    }

    /**
     * GPS is bound from here rather than from initComponents. Both connection callbacks run on the
     * main thread, and this one assigns pedometerService before it returns, so gpsConnection can
     * rely on that field being set.
     */
    private ServiceConnection pedoConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            bindGpsService();
            PedometerService.MyBinder pedoBinder = (PedometerService.MyBinder) iservice;
            pedometerService = pedoBinder.getService();
            pedometerService.prepare();
            pedometerService.setSportCallBack(sportCallBack);
            pedometerService.setPedoCountListener(SportsMainActivity.this);
            pedometerService.setTimeTaskListener(new PedometerService.TimeTaskListener() {
                @Override
                public void updateTime(long time) {
                    if (isIndoor) {
                        sportFragment.updateTime(time);
                    }
                }
            });
            // Reuses the record the service kept from earlier saves, and replays the latest indoor
            // figures so the screen fills at once.
            if (pedometerService.historyList != null) {
                historyList = pedometerService.historyList;
            }
            if (pedometerService.indoorSport != null) {
                updatePedoCount(pedometerService.indoorSport);
            }
            pedoBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * 更新运动信息
     *
     * @param indoorSport
     */
    @Override
    public void updatePedoCount(InDoorSport indoorSport) {
        // Called by the pedometer service for each step update and once on connect. Step count and
        // cadences go into the record for both workout types, but saving, distance announcements
        // and the EventBus update happen only indoors; outdoors the GPS listener does those.
        if (historyList == null) {
            historyList = new HistoryList();
        }
        historyList.setStepCounts(indoorSport.getTotalStep());
        historyList.setCadences(indoorSport.getCandences());
        long curTime = System.currentTimeMillis();
        if (isIndoor) {
            // Saves at most every two seconds, and only when the raw distance is above 10 and
            // cadence data exists.
            if (curTime - lastSaveTime > MIN_UPDATE_INTERVAL && pedometerService.indoorSport.getDistance() > 10
                    && !TextUtils.isEmpty(pedometerService.indoorSport.getCandences()) && pedometerService.indoorSport.getCandences().length() > 0) {
                saveSport();
                lastSaveTime = curTime;
            }
            announceDistance(indoorSport);
            // The raw distance divided by 100 is posted as metres, the same scaling
            // announceDistance compares against 1000 per kilometre.
            EventBus.getDefault().post(new SportInfoUpdateEvent(indoorSport.getDisplayAvgPace(), (int) (indoorSport
                    .getDistance() / 100), indoorSport.getCurSpeed(), indoorSport.getCurPace(), indoorSport.getMaxSpeed(), indoorSport
                    .getMaxPace(), indoorSport.getCal(), 256, true));
        }
    }

    /**
     * The next whole kilometre, and the next whole mile, that triggers a spoken update; both start
     * at 1.
     */
    private int kmAnnounced = 1;
    private int kmAnnouncedInt = 1;

    /**
     * Speaks once each time the distance passes the next milestone. In kilometres, with
     * kmAnnounced at 1 and a raw distance of 105000, 1050 m is above 1000 m, so it speaks 1.05 km
     * and kmAnnounced becomes 2. If totalDistance already shows more whole kilometres, kmAnnounced
     * jumps past them.
     */
    private void announceDistance(InDoorSport inDoorSport) {
        //需要tts播报 就tts播报
        int unitType = CommonUtil.getUnitType(this);
        //km
        if (unitType == 0) {
            if (inDoorSport.getDistance() / 100.0f > kmAnnounced * 1000) {
                int ktmTemp = totalDistance / 1000;
                if (ktmTemp > kmAnnounced) {
                    kmAnnounced = ktmTemp + 1;
                } else {
                    kmAnnounced++;
                }
                TextToSpeecher.getInstance(this).speakDistance(inDoorSport.getDistance() / 100000.0f, inDoorSport.getAvgPace());
            }
        } else {
            // Miles path: at 1.2 miles with kmAnnouncedInt at 1 it speaks and moves to 2; a jump
            // to 3.4 miles sets it to 4, so skipped miles are not spoken one by one.
            double miles = Constans.kmToMiles(inDoorSport.getDistance() / 100000.0f);
            if (miles > kmAnnouncedInt) {
                int ktmTemp = (int) miles;
                if (ktmTemp > kmAnnouncedInt) {
                    kmAnnouncedInt = ktmTemp + 1;
                } else {
                    kmAnnouncedInt++;
                }
                TextToSpeecher.getInstance(this).speakDistance(miles, inDoorSport.getAvgPace());
            }
        }
    }

    /**
     * Outdoors with a saved unfinished start time, the map and sport fragments go in together in
     * one transaction. A fresh outdoor start adds only the map and marks it as showing, leaving
     * sportFragment to gpsConnection. Indoors only sportFragment is placed. When destroyed is set,
     * the outdoor transaction is dropped without a commit.
     */
    public void applyLocale() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!isIndoor) {
            if (CommonUtil.getUnfinishedStartTime(this) > 0) {
                ft.add(R.id.containermap, mapFragment);
                if (!destroyed) {
                    ft.replace(R.id.container, sportFragment).commitAllowingStateLoss();
                }
            } else {
                if (!destroyed) {
                    ft.add(R.id.containermap, mapFragment).commit();
                }
                showingBack = true;
            }
        } else {
            ft.replace(R.id.container, sportFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Links the GPS and pedometer services to each other, starts locating, and shows a dialog when
     * the service reports that it has no location permission.
     */
    private ServiceConnection gpsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder iservice) {
            Logger.d(TAG, "onServiceConnected");
            gpsBound = true;
            gpsBinder = (GpsService.MyBinder) iservice;
            gpsService = gpsBinder.getService();
            if (gpsService.noPermission) {
                DialogUtil.showTipDialog(activityContext, activityContext.getString(R.string.permission_title), activityContext.getString(R
                        .string.nopermission_gps));
            }
            gpsBinder.startLocating();
            pedometerService.setGpsService(gpsService);
            gpsService.setPedometerService(pedometerService);
            // Puts sportFragment in the main container if applyLocale left only the map there.
            // commitAllowingStateLoss lets this run after state was saved, and any exception from
            // the commit is swallowed.
            if (!sportFragment.isVisible()) {
                Logger.d("dsfs4", "sport fragment replaced !");
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                try {
                    ft.replace(R.id.container, sportFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
            gpsService.setTimeTaskListener(new GpsService.TimeTaskListener() {
                @Override
                public void updateTime(long time) {
                    sportFragment.updateTime(time);
                }
            });
            //注册监听器
            gpsService.setSportCallBack(sportCallBack);
            // Redraws the track the service already holds; firstLocationGot below then leaves the
            // camera where it is.
            if (isResuming) {
                if (mapFragment != null) {
                    mapFragment.drawPath(gpsService.gpsPoints);
                }
            }
            gpsService.setLocationGpsListener(new GpsService.LocationGpsListener() {
                @Override
                public void locationGpsUpdate(List<GpsPoints> gpsPoints, List<GpsPoints> mLocations, long timePassed, int
                        totalDis, float curSpeed, float curPace, float avgSpeed, float maxSpeed, float maxPace) {
                    // On each fix it keeps the larger distance (totals of 120 then 118 leave 120),
                    // posts the figures with the service's satellite count, redraws the path, and
                    // saves at most every two seconds once 16 m are covered.
                    Logger.d("dsfs4 ", " UI的 locationGpsUpdate-------:" + totalDistance);
                    // 距离只增不减
                    if (totalDis > totalDistance) {
                        totalDistance = totalDis;
                    }
                    SportInfoUpdateEvent sportInfoUpdateEvent = new SportInfoUpdateEvent(timePassed, totalDistance, curSpeed,
                            curPace, avgSpeed, maxSpeed, maxPace, gpsService.satelliteCount, true);
                    EventBus.getDefault().post(sportInfoUpdateEvent);

                    if (mapFragment != null) {
                        mapFragment.drawPath(gpsPoints);
                    }
                    SportsMainActivity.this.gpsPoints = gpsService.gpsPoints;
                    if (!isIndoor) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastSaveTime > MIN_UPDATE_INTERVAL && totalDistance >= 16) {
                            saveSport();
                            lastSaveTime = curTime;
                        }
                    }
                }

                @Override
                public void locationGpsSuccess() {

                }

                @Override
                public void locationGpsFaile() {
                    // Only failure reaches the user; a successful fix needs no action here.
                    sportFragment.showGpsFailed(true);
                }

                @Override
                public void firstLocationGot(Location location) {
                    if (mapFragment != null && !isResuming) {
                        mapFragment.moveToLocation(location);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void handleScreenOn() {
        Log.i(TAG, "Screen is on");
        screenOn = true;
    }

    private void handleScreenOff() {
        Log.i(TAG, "Screen is off");
        screenOn = false;
    }

    /**
     * Reports ready when no GPS service is bound, which covers indoor workouts and the time before
     * the connection arrives.
     */
    public boolean isGpsReady() {
        if (gpsService != null) {
            return gpsService.isGpsReady();
        } else {
            return true;
        }
    }

    /**
     * Flips map visibility inside the map fragment, with no fragment transaction; showingBack is
     * what the back key checks.
     */
    public void toggleMapView() {
        if (showingBack) {
            Logger.i("mShowingBack", "mShowingBack getFragmentManager().popBackStack()");
            mapFragment.showMap(false);

            showingBack = false;
        } else {
            showingBack = true;
            // Flip to the back.
            FlurryTypes.logEvent("Run_outdoor_运动中_地图 &gt;");
            mapFragment.showMap(true);
        }
    }

    /**
     * Going back to sportFragment first calls bindPedometerService, which does nothing if the
     * pedometer is already connected.
     */
    public void toggleIndoorView() {
        if (showingIndoor) {
            bindPedometerService();
            Logger.i("mShowingBack", "mShowingBack getFragmentManager().popBackStack()");
            switchFragment(indoorFragment, sportFragment);
            showingIndoor = false;
        } else {
            showingIndoor = true;
            switchFragment(sportFragment, indoorFragment);
        }
    }

    /**
     * Hides fragment1 and shows fragment2, adding fragment2 to the container on first use. Asking
     * for the fragment that is already current does nothing. It uses commit, so it must run before
     * the activity state is saved.
     */
    public void switchFragment(Fragment fragment1, Fragment fragment2) {
        if (currentFragment != fragment2) {
            currentFragment = fragment2;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!fragment2.isAdded()) {  // 先判断是否被add过
                transaction
                        .hide(fragment1)
                        .add(R.id.container, fragment2).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction
                        .hide(fragment1)
                        .show(fragment2).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    // 启动运动页面，新开始的运动会记录室内/室外类型
    public static void start(Context context, boolean isIndoor, boolean isResuming) {
        Intent intent = new Intent();
        intent.setClass(context, SportsMainActivity.class);
        intent.putExtra("isindoor", isIndoor);
        intent.putExtra("isresuming", isResuming);
        // A resumed workout keeps the stored type, which restoreUnfinishedSport reads to choose
        // which service to check.
        if (!isResuming) {
            CommonUtil.setLastSportIndoor(context, isIndoor);
        }
        context.startActivity(intent);
    }


    public SportsMainActivity() {
        gpsBound = false;
    }

    /**
     * Message code for a discarded workout.
     */
    private final int finishWhat = 20;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     * Every message it gets dismisses the loading dialog and ends the activity. finishWhat also
     * shows why the workout was dropped and deletes its points, matching start_time against the
     * plain number.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case finishWhat:
                    if (isIndoor) {
                        ToastUtils.showText(activityContext, getString(R.string.sport_less_than_1min));
                    } else {
                        ToastUtils.showText(activityContext, getString(R.string.sport_less_than_10m));
                    }
                    long start_time = 0;
                    if (isIndoor) {
                        // Reads the start time from the service for the current type, so that
                        // service must be connected.
                        start_time = pedometerService.indoorSport.getStartTime();
                    } else {
                        start_time = gpsService.startTime;
                    }
                    DataSupport.deleteAll(GpsPoints.class, "start_time = ?", "" + start_time);
                    break;
                default:
                    break;
            }
            dismissLoadingDialog();
            finish();
        }
    };

    /**
     * Set once finishSport opens CompleteActivity, so onPause does not save again; onResume clears
     * it.
     */
    private boolean resultShown = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG, "sportMainActivity onStop");
    }

    @Override
    protected void onPause() {
        // Saves on leaving the screen when a track of at least 10 m exists and no result screen
        // has been opened. This save is not throttled, but it still stamps lastSaveTime.
        if (gpsPoints != null && gpsPoints.size() > 0 && totalDistance >= 10 && !resultShown) {
            saveSport();
            lastSaveTime = System.currentTimeMillis();
        }
        super.onPause();
        Logger.d(TAG, "sportMainActivity pause");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bound flags keep unbindService from being called for a connection that was never
        // bound, which throws IllegalArgumentException.
        if (gpsBound) {
            Logger.v(TAG, "unbindService");
            getApplicationContext().unbindService(gpsConnection);
        }
        if (pedoBound) {
            Logger.v(TAG, "unbindPBService");
            unbindService(pedoConnection);
        }
        // Clears the page flag and stops Pedometer. Only the bindings to GpsService and
        // PedometerService end here; a started service keeps running until something stops it.
        MyApplication.sportPageActive = false;
        stopService(new Intent(activityContext, Pedometer.class));
        if (screenObserver != null) {
            screenObserver.stopObserver();
        }
    }

    /**
     * True after a pause callback with auto false, cleared on resume.
     */
    public boolean autoPaused = false;

    /**
     * Shared by both services. Pause and resume alternate: hasAutoPaused blocks a second pause,
     * resumeSport requires it to be set, and both are ignored while a manual pause holds stopped.
     */
    private SportCallBack sportCallBack = new SportCallBack() {

        @Override
        public void autoPause(boolean auto) {
            if (stopped) {
                return;
            }

            if (hasAutoPaused) {
                return;
            }
            // With auto true there is no spoken prompt and autoPaused stays false; with false the
            // pause is spoken.
            if (auto) {
                autoPaused = false;
            } else {
                autoPaused = true;
                textToSpeecher.speakPause();
            }
            sportFragment.onAutoPause(auto);
            hasAutoPaused = true;
            vibrator.vibrate(1000);
        }

        @Override
        public void resumeSport(boolean auto) {
            if (hasAutoPaused && !stopped) {
                // Resumes the pedometer even outdoors; the spoken prompt differs for automatic and
                // manual resumes.
                pedometerService.resume();
                hasAutoPaused = false;
                autoPaused = false;
                if (auto) {
                    textToSpeecher.speakAutoResume();
                } else {
                    textToSpeecher.speakResume();
                }
                sportFragment.onResumeSport(auto);
                vibrator.vibrate(1000);
            }
        }
    };

    @Override
    public void OnUserEvent(UserEvent userEvent) {
        // Ends the screen for event type 11 unless it is already finishing, so a repeated event
        // does not finish it twice.
        if (userEvent.getType() == 11 && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the sport page active again and clears the background flag; a resume prompt held
        // back while away is spoken now.
        resultShown = false;
        MyApplication.sportPageActive = true;
        CommonUtil.setBackgroundFlag(this, false);
        if (ttsPendingResume) {
            textToSpeecher.speakResume();
            ttsPendingResume = false;
        }
    }

    public void pauseSport() {
        // Manual pause. stopped is set first so that service pause and resume callbacks are
        // ignored; both services are paused (GPS only outdoors) and the pause time is stamped for
        // continueSport.
        stopped = true;
        textToSpeecher.speakPause();
        if (pedometerService != null) {
            pedometerService.pause();
        }
        if (!isIndoor && gpsService != null) {
            gpsService.pauseSport();
        }
        stopTime = System.currentTimeMillis();
        FlurryTypes.logEvent(getResources().getString(R.string.sport_stop));
    }

    private void sendDeleteEndBroadcast() {
        Intent intent = new Intent("deleteend");
        sendBroadcast(intent);
    }

    /**
     * Ends the workout. Each branch either discards it, with a toast, point deletion and finishing
     * through the handler, or saves it and opens CompleteActivity with resultShown set. The
     * service for the current type must be connected.
     */
    public void finishSport() {
        MyApplication.sportPageActive = false;
        pauseGpsRecording(false);
        if (isIndoor) {
            // In test mode the raw distance is forced to 21 so the keep branch is taken, while the
            // save itself is skipped.
            if (CommonUtil.isTestMode()) {
                pedometerService.indoorSport.setDistance(21);
            }
            if (pedometerService.indoorSport.getDistance() > 10 && !TextUtils.isEmpty(pedometerService.indoorSport.getCandences()) &&
                    pedometerService.indoorSport.getCandences().length() > 0) {
                if (!CommonUtil.isTestMode()) {
                    saveSport();
                }
                lastSaveTime = System.currentTimeMillis();
                resultShown = true;
                CompleteActivity.start(this, historyList, totalDistance,
                        pedometerService.indoorSport.getConsuming()
                                / 1000, true, false);
            } else {
                long start_time = pedometerService.indoorSport.getStartTime();
                DataSupport.deleteAll(GpsPoints.class, "start_time = ?", CommonUtil.formatTime(start_time));
                handler.sendEmptyMessage(finishWhat);
                Logger.d(TAG, "停止服务");
                sendDeleteEndBroadcast();
                Intent unbindintent = new Intent("unbindserviceaction");
                sendBroadcast(unbindintent);
            }
        } else {
            gpsService.finishRecording();
            // Reloads the points from the database by the formatted start time after the service
            // has finished recording, instead of using the in-memory list.
            gpsPoints = DataSupport.where("start_time = ?", CommonUtil.formatTime(gpsService.startTime)).find(GpsPoints.class);
            //正常来说 gpspoints 的size 是根据距离不断增加的
            if (gpsPoints == null || gpsPoints.size() <= 0 || totalDistance < 20) {
                CommonUtil.setUnfinishedStartTime(this, 0);
                DataSupport.deleteAll(GpsPoints.class, "start_time = ?", CommonUtil.formatTime(gpsService.startTime));
                handler.sendEmptyMessage(finishWhat);
                Logger.d(TAG, "停止服务");
                stopService(new Intent(getApplicationContext(), GpsService.class));
                stopService(new Intent(getApplicationContext(), PedometerService.class));
                sendDeleteEndBroadcast();
                Intent unbindintent = new Intent("unbindserviceaction");
                sendBroadcast(unbindintent);
            } else {
                // The result screen gets the service's own distance and seconds.
                saveSport();
                lastSaveTime = System.currentTimeMillis();
                resultShown = true;
                CompleteActivity.start(this, historyList, gpsService.totalDistance,
                        gpsService.elapsedSeconds, true, false);
            }
        }
    }

    /**
     * Undoes pauseSport and needs pedometerService connected and, outdoors, gpsBinder. stopTime
     * becomes the pause length: paused at t and resumed at t + 45000 ms gives 45000, logged as 45
     * seconds.
     */
    public void continueSport() {
        pedometerService.resume();
        stopped = false;
        textToSpeecher.speakResume();
        if (!isIndoor) {
            gpsBinder.startLocating();
        }
        stopTime = System.currentTimeMillis() - stopTime;
        FlurryTypes.logEventWithValue(getResources().getString(R.string.sport_stop_time), stopTime / 1000 + "秒");
        FlurryTypes.logEvent(getResources().getString(R.string.sport_continue));
    }

    public void restartGps() {
        if (gpsService != null) {
            gpsService.restart();
        }
    }

    private boolean screenOn = true;

    /**
     * Delegates to the service for the current type, which must be connected.
     */
    public void refreshSport() {

        if (isIndoor) {
            pedometerService.refresh();
        } else {
            gpsService.refresh();
        }
    }

    /**
     * Common save path for every caller. It returns early when saving is disabled app-wide, or
     * when the GPS service is bound but has no elapsed seconds. Otherwise it marks the saved flag,
     * rebuilds the record, writes it, and hands the record to the pedometer service so that
     * pedoConnection picks it up after the activity is recreated.
     */
    private void saveSport() {
        if (MyApplication.saveDisabled) {
            return;
        }
        if (gpsService != null && gpsService.elapsedSeconds <= 0) {
            return;
        }
        CommonUtil.markSportSaved(this);
        fillHistoryList();
        saveHistoryToDb();
        if (pedometerService != null) {
            pedometerService.historyList = historyList;
        }
    }

    /**
     * Upserts by start_time: the first save inserts, and later ones overwrite the matching row's
     * columns. Afterwards it stores the start time as unfinished, which is what
     * restoreUnfinishedSport and applyLocale look for the next time the screen opens.
     */
    private void saveHistoryToDb() {
        Logger.v(TAG, "saveLocalData historyList:" + historyList.toString());
        //每次更新，就判断同一天同一秒是否已经存储过该数据，如果存储过就更新
        List<HistoryList> historyListss = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
        if (historyListss != null && historyListss.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("location", historyList.getLocation());
            values.put("sports_type", historyList.getSports_type());
            values.put("start_time", historyList.getStart_time());
            values.put("end_time", historyList.getEnd_time());
            values.put("total_length", historyList.getTotal_length());
            values.put("total_time", historyList.getTotal_time());
            values.put("average_pace", historyList.getAverage_pace());
            values.put("pace_per_m", historyList.getPace_per_m());
            values.put("pace_per_mile", historyList.getPace_per_mile());
            values.put("highest_speed_perkm", historyList.getHighest_speed_perkm());
            values.put("isupload", historyList.getIsUpload());
            values.put("total_calories", historyList.getTotal_calories());
            values.put("isanonymous", historyList.getIsAnonymous());
            values.put("steps", historyList.getSteps());
            values.put("cadences", historyList.getCadences());
            DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time());
        } else {
            historyList.save();
        }
        long startTime = 0;
        if (isIndoor) {
            startTime = pedometerService.indoorSport.getStartTime();
        } else {
            startTime = gpsService.startTime;
        }
        CommonUtil.setUnfinishedStartTime(this, startTime);
    }

    /**
     * Posts the track with its record and does nothing for a null or empty list. On success it
     * broadcasts the start time and marks rows with that start time as uploaded; errors are only
     * logged, so the row stays unmarked.
     */
    private void uploadGpsPoints(List<GpsPoints> gpsPoints, final HistoryList history) {
        if (gpsPoints != null && gpsPoints.size() > 0) {
            GpsUploadTask gpsUploadTask = new GpsUploadTask(history, 0, gpsPoints);
            gpsUploadTask.doJsonRequest(1, activityContext, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T response, String msg) {
                    Logger.i(TAG, "运动数据上传成功response:" + response.toString() + ",msg:" + msg);
                    Intent intent = new Intent("net.blast.app.upload.success");
                    intent.putExtra("start_time", history.getStart_time());
                    sendBroadcast(intent);
                    ContentValues values = new ContentValues();
                    values.put("isUpload", "1");
                    DataSupport.updateAll(HistoryList.class, values, "start_time = ?", history.getStart_time());
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.i(TAG, "onError:" + error.toString());
                }

                @Override
                public <T> void onDataError(T response, String msg) {
                    Logger.i(TAG, "onDataError:" + msg);
                }
            });
        }
    }

    /**
     * Copies the current figures from the service for the workout type into historyList, creating
     * it if needed. Outdoors nothing is filled until elapsed seconds are positive. Indoors
     * totalDistance and averagePace are updated, but the record is left unchanged while the pace
     * string is null.
     */
    private void fillHistoryList() {
        if (historyList == null) {
            historyList = new HistoryList();
        }
        long elapsedTime = 0;
        if (!isIndoor) {
            historyList.setSports_type(0);
            elapsedTime = gpsService.elapsedSeconds;
            if (elapsedTime > 0) {
                totalDistance = gpsService.totalDistance;
                // Seconds per kilometre: 600 s over 2000 m gives 600 / 2.0 = 300. With
                // totalDistance 0 the float division gives infinity, which the cast turns into
                // Long.MAX_VALUE.
                averagePace = (long) (elapsedTime / ((float) totalDistance / 1000));
                String pace_per_m = GoogleGpsManager.calculatePaces(activityContext, gpsPoints);
                Logger.i("dsfs4", "per_paces:  配速 计算 "+pace_per_m.toString());
                long maxPace = GoogleGpsManager.getMaxPace(pace_per_m);
                float weight = UserUtil.getWeight();
                int dis = totalDistance;
                // Passes hours and km/h: 600 s and 2000 m give 0.1667 h and 2 / 0.1667 = 12 km/h.
                // The absolute value keeps the stored calories non-negative.
                calories = Math.abs(EnergyControler.calculateCalories(0, weight, (float) elapsedTime / 3600.0f, (float) dis / 1000.0f / ((float) elapsedTime / 3600.0f)));//千卡数
                if (TextUtils.isEmpty(locationText)) {
                    locationText = "";
                }
                historyList.setLocation(locationText);
                historyList.setStart_time(CommonUtil.formatTime(gpsService.startTime));
                historyList.setEnd_time(CommonUtil.formatTime(gpsService.startTime + elapsedTime * 1000));
                historyList.setTotal_length(totalDistance);
                historyList.setTotal_time(elapsedTime);
                historyList.setAverage_pace(averagePace);
                historyList.setPace_per_m(pace_per_m);
                historyList.setHighest_speed_perkm(maxPace);
                historyList.setIsUpload(0);
                historyList.setTotal_calories(calories);

                // Outdoors, steps and cadences also come from the pedometer when it is connected.
                if (pedometerService != null) {
                    historyList.setCadences(pedometerService.indoorSport.getCandences());
                    historyList.setSteps(pedometerService.indoorSport.getTotalStep());
                }

                if (CommonUtil.isAnonymousByDefault()) {  //默认记录匿名跑
                    historyList.setIsAnonymous(1);
                }
            }
        } else {
            elapsedTime = pedometerService.elapsedSeconds;
            float distance = pedometerService.indoorSport.getDistance();
            // The raw indoor distance divided by 100 is stored as metres, matching
            // updatePedoCount.
            totalDistance = (int) (distance / 100);
            averagePace = pedometerService.indoorSport.getAvgPace();
            String pace_per_m = pedometerService.indoorSport.getPaces();
            if (pace_per_m != null) {
                Logger.i(TAG, "per_paces:" + pace_per_m.toString());
                calories = pedometerService.indoorSport.getCal();
                historyList.setSports_type(1);
                historyList.setLocation("");
                historyList.setStart_time(CommonUtil.formatTime(pedometerService.indoorSport.getStartTime()));
                historyList.setEnd_time(CommonUtil.formatTime(pedometerService.indoorSport.getStartTime() + elapsedTime * 1000));
                historyList.setTotal_length(totalDistance);
                historyList.setTotal_time(elapsedTime);
                historyList.setAverage_pace(averagePace);
                historyList.setPace_per_m(pace_per_m);
                historyList.setPace_per_mile(pedometerService.indoorSport.getMPaces());
                historyList.setHighest_speed_perkm((long) pedometerService.indoorSport.getMaxPace());
                historyList.setIsUpload(0);
                historyList.setTotal_calories(calories);
                historyList.setCadences(pedometerService.indoorSport.getCandences());
                historyList.setSteps(pedometerService.indoorSport.getTotalStep());
                if (CommonUtil.isAnonymousByDefault()) {  //默认记录匿名跑
                    historyList.setIsAnonymous(1);
                }
            }
        }
    }

    /**
     * Acts only outdoors; indoors there is no GPS service to call.
     */
    public void pauseGpsRecording(boolean pause) {
        if (!isIndoor) {
            gpsService.pauseRecording(pause);
        }
    }

    /**
     * Maps the status to the map's signal display: 0 is weak, -1 is none, and any other value is
     * normal.
     */
    public void reportPushArrive(int status) {
        switch (status) {
            case 0:
                mapFragment.updateSignal(GoogMapFragment.Signal.WEAK);
                break;
            case -1:
                mapFragment.updateSignal(GoogMapFragment.Signal.NONE);
                break;
            default:
                mapFragment.updateSignal(GoogMapFragment.Signal.NORMAL);
                break;
        }

    }

    /**
     * Warns both on screen and by voice.
     */
    public void onGpsWeak() {
        ToastUtils.showRes(this, R.string.gpsweak);
        textToSpeecher.speakGpsWeak();
    }

    /**
     * Only the back key is handled, and only to undo a view change: it hides the tip view, then
     * closes the map or the indoor view and returns true. With neither shown it returns false, so
     * the key is not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean doubleClickCamera = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (sportFragment.tipView != null && sportFragment.tipView.getVisibility() == View.VISIBLE) {
                    sportFragment.hideTipView();
                }
                if (showingBack) {
                    if (null != mapFragment) {
                        toggleMapView();
                        doubleClickCamera = true;
                    } else {
                        doubleClickCamera = false;
                    }
                } else if (showingIndoor) {
                    toggleIndoorView();
                    doubleClickCamera = true;
                } else {
                    doubleClickCamera = false;
                }
            default:
                break;
        }
        return doubleClickCamera;
    }

    public void logUnbindService() {
        Logger.v(TAG, "SportMainActivity unBindService");
    }
}
