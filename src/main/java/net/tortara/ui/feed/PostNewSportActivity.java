/*
 * Composes and uploads a feed post that shares either a recorded sport session or a medal. The
 * static launchers reset the app-wide image list in MyApplication and start a compose screen.
 * onCreate reads the HistoryList extra and builds the stats panel, the route map (sports type 0)
 * or the cadence curve (type 1), the emoji toolbar and the cancel dialog, then starts a location
 * lookup and may prefill share text. On Post, a medal post is uploaded directly; a sport post is
 * first rendered to one or two image files, wrapped in a FeedDetailDB and uploaded through
 * FeedManager. Upload outcomes are reported by broadcast and toast after the screen has already
 * finished.
 */
package net.tortara.ui.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.manager.FeedManager;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.FeedDetailSport;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.modle.MyMedalBean;
import net.tortara.ui.BaseFragment;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.ui.history.CompleteTagActivity;
import net.tortara.ui.history.FromFeedHistoryMapDetailActivity;
import net.tortara.ui.history.SoftKeyboardStateWatcher;
import net.tortara.util.BitmapUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.KeyboardUtil;
import net.tortara.util.Logger;
import net.tortara.util.MapUtil;
import net.tortara.util.ScreenShotUtil;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;
import net.tortara.view.MileageCurveView;
import net.tortara.view.common.CustomEmojiToolView;
import net.tortara.view.hashtag.HashTagHelper;

import org.litepal.crud.DataSupport;

/**
 * 分享运动记录到blast
 */
public class PostNewSportActivity extends BaseFragment implements View.OnClickListener, OnMapReadyCallback, SoftKeyboardStateWatcher.SoftKeyboardStateListener {

    private static final String TAG = PostNewSportActivity.class.getName();
    /**
     * Limit used by the text watcher: above this length the remaining count turns red and Post is
     * disabled.
     */
    private static final int MAX_CHAR_COUNT = 1000; // 最大允许的字符数
    private Toolbar toolbar;
    private ViewGroup indoorLayout;
    private CheckBox mapVisibleSwitch;
    private LinearLayout editLayout;
    private RelativeLayout inputLayout;
    private FrameLayout coverLayout;
    /**
     * Discard-confirmation dialog; its keep listener sets this back to null, so showCancelDialog
     * rebuilds it on the next use.
     */
    private Dialog cancelDialog;


    private TextView positionText;
    private GoogleMap googleMap;
    MapFragment mapFragment;
    /**
     * Choices for the position picker: notLocationText first, then one entry per address line of
     * the last geocoded Address; null until a lookup succeeds.
     */
    private ArrayList<String> positionList;
    /**
     * Replaced on submit by the hashtags that hashTagHelper extracts from the input text, and
     * passed into each FeedDetailDB built here.
     */
    private List<String> tagList;
    private Address address;
    /**
     * Set by the location callback; read together with address when a post keeps a position.
     */
    private Location location;
    private FeedManager.LocationSuccessCallback locationCallback;
    /**
     * Built by createFeedDetail just before shareSportFeed uploads it.
     */
    FeedDetailDB feedDetailDb;
    /**
     * Sport record from the "sportData" extra; only the share-text prefill and the sport-history
     * link in openPhotoPicker read it, while the screen itself is driven by historyList.
     */
    private HistoryList sportList;
    private MyMedalBean medalBean;
    /**
     * Request code for CompleteTagActivity; 0x10 is 16, which keeps it apart from the codes 1, 2
     * and 3 that onActivityResult also handles.
     */
    private static final int REQUEST_TAG = 0x10;
    private TextView distanceText;
    private TextView distanceUnitText;
    private TextView durationText;
    private TextView avgPaceText;
    private LinearLayout mapLayout;
    private MileageCurveView mileageCurveView;
    private HashTagHelper hashTagHelper;
    private String notLocationText;
    /**
     * Set when the user asks for a position and cleared once the position picker returns a result.
     */
    private boolean isLocating;
    private TextView noDataText;
    /**
     * Main-thread handler created in initHandler; message 11 draws the route after the background
     * GPS query finishes.
     */
    private Handler handler;
    /**
     * Record from the "historyList" extra that drives the layout, the map and the upload; onCreate
     * needs it to be non-null.
     */
    private HistoryList historyList;
    private MapUtil mapUtil;
    /**
     * Route points loaded from the database on a worker thread, then read on the main thread by
     * the handler or by onMapReady.
     */
    private List<GpsPoints> gpsPoints;
    /**
     * From the "isFromSport" extra; when true, the input is prefilled with share text and the
     * photo action opens sport history instead.
     */
    private boolean isFromSport;
    /**
     * Paths of the two images attached to a sport post, set by captureMapAndPost before
     * createFeedDetail reads them.
     */
    private String mapPic1Path;
    private String mapPic2Path;
    /**
     * Photo returned by the camera screen; the discard action deletes this file.
     */
    private String cameraPicPath;
    private String locationName;
    private final int TYPE_SPORT = 1;
    private final int TYPE_INDOOR = 2;
    private final int TYPE_MEDAL = 3;
    /**
     * Value of the "post_int" extra, 0 when absent; only TYPE_MEDAL changes the flow here, sending
     * submitPost through postMedalFeed.
     */
    private int postType;
    private FeedDetail feedDetail = null;
    private boolean isFirstClick = true;
    /**
     * Tracks the emoji panel through the toolbar callbacks so that tapping the cover does not pop
     * the keyboard over an open panel.
     */
    private boolean isEmojiShowing = false;

