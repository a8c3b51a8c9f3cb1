/*
 * Runs the compose screen for a feed post made of one picture, text, topic tags and an optional
 * position. Two static launchers reset the shared picture list in MyApplication and pass mode
 * extras. onCreate binds views, reads those extras, prefills a sport summary and wires listeners.
 * onResume shows the first shared picture and may reverse-geocode the last known location into
 * positionList on a worker thread. Tag, position and camera screens report back through
 * onActivityResult. submitPost then uploads with sport data, uploads a plain post or hands the
 * content back to the caller through setResult, and closes the screen.
 */
package net.tortara.ui.feed;

import net.tortara.runtopia.app.feed.GetPositionActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FeedDetailSport;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.ui.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * Handles tag, position, picture and camera taps in onClick by view id, and uses the inherited
 * inputEditText, emojiToggleButton, emojiContainer and emojiFragment that applyLocale binds.
 */
public class PostNewFeedActivityCopy extends BaseFragment implements View.OnClickListener {
    private static final String TAG = PostNewFeedActivityCopy.class.getName();

    /**
     * Only the text watcher checks this limit, and it does not stop typing: at 1005 characters the
     * remainder is -5, shown in red, and the post button is disabled.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;
    private RelativeLayout feedImageLayout;
    private RelativeLayout inputLayout;
    private ImageView postPicView;
    private ImageButton cameraButton;
    private TextView tagView;
    private TextView positionView;
    private TextView picTipsView;
    private Toolbar toolbar;

    /**
     * POST_MODE_CREATE uploads straight away, POST_MODE_RESULT returns the draft through
     * setResult, and POST_MODE_DEFAULT does neither in the non-sport path; the sport path ignores
     * the mode.
     */
    public static final int POST_MODE_DEFAULT = 0;
    public static final int POST_MODE_CREATE = 1;
    public static final int POST_MODE_RESULT = 2;

    /**
     * Holds notLocationText first and then each address line, so a size above 1 means at least one
     * real place can be picked.
     */
    private ArrayList<String> positionList;
    /**
     * Built once in createLoadingDialog and passed to FeedManager.locateAddress each time
     * requestLocation runs.
     */
    private FeedManager.LocationSuccessCallback locationCallback;
    /**
     * Read from the "sportData" extra, so it is null unless the screen was opened by
     * launchFromSport.
     */
    private HistoryList sportHistory;

    private Uri imageUri;
    /**
     * Names the "no location" choice: a position text equal to it (ignoring case) is treated as no
     * position on submit and on the picker result.
     */
    private String notLocationText;
    /**
     * address and location are filled by the location callback or by the onResume lookup, and are
     * attached to a post only when positionView shows a chosen place.
     */
    private Address address;
    private Location location;


    /**
     * Created lazily and set back to null by either dialog button, so the next showCancelDialog
     * builds a fresh one.
     */
    private Dialog cancelDialog;
    private Dialog progressDialog;
    private int postType;
    private boolean fromSport;
    /**
     * Set when the position view is tapped and cleared when the position picker returns.
     */
    private boolean positionClicked;
    /**
     * levelOne and levelTwo are the request codes for the tag and position screens, and
     * onActivityResult tells their results apart by them.
     */
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;
    /**
     * Kept in a field so the sport upload callbacks can set the server id on it or put it on the
     * failure broadcast.
     */
    private FeedDetail feedDetail = null;
    private int shareType = 1;
    /**
     * Screen width in pixels: the picture area is a picSize square, and half of picSize is the
     * keyboard threshold in setListeners.
     */
    int picSize = 0;
    private boolean firstClick = true;


    /**
     * Path of a photo returned by the camera; it is deleted when the post is discarded or after a
     * default-mode submit.
     */
    private String picPath;
    /**
     * Keeps onResume from starting a second reverse-geocoding thread while one is still pending;
     * it is set and cleared only on the UI thread.
     */
    private boolean addressLookupRunning;

