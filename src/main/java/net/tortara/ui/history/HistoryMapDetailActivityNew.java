/*
 * Shows one recorded workout in detail: a tabbed pager of route, summary, splits, charts and note
 * pages, an optional track map, an emoji note editor and several share flows. onCreate reloads the
 * workout row from the local database, registers for upload broadcasts and, 50 ms later, builds
 * the views and starts loading. GPS points come from the local database or, if none are stored,
 * from the server; either way message MSG_GPS_READY on the main-thread handler draws the track and
 * runs computeSportStats on a worker thread. Those results sit in public fields and message 13
 * pushes them into the page fragments, while medals follow the same local-then-server path and
 * message 14. Sharing captures the map or summary view to a PNG, then uploads it, sends it
 * directly or re-saves it, depending on the chosen target.
 */
package net.tortara.ui.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.GoogleMap;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.MyEmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.fragment.SportDialyFragment;
import net.tortara.fragment.SportPaceFragment;
import net.tortara.fragment.SportTypeFragment;
import net.tortara.http.ICallBack;
import net.tortara.http.task.sport.GetGpsDetailTask;
import net.tortara.http.task.sport.GetMedalTask;
import net.tortara.http.task.sport.PutShareImgTask;
import net.tortara.manager.FeedManager;
import net.tortara.manager.HistoryManager;
import net.tortara.manager.UpLoadImageManager;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.FollowUser;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.modle.HistoryListDetail;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.UserInfo;
import net.tortara.modle.grade.GradeAfterSport;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.feed.PostNewFeedActivity;
import net.tortara.ui.feed.PostNewSportActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.MapUtil;
import net.tortara.util.ScreenShotUtil;
import net.tortara.util.ShareUtil;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.MyViewPager;
import net.tortara.view.PagerSlidingTabStrip;
import net.tortara.view.ScrollViewIncludeViewPager;
import net.tortara.view.SportActionBar;
import net.tortara.view.common.CustomEmojiToolView;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as listener for emoji grid clicks, emoji backspace and soft keyboard changes. The page
 * fragments are created lazily by MyPagerAdapter and kept in fields, so the handler can refresh
 * the same instances later.
 */
public class HistoryMapDetailActivityNew extends BaseCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener, MyEmojiconsFragment.OnEmojiconBackspaceClickedListener, SoftKeyboardStateWatcher.SoftKeyboardStateListener {

    /**
     * Request code for a note photo; onActivityResult also opens the feed composer for it when the
     * result code is 555.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final String TAG = HistoryMapDetailActivityNew.class.getSimpleName();
    /**
     * Sent once gpsPointList is filled; the pager adapter also sends the literal 11 when it
     * creates the summary page of a workout of type 1.
     */
    private static final int MSG_GPS_READY = 11;
    private static final int MSG_SHOW_LOADING = 12;
    /**
     * Request code for the feed composer started by startPostFeed; handled in handleNewFeedResult.
     */
    private static final int REQUEST_POST_FEED = 2;

    /**
     * Mean elevation of the valid points, converted to feet when the unit setting is 1; written by
     * computeSportStats.
     */
    public int averageElevation;
    public String unitName;
    /**
     * paces, distances and validPoints are rebuilt together by computeSportStats and stay
     * index-aligned; elevations skips points whose elevation is 0, so it can be shorter.
     */
    public List<Double> elevations;
    public List<Double> paces;
    public List<Float> distances;
    public List<GpsPoints> validPoints;
    public List<GpsPoints> gpsPointList;
    public HistoryList historyList;
    /**
     * Metres per split: 200 for workouts shorter than 3000 m, otherwise 1000.
     */
    public int splitDistance;
    public double totalDistance = 0.0d;
    /**
     * The pace extremes and elevation totals below are accumulated only from points whose pace
     * lies between minPace and maxPace.
     */
    public double averagePace = 0.0d;
    public double slowestPace = 0.0d;
    public double fastestPace = 0.0d;
    public double minElevation = 0.0d;
    public double maxElevation = 0.0d;
    public double lastElevation = 0.0d;
    public double totalAscent = 0.0d;
    /**
     * Sum of the negative elevation steps, so it is zero or negative.
     */
    public double totalDescent = 0.0d;
    /**
     * Cumulative distance at each minute boundary, with one slot per whole minute of total_time
     * plus one that the final point fills.
     */
    public float[] distancePerMinute;
    public HistoryMapFragment historyMapFragment;
    /**
     * Pace per split in minutes per kilometre, appended by the auto-split loop in
     * computeSportStats or by parsePacePerKm.
     */
    public ArrayList<Double> splitPaces = new ArrayList<>();
    public SportMapFragment sportMapFragment;
    public ScrollViewIncludeViewPager scrollView;
    SportActionBar sportActionBar;
    /**
     * Holds a camera photo URL that arrived while no note fragment existed yet.
     */
    public String pendingPhotoUrl;
    public CustomEmojiToolView emojiToolView;
    private Context context;
    private SportPaceFragment paceFragment;
    private SportTypeFragment sportTypeFragment;
    private Handler handler;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private PagerSlidingTabStrip tabStrip;
    private DisplayMetrics displayMetrics;
    private LinearLayout totalInfoLayout;
    private ViewStub mapViewStub;
    private EmojiconEditText diaryEditText;
    private SportDialyFragment diaryFragment;
    private SportSplitFragment splitFragment;
    /**
     * Acts only on broadcasts whose start_time extra matches this workout. A full upload success
     * reloads the note and wires the share button to shareTrack; the note-only success just
     * reloads the note.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("net.blast.app.upload.success")) {
                String start_time = intent.getStringExtra("start_time");
                Logger.d(TAG, "接收到运动上传成功广播:" + start_time);
                if (start_time.equals(historyList.getStart_time())) {
                    if (diaryFragment != null) {
                        diaryFragment.loadDiary();
                    }
                    // Until this runs, the share button gets this listener only in onCreate and
                    // only for workouts already marked uploaded.
                    sportActionBar.setShareListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareTrack();
                        }
                    });
                }
            } else if (intent.getAction().equalsIgnoreCase("net.blast.app.upload.gps.note.success")) {
                String start_time = intent.getStringExtra("start_time");
                Logger.d(TAG, "接收到运动上传成功广播:" + start_time);
                if (start_time.equals(historyList.getStart_time())) {
                    if (diaryFragment != null) {
                        diaryFragment.loadDiary();
                    }
                }
            }
        }
    };
    /**
     * Created in onCreate; onActivityResult forwards every result to it, and ShareUtil receives it
     * for the link share.
     */
    private CallbackManager callbackManager;
    /**
     * 配速数据
     */
    private String[] pacePerKm;
    /**
     * Set by the share action before capture and read later in shareWithImage to choose between
     * the Twitter path and the link-share path.
     */
    private boolean shareToTwitter;
    /**
     * share dialog
     */
    private Dialog shareDialog;
    private String picUrl = null;
    private Dialog progressDialog = null;
    /**
     * Recomputed on every successful shareWithImage by looking up the app package.
     */
    private boolean facebookInstalled;
    /**
     * Time of the last accepted share-track click, used by shareTrack to ignore clicks less than
     * 500 ms apart.
     */
    private long lastShareClickTime = 0;
    /**
     * When the expanded map closes, the map page refreshes its cards.
     */
    HistoryMapFragment.MapCloseListener mapCloseListener = new HistoryMapFragment.MapCloseListener() {
        @Override
        public void onCloseMap() {
            sportMapFragment.updateMapCards();
        }
    };
    /**
     * True unless the intent says otherwise; startComplete passes false so no track thumbnail is
     * captured.
     */
    private boolean needCapture = true;
    /**
     * When true, computeSportStats derives split paces from the GPS points instead of from
     * pace_per_m.
     */
    private boolean autoSplit = false;
    List<MyMedalBean> medals;
    /**
     * Points whose pace falls outside minPace..maxPace, bounds inclusive, are left out of the
     * chart lists and the extremes.
     */
    private int maxPace = 1800;
    private int minPace = 35;
    /**
     * Set by a move in the scroll view so that the following up event releases the pace chart's
     * resources once.
     */
    private boolean scrolling;
    /**
     * Tracks whether the emoji panel is showing, as reported by the tool's frame listener.
     */
    private boolean emojiShown = false;