    /**
     * Used when the post starts from a photo. If the shared list is null nothing is stored;
     * otherwise its old first image is evicted from the memory and disk caches and the list is
     * replaced by imageUrl. The context must be an Activity, because it is cast to apply the
     * slide-in transition.
     */
    public static void launchWithPhoto(Context context, String imageUrl, int postType) {
        ArrayList<String> stringList = MyApplication.getStringList();
        if (stringList != null) {
            if (stringList.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(stringList.get(0));
                ImageLoaderUtil.removeFromDiskCache(stringList.get(0));
            }
            MyApplication.clearStringList();
            Logger.i("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }

        Intent intentPost = new Intent(context, PostNewFeedActivity.class);
        intentPost.putExtra("isFromSport", false);
        intentPost.putExtra("post_int", postType);
        context.startActivity(intentPost);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Same image-list reset as launchWithPhoto, with the medal bean added to the Intent;
     * readIntentExtras reads "medal_bean" only when post_int equals 3.
     */
    public static void launchWithMedal(Context context, String imageUrl, MyMedalBean medalBean, int postType) {
        ArrayList<String> stringList = MyApplication.getStringList();
        if (stringList != null) {
            if (stringList.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(stringList.get(0));
                ImageLoaderUtil.removeFromDiskCache(stringList.get(0));
            }
            MyApplication.clearStringList();
            Logger.i("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }

        Intent intentPost = new Intent(context, PostNewFeedActivity.class);
        intentPost.putExtra("isFromSport", false);
        intentPost.putExtra("post_int", postType);
        intentPost.putExtra("post_int", postType);
        intentPost.putExtra("medal_bean", medalBean);
        context.startActivity(intentPost);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Same image-list reset, but the Intent also carries the image URL, isFromSport true and the
     * sport record.
     */
    public static void launchWithSport(Context context, String imageUrl, HistoryList sportData) {
        ArrayList<String> stringList = MyApplication.getStringList();
        if (stringList != null) {
            if (stringList.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(stringList.get(0));
                ImageLoaderUtil.removeFromDiskCache(stringList.get(0));
            }
            MyApplication.clearStringList();
            Logger.i("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }


        Intent intentPost = new Intent(context, PostNewFeedActivity.class);
        intentPost.putExtra("imageUrl", imageUrl);
        intentPost.putExtra("isFromSport", true);

        if (sportData != null) {
            // Sports type 0 maps to post type 1 and sports type 1 maps to post type 2. Any other
            // type adds no post_int, so PostNewFeedActivity reads 0.
            if (sportData.getSports_type() == 0) {
                intentPost.putExtra("post_int", 1);
            } else if (sportData.getSports_type() == 1) {
                intentPost.putExtra("post_int", 2);
            }
        }

        intentPost.putExtra("sportData", sportData);
        context.startActivity(intentPost);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("newBlast", "---------------------------------onCreate------------------------------------------");

        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.activity_post_sport);

        //获取主布局的根view
        View mainly = findViewById(R.id.postsport_mainly);
        // Keyboard open and close events from the root view are delivered to onSoftKeyboardOpened
        // and onSoftKeyboardClosed.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(mainly);
        softKeyboardStateWatcher.addListener(this);

        // Forces the window to fill the screen.
        this.getWindow().setLayout(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        screenWidth = CommonUtil.getScreenWidth((Context) this);
        screenHeight = CommonUtil.getScreenHeight(this);

        initHandler();
        loadHistoryList();
        createLoadingDialog();

        // Starts empty so a post always has a non-null list, even before submitPost extracts
        // hashtags.
        tagList = new ArrayList<>();
        bindSportStats();
        readIntentExtras();
        initInputListeners();

    }

    /**
     * 页面切换之后掉用这个方法收起输入法
     */
    private void applyLocale() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            view.getWindowToken(),
                            0);
        }
    }

    /**
     * Despite its name, this builds most of the screen: cover, toolbar, edit area, stats views,
     * map or curve, hashtag highlighting and the emoji toolbar.
     */
    private void createLoadingDialog() {
        coverLayout = (FrameLayout) findViewById(R.id.inputcoverly);
        // The cover sits over the input while the keyboard is closed; a tap on it brings the
        // keyboard up, unless the emoji panel is open.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isEmojiShowing) {
                    CommonUtil.showKeyboard(inputEditText);
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initCancelDialog();
        // The text action submits the post and the close icon asks for confirmation before
        // discarding.
        initTitleBarWithTextAndIcon(getString(R.string.blast_post_activity_title), getString(R.string.post), R.drawable.btn_close_selector,
                toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        submitPost();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog();
                    }
                });
        int mPhotoHarfW = screenWidth - 0;
        LinearLayout.LayoutParams mPhotoParams = new LinearLayout.LayoutParams(mPhotoHarfW, mPhotoHarfW);
        inputLayout = (RelativeLayout) findViewById(R.id.mFeedInPutRLayout);

        editLayout = (LinearLayout) findViewById(R.id.mPostEditLLayout);
        // The edit area gets the screen height minus three fixed dimensions; onSoftKeyboardOpened
        // and onSoftKeyboardClosed later shrink and restore this height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight - getResources().getDimensionPixelSize(R.dimen.common_290) - getResources().getDimensionPixelSize(R.dimen.common_50)
                - getResources().getDimensionPixelSize(R.dimen.common_44));
        editLayout.setLayoutParams(params);
        inputEditText = (EmojiconEditText) findViewById(R.id.mEtPostBlastContent);
        positionText = (TextView) findViewById(R.id.mTvPostBlastPosition);
        noDataText = (TextView) findViewById(R.id.mSportNoDataTv);
        indoorLayout = (ViewGroup) findViewById(R.id.indoorly);
        // Stats use the condensed font loaded from assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DINCondensed.ttf");
        distanceText = (TextView) findViewById(R.id.complete_distance);
        distanceText.setTypeface(tf);
        durationText = (TextView) findViewById(R.id.complete_duration);
        durationText.setTypeface(tf);
        distanceUnitText = (TextView) findViewById(R.id.mTvSportHistoryDetailDistanceUnit);
        avgPaceText = (TextView) findViewById(R.id.complete_avgpace);
        avgPaceText.setTypeface(tf);
        mileageCurveView = (MileageCurveView) findViewById(R.id.step_curve_view);
        mapLayout = (LinearLayout) findViewById(R.id.mRlMap);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapDetail();
            }
        });
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mCompleteSportMap);
        mapVisibleSwitch = (CheckBox) findViewById(R.id.map_visibleswich);
        // Checked stores hide_map 1 and sets map type 0 (no base tiles); unchecked stores 0 and
        // sets type 1 (normal map). Nothing changes while the map is not ready yet.
        mapVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (googleMap != null) {
                    if (isChecked) {
                        historyList.setHide_map(1);
                        googleMap.setMapType(0);
                    } else {
                        historyList.setHide_map(0);
                        googleMap.setMapType(1);
                    }

                    if (mapUtil != null && mapUtil.areaPolygon != null) {
                        mapUtil.areaPolygon.a(isChecked);
                    }
                }
            }
        });

        // The stored hide_map flag is applied after 500 ms, presumably once the map has had time
        // to load; if googleMap is still null then, the listener changes nothing.
        mapVisibleSwitch.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapVisibleSwitch.setChecked(historyList.getHide_map() == 1);
            }
        }, 500);

        // Type 0 shows a GPS route map; type 1 hides the map and draws the cadence curve. Any
        // other type leaves both views as inflated.
        if (historyList.getSports_type() == 0) {
            // The database query runs off the main thread. Points are matched by the hash of
            // start_time. If the map is already ready when the query finishes, message 11 draws
            // the route on the main thread; otherwise onMapReady draws it with whatever gpsPoints
            // holds at that moment.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gpsPoints = DataSupport.where("start_time_hashcode = ?", "" + historyList.getStart_time().hashCode()).find(GpsPoints.class);

                    if (googleMap != null) {
                        Logger.i(TAG, "gpsPointses:" + gpsPoints.toString());
                        handler.sendEmptyMessage(11);
                    }
                }
            }).start();
            mapFragment.getMapAsync(this);
            mileageCurveView.setVisibility(View.GONE);
        } else if (historyList.getSports_type() == 1) {
            mapVisibleSwitch.setVisibility(View.INVISIBLE);
            getFragmentManager().beginTransaction().hide(mapFragment).commit();
            // The comma-separated cadence string becomes a long array. On an emulator a fixed
            // sample series is substituted.
            long[] indexedStepData = CommonUtil.parseLongArray(historyList.getCadences());
            if (CommonUtil.isSdkEmulator()) {
                //需要模拟数据进行测试
                indexedStepData = CommonUtil.parseLongArray("80,60,120,100,200,300,160,123,110");
            }
            // A curve needs at least two points, so a null, empty or single-value array shows the
            // no-data text instead.
            if (indexedStepData == null || indexedStepData.length <= 1) {
                mileageCurveView.setVisibility(View.INVISIBLE);
                noDataText.setVisibility(View.VISIBLE);
            } else {
                mileageCurveView.setIndexedStepData(indexedStepData, false);
                mileageCurveView.setIsdrawGradient(true);
                mileageCurveView.isHideY = true;
            }
        }

        //初始化hash标签

        hashTagHelper = HashTagHelper.Creator.createWithColors(getResources().getColor(R.color.fa8a25), getResources().getColor(R.color.c584135),
                getResources().getDimensionPixelSize(R.dimen.common_3), null);
        hashTagHelper.attachTextView(inputEditText);

        initEmojiToolbar();
    }

    /**
     * Emoji fragments are added into the emojicons container, and panel visibility is mirrored
     * into isEmojiShowing. The tag and locate buttons open CompleteTagActivity and the location
     * flow. The counter starts at 1000, matching MAX_CHAR_COUNT.
     */
    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });

        emojiToolView.setEmojiListner(new CustomEmojiToolView.OnEmojiFrameChangeListener() {
            @Override
            public void OnEmojiShow() {
                isEmojiShowing = true;
            }

            @Override
            public void OnEmojiHide() {
                isEmojiShowing = false;
            }
        });

        emojiToolView.setEmojiEditText(inputEditText);
        emojiToolView.initEmojiView(1000);
        emojiToolView.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTagPage();
            }
        });

        emojiToolView.setOnLocateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionText.setVisibility(View.VISIBLE);
                onLocateRequested();
            }
        });
        emojiToolView.setRestCharCount("1000");
    }

    private void openTagPage() {
        // The current text goes to the tag screen; its result replaces the whole input in
        // onActivityResult.
        Intent tagIntent = new Intent(this, CompleteTagActivity.class);
        tagIntent.putExtra("tagresource", inputEditText.getText().toString());
        tagIntent.putExtra("fromemoji", isEmojiShowing);
        startActivityForResult(tagIntent, REQUEST_TAG);
    }

    private void initCancelDialog() {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                    cancelDialog = null;
                }
            }
        };

        // Leaving the post: the dialog is dropped, any camera photo is deleted, the keyboard is
        // hidden, and the screen finishes with the slide-out animation.
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                    cancelDialog = null;
                }
                if (cameraPicPath != null) {
                    //删除相机启动时创建的空图片
                    FilePathConstants.deleteFile(new File(cameraPicPath));
                }
                applyLocale();
                finish();
                overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
            }
        };

        // The dialog is built once and dismissed straight away, so it exists but stays hidden
        // until showCancelDialog.
        if (cancelDialog == null) {
            String title = null;

            cancelDialog = DialogUtil.createCancelOkView(this, title, getString(R.string.blast_post_cancel_content), getString(R.string.dialog_cancel_post_keep_action),
                    getString(R.string.dialog_cancel_post_discard_action), positiveListener, negativeListener);
            cancelDialog.dismiss();
        }
    }

    /**
     * 显示取消动态的dialog
     */
    private void showCancelDialog() {
        Logger.d(TAG, "showCancelDialog>>>>.");
        if (cancelDialog != null) {
            cancelDialog.show();
        } else {
            initCancelDialog();
            cancelDialog.show();
        }
    }

    private void readIntentExtras() {
        // The launchers that target this class put only "historyList", so these reads fall back to
        // false, null and 0. With isFromSport true, sportData must be non-null, because
        // fillSportShareText reads it.
        isFromSport = getIntent().getBooleanExtra("isFromSport", false);
        sportList = (HistoryList) getIntent().getSerializableExtra("sportData");
        postType = getIntent().getIntExtra("post_int", 0);
        if (postType == TYPE_MEDAL) {
            medalBean = (MyMedalBean) getIntent().getSerializableExtra("medal_bean");
        }

        notLocationText = getString(R.string.post_new_blast_not_location);
        // Both outcomes re-enable the position controls on the UI thread and reset the label to
        // its hint. After a success, the user has to tap locate again, and onLocateRequested then
        // opens the picker because positionList has entries.
        locationCallback = new FeedManager.LocationSuccessCallback() {
            @Override
            public void onLocationSuccess(Location location, Address address) {
                PostNewSportActivity.this.location = location;
                PostNewSportActivity.this.address = address;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionText.setEnabled(true);
                        emojiToolView.setLocateBtEnable(true);
                        positionText.setText("");
                        positionText.setHint(R.string.post_location_hint);
                        positionText.setVisibility(View.INVISIBLE);

                    }
                });
                // Runs on the callback thread, not inside the UI runnable, so positionList can
                // change while the UI update is still queued.
                buildPositionList();
                if (isLocating && positionList != null && positionList.size() > 1) {
                }
            }

            @Override
            public void onLocationFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionText.setEnabled(true);
                        emojiToolView.setLocateBtEnable(true);
                        positionText.setText("");
                        positionText.setHint(R.string.post_location_hint);
                        positionText.setVisibility(View.INVISIBLE);
                        ToastUtils.showToastRes(PostNewSportActivity.this, R.string.location_fail);

                    }
                });
            }
        };

        // A lookup starts as soon as the screen opens, so address choices are usually ready before
        // the user asks for a position.
        startLocating();

        //加载运动分享文案
        fillSportShareText(isFromSport, sportList);
    }

    /**
     * Prefills the input only for sport shares. Unit setting 0 formats distance in km, for example
     * total_length 5230 gives "5.23"; otherwise distance goes through Constans.kmToMiles and the
     * pace is divided by 0.62137, so 300 becomes 482. Calories are rounded and shown as an
     * absolute value, and the last format argument is always empty.
     */
    private void fillSportShareText(boolean isSport, HistoryList sport) {


        if (isSport)

        {
            if (CommonUtil.getUnitSetting(this) == 0) {
                inputEditText.setText(String.format(
                        getResources().getString(R.string.sport_share_toblast_text),
                        CommonUtil.formatDecimal2((double) (sport.getTotal_length() / 1000.0F)),
                        CommonUtil.formatHoursMinutesSeconds(sport.getTotal_time()),
                        CommonUtil.formatMinutesSeconds(sport.getAverage_pace()),
                        String.valueOf(Math.abs(CommonUtil.roundFloat(sport.getTotal_calories()))),
                        ""));
            } else {
                inputEditText.setText(String.format(
                        getResources().getString(R.string.sport_share_toblast_text_en),
                        CommonUtil.formatDecimal2(Constans.kmToMiles(sport.getTotal_length() / 1000.0F)),
                        CommonUtil.formatHoursMinutesSeconds(sport.getTotal_time()),
                        CommonUtil.formatMinutesSeconds((long) (sport.getAverage_pace() / 0.62137)),
                        String.valueOf(Math.abs(CommonUtil.roundFloat(sport.getTotal_calories()))),
                        ""));
            }
        }
    }

    private void initInputListeners() {
        // The pencil icon is shown at the start of an empty input, removed once text is added, and
        // restored when the text is cleared.
        final Drawable edit_draw = getResources().getDrawable(R.drawable.ic_write_sth);
        edit_draw.setBounds(0, 0, edit_draw.getMinimumWidth(),
                edit_draw.getMinimumHeight());
        inputEditText.setCompoundDrawables(edit_draw, null, null, null);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (count != 0) {
                    inputEditText.setCompoundDrawables(null, null, null, null);
                }
                Editable charSequence = inputEditText.getText();
                // Remaining count against the 1000 limit: 998 characters give "2"; 1005 give "-5",
                // which is shown in red while Post is disabled.
                int chars = 1000 - (charSequence.length());
                if (charSequence.length() > MAX_CHAR_COUNT) {
                    showRestCharCount(String.valueOf(chars), Color.RED);
                    setPostEnabled(false);
                } else {
                    setPostEnabled(true);
                    if (emojiToolView != null) {
                        emojiToolView.setRestCharCount(String.valueOf(chars));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    inputEditText.setCompoundDrawables(edit_draw, null, null, null);
                }

            }
        });

        positionText.setOnClickListener(this);

        setEmojiPanelListener(new BaseFragment.EmojiPanelListener() {
            @Override
            public void emojiPanelShow(boolean expand) {
                if (expand) {
                    Logger.d(TAG, "emojiPanelShow>>>>" + expand);
                } else {
                    Logger.d(TAG, "emojiPanelShow>>>...:" + expand);
                }
            }
        });
        initLayoutListener();
    }

    /**
     * Screen size captured in onCreate; the edit-area height and the keyboard threshold are
     * derived from it.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    private void initLayoutListener() {
        // A jump of the input layout's top by more than half the screen width counts as the
        // keyboard appearing; on a 1080 px wide screen that is 540 px.
        final int keyHeight = screenWidth / 2;
        Logger.d(TAG, "mFeedInPutRLayout>>>>keyHeight:" + keyHeight);
        inputLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.d(TAG, "mFeedInPutRLayout>>>>oldTop :" + oldTop + ",top:" + top + ">>><<<<<<" + "oldBottom :" + oldBottom + ",bottom:" + bottom);
                //键盘显示获取焦点
                if (oldTop != 0 && top != 0 && (oldTop - top) > keyHeight) {
                    //点击键盘
                    Logger.d(TAG, "isFirstClick>>>>" + isFirstClick + ">>>>>>" + getString(R.string.Feed_Feed_edit_input));
                    FlurryTypes.logEvent(getString(R.string.Feed_Feed_edit_input));

                    Logger.d(TAG, "isFirstClick>>>>Outside" + isFirstClick);
                } else if (oldTop != 0 && top != 0 && (top - oldTop) > keyHeight) {
                    //收回键盘
                }
            }
        });
    }

    /**
     * Edit-area height before the first keyboard opening; zero means not yet recorded.
     */
    private int layoutHeight = 0;

    private void submitPost() {
        FlurryTypes.logEvent(getString(R.string.Feed_Feed_Post));
        // Post is disabled first so repeated taps cannot send the same post twice.
        setPostEnabled(false);

        // 获取用户输入的话题内容
        tagList = hashTagHelper.extractHashTags();
        StringBuilder finalInput = new StringBuilder();
        // Whitespace-only input sends an empty string, but any real text is sent untrimmed.
        if (inputEditText.getText().toString().trim().length() > 0) {
            finalInput.append(inputEditText.getText().toString());
        }
        // A medal post is uploaded without any map capture, and the screen finishes at once; the
        // upload callbacks report afterwards by broadcast and toast.
        if (postType == TYPE_MEDAL && medalBean != null) {
            postMedalFeed(finalInput, MyApplication.getStringList(), medalBean);
            setResult(RESULT_OK);
            finish();
            return;
        }
        captureMapAndPost(finalInput.toString());
    }

    /**
     * Builds a plain feed item from the input and the first shared image, then returns it as the
     * "new_bean" result.
     */
    private void setPostResult(StringBuilder finalInput, ArrayList<String> stringList) {
        FeedDetailDB item;
        // A position is dropped when the label is empty, shows the no-location choice, or still
        // reads "locating"; only a real address name keeps address and location.
        if (positionText.getText().toString().length() <= 0 || positionText.getText().toString().equalsIgnoreCase(notLocationText) || positionText.getText().toString().equalsIgnoreCase(getString(R.string.locating)))
            item = FeedManager.createFeedDb(stringList != null && stringList.size() > 0 ? stringList.get(0) : null, finalInput.toString(), null, null,
                    null, tagList, null, null, 0, null, null);
        else
            item = FeedManager.createFeedDb(stringList != null && stringList.size() > 0 ? stringList.get(0) : null, finalInput.toString(), this.address, this.location,
                    positionText.getText().toString(), tagList, null, null, 0, null, null);

        Intent intent = new Intent();
        intent.putExtra("new_bean", item);
        setResult(RESULT_OK, intent);
    }

    /**
     * Same position rule as setPostResult, but the feed type is 3 and the medal bean is attached
     * before upload.
     */
    private void postMedalFeed(StringBuilder finalInput, ArrayList<String> stringList, MyMedalBean red) {
        FeedDetailDB item;

        if (positionText.getText().toString().length() <= 0 || positionText.getText().toString().equalsIgnoreCase(notLocationText) || positionText.getText().toString().equalsIgnoreCase(getString(R.string.locating)))
            item = FeedManager.createFeedDb(stringList != null && stringList.size() > 0 ? stringList.get(0) : null, finalInput.toString(), null, null,
                    null, tagList, null, null, 3, red, null);
        else
            item = FeedManager.createFeedDb(stringList != null && stringList.size() > 0 ? stringList.get(0) : null, finalInput.toString(), this.address, this.location,
                    positionText.getText().toString(), tagList, null, null, 3, red, null);

        // A display copy is made before the upload so failure broadcasts can carry it as "bean".
        final FeedDetail feedDetail = FeedManager.toFeedDetail(item, null);

        FeedManager.uploadBlast(this, item, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.medal.blast.success.action");
                sendBroadcast(intent);
                ToastUtils.showToastRes(PostNewSportActivity.this, R.string.share_success);
            }

            @Override
            public void onError(VolleyError error) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.medal.blast.fail.action");
                intent.putExtra("bean", feedDetail);
                sendBroadcast(intent);
                ToastUtils.showToastRes(PostNewSportActivity.this, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.medal.blast.fail.action");
                intent.putExtra("bean", feedDetail);
                sendBroadcast(intent);
                ToastUtils.showToastRes(PostNewSportActivity.this, R.string.share_fail);
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from views that registered this activity; in initInputListeners only the
        // position label is registered.
        switch (v.getId()) {
            case R.id.mIbPostBlastTag:
                openTagPicker();
                break;
            case R.id.mTvPostBlastPosition:
                onLocateRequested();
                break;
            case R.id.mIvPostBlastPic:
                openPhotoPicker();
                break;
            case R.id.mIbPostBlastToCamera:
                openCamera();
                break;
        }
    }

    /**
     * Hides the emoji panel before toggling the keyboard so the two are not shown together.
     */
    private void focusInputAndShowKeyboard() {
        inputEditText.requestFocus();
        hideEmojiPanel();
        KeyboardUtil.toggleKeyboard(inputEditText, PostNewSportActivity.this);
    }

    /**
     * Emoji picks and backspace are sent to the edit text bound to the emoji toolbar, which
     * setEmojiEditText set to inputEditText.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        Logger.i("emoji", "onEmojiconClicked");
        if (emojiToolView != null) {
            EmojiconsFragment.input(emojiToolView.emojiEditText, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        Logger.i("emoji", "onEmojiconBackspaceClicked");
        if (emojiToolView != null) {
            EmojiconsFragment.backspace(emojiToolView.emojiEditText);
        }
    }

    private void openPhotoPicker() {
        ArrayList<String> list = MyApplication.getStringList();
        // A photo post only copies the shared list into an array; a sport post opens the history
        // record for the current user, which needs sportList to be non-null.
        if (!isFromSport) {
            if (list != null && list.size() > 0) {
                String[] str = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    str[i] = list.get(i);
                }
            }
        } else {
            //启动运动详情
            if (MyApplication.getUserInfo() != null) {
                CommonUtil.openSportHistory(this, String.valueOf(MyApplication.getUserInfo().getUser_id()), sportList.getStart_time(), null);
            }
        }
    }

    private void openCamera() {
        // Request code 3 matches handleCameraResult, which expects result code 555.
        CameraActivity.start(this, 3);
    }

    private void openTagPicker() {
        startActivityForResult(new Intent(this, PostTagActivity.class), 0x1);
    }

    private void onLocateRequested() {
        FlurryTypes.logEvent(getString(R.string.Feed_Feed_add_Position));
        isLocating = true;
        // More than one entry means the list holds at least one real address after the no-location
        // choice, so the picker opens; otherwise a new lookup runs with both position controls
        // disabled until a callback re-enables them.
        if (positionList != null && positionList.size() > 1) {
            if (emojiToolView != null) {
                emojiToolView.hideTool();
            }
            openPositionPicker();
        } else {
            positionText.setEnabled(false);
            emojiToolView.setLocateBtEnable(false);
            startLocating();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tag screen returns the full text; a trailing space is appended and the cursor moved
        // to the end so typing can continue after the last tag.
        if (requestCode == REQUEST_TAG && resultCode == RESULT_OK) {
            String text = data.getStringExtra("tagresult");
            String result = text + " ";
            inputEditText.setText(result);
            inputEditText.setSelection(result.length());

            return;
        }
        Logger.i("pic", "from camera url=" + (resultCode == 555 && 3 == requestCode));
        // 能走到这里的，目前有可能是图片选择器或位置选择器
        handleTopicResult(requestCode, resultCode, data);
        handleLocationResult(requestCode, resultCode, data);
        handleCameraResult(requestCode, resultCode, data);

    }

    private void handleTopicResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            String topic = data.getStringExtra("topic");
            if (topic != null && topic.length() > 0) {
            }
        }
    }

    /**
     * Request 2 comes from openPositionPicker. Choosing the no-location entry clears and hides the
     * label; any other non-empty choice becomes the visible position text.
     */
    private void handleLocationResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2) {
            isLocating = false;
            positionText.setEnabled(true);
            emojiToolView.setLocateBtEnable(true);

            if (data != null) {
                String addrText = data.getStringExtra("addr");
                if (!TextUtils.isEmpty(addrText)) {
                    if (addrText.equalsIgnoreCase(notLocationText)) {
                        positionText.setText("");
                        positionText.setHint(R.string.post_location_hint);
                        positionText.setVisibility(View.INVISIBLE);
                    } else {
                        positionText.setText(addrText);
                        positionText.setHint("");
                        positionText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // The camera screen reports success with the custom result code 555 rather than RESULT_OK;
        // the returned path is added to the shared image list and kept for deletion on discard.
        if (555 == resultCode && 3 == requestCode) {
            String url = data.getStringExtra("photo_url");
            MyApplication.addStringToList(url, 1);
            logImageUrl(url);

            cameraPicPath = url;
        }
    }

    /**
     * The picker's preselected value is the current label, or the no-location choice while the
     * label is empty or still reads "locating".
     */
    private void openPositionPicker() {
        Intent intent = new Intent(this, GetPositionActivity.class);
        intent.putExtra("positions", positionList);
        if (positionText.getText() == null || positionText.getText().toString().length() == 0 || positionText.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            intent.putExtra("default", notLocationText);
        } else {
            intent.putExtra("default", positionText.getText().toString());
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Without a network the lookup is skipped: the label resets to its hint, a failure toast
     * appears, and the position controls are re-enabled at once.
     */
    private void startLocating() {
        if (NetUtil.isNetworkConnected(this)) {
            positionText.setText(R.string.locating);
            positionText.setHint("");
            positionText.setVisibility(View.VISIBLE);
            FeedManager.locateAddress(this, locationCallback);
        } else {
            positionText.setText("");
            positionText.setHint(R.string.post_location_hint);
            positionText.setVisibility(View.INVISIBLE);
            ToastUtils.showToastRes(this, R.string.location_fail);
            positionText.setEnabled(true);
            emojiToolView.setLocateBtEnable(true);
        }
    }

    private void buildPositionList() {
        if (this.address != null && this.address.getMaxAddressLineIndex() >= 0) {
            positionList = new ArrayList<String>();
            positionList.add(notLocationText);
            for (int i = 0; i <= this.address.getMaxAddressLineIndex(); i++) {
                positionList.add(this.address.getAddressLine(i));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "---------------------------------onResume------------------------------------------");
        // Logs the first shared image, or null when the list is empty or missing.
        ArrayList<String> picUrls = MyApplication.getStringList();
        Logger.i(TAG, "onResume   resume pic size=" + (picUrls != null ? picUrls.size() : 0));
        if(picUrls != null && picUrls.size() >0){
            logImageUrl((String) picUrls.get(0));
        }
        else{
            logImageUrl((String) null);
        }

    }

    private void loadCachedLocation() {
        // Uses the last fix stored in Constans and geocodes it on a worker thread, only while
        // online and only if no address choices exist yet.
        if (Constans.lastLocation != null) {
            this.location = Constans.lastLocation;
            if (NetUtil.isNetworkConnected(this) && (positionList == null || positionList.size() == 0)) {
                // 获取地址
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        address = GoogleGpsManager.getInstance(PostNewSportActivity.this).findAddress(location.getLatitude(), location.getLongitude());
                        buildPositionList();
                    }
                }).start();
            }
        }
    }

    /**
     * The comma-separated imageTags form the tag array. Because the pattern "#\\w*" has no
     * capturing group, groupCount() is 0, so the array has topicSize slots and the branch that
     * copies matches is skipped. The result is therefore the split imageTags, or null when
     * imageTags is empty, whatever topic holds.
     */
    private String[] extractTags(String topic, String imageTags) {
        String[] topics = null;
        int topicSize = 0;
        if (imageTags != null && imageTags.length() > 0) {
            topics = imageTags.split(",");
            topicSize = topics.length;
        }

        String[] parsedTags = null;
        if (topic != null && topic.length() > 0) {
            boolean contains = topic.contains("#");
            Pattern p = Pattern.compile("#\\w*");  //注意JAVA的正则表达式与SQL的略有不同
            Matcher m = p.matcher(topic);
            parsedTags = new String[topicSize + m.groupCount()];
            if (m.find() && m.groupCount() > 0) {
                for (int i = 0; i < m.groupCount(); i++) {
                    parsedTags[i] = m.group(i);
                }
                if (m.groupCount() < parsedTags.length) {
                    for (int j = 0; j < topics.length; j++) {
                        parsedTags[m.groupCount() + j] = topics[j];
                    }
                }
            } else {
                parsedTags = topics;
            }
        } else {
            parsedTags = topics;
        }

        return parsedTags;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji toolbar, then the emoji panel (resetting the toggle tag to
        // 0), and only after that asks whether to discard the post.
        if (emojiToolView.isShown()) {
            emojiToolView.hideTool();
        } else if (emojiContainer != null && emojiContainer.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            if (emojiToggleButton != null) {
                emojiToggleButton.setTag(0);
            }
        } else {
            showCancelDialog();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void logImageUrl(String url){
        Logger.i("pic", "imageUrl=" + url);
    }

    /**
     * 分享与跟跑运动到blast
     */
    public static void launchForResult(Activity activity, HistoryList historyList, int requestCode,
                                       long floginUserId, boolean fromUserCenter, boolean fromCamera, int resultCode) {
        // Only historyList is put in the Intent, and resultCode is passed as the request code, so
        // the caller's onActivityResult receives that value.
        Intent intent = new Intent(activity, PostNewSportActivity.class);
        intent.putExtra("historyList", historyList);
        activity.startActivityForResult(intent, resultCode);
    }


    /**
     * Records the two generated image paths. If a stored row with the same start_time exists, only
     * its picture paths are updated and saved; otherwise the record is saved as a new row.
     */
    private void saveSportHistory() {

        historyList.setLocalpic1(mapPic1Path);
        historyList.setLocalpic2(mapPic2Path);
        List<HistoryList> historyLists = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
        if (historyLists != null && historyLists.size() > 0) {
            historyLists.get(0).localpic1 = mapPic1Path;
            historyLists.get(0).localpic2 = mapPic2Path;
            historyLists.get(0).save();
        } else {
            historyList.save();
        }
    }

    /**
     * Copies the display stats from historyList; with no record, an empty detail object is
     * returned.
     */
    private FeedDetailSport buildSportDetail() {
        FeedDetailSport feedDetailSport = new FeedDetailSport();
        if (historyList != null) {
            feedDetailSport.setTotal_time(historyList.getTotal_time());
            feedDetailSport.setSteps(historyList.getSteps());
            feedDetailSport.setHide_map(historyList.getHide_map());
            feedDetailSport.setAverage_pace(historyList.getAverage_pace());
            feedDetailSport.setTotal_length(historyList.getTotal_length());
            feedDetailSport.setTotal_calories(historyList.getTotal_calories());
        }

        return feedDetailSport;

    }

    private void loadHistoryList() {
        historyList = (HistoryList) getIntent().getSerializableExtra("historyList");
        if (historyList != null) {
            mapUtil = new MapUtil(this, historyList);
        }
    }

    private void createFeedDetail(String content) {
        // Same position rule as the other builders. The coordinates attached here come from
        // Constans.lastAddress and Constans.lastLocation, not from the fields set by the location
        // callback.
        if (positionText.getText().toString().length() <= 0 || positionText.getText().toString().equalsIgnoreCase(notLocationText) || positionText.getText().toString().equalsIgnoreCase(getString(R.string.locating)))
            locationName = null;
        else
            locationName = positionText.getText().toString();

        // Sports type 0 becomes feed type 1, and any other type becomes 2. Both use the same
        // reference URL, built from the user id and the start time, so a logged-in user is
        // required.
        if (historyList.getSports_type() == 0) {
            String sportGspUrl = String.format(getString(R.string.blast_sport_ref_url), "" + MyApplication.getUserInfo().getUser_id(), historyList.getStart_time());
            feedDetailDb = FeedManager.createFeedDb(mapPic1Path, content, Constans.lastAddress,
                    Constans.lastLocation, locationName, tagList, sportGspUrl, buildSportDetail(), 1, null, mapPic2Path);
        } else {
            String sportIndoorUrl = String.format(getString(R.string.blast_sport_ref_url), "" + MyApplication.getUserInfo().getUser_id(), historyList.getStart_time());
            feedDetailDb = FeedManager.createFeedDb(mapPic1Path, content, Constans.lastAddress,
                    Constans.lastLocation, locationName, tagList, sportIndoorUrl, buildSportDetail(), 2, null, mapPic2Path);
        }

    }

    private void shareSportFeed(final FeedDetailDB feedDb) {
        // The upload is given the application context because the activity finishes right after it
        // starts; the result toasts still use the activity as their context.
        FeedManager.uploadSportBlast(MyApplication.getInstance(), feedDb, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.sport.blast.success.action");
                sendBroadcast(intent);
                ToastUtils.showToast(PostNewSportActivity.this, getString(R.string.share_blast_success));
            }

            @Override
            public void onError(VolleyError error) {
                Intent intent = new Intent();
                // Failures broadcast the feed as "bean" under a different action from the success
                // broadcast.
                intent.setAction("net.blast.app.add.sport.blast.action");
                intent.putExtra("bean", FeedManager.toFeedDetail(feedDb, null));
                sendBroadcast(intent);
                ToastUtils.showToast(PostNewSportActivity.this, getString(R.string.share_blast_fail));
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.sport.blast.action");
                intent.putExtra("bean", FeedManager.toFeedDetail(feedDb, null));
                sendBroadcast(intent);
                ToastUtils.showToast(PostNewSportActivity.this, getString(R.string.share_blast_fail));
            }
        }, null);

    }

    private void initHandler() {
        // Created on the main thread in onCreate, so the route drawing for message 11 runs on the
        // UI thread, where map calls must be made.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11) {
                    mapUtil.drawRoute(false, gpsPoints, googleMap, false);
                    onMapRouteDrawn();
                } else if (msg.what == 12) {
                }
            }
        };
    }

    /**
     * Outdoor posts take an asynchronous map snapshot and finish inside its callback. Other types
     * render the stats layout and the curve to two new files, record them in the history database,
     * then build, upload and finish in one pass. The outdoor path needs googleMap to be ready.
     */
    private void captureMapAndPost(final String inputContent) {
        if (historyList.getSports_type() == 0) {
            MapUtil.saveMapSnapshot(this, googleMap, new MapUtil.iCaptureCallBack() {
                @Override
                public void getCapturePath(String routeUrl, String capUrl) {
                    mapPic1Path = routeUrl;
                    mapPic2Path = capUrl;
                    createFeedDetail(inputContent);
                    shareSportFeed(feedDetailDb);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            String routeUrl = FilePathConstants.getGpsPhotoPath(this);
            Bitmap layoutBitmap = ScreenShotUtil.captureView(mapLayout);
            // The curve screenshot goes through makeAvatar before saving and becomes the second
            // image.
            Bitmap makeAvatar = BitmapUtil.makeAvatar(ScreenShotUtil.captureView(mileageCurveView));
            ScreenShotUtil.saveBitmap(layoutBitmap, routeUrl);

            mapPic1Path = routeUrl;
            String capUrl = FilePathConstants.getGpsPhotoPath(this);
            ScreenShotUtil.saveBitmap(makeAvatar, capUrl);
            mapPic2Path = capUrl;
            saveSportHistory();
            createFeedDetail(inputContent);
            shareSportFeed(feedDetailDb);
            setResult(RESULT_OK);
            finish();
        }

    }

    private void openMapDetail() {
        //打开详情
        FromFeedHistoryMapDetailActivity.start(this, historyList.getStart_time(), "" + MyApplication.getUserInfo().getUser_id(), null);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.v(TAG, "onMapReady");
        this.googleMap = googleMap;
        // Map clicks open the full route detail, the same as tapping the map layout.
        this.googleMap.getUiSettings().i(false);
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                openMapDetail();
            }
        });
        // Draws with gpsPoints as they stand; if the background query is still running, the
        // handler draws again once it finishes.
        if (this.googleMap != null) {
            mapUtil.drawRoute(false, gpsPoints, this.googleMap, false);
        }
    }

    private void bindSportStats() {
        // total_length is divided by 1000 for display, so 5230 becomes 5.23. Unit setting 1
        // converts distance with kmToMiles and divides the pace by 0.62137.
        float distance = historyList.getTotal_length() / 1000f;
        if (CommonUtil.getUnitSetting(this) == 1) {
            distance = (float) Constans.kmToMiles(distance);
        }
        distanceText.setText(CommonUtil.formatDecimal2((double) distance));
        distanceUnitText.setText(SharePreUtil.getInstance(this).getKmMi());
        durationText.setText(CommonUtil.formatHoursMinutesSeconds(historyList.getTotal_time()));
        long avg_pace = historyList.getAverage_pace();
        if (CommonUtil.getUnitSetting(this) == 1) {
            avg_pace = (long) (avg_pace / 0.62137);
        }
        avgPaceText.setText(CommonUtil.formatMinutesSeconds(avg_pace));
        indoorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The cover is removed so taps reach the input. The edit area shrinks by 100 dp, which is 300
     * px at density 3, to make room for the emoji toolbar. Its first height is recorded so closing
     * can restore it.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
      if(coverLayout!=null){
        coverLayout.setVisibility(View.GONE);
      }
        ViewGroup.LayoutParams layoutParams = editLayout.getLayoutParams();
        if(layoutHeight == 0) {
            layoutHeight = layoutParams.height;
        }
        layoutParams.height -= CommonUtil.dpToPx(PostNewSportActivity.this, 100.0F);
        editLayout.setLayoutParams(layoutParams);
        emojiToolView.showTool();
    }

    /**
     * The cover returns, and the toolbar hides unless the emotion button's tag is 1; that tag must
     * hold an Integer for the cast. The edit area goes back to the recorded height.
     */
    @Override
    public void onSoftKeyboardClosed() {
        if(coverLayout!=null){
            coverLayout.setVisibility(View.VISIBLE);
            if((int)emojiToolView.emotionButton.getTag()!=1){
                emojiToolView.hideTool();
            }
        }
        ViewGroup.LayoutParams layoutParams1 = editLayout.getLayoutParams();
        if(layoutHeight!=0){
            layoutParams1.height = layoutHeight;
        }
        editLayout.setLayoutParams(layoutParams1);
    }
}