    /**
     * Evicts the previous first picture from the memory and disk caches, then makes imageUrl the
     * only shared picture. When getStringList returns null, imageUrl is not stored and the screen
     * opens with no picture. context must be an Activity because of the cast used for the
     * transition animation.
     */
    public static void launchWithPicture(Context context, String imageUrl, int postType) {
        ArrayList<String> list = MyApplication.getStringList();
        if (list != null) {
            if (list.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(list.get(0));
                ImageLoaderUtil.removeFromDiskCache(list.get(0));
            }
            MyApplication.clearStringList();
            Logger.info("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }
        Intent intent = new Intent(context, PostNewFeedActivityCopy.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", postType);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);

    }

    /**
     * Resets the shared picture list in the same way as launchWithPicture, and marks the launch as
     * a sport share with the serialized HistoryList. post_int is POST_MODE_DEFAULT, but submitPost
     * takes the sport branch before it looks at the mode.
     */
    public static void launchFromSport(Context context, String imageUrl, HistoryList sportData) {
        ArrayList<String> list = MyApplication.getStringList();
        if (list != null) {
            if (list.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(list.get(0));
                ImageLoaderUtil.removeFromDiskCache(list.get(0));
            }
            MyApplication.clearStringList();
            Logger.info("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }

        Intent intent = new Intent(context, PostNewFeedActivityCopy.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("isFromSport", true);
        intent.putExtra("post_int", POST_MODE_DEFAULT);
        intent.putExtra("sportData", sportData);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Order matters: applyLocale binds the views that createLoadingDialog writes the sport text
     * into and that setListeners attaches to. The toolbar's text action submits and its close icon
     * asks before discarding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("newBlast", "---------------------------------onCreate------------------------------------------");
        setContentView(R.layout.activity_post_feed);
        // Stretches the window to the full screen width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar = (Toolbar) this.findViewById(R.id.mCommonToolbar);
        initTitleBarWithTextAndIcon(this.getString(R.string.blast_post_activity_title), getString(R.string.post), R.drawable.btn_close_selector, toolbar, new View.OnClickListener() {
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
        applyLocale();
        createLoadingDialog();
        setListeners();
    }

    /**
     * Binds the views and sizes the picture area as a square of screen width, so a 1080-pixel-wide
     * screen gives a 1080x1080 area. The tag view stays hidden, and the emoji button starts with
     * the same tag value, 0, that onBackPressed restores.
     */
    private void applyLocale() {
        feedImageLayout = (RelativeLayout) findViewById(R.id.mFeedImageRLayout);
        picSize = CommonUtil.getScreenWidth(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picSize, picSize);
        feedImageLayout.setLayoutParams(layoutParams);
        inputLayout = (RelativeLayout) findViewById(R.id.mFeedInPutRLayout);
        postPicView = (ImageView) findViewById(R.id.mIvPostBlastPic);
        cameraButton = (ImageButton) findViewById(R.id.mIbPostBlastToCamera);
        inputEditText = (EmojiconEditText) findViewById(R.id.mEtPostBlastContent);
        tagView = (TextView) findViewById(R.id.mIbPostBlastTag);
        tagView.setVisibility(View.GONE);
        picTipsView = (TextView) findViewById(R.id.mPostBlastPicTipsTv);
        positionView = (TextView) findViewById(R.id.mTvPostBlastPosition);
        emojiToggleButton = (ImageButton) findViewById(R.id.mIbEmojicon);
        emojiToggleButton.setVisibility(View.VISIBLE);
        emojiToggleButton.setTag(0);

        emojiContainer = (FrameLayout) findViewById(R.id.post_emojicons);
        // The emoji fragment replaces whatever the post_emojicons container holds on each onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.post_emojicons, emojiFragment).commit();
        bindInputListeners();
    }

    /**
     * Reads the launch extras, builds the location callback and, for sport shares, prefills the
     * text box; it creates no dialog.
     */
    private void createLoadingDialog() {
        fromSport = getIntent().getBooleanExtra("isFromSport", false);
        sportHistory = (HistoryList) getIntent().getSerializableExtra("sportData");
        // Falls back to POST_MODE_RESULT when no mode extra was passed.
        postType = getIntent().getIntExtra("post_int", POST_MODE_RESULT);
        notLocationText = getString(R.string.post_new_blast_not_location);
        // On success, stores the fix and address, resets the position view on the UI thread so the
        // user can tap again to pick, and rebuilds positionList. On failure, it resets the view to
        // its hint and shows a toast.
        locationCallback = new FeedManager.LocationSuccessCallback() {
            @Override
            public void onLocationSuccess(Location location, Address addr) {
                PostNewFeedActivityCopy.this.location = location;
                PostNewFeedActivityCopy.this.address = addr;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionView.setEnabled(true);
                        positionView.setText("");
                        positionView.setHint(R.string.post_location_hint);
                    }
                });

                // Leaves positionList as it was when the address is null or has no lines.
                buildAddressList();
                if (positionClicked && positionList != null) {
                    if (positionList.size() > 1) {
                    }
                }
            }

            @Override
            public void onLocationFail() {
                positionView.setEnabled(true);
                positionView.setText("");
                positionView.setHint(R.string.post_location_hint);
                ToastUtils.showResourceToast(PostNewFeedActivityCopy.this, R.string.location_fail);
            }
        };

        if (fromSport) {
            // Unit setting 0 uses the metric template: a total length of 5230 becomes 5.23 after
            // the division by 1000. Calories are rounded and made non-negative, and the last
            // format argument is an empty string.
            if (CommonUtil.getUnitSetting(this) == 0) {
                inputEditText.setText(String.format(getResources().getString(R.string.sport_share_toblast_text)
                        , CommonUtil.formatDecimal2((double) (sportHistory.getTotal_length() / 1000.0F))
                        , CommonUtil.formatHoursMinutesSeconds(sportHistory.getTotal_time())
                        , CommonUtil.formatMinutesSeconds(sportHistory.getAverage_pace())
                        , Math.abs(CommonUtil.roundFloat(sportHistory.getTotal_calories())) + ""
                        , ""));
            } else {
                // Converts the same length with Constans.kmToMiles, and divides the pace by
                // 0.62137 before truncating it: 300 becomes 482.
                inputEditText.setText(String.format(getResources().getString(R.string.sport_share_toblast_text_en)
                        , CommonUtil.formatDecimal2(Constans.kmToMiles(sportHistory.getTotal_length() / 1000.0F))
                        , CommonUtil.formatHoursMinutesSeconds(sportHistory.getTotal_time())
                        , CommonUtil.formatMinutesSeconds((long) (sportHistory.getAverage_pace() / 0.62137))
                        , Math.abs(CommonUtil.roundFloat(sportHistory.getTotal_calories())) + ""
                        , ""));
            }
        }
    }

    private void setListeners() {
        bindInputListeners();
        tagView.setOnClickListener(this);
        positionView.setOnClickListener(this);
        // Counts the remaining characters on every change. A negative count is shown in red and
        // disables posting, and any count of zero or more enables posting again.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable content = inputEditText.getText();
                int availableCount = MAX_CONTENT_LENGTH - content.length();
                if (availableCount < 0) {
                    setRightTextAndColor(String.valueOf(availableCount), Color.RED);

                    setRightTextEnabled(false);
                } else {

                    setRightTextEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        postPicView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // Only logs whether the emoji panel is shown.
        setEmojiPanelListener(new EmojiPanelListener() {
            @Override
            public void emojiPanelShow(boolean isShow) {
                if (isShow) {
                    Logger.debug(TAG, "emojiPanelShow>>>>" + isShow);
                } else {
                    Logger.debug(TAG, "emojiPanelShow>>>...:" + isShow);
                }
            }
        });

        // Treats a jump of the input area by more than half the picture size as the keyboard
        // opening or closing: with picSize 1080, a top that moves up by more than 540 pixels dims
        // the picture.
        final int keyHeight = picSize / 2;
        Logger.debug(TAG, "mFeedInPutRLayout>>>>keyHeight:" + keyHeight);
        inputLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.debug(TAG, "mFeedInPutRLayout>>>>oldBottom :" + oldBottom + ",bottom:" + bottom);
                Logger.debug(TAG, "mFeedInPutRLayout>>>>oldTop :" + oldTop + ",top:" + top);
                // Skips a top of 0 on either side, which happens before the first real layout. An
                // upward move logs the edit event each time and locks the picture so it can't be
                // tapped while typing.
                if (oldTop != 0 && top != 0 && (oldTop - top) > keyHeight) {
                    Logger.debug(TAG, "isFirstClick>>>>" + firstClick + ">>>>>>" + getString(R.string.Feed_Feed_edit_input));
                    FlurryTypes.logEvent(getString(R.string.Feed_Feed_edit_input));
                    Logger.debug(TAG, "isFirstClick>>>>Outside" + firstClick);
                    // Lays a translucent black filter over the picture, with alpha 0x7E out of
                    // 0xFF.
                    postPicView.setColorFilter(Color.parseColor("#7E000000"));
                    postPicView.setEnabled(false);
                    postPicView.setClickable(false);
                } else if (oldTop != 0 && top != 0 && (top - oldTop) > keyHeight) {
                    postPicView.setColorFilter(null);
                    postPicView.setEnabled(true);
                    postPicView.setClickable(true);
                }
            }
        });
    }

    /**
     * Disables the post button first so a second tap can't submit twice; only the no-picture early
     * return turns it back on. Text made only of spaces is dropped but other text keeps its
     * spacing, so "  " plus the tag "#run" gives "#run".
     */
    private void submitPost() {
        FlurryTypes.logEvent(getString(R.string.Feed_Feed_Post));
        setRightTextEnabled(false);
        ArrayList<String> pictureList = MyApplication.getStringList();
        if (pictureList == null || pictureList.size() == 0) {
            ToastUtils.showResourceToast(this, R.string.post_fail_no_pic);
            setRightTextEnabled(true);
            return;
        }


        FeedDetailDB fdb;
        StringBuilder stringBuilder = new StringBuilder();
        if (inputEditText.getText().toString().trim().length() > 0) {
            stringBuilder.append(inputEditText.getText().toString());
        }
        stringBuilder.append(tagView.getText().toString());
        if (!fromSport) {
            switch (postType) {
                case POST_MODE_CREATE:
                    // Uploads the first shared picture with the text and no position or sport
                    // data.
                    fdb = FeedManager.createFeedDb(pictureList != null && pictureList.size() > 0 ? pictureList.get(0) : null, stringBuilder.toString()
                            , null, null, null, null, null, null, 0, null, null);
                    // Builds the bean before the upload so the failure broadcasts can carry it.
                    final FeedDetail bean = FeedManager.toFeedDetail(fdb, null);
                    // The screen finishes right after the upload starts, so these callbacks run
                    // later. They only send a broadcast and show a toast.
                    FeedManager.uploadBlast(this, fdb, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T o, String flag) {
                            Intent intent1 = new Intent();
                            intent1.setAction("net.blast.app.add.medal.blast.success.action");
                            sendBroadcast(intent1);
                            ToastUtils.showResourceToast(PostNewFeedActivityCopy.this, R.string.share_success);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Intent intent = new Intent();
                            intent.setAction("net.blast.app.add.medal.blast.fail.action");
                            intent.putExtra("bean", bean);
                            sendBroadcast(intent);
                            ToastUtils.showResourceToast(PostNewFeedActivityCopy.this, R.string.share_fail);
                        }

                        @Override
                        public <T> void onDataError(T o, String flag) {
                            Intent intent = new Intent();
                            intent.setAction("net.blast.app.add.medal.blast.fail.action");
                            intent.putExtra("bean", bean);
                            sendBroadcast(intent);
                            ToastUtils.showResourceToast(PostNewFeedActivityCopy.this, R.string.share_fail);
                        }
                    }, null);
                    break;
                // Returns the text and tags to the caller. Address, location and position text are
                // added only when the position view is not empty, not notLocationText and not the
                // "locating" text.
                case POST_MODE_RESULT:
                    Intent intent = new Intent();
                    intent.putExtra("content", stringBuilder.toString());
                    if (positionView.getText().toString().length() > 0 && !positionView.getText().toString().equalsIgnoreCase(notLocationText) && !positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
                        Logger.info("post", "选择定位后才传");
                        intent.putExtra("addr", address);
                        intent.putExtra("location", location);
                        intent.putExtra("position", positionView.getText().toString());
                    }
                    intent.putExtra("tag", tagView.getText().toString());
                    setResult(RESULT_OK, intent);
                    break;
                default:
                    break;

            }


        } else if (fromSport) {

            // Copies time, steps, map visibility, pace, length and calories from the sport record
            // into the post's sport block.
            FeedDetailSport sport = new FeedDetailSport();
            if (sportHistory != null) {
                sport.setTotal_time(sportHistory.getTotal_time());
                sport.setSteps(sportHistory.getSteps());
                sport.setHide_map(sportHistory.getHide_map());
                sport.setAverage_pace(sportHistory.getAverage_pace());
                sport.setTotal_length(sportHistory.getTotal_length());
                sport.setTotal_calories(sportHistory.getTotal_calories());
            }

            // Builds the reference URL from the current user id and the sport's start time.
            String url = String.format(getString(R.string.blast_sport_ref_url), String.valueOf(MyApplication.getUserInfo().getUser_id()), sportHistory.getStart_time());
            Logger.info("运动", "ref_url=" + url);
            if (sportHistory != null) {
                // A sports type of 0 gives blast type 1, and any other type gives 2.
                int blastType = sportHistory.getSports_type() == 0 ? 1 : 2;
                // Uses the same test as the result branch to decide whether the address, fix and
                // position text go with the post.
                if (positionView.getText().toString().length() > 0 && !positionView.getText().toString().equalsIgnoreCase(notLocationText) && !positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
                    fdb = FeedManager.createFeedDb(pictureList != null && pictureList.size() > 0 ? pictureList.get(0) : null, stringBuilder.toString()
                            , address, location, positionView.getText().toString()
                            , null, url, sport, blastType, null, null);
                } else {
                    fdb = FeedManager.createFeedDb(pictureList != null && pictureList.size() > 0 ? pictureList.get(0) : null, stringBuilder.toString()
                            , null, null, null, null, url, sport, blastType, null, null);
                }
                // Keeps a local copy of the post; on success, the FeedDetail returned by the
                // server supplies the blast id, and on failure the copy is broadcast.
                feedDetail = FeedManager.toFeedDetail(fdb, null);
                FeedManager.uploadBlast(this, fdb, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T o, String flag) {
                        FeedDetail data = (FeedDetail) o;
                        feedDetail.setBlast_id(data.getBlast_id());
                        Intent intent = new Intent();
                        intent.setAction("net.blast.app.add.sport.blast.success.action");
                        sendBroadcast(intent);
                        ToastUtils.showResourceToast(PostNewFeedActivityCopy.this, R.string.share_success);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Intent intent = new Intent();
                        intent.setAction("net.blast.app.add.sport.blast.action");
                        intent.putExtra("bean", feedDetail);
                        sendBroadcast(intent);
                        ToastUtils.showResourceToast(PostNewFeedActivityCopy.this, R.string.share_fail);
                    }

                    @Override
                    public <T> void onDataError(T o, String flag) {
                        Intent intent = new Intent();
                        intent.setAction("net.blast.app.add.sport.blast.action");
                        intent.putExtra("bean", feedDetail);
                        sendBroadcast(intent);
                        ToastUtils.showResourceToast(PostNewFeedActivityCopy.this, R.string.share_fail);
                    }
                }, null);
            } else {
                return;
            }
        }
        // picPath is set only by a camera result, so only a photo taken from this screen is
        // deleted, and only when no upload or result caller still needs it.
        if (picPath != null && !fromSport && postType == POST_MODE_DEFAULT) {
            FilePathConstants.deleteFile(new File(picPath));
        }
        // Closes the screen after any branch that gets this far, whether an upload was started, a
        // result was set or nothing was done.
        finish();
    }


    /**
     * Opens the tag screen with levelOne. For the position view, it opens the picker when places
     * are known, or locates first. It shows the picture viewer for normal posts, opens the sport
     * detail for sport shares, and starts the camera with request code 3.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIbPostBlastTag:
                startActivityForResult(new Intent(this, PostTagActivity.class), levelOne);
                break;
            case R.id.mTvPostBlastPosition:
                FlurryTypes.logEvent(getString(R.string.Feed_Feed_add_Position));
                positionClicked = true;
                if (positionList != null && positionList.size() > 1) {
                    openPositionPicker();
                } else {
                    // Keeps the position view disabled until the location callback or the offline
                    // branch of requestLocation enables it again.
                    positionView.setEnabled(false);
                    requestLocation();
                }
                break;
            case R.id.mIvPostBlastPic:
                //启动查看页
                int[] screenLocation = new int[2];
                // Passes the picture's screen position and measured size to the viewer.
                postPicView.getLocationOnScreen(screenLocation);
                ArrayList<String> stringList = MyApplication.getStringList();
                if (!fromSport) {
                    if (stringList != null && stringList.size() > 0) {
                        // Copies every shared picture path into the array the viewer takes.
                        String[] targets = new String[stringList.size()];
                        for (int i = 0; i < stringList.size(); i++) {
                            targets[i] = stringList.get(i);
                        }
                        ShowImageActivity.start2(this, targets, true, screenLocation[0], screenLocation[1], postPicView.getMeasuredWidth(), postPicView.getMeasuredHeight());
                    }
                } else {
                    //跳详情页
                    if (MyApplication.getUserInfo() != null) {
                        CommonUtil.openSportHistory(this, String.valueOf(MyApplication.getUserInfo().getUser_id()), sportHistory.getStart_time(), null);
                    }
                }
                break;
            case R.id.mIbPostBlastToCamera:
                CameraActivity.start(PostNewFeedActivityCopy.this, 3);
                break;
        }
    }

    /**
     * Tag results are appended: "run" and then "5k" give "#run#5k", and a null or empty topic is
     * ignored. A position result re-enables the view, and choosing notLocationText puts the hint
     * back. The camera check sits outside the RESULT_OK block because the camera reports 555.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("pic", "from camera url=" + (555 == resultCode && 3 == requestCode));
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == levelOne) {
                if (data != null) {
                    String txt = data.getStringExtra("topic");
                    if (txt != null) {
                        if (txt.length() > 0) {
                            tagView.setText(tagView.getText() + "#" + txt);
                        }
                    }
                }
            } else if (requestCode == levelTwo) {
                positionClicked = false;
                positionView.setEnabled(true);
                if (data != null) {
                    String addr = data.getStringExtra("addr");
                    if (addr != null) {
                        if (addr.length() > 0) {
                            if (addr.equalsIgnoreCase(notLocationText)) {
                                positionView.setText("");
                                positionView.setHint(R.string.post_location_hint);
                            } else {
                                positionView.setText(addr);
                                positionView.setHint("");
                            }
                        }
                    }
                }
            }
        }
        // the camera reports a taken photo with result code 555
        if (555 == resultCode && 3 == requestCode) {
            String picPath = data.getStringExtra("photo_url");
            // Adds the new photo to the shared list, shows it and remembers its path so a discard
            // or default-mode submit can delete it.
            MyApplication.addStringToList(picPath, 1);
            showPicture(picPath);
            this.picPath = picPath;
        }

    }

    /**
     * Reloads the first shared picture on every resume, so a picture set by the launcher or the
     * camera appears; an empty list shows the placeholder and camera button. The text box then
     * gets focus, and the cached last location is used for a lookup when there is a network.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info("pic", "---------------------------------onResume------------------------------------------");
        ArrayList<String> list = MyApplication.getStringList();
        Logger.info("pic", "resume pic size=" + (list == null ? 0 : list.size()));
        if (list != null && list.size() > 0) {
            showPicture(list.get(0));
        } else {
            showPicture((String) null);
        }
        CommonUtil.setEditTextFocus(inputEditText);
        if (Constans.lastLocation != null) {
            location = Constans.lastLocation;
            if (NetUtil.isNetworkConnected(this)) {
                if ((positionList == null || positionList.size() == 0) && !addressLookupRunning) {
                    // Reverse geocoding is a blocking lookup, so it runs on a worker thread. It
                    // only runs when no position list exists yet and no lookup is pending, and it
                    // hands the address to the UI thread, which stores it and builds positionList.
                    addressLookupRunning = true;
                    // Copies the coordinates into locals so the worker thread doesn't read the
                    // location field.
                    final double latitude = location.getLatitude();
                    final double longitude = location.getLongitude();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Address found = GoogleGpsManager.getInstance(PostNewFeedActivityCopy.this).findAddress(latitude, longitude);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears the guard and stores the result on the UI thread, so
                                    // both fields change only on the UI thread.
                                    addressLookupRunning = false;
                                    address = found;
                                    buildAddressList();
                                }
                            });
                        }
                    }).start();

                }
            }
        }
    }


    private String[] extractTags(String content, String topics) {
        int topicCount = 0;

        String[] topicTags = null;
        // Splits topics on commas: "run,5k" gives {"run", "5k"}. A null or empty topics leaves
        // topicTags null.
        if (topics != null && topics.length() > 0) {
            topicTags = topics.split(",");
            topicCount = topicTags.length;
        }

        if (content != null && content.length() > 0) {
            if (content.contains("#")) {

            }
            Pattern pattern = Pattern.compile("#\\w*");
            Matcher matcher = pattern.matcher(content);
            String[] tags = new String[topicCount + matcher.groupCount()];
            if (matcher.find()) {
                if (matcher.groupCount() > 0) {
                    for (int i = 0; i < matcher.groupCount(); i++) {
                        tags[i] = matcher.group(i);
                    }
                    if (matcher.groupCount() < tags.length) {
                        for (int i = 0; i < topicTags.length; i++) {
                            tags[matcher.groupCount() + i] = topicTags[i];
                        }
                    }
                    return tags;
                }
            }
        }
        return topicTags;
    }

    /**
     * The first back press closes an open emoji panel and resets the toggle's tag; otherwise back
     * asks before discarding the draft.
     */
    @Override
    public void onBackPressed() {
        if (emojiContainer != null && emojiContainer.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            if (emojiToggleButton != null) {
                emojiToggleButton.setTag(0);
            }
        } else {
            showCancelDialog();
        }
    }

    /**
     * "Keep" only closes the dialog. "Discard" also deletes a photo taken from this screen and
     * closes with the bottom slide animation. Both set the field to null, so the dialog is rebuilt
     * next time.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = DialogUtil.showConfirmDialog(this, null, getString(R.string.blast_post_cancel_content)
                    , getString(R.string.dialog_cancel_post_keep_action)
                    , getString(R.string.dialog_cancel_post_discard_action)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                                cancelDialog = null;
                            }
                        }
                    }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                                cancelDialog = null;
                            }
                            if (picPath != null) {
                                FilePathConstants.deleteFile(new File(picPath));
                            }
                            PostNewFeedActivityCopy.this.finish();
                            overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                        }
                    });
        }
        cancelDialog.show();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When online, the view shows the "locating" text, which submit and the picker treat as no
     * position, until the callback replaces it. When offline, it returns to the hint at once,
     * shows a failure toast and re-enables itself.
     */
    private void requestLocation() {
        if (NetUtil.isNetworkConnected(this)) {
            positionView.setText(R.string.locating);
            positionView.setHint("");
            FeedManager.locateAddress(this, locationCallback);
        } else {
            positionView.setText("");
            positionView.setHint(R.string.post_location_hint);
            ToastUtils.showResourceToast(this, R.string.location_fail);
            positionView.setEnabled(true);
        }
    }

    private void buildAddressList() {
        if (address != null && address.getMaxAddressLineIndex() >= 0) {
            positionList = new ArrayList<>();
            positionList.add(notLocationText);
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                positionList.add(address.getAddressLine(i));
            }
        }
    }

    /**
     * Preselects the current position text, or notLocationText when the view is empty or still
     * shows the "locating" text.
     */
    private void openPositionPicker() {
        Intent intent = new Intent(this, GetPositionActivity.class);
        intent.putExtra("positions", positionList);
        if (positionView.getText() == null || positionView.getText().toString().length() == 0 || positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            intent.putExtra("default", notLocationText);
        } else {
            intent.putExtra("default", positionView.getText().toString());
        }
        startActivityForResult(intent, levelTwo);
    }

    /**
     * A non-null path loads the image on a transparent background and hides the camera button and
     * tip. A null path clears the image, sets the R.color.c2f2f2f background and shows the camera
     * button and tip again.
     */
    private void showPicture(String imageUrl) {
        Logger.info("pic", "imageUrl=" + imageUrl);
        if (imageUrl != null) {
            //加载图片
            postPicView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            CommonUtil.loadImage(postPicView, imageUrl);
            cameraButton.setVisibility(View.GONE);
            picTipsView.setVisibility(View.GONE);
        } else {
            //显示默认提示
            postPicView.setImageDrawable(null);
            postPicView.setBackgroundColor(getResources().getColor(R.color.c2f2f2f));
            cameraButton.setVisibility(View.VISIBLE);
            picTipsView.setVisibility(View.VISIBLE);
        }
    }
}