    /**
     * Opens the detail screen for a workout; with no needcapture extra, onCreate defaults it to
     * true.
     */
    public static void start(Context context, HistoryList historyList) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra("historyList", historyList);
        context.startActivity(intent);
    }

    /**
     * Same screen with complete set, which triggers the login check, and needcapture false, which
     * suppresses the thumbnail capture.
     */
    public static void startComplete(Context context, HistoryList historyList) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra("historyList", historyList);
        intent.putExtra("complete", true);
        intent.putExtra("needcapture", false);
        context.startActivity(intent);
    }

    /**
     * Builds the custom action bar: the left button finishes the screen, and the three right-hand
     * listeners open, in the order passed, the share dialog, the camera and the track share.
     */
    protected void initTitle(String title, Toolbar toolbar) {
        Logger.b("base", "init title");
        sportActionBar = new SportActionBar(this);
        sportActionBar.setActionBarTitle(title);
        sportActionBar.setLeftImgBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sportActionBar.setRightButtonListeners(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showShareDialog();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openCamera(false);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareTrack();
                                    }
                                });


        // Both branches do the same work: the toolbar's children are replaced by the action bar
        // before the toolbar becomes the support action bar, and the up arrow is turned off.
        if (getSupportActionBar() == null) {
            toolbar.removeAllViews();
            toolbar.addView(sportActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            toolbar.removeAllViews();
            toolbar.addView(sportActionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_history_detail_new);

        // Watches the root layout so onSoftKeyboardOpened and onSoftKeyboardClosed get called.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.complete_mainly));
        softKeyboardStateWatcher.addListener(this);

        mapViewStub = (ViewStub) findViewById(R.id.map_viewstub);
        context = this;

        // The intent's serialized copy is replaced by the stored row with the same start_time when
        // one exists, so the screen works from the database's current values.
        historyList = (HistoryList) getIntent().getSerializableExtra("historyList");

        List<HistoryList> data = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
        if (data != null && data.size() > 0) {
            historyList = data.get(0);
        }
        boolean isComplete = getIntent().getBooleanExtra("complete", false);

        needCapture = getIntent().getBooleanExtra("needcapture", true);
        // For a just-finished workout the login check runs; its callback does nothing here.
        if (isComplete) {
            CommonUtil.checkLoginForSportActivity(this, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                }
            });
        }

        callbackManager = CallbackManager.Factory.create();

        IntentFilter uploadFilter = new IntentFilter("net.blast.app.upload.success");
        uploadFilter.addAction("net.blast.app.upload.gps.note.success");
        // Registered here and unregistered in onDestroy.
        registerReceiver(uploadReceiver, uploadFilter);

        // The handler must exist before the delayed post below and before any worker thread sends
        // messages to it.
        initHandler();

        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitle(getResources().getString(R.string.run), toolbar);

        // Workouts not yet uploaded get this listener later, from the upload-success broadcast.
        if (historyList.getIsUpload() == 1) {
            sportActionBar.setShareListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTrack();
                }
            });
        }


        // Views and data loading run 50 ms later on the main thread. loadSportData follows
        // initViews in the same runnable, so the adapter and map setup that initViews posts are
        // queued ahead of any message the loading threads send.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                loadSportData();
            }
        }, 50);
    }

    /**
     * Starts two worker threads, one for GPS points of track workouts and one for medals; each
     * reads the local database first and falls back to the server when nothing is stored.
     */
    private void loadSportData() {
        checkPlayServices();

        // Fills pacePerKm, which parsePacePerKm reads later.
        loadPaceData(historyList);

        if (historyList.getSports_type() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Points are stored under the String hashCode of start_time, so the lookup
                    // passes that hash as text.
                    gpsPointList = DataSupport.where("start_time_hashcode = ?", "" + historyList.getStart_time().hashCode()).find(GpsPoints.class);

                    if (gpsPointList != null && gpsPointList.size() != 0) {
                        Logger.d("kemo", "展示本地gps点:" + gpsPointList.toString());
                        handler.sendEmptyMessage(MSG_GPS_READY);
                    } else {
                        Logger.d("kemo", "本地无gps点，从服务器拉取");
                        // The dialog is shown through the handler because this code runs on a
                        // worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialogWithOptions("", true);
                            }
                        });

                        fetchGpsPoints();
                    }

                }
            }).start();
        } else if (historyList.getSports_type() == 1) {
            // Type 1 workouts have no track, so the loading dialog is closed right away.
            dismissLoadingDialog();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A stored medal list goes straight to message 14; an empty result asks the
                // server.
                List<MyMedalBean> data = DataSupport.where("start_time = ?", historyList.getStart_time()).find(MyMedalBean.class);
                if (data != null && data.size() != 0) {
                    medals = data;
                    handler.sendEmptyMessage(14);
                } else {
                    fetchMedals();
                }
            }
        }).start();

    }

    /**
     * Created with the no-argument constructor from onCreate, so messages run on the main thread.
     * Message 11 draws the track and starts the statistics, 12 shows the loading dialog, 13 pushes
     * computed statistics into each attached page fragment, and 14 shows medals on the summary
     * page.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_GPS_READY) {
                    if (historyList.getSports_type() == 0) {
                        if (sportMapFragment == null) {
                            sportMapFragment = new SportMapFragment();
                        }
                        // Once points are ready, the pager's background is cleared.
                        viewPager.setBackgroundResource(0);

                        historyMapFragment.drawTrack(gpsPointList, historyList);
                        // A thumbnail is captured only when capture is wanted and neither a server
                        // track URL nor a local thumbnail exists, so reopening a captured workout
                        // does not capture again.
                        if (needCapture && TextUtils.isEmpty(historyList.getLocus_url()) && TextUtils.isEmpty(historyList.getLocalpic2())) {
                            historyMapFragment.captureTrack(new MapUtil.iCaptureCallBack() {
                                @Override
                                public void getCapturePath(String path, String localPath) {
                                    // Only localpic1 and localpic2 are copied onto the stored row,
                                    // so its other columns keep their stored values; with no
                                    // stored row, the whole object is inserted.
                                    historyList.setLocalpic2(localPath);
                                    List<HistoryList> data = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
                                    if (data != null && data.size() > 0) {
                                        data.get(0).localpic1 = historyList.localpic1;
                                        data.get(0).localpic2 = historyList.localpic2;
                                        data.get(0).save();
                                    } else {
                                        historyList.save();
                                    }
                                    HistoryManager.refreshHistory();
                                }
                            });
                        }
                    }

                    // Statistics are computed off the main thread and message 13 brings the
                    // refresh back to it. The dialog is dismissed right away, before the
                    // statistics finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            computeSportStats();
                            handler.sendEmptyMessage(13);
                        }
                    }).start();
                    dismissLoadingDialog();
                } else if (msg.what == MSG_SHOW_LOADING) {
                    showLoadingDialog("", true);
                } else if (msg.what == 13) {
                    // Each fragment is refreshed only when it is attached to the activity.
                    if (splitFragment != null && splitFragment.isAdded()) {
                        splitFragment.loadSplits();
                    }
                    if (sportMapFragment != null && sportMapFragment.isAdded()) {
                        sportMapFragment.computePaceRange();
                        sportMapFragment.refreshPaceLabels();
                    }
                    if (paceFragment != null && paceFragment.isAdded()) {
                        paceFragment.bindChartData();
                        paceFragment.refreshCadence();
                    }
                    if (sportTypeFragment != null && sportTypeFragment.isAdded()) {
                        sportTypeFragment.refreshSummary();
                    }
                } else if (msg.what == 14) {
                    if (medals != null && sportTypeFragment != null) {
                        sportTypeFragment.showMedals(medals);
                    }

                }
            }
        };
    }

    /**
     * Back first collapses an expanded map and refreshes the map cards, consuming the key;
     * otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (historyMapFragment != null && historyMapFragment.mapExpanded) {
                historyMapFragment.closeMap();
                sportMapFragment.updateMapCards();
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Runs on a worker thread and walks gpsPointList once, in order. It fills the chart lists from
     * points with pace inside minPace..maxPace, records the cumulative distance per minute, tracks
     * pace and elevation extremes and totals, and, when autoSplit is on, cuts the accumulated
     * distance and time into equal splits. Type 1 workouts only parse the stored paces.
     */
    private void computeSportStats() {

        elevations = new ArrayList<Double>();
        paces = new ArrayList<Double>();
        distances = new ArrayList<Float>();
        validPoints = new ArrayList<GpsPoints>();

        if (historyList.getSports_type() == 0) {


            if (gpsPointList != null && gpsPointList.size() > 0) {

                // Example: a total_time of 605 gives sec 10 and minSize 11, so slots 0 to 10.
                int sec = (int) (historyList.getTotal_time() / 60);
                int minSize = sec + 1;

                if (minSize > 0) {
                    distancePerMinute = new float[minSize];
                }
                int index = 0;
                if (gpsPointList.size() > 1) {
                    // fastestPace starts from the second point because fetchGpsPoints sets pace
                    // only from index 1 onward, leaving the first point at its default.
                    fastestPace = gpsPointList.get(1).getPace();
                }
                minElevation = gpsPointList.get(0).getElevation();
                lastElevation = gpsPointList.get(0).getElevation();

                long lastMin = 0;
                long lastTime = 0;
                float totalDis = 0;
                double totalElevation = 0;

                Logger.c("kemo", "gpsPointses个数:" + gpsPointList.size());

                double kmDistance = 0;

                // A 2500 m run gets automatic 200 m splits. A 5000 m run gets 1000 m splits, which
                // are automatic only if parsePacePerKm finds that the stored pace list does not
                // match the whole kilometres.
                if (historyList.getTotal_length() < 3000) {
                    this.splitDistance = 200;
                    autoSplit = true;
                    kmDistance = 200;
                } else {
                    this.splitDistance = 1000;
                    parsePacePerKm();
                    kmDistance = 1000;
                }

                double kmTime = 0;
                float kmLength = 0;


                for (int i = 0; i < gpsPointList.size(); i++) {

                    GpsPoints point = gpsPointList.get(i);
                    GpsPoints gpsPointLast = null;

                    if (i > 0) {
                        gpsPointLast = gpsPointList.get(i - 1);
                    }

                    double pace = point.getPace();
                    double elevationNow = point.getElevation();

                    totalDis += point.getDistance();

                    Logger.c("kemo", "pace:" + pace + " i=" + i + " maxPace=" + maxPace + " minPace=" + minPace);

                    {
                        // The first point seeds lastMin and lastTime; a time of 0 counts as unset.
                        long time = CommonUtil.formatHourMinute(point.getTime_stamp());
                        if (lastMin == 0) {
                            lastMin = time;
                        }
                        if (lastTime == 0) {
                            lastTime = time;
                        }

                        //自动分公里
                        if (autoSplit) {
                            // After a paused point only lastTime moves, so neither the pause gap
                            // nor this point's distance is counted toward the split.
                            if (gpsPointLast != null && gpsPointLast.isPause()) {
                                if (gpsPointLast != null && gpsPointLast.isPause()) {
                                    lastTime = time;
                                }
                            } else {
                                // Marker points add neither distance nor time and leave lastTime
                                // unchanged, so the time up to a marker is counted with the next
                                // ordinary point.
                                if (!isKmMarkerPoint(point)) {
                                    kmLength += point.getDistance();
                                    // The gap is converted to seconds before it is added, so a
                                    // 1999 ms gap adds 1.999.
                                    kmTime += (time - lastTime) / 1000.0;
                                    lastTime = time;
                                }

                                // Each pass emits one split, and a long jump can emit several.
                                // Example with kmDistance 200, kmLength 450, kmTime 180: outTime
                                // is 80, pace 80/60/0.2 ≈ 6.67, leaving 250 and 100; the next pass
                                // gives 80 and 6.67 again, leaving 50 and 20 for later points.
                                while (kmLength >= kmDistance) {
                                    double outTime = kmTime * (kmDistance / kmLength);
                                    double mPace = kmDistance > 0 ? outTime / 60 / (kmDistance / 1000) : 0.0;

                                    splitPaces.add(mPace);

                                    kmLength = (float) (kmLength - kmDistance);
                                    kmTime -= outTime;
                                }

                            }
                        }


                        // A minute slot is filled when more than 60000 has passed since the last
                        // recorded slot; the guard index <= sec keeps writes inside the sec + 1
                        // slots.
                        if (time - lastMin > 60 * 1000) {
                            if (index <= sec) {
                                float km = totalDis;
                                //此处是为了按照米找出每分钟的速度
                                distancePerMinute[index] = km;
                                index++;
                                lastMin = time;
                            }
                        }

                        //最后一个点更新
                        if (i == gpsPointList.size() - 1) {
                            // The final slot always ends up holding the total distance, whether or
                            // not a minute boundary was crossed.
                            distancePerMinute[minSize - 1] = totalDis;
                        }

                        // Only points passing this pace filter feed the lists, the extremes and
                        // the elevation totals.
                        if (pace <= maxPace && pace >= minPace) {
                            Logger.c("kemo", "pace:" + pace + " i=" + i);

                            // toDistance stores the cumulative distance at this point, and
                            // distances gets the same value.
                            point.toDistance = totalDis;
                            paces.add(pace);
                            distances.add(point.toDistance);
                            // Elevation 0 is kept out of elevations but still takes part in the
                            // extremes and in the ascent and descent below.
                            if (elevationNow != 0) {
                                elevations.add(elevationNow);
                            }
                            validPoints.add(point);
                            totalElevation += elevationNow;
                            if (pace > slowestPace) {
                                slowestPace = pace;
                            }

                            if (fastestPace > pace) {
                                fastestPace = pace;
                            }

                            if (minElevation > elevationNow) {
                                minElevation = elevationNow;
                            }

                            if (maxElevation < elevationNow) {
                                maxElevation = elevationNow;
                            }

                            // Steps compare with the previous valid point, not the previous raw
                            // one; e.g. 12.0 after 10.5 adds 1.5 to totalAscent, and 9.0 after
                            // 10.5 adds -1.5 to totalDescent.
                            double v = elevationNow - lastElevation;
                            if (v > 0) {
                                totalAscent += v;
                            }
                            if (v < 0) {
                                totalDescent += v;
                            }

                            lastElevation = elevationNow;
                        }
                    }

                }
                Logger.c("kemo", "要画的个数:" + validPoints.size() + " 海拔数：" + elevations.size());
                // If elevations is empty, every valid point had elevation 0, so this is 0.0/0,
                // which is NaN, and the int cast yields 0.
                averageElevation = (int) (totalElevation / elevations.size());
                if (CommonUtil.getUnitSetting(this) == 1) {
                    averageElevation = (int) Constans.metersToFeet(averageElevation);
                }

            }

        } else if (historyList.getSports_type() == 1) {
            parsePacePerKm();
        }
    }

    /**
     * A point counts as a kilometre marker when its stone type is positive or its kmStone text is
     * exactly "true".
     */
    private boolean isKmMarkerPoint(GpsPoints point) {
        return point.getStone_type() > 0 || "true".equals(point.getKmStone());
    }

    /**
     * Turns the comma-separated pace_per_m into split paces by dividing each entry by 60. When the
     * entry count differs from the whole kilometres in total_length, it sets autoSplit instead.
     * Example: total_length 5400 expects 5 entries, so "300,310" switches to auto-split, while
     * five integer entries beginning with 300 start splitPaces with 5.0.
     */
    private void parsePacePerKm() {

        if (!TextUtils.isEmpty(historyList.getPace_per_m())) {

            String[] pacePerMs = historyList.getPace_per_m().split(",");

            if (pacePerMs != null) {
                if (pacePerMs.length != (int) (historyList.getTotal_length() / 1000)) {
                    autoSplit = true;
                } else {
                    for (int j = 0; j < pacePerMs.length; j++) {

                        if (pacePerMs[j].contains(".")) {
                            // Entries containing a decimal point are read from pacePerKm, which
                            // loadPaceData split from the same string, so loadPaceData must run
                            // first.
                            splitPaces.add(Double.valueOf(pacePerKm[j]) / 60);
                        } else {
                            splitPaces.add(Integer.parseInt(pacePerMs[j]) / 60.0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs an analytics event and asks the map fragment to refresh; it expects historyMapFragment
     * to be set.
     */
    public void applyLocale() {
        FlurryTypes.logEvent("History_detail_轨迹地图>");
        historyMapFragment.refreshMap();
    }

    /**
     * Binds the scroll view, unit name, pager, tab strip, map and emoji editor. The adapter and
     * map setup are posted to the handler, so they run after this method returns.
     */
    private void initViews() {
        scrollView = (ScrollViewIncludeViewPager) findViewById(R.id.mScrollView);
        // Returning false leaves the scroll view's own touch handling untouched; the listener only
        // watches for a move followed by an up.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (scrolling) {
                            if (paceFragment != null) {
                                paceFragment.releaseResources();
                            }
                            scrolling = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        scrolling = true;
                        break;
                }
                return false;
            }
        });


        // Unit setting 0 means kilometres; any other value shows miles.
        if (CommonUtil.getUnitSetting(this) == 0) {
            this.unitName = getString(R.string.km);
        } else {
            this.unitName = getString(R.string.mile);
        }
        displayMetrics = getResources().getDisplayMetrics();

        totalInfoLayout = (LinearLayout) findViewById(R.id.mLlSportTotalInfo);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setSelectedTextColorResource(R.color.text_color_orange);

        viewPager = (MyViewPager) findViewById(R.id.pager);
        final MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Starts with one offscreen page; updatePageLimit widens it on the first page change.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each page change hides the keyboard and the emoji tool, so an edit left open on the
            // note page does not carry over.
            @Override
            public void onPageSelected(int position) {
                hideKeyboard(viewPager);
                updatePageLimit();

                if (emojiToolView.isShown())
                    emojiToolView.hideTool();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Scrolling the tab strip also releases the pace chart's resources.
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {
                if (paceFragment != null) {
                    paceFragment.releaseResources();
                }
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(adapter);
                tabStrip.setViewPager(viewPager);
                tabStrip.setShouldExpand(true);
                initTabStrip();
            }
        });


        if (historyList.getSports_type() == 0) {

            // Inflating the stub attaches the layout that holds the map fragment, which is then
            // looked up by id and given the workout and close listener. Any NullPointerException
            // on the way is caught, and the map fragment may then stay unset.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View mapViewLayout = mapViewStub.inflate();
                        historyMapFragment = (HistoryMapFragment) getSupportFragmentManager().findFragmentById(R.id.mSportHistoryDetailMapuseless);
                        historyMapFragment.setMapCloseListener(mapCloseListener);
                        historyMapFragment.setHistoryList(historyList);
                        historyMapFragment.initMapView(mapViewLayout);
                    } catch (NullPointerException e) {

                    }

                }
            });

        } else {
            viewPager.setBackgroundResource(0);
        }

        initEmojiInput();
    }

    /**
     * Wires diaryEditText to the emoji tool. Edits update a remaining-character counter out of
     * 1000, and hiding the tool hides the field and copies its text back to the note fragment.
     */
    private void initEmojiInput() {
        diaryEditText = (EmojiconEditText) findViewById(R.id.mEditDiaryFake);
        diaryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = diaryEditText.getText();
                // Example: 980 characters show 20; above 1000 the counter keeps its last value.
                int restNum = 1000 - editable.length();
                if (editable.length() <= 1000 && emojiToolView != null) {
                    emojiToolView.setRestCharCount(String.valueOf(restNum));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojiFragment) {
                // The tool supplies the emoji grid fragment, which is added into the emojicons
                // container.
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
            }
        });

        emojiToolView.setHideListener(new CustomEmojiToolView.OnToolHideListener() {

            @Override
            public void onToolHide() {
                diaryEditText.setVisibility(View.GONE);

                if (diaryFragment != null) {
                    diaryFragment.noteEditText.setText(diaryEditText.getText());
                    // An empty note shows the fragment's click-to-edit view; otherwise it is
                    // hidden.
                    if (TextUtils.isEmpty(diaryEditText.getText())) {//edit text为空，显示hint
                        diaryFragment.clickToEditText.setVisibility(View.VISIBLE);
                    } else {
                        diaryFragment.clickToEditText.setVisibility(View.GONE);
                    }
                }

            }
        });

        emojiToolView.setEmojiListner(new CustomEmojiToolView.OnEmojiFrameChangeListener() {

            @Override
            public void OnEmojiShow() {
                emojiShown = true;
            }

            @Override
            public void OnEmojiHide() {
                emojiShown = false;

            }
        });

        // The tool edits diaryEditText, hides its tag and location buttons, closes on the back key
        // and starts with the full 1000-character budget.
        emojiToolView.setEmojiEditText(diaryEditText);
        emojiToolView.setTagBtVisibility(View.GONE);
        emojiToolView.setLocateBtVisibility(View.GONE);
        emojiToolView.setBackKeyToGoneToolView(true);
        emojiToolView.initEmojiView(1000);
        emojiToolView.setRestCharCount("1000");
    }

    /**
     * Runs on each page selection but changes the limit only while it is still 1, so it acts once;
     * 4 for the four-page layout and 5 for the five-page layout keep every page alive afterwards.
     */
    private void updatePageLimit() {
        if (viewPager.getOffscreenPageLimit() == 1) {
            if (historyList.getSports_type() == 1) {
                viewPager.setOffscreenPageLimit(4);
            } else if (historyList.getSports_type() == 0) {
                viewPager.setOffscreenPageLimit(5);
            }
        }
    }

    private void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Sizes are converted from dp and sp by the display density; e.g. at density 2.0 the underline
     * is 2 px, the indicator 8 px, and the text 28 px when the scaled density is also 2.0.
     */
    private void initTabStrip() {
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(0x00000000);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        tabStrip.setTextColor(0xFF79798E);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.history_static_text_color));

        tabStrip.setTabBackground(0);
    }

    /**
     * Any sports type other than 1 counts as having a track; no workout means no track.
     */
    public boolean hasGpsTrack() {
        return historyList != null && historyList.getSports_type() != 1;
    }

    /**
     * A note fragment is created first so a returning photo can go straight to it. isShare false
     * starts the camera with 1, equal to REQUEST_CAMERA, and true with 12; both are codes
     * onActivityResult branches on.
     */
    public void openCamera(boolean isShare) {
        if (diaryFragment == null) {
            diaryFragment = new SportDialyFragment();
        }
        if (!isShare) {
            FlurryTypes.logEvent("History_detail_拍照");
            CameraActivity.startWithHistory(this, historyList, 1);
        } else {
            CameraActivity.startWithHistory(this, historyList, 12);
        }
    }

    public void logDistance(int which, float km, long second) {
        float resultkm = 0;
        if (which == -1) {
            resultkm = (float) historyList.getTotal_length() / 1000;
            if (CommonUtil.getUnitSetting(this.context) == 1) {
                resultkm = (float) Constans.kmToMiles(resultkm);
            }
        } else {
            resultkm = km;
            if (CommonUtil.getUnitSetting(this.context) == 1) {
                resultkm = (float) Constans.kmToMiles(resultkm);
            }
        }
    }


    /**
     * 地图裁剪大小变换
     */
    public void updateMapRegion(int heightStart, int heightEnd, int height) {
        // Calls made before the map fragment exists, or for workouts without a map, are ignored.
        if (historyMapFragment != null) {
            historyMapFragment.setMapRegion(heightStart, heightEnd, height);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        Logger.b("emoji", "onEmojiconBackspaceClicked");
        if (diaryEditText != null) {
            EmojiconsFragment.backspace(diaryEditText);
        }
        if (emojiToolView != null) {
            EmojiconsFragment.backspace(emojiToolView.editText);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        Logger.b("emoji", "onEmojiconClicked");
        if (emojiToolView != null) {
            EmojiconsFragment.input(emojiToolView.editText, emojicon);
        }

    }

    /**
     * While the emoji tool is visible, back only closes it; the next back leaves the screen.
     */
    @Override//重写了键盘back事件
    public void onBackPressed() {
        if (emojiToolView.isShown()) {
            emojiToolView.hideTool();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the field with focus, puts the cursor at the end and opens the keyboard; e.g. a
     * 12-character text puts the selection at 12.
     */
    public void setDiaryText(Editable text) {
        diaryEditText.setVisibility(View.VISIBLE);
        diaryEditText.setCursorVisible(true);
        diaryEditText.requestFocus();
        diaryEditText.setText(text);
        String szString = text.toString();
        diaryEditText.setSelection(szString.length());
        CommonUtil.showKeyboard(diaryEditText);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    /**
     * Closing the keyboard also closes the emoji tool unless the emotion button's tag is 1; the
     * tag must hold an Integer for the unboxing cast.
     */
    @Override
    public void onSoftKeyboardClosed() {
        if ((int) emojiToolView.emotionButton.getTag() != 1) {//非展示表情
            emojiToolView.hideTool();
        }
    }

    /**
     * Splits pace_per_m on commas into pacePerKm; an empty string leaves pacePerKm as it was. The
     * distance computed here is only logged.
     */
    private void loadPaceData(HistoryList historyList) {
        float km = historyList.getTotal_length() / 1000;
        if (CommonUtil.getUnitSetting(this) == 1) {
            km = (float) Constans.kmToMiles(km);
        }
        Logger.d(TAG, "historyList  dis>>>" + km + ",getTotal_length()>>>>" + historyList.getTotal_length());
        if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
            pacePerKm = historyList.getPace_per_m().split(",");
        }
    }

    /**
     * A note photo (code 1) also opens the feed composer, a share photo (code 12) only updates the
     * note, and every other result goes to the feed and post handlers. Whatever the case, the
     * result is also forwarded to callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CAMERA == requestCode && resultCode == 555) {

            // The last tab is the note page in both page layouts, so this switches to it before
            // the photo is attached.
            tabStrip.tabViews.get(tabStrip.tabViews.size() - 1).performClick();

            String photoUrl = data.getStringExtra("photo_url");
            Logger.b("map", "pic url=" + picUrl);
            if (diaryFragment != null) {
                diaryFragment.setImageUrl(photoUrl);
            } else {
                pendingPhotoUrl = photoUrl;
            }

            // handleSharePhoto checks the same code pair and starts the feed composer with the
            // photo.
            handleSharePhoto(requestCode, resultCode, data);
        } else if (12 == requestCode && resultCode == 555) {
            String photoUrl = data.getStringExtra("photo_url");
            Logger.b("map", "pic url=" + picUrl);
            if (diaryFragment != null) {
                diaryFragment.setImageUrl(photoUrl);
            }
        } else {
            handleNewFeedResult(requestCode, resultCode, data);
            handleBlastResult(requestCode, resultCode, data);
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When the composer returns OK, the new feed item is uploaded and the user's feed opens at
     * once, without waiting; only a successful upload shows a toast.
     */
    private void handleNewFeedResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "handleMyNewFeedResult>>");
        if (resultCode == Activity.RESULT_OK && REQUEST_POST_FEED == requestCode && data != null) {

            FeedDetailDB newFeedDetailDB = (FeedDetailDB) data.getSerializableExtra("new_bean");
            MyApplication.clearStringList();
            FeedManager.uploadBlast(this, newFeedDetailDB, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    ToastUtils.showToast(HistoryMapDetailActivityNew.this, getString(R.string.post_new_blast_success));
                }

                @Override
                public <T> void onDataError(T t, String msg) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            }, null);
            openMyFeed();
        }
    }

    /**
     * 11 is the request code passed by onBlaseClickAction; an OK result opens the user's own feed.
     */
    private void handleBlastResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "handleMyNewFeedResult>>");
        if (resultCode == Activity.RESULT_OK && 11 == requestCode) {
            openMyFeed();
        }
    }

    /**
     * Falls back to the first stored user when the application holds none; with no user at all,
     * nothing opens.
     */
    private void openMyFeed() {
        FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_my_blast));
        UserInfo userInfo = MyApplication.getUserInfo();

        if (userInfo == null) {
            userInfo = UserUtil.findFirstUserInfo();
        }

        if (userInfo != null) {
            FollowUser me = new FollowUser();
            me.setAvatar(userInfo.getAvatar());
            me.setUser_id(userInfo.getUser_id());
            me.setNick(userInfo.getNick());
            me.setBack_ground(userInfo.getBack_ground());
            me.setGender(userInfo.getGender());
            MyFeedActivity.start(context, me);
        }
    }

    /**
     * Replaces the shared image list with the photo URL, then opens the composer for
     * REQUEST_POST_FEED.
     */
    private void handleSharePhoto(int requestCode, int resultCode, Intent data) {
        if (resultCode == 555 && requestCode == 1) {
            MyApplication.clearStringList();
            MyApplication.addStringToList(data.getStringExtra("photo_url"), 1);
            startPostFeed(this, data.getStringExtra("photo_url"), 0, REQUEST_POST_FEED);
        }
    }

    /**
     * If the shared list already holds an image, its first entry is removed from the image
     * loader's memory and disk caches before the list is reset to uri. The composer opens for a
     * result with a bottom slide animation.
     */
    private void startPostFeed(Context context, String uri, int post_int, int requestCode) {
        Logger.d(TAG, "startActivityForCommonResult");
        ArrayList<String> imgs = MyApplication.getStringList();
        if (null != imgs) {
            if (imgs.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(imgs.get(0));
                ImageLoaderUtil.removeFromDiskCache(imgs.get(0));
            }
            MyApplication.clearStringList();
            Logger.b("图片", "地址：" + uri);
            MyApplication.addStringToList(uri, 1);
        }

        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", post_int);
        intent.putExtra("historylistdata", historyList);
        startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter,
                R.anim.dialog_bottom_out);
    }

    /**
     * medals is set even for an empty list, but only a non-empty list is saved and announced. Each
     * medal is stamped with this workout's start_time so loadSportData finds it locally next time.
     */
    private void fetchMedals() {
        new GetMedalTask(historyList.getStart_time()).doJsonArrRequest(Request.Method.GET, this, MyMedalBean.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                List<MyMedalBean> myMedalBeanList = (List<MyMedalBean>) result;
                medals = myMedalBeanList;
                if (myMedalBeanList != null && myMedalBeanList.size() > 0) {
                    for (int i = 0; i < myMedalBeanList.size(); i++) {
                        myMedalBeanList.get(i).setStart_time(historyList.getStart_time());
                    }
                    DataSupport.saveAll(myMedalBeanList);
                    handler.sendEmptyMessage(14);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T t, String msg) {

            }
        });
    }

    /**
     * Rebuilds the server's points as new GpsPoints marked uploaded, computes pace between
     * neighbours, saves them and replaces gpsPointList before sending MSG_GPS_READY. Network and
     * data errors show a toast and close the loading dialog.
     */
    private void fetchGpsPoints() {
        new GetGpsDetailTask(historyList.getStart_time(), true).doJsonRequest(Request.Method.GET, this, HistoryListDetail.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T historyListDetail, String msg) {
                if (historyListDetail != null) {
                    List<GpsPoints> gpsPointses = new ArrayList<>();
                    HistoryListDetail detail = (HistoryListDetail) historyListDetail;

                    gpsPointList = detail.getPoints();
                    Logger.a(TAG, "detail:" + gpsPointList);

                    if (gpsPointList != null) {
                        for (int i = 0; i < gpsPointList.size(); i++) {
                            GpsPoints gpsPoints = gpsPointList.get(i);

                            // Only the listed fields are copied, plus start_time from the detail
                            // and an upload flag of 1.
                            GpsPoints mGpsPoint = new GpsPoints();
                            mGpsPoint.setStart_time(detail.getStart_time());
                            mGpsPoint.setLongitude(gpsPoints.getLongitude());
                            mGpsPoint.setLatitude(gpsPoints.getLatitude());
                            mGpsPoint.setIsUpload(1);
                            mGpsPoint.setDistance(gpsPoints.getDistance());
                            mGpsPoint.setTime_stamp(gpsPoints.getTime_stamp());
                            mGpsPoint.setElevation(gpsPoints.getElevation());
                            mGpsPoint.setTag(gpsPoints.getTag());
                            mGpsPoint.setPause(gpsPoints.isPause() + "");
                            mGpsPoint.setKmStone(gpsPoints.getKmStone());
                            mGpsPoint.setStone_type(gpsPoints.getStone_type());
                            mGpsPoint.setStone_index(gpsPoints.getStone_index());

                            // Example: stamps 6000 apart over a distance of 20 give a pace of 300;
                            // the first point keeps the default pace.
                            if (i > 0) {
                                GpsPoints mGpsPointPre = gpsPointList.get(i - 1);
                                mGpsPoint.setPace((CommonUtil.formatHourMinute(gpsPoints.getTime_stamp()) - CommonUtil.formatHourMinute(mGpsPointPre.getTime_stamp())) / gpsPoints.getDistance());
                            }
                            mGpsPoint.setDurationTime(gpsPoints.getDurationTime());
                            gpsPointses.add(mGpsPoint);
                        }
                        // The list is swapped for the rebuilt points before saving, so drawing and
                        // statistics use the same objects that were stored.
                        gpsPointList = gpsPointses;
                        Logger.d(TAG, "存储gps点:" + gpsPointses.toString());
                        DataSupport.saveAll(gpsPointses);
                    }

                    handler.sendEmptyMessage(MSG_GPS_READY);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToastRes(HistoryMapDetailActivityNew.this, R.string.net_error);
                dismissLoadingDialog();
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                ToastUtils.showToastRes(HistoryMapDetailActivityNew.this, R.string.timeout);
                dismissLoadingDialog();
            }
        });
    }



    /**
     * Clicks less than 500 ms after the last accepted one are ignored; e.g. clicks at 1000 and
     * 1300 keep only the first, and a third at 1600 is accepted since 600 ms have passed. The
     * share dialog opens only after the login check passes.
     */
    private void shareTrack() {
        long newClick = System.currentTimeMillis();
        if (newClick - lastShareClickTime < 500) {
            return;
        }
        lastShareClickTime = newClick;

        Logger.b(TAG, "share 轨迹");

        FlurryTypes.logEvent(getResources().getString(R.string.sport_history_share));

        CommonUtil.checkLoginForFacebook(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                shareDialog = DialogUtil.showSportShareDialog(HistoryMapDetailActivityNew.this, new HistoryShareAction(), historyList);
                shareDialog.show();
            }
        });
    }

    /**
     * Builds the dialog through DialogUtil.showDeleteDialog with the same HistoryShareAction used
     * by shareTrack.
     */
    private void showShareDialog() {
        shareDialog = DialogUtil.showDeleteDialog(this, new HistoryShareAction(), historyList);
        shareDialog.show();
    }

    /**
     * Receives the saved PNG path, or an empty string when writing the file failed.
     */
    private interface iCaptureCallBack {
        void getCapturePath(String result);
    }


    /**
     * For track workouts it asks the map for a snapshot and writes it as a PNG, drawing the map
     * page's layout over it unless onlyPure is set. For type 1 workouts it writes a capture of the
     * summary page at once. The callback gets the file path.
     */
    private void captureMap(final iCaptureCallBack callback, final boolean onlyPure) {

        if (historyList.getSports_type() == 0) {

            GoogleMap.SnapshotReadyCallback captureCallback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(final Bitmap bitmap) {
                    String filePath = FilePathConstants.getGpsPhotoPath(HistoryMapDetailActivityNew.this);

                    if (!onlyPure) {
                        // The overlay is drawn at the snapshot's top-left corner and its bitmap is
                        // recycled right after.
                        Bitmap bitmapOther = ScreenShotUtil.captureView(sportMapFragment.mapLayout);
                        if (bitmapOther != null) {
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(bitmapOther, 0, 0, null);
                            bitmapOther.recycle();
                        }
                    }
                    Logger.d(TAG, "filePath:" + filePath);

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(filePath);
                        if (null != fos) {
                            if (bitmap != null)
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            Log.e("bitmap", "存储成功");
                            fos.flush();
                            fos.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // An empty path marks the failure for the callback; uploadImage then does
                        // nothing.
                        filePath = "";
                    } catch (IOException e) {
                        e.printStackTrace();
                        filePath = "";
                    }

                    callback.getCapturePath(filePath);
                }
            };

            // Without a map fragment or map helper no snapshot is requested and the callback is
            // not called.
            if (historyMapFragment != null && historyMapFragment.mapHelper != null)
                historyMapFragment.mapHelper.snapshot(captureCallback);

        } else if (historyList.getSports_type() == 1 && sportTypeFragment != null) {
            // The summary page is captured on the calling thread, so the callback runs before this
            // method returns.
            String filePath = FilePathConstants.getGpsPhotoPath(this);
            ScreenShotUtil.saveBitmap(ScreenShotUtil.captureView(sportTypeFragment.rootView), filePath);
            callback.getCapturePath(filePath);
        }

    }

    /**
     * Empty paths are skipped. A successful upload goes on to shareWithImage with both the remote
     * URL and the local path, while a failure closes the loading dialog and shows a toast.
     */
    private void uploadImage(final String path) {
        if (!TextUtils.isEmpty(path)) {
            int screenSize = CommonUtil.getScreenWidth(this);
            UpLoadImageManager upLoadImageManager = new UpLoadImageManager();
            upLoadImageManager.uploadFilePath(path, screenSize, false, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String url, String filePath) {
                    Logger.b(TAG, "图片上传成功url:" + url);
                    shareWithImage(url, path);
                }

                @Override
                public void onError(String filename) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(HistoryMapDetailActivityNew.this, getResources().getString(R.string.share_fail));
                    Logger.b(TAG, "图片上传失败:" + filename);
                }
            });
        }
    }

    /**
     * Registers the uploaded image with the pace string, total time and length, then shares. The
     * loading dialog is closed in every callback before anything else.
     */
    private void shareWithImage(final String imageUrl, final String imagePath) {
        new PutShareImgTask(imageUrl, historyList.getPace_per_m(),
                (int) historyList.getTotal_time(), historyList.getTotal_length()).doJsonRequest(Request.Method.PUT, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                dismissLoadingDialog();
                if (t != null) {
                    try {
                        // The route id from the response is only logged; sharing goes ahead once
                        // it parses.
                        JSONObject object = new JSONObject(t.toString());
                        String route_id = object.getString("md5route_id");
                        Logger.b(TAG, "获取分享route id成功:" + route_id);

                        // The Twitter path shares the local file, while the link path uses the
                        // uploaded image URL.
                        if (shareToTwitter) {
                            //发送twitter分享
                            ShareUtil.shareToTwitter(HistoryMapDetailActivityNew.this, imagePath, "http://api.sportapp.example/download");
                        } else {
                            //发送ShareLinkContent
                            //检测设备是否安装了facebook
                            ApplicationInfo applicationInfo = null;
                            // A missing app package throws, which leaves facebookInstalled false;
                            // otherwise it is set to true.
                            try {
                                applicationInfo = getPackageManager()
                                        .getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                            } catch (PackageManager.NameNotFoundException e) {
                                facebookInstalled = false;
                            }

                            if (applicationInfo != null) {
                                facebookInstalled = true;
                            }

                            ShareUtil shareUtil = new ShareUtil(HistoryMapDetailActivityNew.this, callbackManager);
                            Logger.b("share", "运动share facebook的地址：http://api.sportapp.example/download");
                            shareUtil.shareLink("", imageUrl, "", "http://api.sportapp.example/download", facebookInstalled);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Logger.b(TAG, "获取分享route id失败:" + error.toString());
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Each action closes the share dialog first. The image actions then show the loading dialog,
     * capture, and pass the path on; onlyPure true captures the bare map snapshot, false adds the
     * map page overlay.
     */
    private class HistoryShareAction implements DialogUtil.ShareAction {

        @Override
        public void onFacebookClickAction() {
            FlurryTypes.logEvent("History_detail_分享facebook");
            shareDialog.dismiss();
            showLoadingDialog("", true);
            // The flag must be set before capture because shareWithImage reads it only after the
            // upload finishes.
            shareToTwitter = false;
            captureMap(new iCaptureCallBack() {
                @Override
                public void getCapturePath(String path) {
                    uploadImage(path);
                }
            }, true);
        }

        @Override
        public void onBlaseClickAction() {
            FlurryTypes.logEvent("History_detail_分享blast");
            shareDialog.dismiss();
            // Request code 11 brings the result back to handleBlastResult.
            PostNewSportActivity.launchForResult(HistoryMapDetailActivityNew.this,
                    historyList, (int) historyList.getTotal_length(), historyList.getTotal_time(),
                    false, true, 11);
        }

        @Override
        public void onInsClickAction() {
            shareDialog.dismiss();
            FlurryTypes.logEvent("History_detail_分享instergram");

            showLoadingDialog("", true);

            captureMap(new iCaptureCallBack() {
                @Override
                public void getCapturePath(String path) {
                    // The local capture file is handed over directly, with no upload.
                    ShareUtil.shareToInstagram(HistoryMapDetailActivityNew.this, path);
                    dismissLoadingDialog();
                }
            }, true);
        }

        @Override
        public void onTwitterClickAction() {
            FlurryTypes.logEvent("History_detail_分享twitter");
            shareDialog.dismiss();
            showLoadingDialog("", true);
            shareToTwitter = true;
            captureMap(new iCaptureCallBack() {
                @Override
                public void getCapturePath(String path) {

                    uploadImage(path);
                }
            }, false);
        }

        @Override
        public void onWechatClickAction() {
            FlurryTypes.logEvent("History_detail_分享WeChat");
            shareDialog.dismiss();
            showLoadingDialog("", true);
            captureMap(new iCaptureCallBack() {
                @Override
                public void getCapturePath(String path) {
                    // The capture is decoded and saved again through saveShareBitmap;
                    // shareImageToWeChat gets that new path with 1 here and 0 in
                    // onMomentClickAction.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    String imagePath = CommonUtil.saveShareBitmap(HistoryMapDetailActivityNew.this, bitmap);
                    ShareUtil.shareImageToWeChat(HistoryMapDetailActivityNew.this, imagePath, 1);
                    dismissLoadingDialog();
                }
            }, false);
        }

        @Override
        public void onMomentClickAction() {
            FlurryTypes.logEvent("History_detail_分享Moment");
            shareDialog.dismiss();
            showLoadingDialog("", true);
            captureMap(new iCaptureCallBack() {
                @Override
                public void getCapturePath(String path) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    Logger.d("Kemo","path:"+path+",bitmap:"+ bitmap);
                    String imagePath = CommonUtil.saveShareBitmap(HistoryMapDetailActivityNew.this, bitmap);
                    ShareUtil.shareImageToWeChat(HistoryMapDetailActivityNew.this, imagePath, 0);
                    dismissLoadingDialog();

                }
            }, false);
        }
    }

    /**
     * The page lists depend on hasGpsTrack: five pages starting with the route for track workouts,
     * four otherwise. getItem reuses the activity's fragment fields, so the instances shown are
     * the same ones the handler refreshes.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final int[] fullTitleRes = {R.string.route, R.string.summary, R.string.splits,
                R.string.charts,
                R.string.note};
        private final int[] shortTitleRes = {R.string.summary, R.string.splits,
                R.string.charts,
                R.string.note};

        private int[] fullIconRes = {R.drawable.sport_history_tab_summary, R.drawable.sport_history_tab_diagram,
                R.drawable.sport_history_tab_diary, R.drawable.sport_history_tab_diary, R.drawable.sport_history_tab_diary};
        private int[] shortIconRes = {R.drawable.sport_history_tab_summary, R.drawable.sport_history_tab_diagram,
                R.drawable.sport_history_tab_diary, R.drawable.sport_history_tab_diary};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return hasGpsTrack() ? getResources().getString(fullTitleRes[position]) : getResources().getString(shortTitleRes[position]);
        }

        @Override
        public int getCount() {
            // The title arrays also fix the page count: 5 with a track, 4 without.
            return hasGpsTrack() ? fullTitleRes.length : shortTitleRes.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Type 0 adds the map page at position 0, shifting every other page one position to
            // the right.
            if (historyList.getSports_type() == 0) {
                switch (position) {
                    case 0:
                        if (sportMapFragment == null) {
                            sportMapFragment = new SportMapFragment();
                        }
                        fragment = sportMapFragment;
                        break;
                    case 1:
                        FlurryTypes.logEvent("History_detail_摘要 Tab");
                        if (sportTypeFragment == null) {
                            Logger.b("kemo", "mSportTypeFragment == null");
                            sportTypeFragment = new SportTypeFragment();
                            if (historyList != null && historyList.getSports_type() == 1) {
                                handler.sendEmptyMessage(11);
                            }
                        }

                        fragment = sportTypeFragment;
                        break;
                    case 2:
                        if (splitFragment == null) {
                            splitFragment = new SportSplitFragment();
                        }
                        fragment = splitFragment;
                        break;
                    case 3:
                        FlurryTypes.logEvent("History_detail_图表 Tab");
                        if (paceFragment == null) {
                            Logger.b("kemo", "mWealthFragment == null");
                            paceFragment = new SportPaceFragment();
                        }

                        fragment = paceFragment;
                        break;
                    case 4:
                        FlurryTypes.logEvent("History_detail_日志 Tab");
                        if (diaryFragment == null) {
                            diaryFragment = new SportDialyFragment();
                        }
                        fragment = diaryFragment;
                        break;
                }
            } else if (historyList.getSports_type() == 1) {
                switch (position) {

                    case 0:
                        FlurryTypes.logEvent("History_detail_摘要 Tab");
                        if (sportTypeFragment == null) {
                            Logger.b("kemo", "mSportTypeFragment == null");
                            sportTypeFragment = new SportTypeFragment();
                            // For a type 1 workout a new summary page sends message 11, which
                            // skips drawing because the type is not 0 but still runs
                            // computeSportStats and then message 13.
                            if (historyList != null && historyList.getSports_type() == 1) {
                                handler.sendEmptyMessage(11);
                            }
                        }

                        fragment = sportTypeFragment;
                        break;
                    case 1:
                        if (splitFragment == null) {
                            splitFragment = new SportSplitFragment();
                        }
                        fragment = splitFragment;
                        break;
                    case 2:
                        FlurryTypes.logEvent("History_detail_图表 Tab");
                        if (paceFragment == null) {
                            Logger.b("kemo", "mWealthFragment == null");
                            paceFragment = new SportPaceFragment();
                        }

                        fragment = paceFragment;
                        break;
                    case 3:
                        FlurryTypes.logEvent("History_detail_日志 Tab");
                        if (diaryFragment == null) {
                            diaryFragment = new SportDialyFragment();
                        }
                        fragment = diaryFragment;
                        break;
                }
            }

            return fragment;
        }
    }

    /**
     * Saves the hide_km_card and hide_map flags onto the stored row on a worker thread, or inserts
     * the whole workout when no row exists, and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.b("history", "onDestroy");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HistoryList> data = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
                if (data != null && data.size() > 0) {
                    data.get(0).setHide_km_card(historyList.getHide_km_card());
                    data.get(0).setHide_map(historyList.getHide_map());
                    data.get(0).save();
                } else {
                    historyList.save();
                }
            }
        }).start();

        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Event bus subscriber: a non-empty medal list from the event replaces medals and goes through
     * message 14, and the event is then passed on to handleGradeResult.
     */
    @Subscribe
    public void onGradeAfterSport(GradeAfterSport gradeAfterSport) {
        if (gradeAfterSport.getMedals() != null && gradeAfterSport.getMedals().size() > 0) {//获取server勋章
            medals = gradeAfterSport.getMedals();
            handler.sendEmptyMessage(14);
        }

        handleGradeResult(gradeAfterSport);
    }
}
