/*
 * Runs the screen where a user writes and publishes a feed post. The post can carry an image, a
 * local video, a sport record, a medal, a personal best or a club event. The static start helpers
 * put extras on the intent and seed MyApplication's pending list with the image path. onCreate
 * then runs initView, createPostCallback, initData and initListener in that order, and onResume
 * shows the first pending image. publishPost validates the input, builds a FeedTransBean and
 * routes it by fromSport and postType. The result is either returned to the caller through
 * setResult or uploaded through FeedModelManager. Upload outcomes come back through postCallback,
 * which updates the stored item and sends a success or failure broadcast.
 */
package net.tortara.runtopia.app.feed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.FeedTransBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.app.feed.model.VideoItemBean;
import net.tortara.runtopia.app.home.calorieCoin.event.CommentGuideEvent;
import net.tortara.runtopia.app.manager.SoftKeyboardStateWatcher;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.view.camera.CustomVideoView;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PostNewFeedActivity extends BaseActivityFragment
        implements View.OnClickListener, SoftKeyboardStateWatcher.SoftKeyboardStateListener {

    public static final String TAG = PostNewFeedActivity.class.getName();


    /**
     * Enforced in three places: the text watcher warns and disables posting above it, the emoji
     * tool receives it as its send mode, and insertTag truncates to the same 1000 characters.
     */
    public static final int MAX_TEXT_LENGTH = 1000;
    /**
     * Read into isToFeed. When true, publishPlain always uploads the post instead of handing the
     * bean back to the caller. start() fills it with the same value as IS_JUMP.
     */
    public static final String IS_TO_FEED = "is_to_feed";
    /**
     * What the message does depends on topicName when it fires. With a topic, the topic goes into
     * the text followed by any pending hashtags. With an empty topic, only the pending hashtags
     * are appended.
     */
    public static final int MSG_SEND_EVENT = 345;

    public Toolbar toolbar;
    public ImageView postPicView;
    public TextView locationView;
    public EmojiconEditText contentEdit;
    public ImageButton cameraButton;
    public LinearLayout editLayout;
    public FrameLayout inputLayout;
    public TextView picTipsView;
    public HashTagSearchView hashTagSearchView;
    public HashTagHelper hashTagHelper;

    /**
     * MODE_TWO is the request code openLocationPicker starts with and handleLocationResult
     * accepts. MODE_ONE is the code handleTopicResult checks.
     */
    public final int MODE_ONE = 1;
    public final int MODE_TWO = 2;
    public final int MODE_THREE = 3;
    public MediaPlayer.OnPreparedListener preparedListener;

    public int imageSize;
    public Address lastAddress;
    public Location lastLocation;
    public int screenWidth;
    /**
     * Rebuilt by buildAddressList. Index 0 is always defaultLocation, followed by one entry per
     * address line, so a size above 1 means at least one real address is known.
     */
    public ArrayList<String> positions;
    public FeedModelManager.LocationSuccessCallback locationCallback;

    /**
     * When true, publishPost ignores postType and goes through publishSportResult, which only
     * returns the bean to the caller.
     */
    public boolean fromSport;// 是否是从运动中处过来
    /**
     * When true, initListener schedules MSG_SEND_EVENT so the intent's topic is inserted. When
     * false, topicName is blanked.
     */
    public boolean delayedLocate = true;
    /**
     * Set by user event type 47. onBackPressed swallows exactly one back press while it is set and
     * then clears it.
     */
    public boolean skipBackPress;
    /**
     * Comes from IS_JUMP, default true. It decides whether publishPlain returns the bean or
     * uploads it, and whether submitFeed opens the user's feed page afterwards.
     */
    public boolean finishOnSubmit = true;
    /**
     * Set by chooseLocation when the user asks for a location before addresses are known. The
     * location success callback then opens the picker once and clears the flag; a returned picker
     * result also clears it.
     */
    public boolean locationPending;

    public int emojiStatus;
    /**
     * True from the moment the location picker returns until the keyboard next opens. While set,
     * onSoftKeyboardClosed leaves the emoji tool visible.
     */
    public boolean returnedFromLocation;
    public final static String IS_FROM_SPORT = "isFromSport";
    public final static String POST_INT = "post_int";
    public final static String trans_pb = "transPB";
    public final static String trans_club_event = "transClubEvent";
    public final static String trans_video = "transVideo";
    /**
     * Path of the last camera photo. The discard button deletes this file.
     */
    public String photoUrl;
    public String defaultLocation;
    public final static String IS_JUMP = "isJump";

    /**
     * One callback is shared by every upload from this screen. Its temp object holds the locally
     * created FeedItemBean, so the response handlers can update that bean. It is nulled in
     * releaseResources, which makes late responses return early.
     */
    public NetStatusObjCallBack<FeedItemBean> postCallback;
    public HistoryList sportHistory;
    public final static String MEDAL_BEAN = "medal_bean";
    public final static String SPORT_DATA = "sportData";
    public MyMedalBean medalBean;
    public MyPersonalBestBean personalBestBean;
    public ClubEventBean clubEventBean;
    public VideoItemBean videoBean;
    public List<String> topics;
    public boolean isToFeed;
    public Dialog cancelDialog;
    public String localVideoUrl;
    public RelativeLayout videoLayout;
    public CustomVideoView videoView;
    public ImageView coverView;
    public ImageView playIcon;
    /**
     * Comes from POST_INT, default 0. Value 4 selects the video layout, lets the post go out
     * without an image, and uses sendBlastRequest. Value 8 keeps the picture view unclickable and
     * unloaded.
     */
    public int postType;
    public GestureDetector gestureDetector;
    public View.OnTouchListener touchListener;
    public String topicName;
    public RelativeLayout imageLayout;
    public RelativeLayout inputWrapLayout;
    /**
     * The Handler is created during field initialisation, so it uses the Looper of the thread that
     * built the activity. insertTag therefore runs on that thread. It wraps topicName in a
     * UserEvent so the same code handles both delayed topics and event-bus tags.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEND_EVENT) {
                UserEvent userEvent = new UserEvent();
                userEvent.setText(topicName);

                insertTag(userEvent, contentEdit);
            }
        }
    };

    /**
     * The context is cast to Activity for the transition, so it must be an Activity or the call
     * throws ClassCastException. isJump sets both IS_JUMP and IS_TO_FEED.
     */
    public static void start(Context context, String picUrl, int post_int, boolean isJump) {
        Intent intent = PostNewFeedActivity.buildIntent(context, picUrl);
        intent.putExtra(IS_FROM_SPORT, false);
        intent.putExtra(POST_INT, post_int);
        intent.putExtra(IS_JUMP, isJump);
        intent.putExtra(IS_TO_FEED, isJump);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Neither IS_JUMP nor IS_TO_FEED is set, so finishOnSubmit stays true and isToFeed false. A
     * plain post (type 0) is therefore returned to the caller as "new_bean" instead of being
     * uploaded.
     */
    public static void startForResult(Activity activity, String url, int post_int, int requestCode) {
        Intent intent = PostNewFeedActivity.buildIntent(activity, url);
        intent.putExtra(IS_FROM_SPORT, false);
        intent.putExtra(POST_INT, post_int);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Replaces the pending image list with picUrl. The first old entry is evicted from both image
     * caches so a file rewritten at the same path is not shown stale. If getPendingTags returns
     * null, nothing is cleared or added. In that case publishPost later rejects the post unless it
     * is a video.
     */
    public static Intent buildIntent(Context context, String picUrl) {
        ArrayList<String> tag = MyApplication.getPendingTags();
        if (tag != null) {
            if (tag.size() > 0) {
                ImageLoaderUtil.removeFromDiskCache(tag.get(0));
                ImageLoaderUtil.removeFromMemoryCache(tag.get(0));
            }
            MyApplication.clearPendingTags();
            Logger.debug("图片", "地址：" + picUrl);
            MyApplication.addPendingTag(picUrl, 1);
        }

        return new Intent(context, PostNewFeedActivity.class);
    }

    public static void startWithMedal(Context context, String picUrl, MyMedalBean bean, int post_int) {
        Intent intent = PostNewFeedActivity.buildIntent(context, picUrl);
        intent.putExtra(IS_FROM_SPORT, false);
        intent.putExtra(POST_INT, post_int);
        intent.putExtra(MEDAL_BEAN, bean);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    public static void startWithPersonalBest(Context context, String picUrl, MyPersonalBestBean bean, int post_int) {
        Intent intent = PostNewFeedActivity.buildIntent(context, picUrl);
        intent.putExtra(IS_FROM_SPORT, false);
        intent.putExtra(POST_INT, post_int);
        intent.putExtra(trans_pb, bean);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    public static void startWithClubEvent(Context context, String picUrl, ClubEventBean bean, int post_int) {
        Intent intent = PostNewFeedActivity.buildIntent(context, picUrl);
        intent.putExtra(IS_FROM_SPORT, false);
        intent.putExtra(POST_INT, post_int);
        intent.putExtra(trans_club_event, bean);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Skips buildIntent, so the pending image list keeps whatever it held. This still works
     * because publishPost accepts an empty list for type 4, though not a null one.
     */
    public static void startWithVideo(Context context, VideoItemBean bean, int post_int) {
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra(IS_FROM_SPORT, false);
        intent.putExtra(POST_INT, post_int);
        intent.putExtra(trans_video, bean);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Maps the sport type onto POST_INT. For example, sports_type 0 gives 6 and sports_type 1
     * gives 5. Any other type leaves POST_INT unset, so readIntentExtras reads 0. Publishing
     * ignores this anyway, because IS_FROM_SPORT routes to publishSportResult, which derives the
     * type again.
     */
    public static void startWithSport(Context context, String picUrl, HistoryList history) {
        Intent intent = buildIntent(context, picUrl);
        intent.putExtra("imageUrl", picUrl);
        intent.putExtra(IS_FROM_SPORT, true);
        if (history != null) {
            if (history.getSports_type() == 0) {
                intent.putExtra(POST_INT, 6);
            } else if (history.getSports_type() == 1) {
                intent.putExtra(POST_INT, 5);
            }
        }
        intent.putExtra(SPORT_DATA, history);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Called from onDestroy. Resets the FeedModelManager singleton and drops references held by
     * listeners and callbacks. Nulling postCallback matters most: every network handler in
     * createPostCallback checks it and returns early.
     */
    private void releaseResources() {
        FeedModelManager.resetInstance();
        if (locationCallback != null) {
            locationCallback = null;
        }
        if (lastAddress != null) {
            lastAddress = null;
        }
        if (lastLocation != null) {
            lastLocation = null;
        }
        if (positions != null) {
            positions = null;
        }
        if (medalBean != null) {
            medalBean = null;
        }

        if (hashTagHelper != null) {
            hashTagHelper = null;
        }
        if (topics != null) {
            topics = null;
        }
        if (personalBestBean != null) {
            personalBestBean = null;
        }
        if (clubEventBean != null) {
            clubEventBean = null;
        }
        if (gestureDetector != null) {
            gestureDetector = null;
        }
        if (touchListener != null) {
            touchListener = null;
        }
        if (preparedListener != null) {
            preparedListener = null;
        }
        if (postCallback != null){
            postCallback = null;
        }
    }

    /**
     * Runs on every onResume and rebuilds the detector and listeners each time. onDown returns
     * true so the detector keeps receiving the gesture and can report the single tap that pauses
     * playback. The error listener returns true, which tells VideoView the error was handled so it
     * shows no error dialog of its own.
     */
    private void setupVideoListeners() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent ev) {
                pauseVideo();
                return true;
            }
        });
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        };
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        };
        if (videoView == null) {
            return;
        }
        if (preparedListener != null) {
            videoView.setOnPreparedListener(preparedListener);
        }
        if (touchListener != null) {
            videoView.setOnTouchListener(touchListener);

        }
        videoView.setOnClickListener(this);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

        if (playIcon == null) {
            return;
        }
        playIcon.setOnClickListener(this);
    }


    /**
     * Pausing first restores the play icon and cover; stopPlayback then releases the player.
     * Called from onPause.
     */
    private void stopVideo() {
        pauseVideo();
        videoView.stopPlayback();
    }

    /**
     * Acts only in video mode (type 4) and only while playing. It puts the cover and play icon
     * back over the paused frame.
     */
    private void pauseVideo() {
        if (postType != 4) {
            return;
        }
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();

            playIcon.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a local video path, because initData only sets the video path when
     * localVideoUrl is non-empty.
     */
    private void playVideo() {
        if (postType != 4) {
            return;
        }
        if (videoView == null) {
            return;
        }
        if (TextUtils.isEmpty(localVideoUrl)) {
            return;
        }
        videoView.start();

        playIcon.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Must run after initView, because it uses the layouts, edit text and location label.
     * readIntentExtras has to come first, since every branch below depends on postType and the
     * beans it loads. Without a local cover, the cover view is cleared to a flat background. The
     * method ends by starting a location request.
     */
    private void initData() {
        readIntentExtras();
        if (historyExtra != null) {
            sportHistory = historyExtra;
        }
        if (postType == 4) {
            videoLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(localVideoUrl)) {
                videoView.setVideoPath(localVideoUrl);
            }
            if (videoBean != null) {
                String cover = videoBean.getLocalCover();
                if (!TextUtils.isEmpty(cover)) {
                    CommonUtil.loadImageWithScheme(coverView, cover, PostNewFeedActivity.this);
                } else {
                    coverView.setImageDrawable(null);
                    coverView.setBackgroundColor(getResources().getColor(R.color.F4F4F5));
                }
            }
        } else {
            videoLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
        }

        if (postType == 5 || postType == 6) {
            contentEdit.setHint(R.string.runtopia_v320_20);
        } else {
            contentEdit.setHint(R.string.blast_post_content_hint);
        }

        defaultLocation = getString(R.string.post_new_blast_not_location);
        // Both outcomes re-enable the locate button that requestLocation disabled; UI work is
        // posted through runOnUiThread, together with buildAddressList.
        locationCallback = new FeedModelManager.LocationSuccessCallback() {
            @Override
            public void onLocationFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationView.setEnabled(true);
                        locationView.setVisibility(View.INVISIBLE);

                        ToastUtils.showResourceToast(PostNewFeedActivity.this, R.string.location_fail);
                        setLocateEnabled(true);
                    }
                });
            }

            @Override
            public void onLocationSuccess(Location location, Address address) {
                lastLocation = location;
                lastAddress = address;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLocateEnabled(true);
                        locationView.setEnabled(true);
                        locationView.setVisibility(View.INVISIBLE);
                        buildAddressList();
                        // Opens the picker only when the user tapped location while the lookup was
                        // running and at least one address line arrived.
                        if (locationPending && positions != null && positions.size() > 1) {
                            locationPending = false;
                            openLocationPicker();
                        }
                    }
                });
            }
        };
        requestLocation();
    }

    public boolean isDefault = true;
    /**
     * Only rebuilds when the address has at least one line; getMaxAddressLineIndex returns -1 when
     * it has none. For example, two lines produce [defaultLocation, line0, line1], a size of 3.
     * The list is cleared and reused rather than replaced, so references held elsewhere see the
     * new content.
     */
    private void buildAddressList() {
        if (null != lastAddress && lastAddress.getMaxAddressLineIndex() >= 0) {
            if (positions == null) {
                positions = new ArrayList<>();
            } else {
                positions.clear();
            }
            positions.add(defaultLocation);
            for (int i = 0; i <= lastAddress.getMaxAddressLineIndex(); i++) {
                positions.add(lastAddress.getAddressLine(i));
            }
        }
    }

    /**
     * Must run after initData, because it reads postType and delayedLocate. Type 8 leaves the
     * picture without a click listener, so it cannot open the preview.
     */
    private void initListener() {
        if (postType != 8) {
            postPicView.setOnClickListener(this);
        }
        cameraButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so any typed or pasted text
                // removes the field's compound drawables.
                if (count != 0) {
                    contentEdit.setCompoundDrawables(null, null, null, null);

                }
                Editable editable = contentEdit.getText();
                int len = editable.length();

                // Worked example: 1005 characters give restLen -5. The title then shows "-5" in
                // red and posting is disabled. At exactly 1000 characters the toast appears but
                // posting stays enabled, with 0 remaining.
                int restLen = MAX_TEXT_LENGTH - len;
                if (len > MAX_TEXT_LENGTH) {
                    ToastUtils.showResourceToast(PostNewFeedActivity.this, R.string.blast_complete_sport_input_text_num);
                    setActionBarTitleTextAndColor(String.valueOf(restLen), Color.RED);
                    setActionBarRightTextActionEnable(false);
                } else {
                    setActionBarRightTextActionEnable(true);
                    if (len == MAX_TEXT_LENGTH) {
                        ToastUtils.showResourceToast(PostNewFeedActivity.this, R.string.blast_complete_sport_input_text_num);
                    }

                    emojiToolView.setRestCharCount(restLen);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        locationView.setOnClickListener(this);

        bindEmojiListeners();
        setEmojiPanelListener(new EmojiPanelListener() {
            @Override
            public void emojiPanelShow(boolean isBeanShow) {
                if (isBeanShow) {
                    Logger.info(TAG, "emojiPanelShow>>>>" + isBeanShow);
                } else {
                    Logger.info(TAG, "emojiPanelShow>>>...:" + isBeanShow);
                }
            }
        });

        // insert the passed-in topic after a delay, longer on low-RAM devices
        if (delayedLocate) {
            // ActivityManager.isLowRamDevice needs API 19, so older devices always get the longer
            // delay.
            if (Build.VERSION.SDK_INT >= 19) {
                ActivityManager atM = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                mHandler.sendEmptyMessageDelayed(MSG_SEND_EVENT, atM.isLowRamDevice() ? 300 : 220);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_SEND_EVENT, 300);
            }
        } else {
            topicName = "";
        }
    }

    public HistoryList historyExtra = null;

    /**
     * imageSize must already hold the screen width, because the image and video containers are
     * given square params of that size. Of the two bar listeners, the first publishes and the
     * second opens the discard dialog. The discard dialog is built here ahead of time.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        hashTagSearchView = (HashTagSearchView) findViewById(R.id.mHashTagSearchView);

        createCancelDialog();
        initActionLeftImageBar(getString(R.string.blast_post_activity_title), getString(R.string.post), R.drawable.btn_close_selector, toolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishPost();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog();
                    }
                });
        changeRightTypeface(Typeface.create(getString(R.string.font_family_medium), Typeface.NORMAL));
        int orangeColor = getResources().getColor(R.color.ff993D);
        changeRightTextColor(orangeColor);


        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageLayout = (RelativeLayout) findViewById(R.id.mFeedImageRLayout);
        imageLayout.setLayoutParams(param);

        postPicView = (ImageView) findViewById(R.id.mIvPostBlastPic);
        cameraButton = (ImageButton) findViewById(R.id.mIbPostBlastToCamera);
        picTipsView = (TextView) findViewById(R.id.mPostBlastPicTipsTv);

        videoLayout = (RelativeLayout) findViewById(R.id.mFeedVideoRLayout);
        videoLayout.setLayoutParams(param);
        videoView = (CustomVideoView) findViewById(R.id.mFeedVideoView);
        playIcon = (ImageView) findViewById(R.id.mFeedVideoPlayIv);
        coverView = (ImageView) findViewById(R.id.mFeedVideoCoverIv);

        inputWrapLayout = (RelativeLayout) findViewById(R.id.mFeedInPutRLayout);
        editLayout = (LinearLayout) findViewById(R.id.mPostEditLLayout);
        inputLayout = (FrameLayout) findViewById(R.id.mInputFLayout);
        contentEdit = (EmojiconEditText) findViewById(R.id.mEtPostBlastContent);
        locationView = (TextView) findViewById(R.id.mTvPostBlastPosition);
        // Must follow the lookup of contentEdit, because the emoji tool binds to that edit text.
        initEmojiToolbar();

        // The helper colours hashtags in the edit text. publishPost later collects them with
        // extractTags into topics.
        hashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.ff993D), getResources().getColor(R.color.FFEAD7), getResources().getDimensionPixelSize(R.dimen.common_3), null);
        hashTagHelper.attachTo(contentEdit);
    }

    /**
     * The post button is disabled straight away so repeated taps cannot submit twice. It is
     * re-enabled only when no picture is available. A null pending list always fails; an empty one
     * fails unless postType is 4. Text that is only whitespace is sent as an empty string.
     */
    private void publishPost() {
        trackAction("feed编辑发布", "post");
        setActionBarRightTextActionEnable(false);
        ArrayList<String> urls = MyApplication.getPendingTags();
        topics = hashTagHelper.extractTags();
        if (urls == null || (urls.size() == 0 && postType != 4)) {
            ToastUtils.showResourceToast(PostNewFeedActivity.this, R.string.post_fail_no_pic);
            setActionBarRightTextActionEnable(true);
            return;
        }

        if (emojiToolView != null && emojiToolView.isShown()) {
            emojiToolView.hideTool();
        }

        StringBuilder stringContentBuf = new StringBuilder();

        if (contentEdit.getText().toString().trim().length() > 0) {
            stringContentBuf.append(contentEdit.getText().toString());
        }
        if (!fromSport) {
            if (postType == 0) {
                publishPlain(stringContentBuf, urls);
            } else if (postType == 3
                    || postType == 4
                    || postType == 7
                    || postType == 8) {
                publishWithExtras(stringContentBuf, urls, postType, medalBean, personalBestBean, clubEventBean, videoBean);
            }
        } else {
            publishSportResult(stringContentBuf, urls);
        }
        // The activity finishes right after dispatch. Uploads finish later through postCallback,
        // and pending hashtags are cleared so the next compose screen starts empty.
        EventBus.getDefault().post(new CommentGuideEvent());
        MyApplication.clearHashTags();
        finish();
    }

    /**
     * Without a sport history this returns before setResult, so the caller gets no bean. The local
     * postType shadows the field: sports_type 0 gives 6 and anything else gives 5. The bean is
     * only returned to the caller, not uploaded here.
     */
    private void publishSportResult(StringBuilder stringContentBuf, ArrayList<String> urls) {
        FeedItemBean newFeedItemBean;
        SportItemBean sportItemBean = null;
        if (sportHistory != null) {
            SportsDairy sportsDairy = findDairy(sportHistory);
            sportItemBean = SportItemBean.createFeedSport(sportHistory, sportsDairy, null, sportHistory.getLocalpic2());
        }
        if (null == sportHistory) {
            return;
        }
        int postType = 5;
        if (sportHistory.getSports_type() == 0) {
            postType = 6;
        }
        String position = null;
        // The label counts as a chosen place only when it is non-empty and not the "no location"
        // or "locating" text. Otherwise the location recorded with the sport history is used.
        if (locationView.getText().toString().length() > 0
                && !locationView.getText().toString().equalsIgnoreCase(defaultLocation)
                && !locationView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            position = locationView.getText().toString();
        } else {
            position = sportHistory.getLocation();
        }

        FeedTransBean feedTransBean = new FeedTransBean((urls != null && urls.size() > 0) ? urls.get(0) : null, stringContentBuf.toString(), position, topics, postType, sportItemBean);
        newFeedItemBean = FeedModelManager.getInstance().createFeedItem(feedTransBean);
        Intent data = new Intent();
        data.putExtra("new_bean", newFeedItemBean);
        setResult(RESULT_OK, data);
    }

    /**
     * When isToFeed is true the post is always uploaded. Otherwise finishOnSubmit decides: true
     * returns the bean as "new_bean" with RESULT_OK, and false uploads it. Unlike the sport path,
     * there is no fallback location, so the position may be null.
     */
    private void publishPlain(StringBuilder stringContentBuf, ArrayList<String> urls) {
        String position = null;
        if (locationView.getText().toString().length() > 0
                && !locationView.getText().toString().equalsIgnoreCase(defaultLocation)
                && !locationView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            position = locationView.getText().toString();
        }

        FeedTransBean feedTransBean = new FeedTransBean((urls != null && urls.size() > 0) ? urls.get(0) : null, stringContentBuf.toString(), position, topics, 0);
        FeedItemBean newFeedItemBean = FeedModelManager.getInstance().createFeedItem(feedTransBean);
        if (!isToFeed) {
            if (finishOnSubmit) {
                Intent data = new Intent();
                data.putExtra("new_bean", newFeedItemBean);
                setResult(RESULT_OK, data);
            } else {
                submitFeed(newFeedItemBean);
            }
        } else {
            submitFeed(newFeedItemBean);
        }
    }

    /**
     * The temp object is attached before postFeed so the callbacks can find and update this bean.
     * The user's feed page opens only when finishOnSubmit is true, and the result carries no data.
     */
    private void submitFeed(FeedItemBean newFeedItemBean) {
        if (postCallback != null) {
            postCallback.setTempObj(newFeedItemBean);
        }
        FeedModelManager.getInstance().postFeed(this, newFeedItemBean, postCallback, null);
        if (finishOnSubmit) {
            openMyFeedPage();
        }
        setResult(RESULT_OK);
    }

    /**
     * Only beans that are non-null are attached; whether the medal bean is present depends on
     * readIntentExtras reading it for type 3. Video posts go through sendBlastRequest with the
     * item's tag, and other types through postFeed. The user's feed page always opens afterwards.
     */
    private void publishWithExtras(StringBuilder stringContentBuf, ArrayList<String> urls, int postType, MyMedalBean bean, MyPersonalBestBean pbBean, ClubEventBean clubEventBean, VideoItemBean videoBean) {
        String position = null;
        if (locationView.getText().toString().length() > 0
                && !locationView.getText().toString().equalsIgnoreCase(defaultLocation)
                && !locationView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            position = locationView.getText().toString();
        }
        FeedTransBean feedTransBean = new FeedTransBean((urls != null && urls.size() > 0) ? urls.get(0) : null, stringContentBuf.toString(), position, topics, postType);
        if (bean != null) {
            feedTransBean.setMedalBean(bean);
        }
        if (pbBean != null) {
            feedTransBean.setPbBean(pbBean);
        }
        if (clubEventBean != null) {
            feedTransBean.setCeBean(clubEventBean);
        }
        if (videoBean != null) {
            feedTransBean.setVideoBean(videoBean);
        }
        FeedItemBean newFeedItemBean = FeedModelManager.getInstance().createFeedItem(feedTransBean);
        if (postCallback != null) {
            postCallback.setTempObj(newFeedItemBean);
        }
        if (postType == 4) {
            FeedModelManager.getInstance().sendBlastRequest(this, null, newFeedItemBean, newFeedItemBean.getTag(), postType, postCallback, null);
        } else {
            FeedModelManager.getInstance().postFeed(this, newFeedItemBean, postCallback, null);
        }
        openMyFeedPage();
    }

    /**
     * Takes the user from MyApplication and falls back to UserUtil. If neither has one, no page
     * opens. The grade comes from the cached home info.
     */
    private void openMyFeedPage() {
        UserInfo userInfo = MyApplication.getUserInfo();
        MyHomeInfoBean infoBean = MyApplication.getMyHomeInfo();
        if (userInfo == null) {
            userInfo = UserUtil.getUserInfo();
        }
        if (userInfo != null) {
            FollowUser user = new FollowUser();
            user.setAvatar(userInfo.getAvatar());
            user.setUser_id(userInfo.getUser_id());
            user.setNick(userInfo.getNick());
            user.setBack_ground(userInfo.getBack_ground());
            user.setGender(userInfo.getGender());
            user.setNew_grade(infoBean.getNew_grade());
            MyFeedActivity.startWithFollowUser(this, user);
        }
    }

    /**
     * Looks up the stored diary with LitePal by matching start_time. Returns the first match, or
     * null when there is none or history is null.
     */
    public SportsDairy findDairy(HistoryList history) {
        if (history == null) {
            return null;
        }
        List<SportsDairy> list = DataSupport.where("start_time = ?", history.getStart_time()).find(SportsDairy.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * PermissionsDispatcher calls this once the camera permission is granted. The extra
     * hasPermission check shows the settings dialog instead if the permission still reads as
     * missing.
     */
    @NeedsPermission("android.permission.CAMERA")
    public void openCameraChecked() {
        Log.e("hero", "---已有权限 开启摄像头");
        if (!PermissionUtils.hasPermission("android.permission.CAMERA")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
            return;
        }
        openCamera();
    }

    /**
     * Request code 3 is the one handlePhotoResult accepts. Camera parameters come from
     * historyExtra when present, otherwise from the defaults.
     */
    private void openCamera() {
        NewCameraActivity.startCameraActivity(this, 3,
                historyExtra == null ? CameraParamFactory.createDefault() : CameraParamFactory.createFromHistory(historyExtra));
    }

    /**
     * Proceeds at once without showing its own explanation, so the system prompt appears directly.
     */
    @OnShowRationale("android.permission.CAMERA")
    public void showRationaleForCamera(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @OnPermissionDenied("android.permission.CAMERA")
    public void onCameraDenied() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    /**
     * The system will no longer prompt, so the only remaining path is the dialog pointing the user
     * to the permission settings.
     */
    @OnNeverAskAgain("android.permission.CAMERA")
    public void onCameraNeverAsk() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    /**
     * Second link in the camera chain. Storage must be granted before the camera check is
     * requested.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission("android.permission.READ_EXTERNAL_STORAGE")
    public void readStorage() {
        Log.e("hero", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
            return;
        }
        PostNewFeedActivityPermissionsDispatcher.showWithCameraPermissionCheck(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale("android.permission.READ_EXTERNAL_STORAGE")
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied("android.permission.READ_EXTERNAL_STORAGE")
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain("android.permission.READ_EXTERNAL_STORAGE")
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }


    /**
     * Defaults apply when an extra is absent: postType 0, fromSport false, isToFeed false,
     * finishOnSubmit true. The medal bean is read only for type 3, while the personal-best,
     * club-event and video beans are read for every type. A present video bean also supplies
     * localVideoUrl.
     */
    private void readIntentExtras() {
        fromSport = getIntent().getBooleanExtra(IS_FROM_SPORT, false);
        sportHistory = (HistoryList) getIntent().getSerializableExtra(SPORT_DATA);
        postType = getIntent().getIntExtra(POST_INT, 0);
        historyExtra = (HistoryList) getIntent().getSerializableExtra("historylistdata");
        topicName = getIntent().getStringExtra("topic_name");
        isToFeed = getIntent().getBooleanExtra(IS_TO_FEED, false);
        if (postType == 3) {
            medalBean = (MyMedalBean) getIntent().getSerializableExtra(MEDAL_BEAN);
        }
        personalBestBean = (MyPersonalBestBean) getIntent().getSerializableExtra(trans_pb);
        clubEventBean = (ClubEventBean) getIntent().getSerializableExtra(trans_club_event);
        finishOnSubmit = getIntent().getBooleanExtra(IS_JUMP, true);

        videoBean = (VideoItemBean) getIntent().getSerializableExtra(trans_video);
        if (videoBean != null) {
            localVideoUrl = videoBean.getLocalUrl();
        }
    }

    /**
     * The success handler marks the temp bean as uploaded, copies the server feed_id onto it and
     * saves it by its local id. If either the temp bean or the response is null, showType stays 0
     * and the common success broadcast is sent. In the two failure handlers, show_type 0 picks the
     * common broadcast and any other value the medal broadcast. Those broadcasts may receive a
     * null temp bean.
     */
    private void createPostCallback() {
        postCallback = new NetStatusObjCallBack<FeedItemBean>() {

            @Override
            public void onSuccessObj(boolean success, FeedItemBean newFeedItemBean, String msg) {
                FeedItemBean tempObj = null;
                int showType = 0;
                if (postCallback == null) {
                    return;
                }
                tempObj = postCallback.getTempObj();
                if (tempObj != null && newFeedItemBean != null) {
                    showType = tempObj.getShow_type();
                    tempObj.setIsUpload(1);
                    tempObj.setFeed_id(newFeedItemBean.getFeed_id());
                    long id = tempObj.getId();
                    tempObj.saveOrUpdateFeedToDatabaseById(id);
                }
                if (showType == 0) {
                    FeedUtils.sendAddCommonBlastSuccessBroadcast(PostNewFeedActivity.this);
                } else {
                    FeedUtils.sendAddMedalBlastSuccessBroadcast(PostNewFeedActivity.this);
                }
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                if (postCallback == null) {
                    return;
                }
                int showType = 0;
                FeedItemBean tempObj = postCallback.getTempObj();
                if (tempObj != null) {
                    showType = tempObj.getShow_type();
                }
                if (showType == 0) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(PostNewFeedActivity.this, tempObj);
                } else {
                    FeedUtils.sendAddMedalBlastFailBroadcast(PostNewFeedActivity.this, tempObj);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (postCallback == null) {
                    return;
                }
                FeedItemBean tempObj = postCallback.getTempObj();
                int showType = 0;
                if (tempObj != null) {
                    showType = tempObj.getShow_type();
                }
                if (showType == 0) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(PostNewFeedActivity.this, tempObj);
                } else {
                    FeedUtils.sendAddMedalBlastFailBroadcast(PostNewFeedActivity.this, tempObj);
                }
            }

            @Override
            public void onNoNet() {

            }
        };
    }

    /**
     * 显示编辑的 图片
     */
    private void showPicture(String url) {
        // For type 8 the picture view is not loaded, but the camera button and tips are still
        // hidden. A null url restores the empty placeholder and shows both again.
        if (url != null) {
            if (postType != 8) {
                postPicView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                loadPicture(postPicView, url);
            }
            cameraButton.setVisibility(View.GONE);
            picTipsView.setVisibility(View.GONE);
        } else {
            postPicView.setImageDrawable(null);
            postPicView.setBackgroundColor(getResources().getColor(R.color.F4F4F5));
            cameraButton.setVisibility(View.VISIBLE);
            picTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 27 inserts the event's tag text into the content. Type 47 arms skipBackPress so the
     * next back press is ignored.
     */
    @Override
    public void OnUserEvent(UserEvent userEvent) {
        super.OnUserEvent(userEvent);
        if (userEvent.getType() == 27) {
            Logger.info("PostNew Feed OnUserEvent>>>>", ">>>>" + userEvent.getType());
            insertTag(userEvent, contentEdit);
        }

        if (userEvent.getType() == 47) {
            skipBackPress = true;
        }
    }

    private void loadPicture(ImageView iv, String url) {
        if (url != null) {
            if (url.startsWith("http")) {
                loadImage(iv, url);
            } else if (!url.startsWith("file://")) {
                loadImage(iv, "file://" + url);
            } else {
                loadImage(iv, url);
            }
        }
    }

    /**
     * Both Glide caches are bypassed, so a photo retaken to the same path is always read fresh
     * from storage.
     */
    private void loadImage(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(url).
                placeholder(R.drawable.default_list_pic).
                error(R.drawable.default_list_pic).
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Each handler checks its own request and result codes, so all three can be called on every
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("pic", "from camera url=" + ((555 == resultCode && 3 == requestCode) + ""));
        handleTopicResult(requestCode, resultCode, data);// 接收选择结果
        handleLocationResult(requestCode, resultCode, data);
        handlePhotoResult(requestCode, resultCode, data);
    }

    /**
     * The dialog buttons null cancelDialog after dismissing it, so it is rebuilt here when needed.
     */
    private void showCancelDialog() {
        Logger.info(TAG, "showCancelDialog>>>>.");
        if (cancelDialog != null) {
            cancelDialog.show();
        } else {
            createCancelDialog();
            cancelDialog.show();
        }
    }

    /**
     * 创建 取消对话框
     */
    private void createCancelDialog() {
        // Both buttons dismiss and null the dialog. The discard button also deletes the camera
        // photo, hides the keyboard, clears pending hashtags and finishes with the slide-out
        // animation. The new dialog is dismissed at once so it is never left showing; it appears
        // only through showCancelDialog.
        if (cancelDialog == null) {
            cancelDialog = DialogUtil.createTwoButtonAlert(this, null, getString(R.string.blast_post_cancel_content),
                    getString(R.string.dialog_cancel_post_keep_action),
                    getString(R.string.dialog_cancel_post_discard_action),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                                cancelDialog = null;
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                                cancelDialog = null;
                            }

                            if (photoUrl != null) {
                                FilePathConstants.deleteFile(new File(photoUrl));// 删除本地图片
                            }

                            hideKeyboard();
                            MyApplication.clearHashTags();
                            finish();

                            overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                        }
                    });
            cancelDialog.dismiss();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The window token comes from the focused view. With no focus there is nothing to hide and
        // the call does nothing.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * With a network, the label shows the locating text and the locate button stays disabled until
     * locationCallback re-enables it. Without a network, the label is hidden, a failure toast is
     * shown and no request is made.
     */
    private void requestLocation() {
        if (NetUtil.isNetworkAvailable(this)) {
            locationView.setText(R.string.locating);
            locationView.setHint("");
            setLocateEnabled(false);
            locationView.setVisibility(View.VISIBLE);
            FeedModelManager.requestLocation(this, locationCallback);
        } else {
            locationView.setVisibility(View.INVISIBLE);
            ToastUtils.showResourceToast(this, R.string.location_fail);
            locationView.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
    }

    /**
     * Starts the chain at the storage check; readStorage then moves on to the camera check.
     */
    private void requestCameraPermission() {
        PostNewFeedActivityPermissionsDispatcher.showWithStoragePermissionCheck(PostNewFeedActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIbPostBlastToCamera:// 添加照片
                requestCameraPermission();
                break;


            case R.id.mIvPostBlastPic:
                showPhotoPreview();
                break;

            case R.id.mFeedVideoPlayIv://播放视频
                playVideo();
                break;

            case R.id.mFeedVideoView:
                pauseVideo();
                break;

            case R.id.mTvPostBlastPosition:
                chooseLocation();
                break;

            // A tap anywhere on the input frame is forwarded to the edit text and gives it focus.
            case R.id.mInputFLayout:
                contentEdit.performClick();
                CommonUtil.setEditTextFocus(contentEdit);
                break;
        }
    }

    /**
     * locationPending is set before the branch. If addresses must be fetched first, the success
     * callback then opens the picker by itself.
     */
    private void chooseLocation() {
        locationPending = true;
        if (positions != null && positions.size() > 1) {// 有数据则直接读取地址显示
            openLocationPicker();
        } else {// 没有 则先取得地址坐标
            requestLocation();
        }
    }

    /**
     * Runs only when a cached location exists, the network is available and no addresses are known
     * yet. Reverse geocoding happens on a new thread, so lastAddress and positions are filled off
     * the main thread.
     */
    private void useLastKnownLocation() {
        Location location = Constans.lastLocation;
        if (location != null) {
            lastLocation = location;
            if (NetUtil.isNetworkAvailable(this)) {
                if (positions == null || positions.size() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            lastAddress = GoogleGpsManager.getInstance(PostNewFeedActivity.this)
                                    .resolveAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                            buildAddressList();
                        }
                    }).start();
                }
            }
        }
    }


    /**
     * Sends every pending image, plus the thumbnail's on-screen position and measured size, to
     * ShowImageActivity. The boolean is false for types 3, 7 and 8 and true for every other type.
     */
    private void showPhotoPreview() {
        int location[] = new int[2];
        postPicView.getLocationOnScreen(location);

        ArrayList<String> fileList = MyApplication.getPendingTags();
        if (fileList != null && fileList.size() > 0) {
            String[] images = new String[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
                images[i] = fileList.get(i);
                Logger.info("pic", "from camera url:" + "images" + i + ",>>>>" + images[i]);
            }
            ShowImageActivity.start(this, images,
                    postType != 3 && postType != 7 && postType != 8,
                    location[0], location[1], postPicView.getMeasuredWidth(),
                    postPicView.getMeasuredHeight());
        }
    }

    /**
     * Result 555 from request 3 is the camera's photo. The path is appended to the pending list,
     * and onResume, which runs after onActivityResult, then shows the first entry.
     */
    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        if (555 == resultCode && 3 == requestCode) {
            String photoUrl = data.getStringExtra("photo_url");
            Logger.info("pic>>>>>>", "from camera url:" + photoUrl);
            MyApplication.addPendingTag(photoUrl, 1);
            this.photoUrl = photoUrl;
        }
    }

    /**
     * Passes the address list and the current selection. The current label is used unless it is
     * empty or still reads "locating", in which case the no-location default is preselected.
     */
    private void openLocationPicker() {
        Intent intent = new Intent(this, GetPositionActivity.class);
        intent.putExtra("positions", positions);

        // 当定位框内容为无位置，就显示默认值
        if (locationView.getText() == null || locationView.getText().toString().length() == 0 || locationView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            intent.putExtra("default", defaultLocation);
        } else {
            intent.putExtra("default", locationView.getText().toString());
        }
        startActivityForResult(intent, MODE_TWO);
    }

    private void handleTopicResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK != resultCode || MODE_ONE != requestCode || data == null) {
            return;
        }
        String topic = data.getStringExtra("topic");
        if (topic != null) {
            topic.length();
        }
    }

    /**
     * Choosing the default or the "not position" entry hides and clears the label, and the publish
     * methods then send no position. An empty or missing result keeps the old label and does not
     * reopen the emoji panel.
     */
    private void handleLocationResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK != resultCode || MODE_TWO != requestCode) {
            return;
        }
        returnedFromLocation = true;
        locationPending = false;
        locationView.setEnabled(true);
        if (data != null) {
            String text = data.getStringExtra("addr");
            if (!TextUtils.isEmpty(text)) {
                if (text.equalsIgnoreCase(defaultLocation) || text.equalsIgnoreCase(
                        getString(R.string.blast_post_not_position))) {
                    locationView.setVisibility(View.INVISIBLE);
                    locationView.setText("");
                } else {
                    locationView.setVisibility(View.VISIBLE);
                    locationView.setText(text);
                    locationView.setHint("");
                }
                showEmojiPanel();
            }
        }
    }


    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        returnedFromLocation = false;
    }

    /**
     * Status 1 is left alone. The tool is also kept while returning from the location picker,
     * because that closes the keyboard without the user dismissing the panel.
     */
    @Override
    public void onSoftKeyboardClosed() {
        if (emojiToolView.getEmojiStatus() != 1 && !returnedFromLocation) {
            emojiToolView.hideTool();
        }
    }

    /**
     * The emoji fragment is added to the emojicons container. The tag and locate buttons record
     * the tool's status before opening the hashtag search or the location flow.
     */
    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });
        emojiToolView.setEmojiEditText(contentEdit);
        emojiToolView.setBackKeyToGoneToolView(true);
        emojiToolView.setSendMode(MAX_TEXT_LENGTH);

        emojiToolView.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiStatus = emojiToolView.getEmojiStatus();
                hashTagSearchView.show();
            }
        });

        emojiToolView.setOnLocateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiStatus = emojiToolView.getEmojiStatus();
                chooseLocation();
            }
        });
        // Starts the remaining-character counter at the full limit, "1000", before any text is
        // typed.
        emojiToolView.setRestCharCount(MAX_TEXT_LENGTH + "");
        emojiStatus = emojiToolView.getEmojiStatus();
    }

    /**
     * Null-safe, because the location callback can arrive while the tool is not set.
     */
    private void setLocateEnabled(boolean isEnabled) {
        if (emojiToolView != null) {
            emojiToolView.setLocateBtEnable(isEnabled);
        }
    }

    /**
     * Moves the caret to the end, shows the tool and raises the keyboard, then focuses the edit
     * text so typing resumes there.
     */
    private void showEmojiPanel() {
        if (emojiToolView != null) {
            if (!TextUtils.isEmpty(contentEdit.getText())) {
                contentEdit.setSelection(contentEdit.getText().length());
            }
            emojiToolView.showTool();
        }

        if (emojiToolView != null) {
            emojiToolView.showKeyboardIfTool();
            emojiStatus = emojiToolView.getEmojiStatus();
        }

        if (contentEdit != null) {
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
        }
    }

    /**
     * Like showEmojiPanel but hides the keyboard instead, leaving the tool visible. insertTag ends
     * with this.
     */
    private void toggleEmojiPanel() {
        if (!emojiToolView.isShown()) {
            if (!TextUtils.isEmpty(contentEdit.getText())) {
                contentEdit.setSelection(contentEdit.getText().length());
            }
            emojiToolView.showTool();
        }

        if (emojiToolView != null) {
            emojiToolView.requestHideKeyboard();
            emojiStatus = emojiToolView.getEmojiStatus();
        }

        if (contentEdit != null) {
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
        }
    }
    /**
     * 在编辑框中插入 tag
     */
    private void insertTag(UserEvent userEvent, EmojiconEditText editText) {

        // Worked example: with old text "Nice run", event text "#Marathon" and pending hashtag
        // string "5K", the result is "Nice run#Marathon #5K ". No space is added before the event
        // text. With an empty field, spaces are removed from the event text first. Either path
        // clears the pending hashtags, cuts the result to 1000 characters and moves the caret to
        // the end.
        String oldText = editText.getText().toString();
        StringBuffer strBuf = new StringBuffer();

        String tagFromSearchResult = userEvent.getText();
        String tagName = MyApplication.buildHashTagString();
        if (TextUtils.isEmpty(tagFromSearchResult)) {
            if (oldText.length() != 0) {
                strBuf.append(oldText);
            }
            strBuf = appendTag(strBuf, tagName);
            MyApplication.clearHashTags();

            Logger.info(TAG, "showTagToEditView 4:" + strBuf.toString());
            String text = strBuf.toString();
            if (text.length() > 1000) {
                text = text.substring(0, 1000);
            }
            editText.setText(text);
            editText.setSelection(text.length());
        } else {
            if (oldText.length() == 0) {// 编辑框内为空
                tagFromSearchResult = tagFromSearchResult.replace(" ", "");
                tagFromSearchResult = tagFromSearchResult.trim();
                Logger.info(TAG, "showTagToEditView 1:" + tagFromSearchResult);
            } else {
                strBuf.append(oldText);
                Logger.info(TAG, "showTagToEditView 2:" + tagFromSearchResult);
            }
            strBuf.append(tagFromSearchResult).append(" ");
            strBuf = appendTag(strBuf, tagName);
            MyApplication.clearHashTags();

            Logger.info(TAG, "showTagToEditView 3:" + strBuf.toString());
            String text = strBuf.toString();
            if (text.length() > 1000) {
                text = text.substring(0, 1000);
            }
            editText.setText(text);
            editText.setSelection(text.length());
        }
        if (!emojiToolView.isShown()) {
            emojiToolView.showTool();
        }
        toggleEmojiPanel();
    }

    /**
     * A non-empty name is appended as "#name ", and an empty name leaves the buffer unchanged. A
     * null buffer returns null.
     */
    private StringBuffer appendTag(StringBuffer strBuf, String tagName) {
        if (strBuf == null) {
            return null;
        }
        if (!TextUtils.isEmpty(tagName)) {
            strBuf.append("#");
            strBuf.append(tagName);
            strBuf.append(" ");
        }
        return strBuf;
    }

    /**
     * 从文本中匹配 # 标签，并拼接逗号分隔的自定义标签
     */
    private String[] extractTags(String oldText, String sql) {
        int index = 0;
        String[] customTag;
        int customCount;
        if (sql != null && sql.length() > 0) {
            customTag = sql.split(",");
            customCount = customTag.length;
        } else {
            customTag = null;
            customCount = 0;
        }

        if (oldText != null && oldText.length() > 0) {
            oldText.contains("#");
            Matcher matcher = Pattern.compile("#\\w*").matcher(oldText);
            String[] tags = new String[customCount + matcher.groupCount()];
            if (matcher.find() && matcher.groupCount() > 0) {
                for (int i = 0; i < matcher.groupCount(); i++) {
                    tags[i] = matcher.group(i);
                }

                if (matcher.groupCount() < tags.length) {
                    for (; index < customTag.length; index++) {
                        tags[matcher.groupCount() + index] = customTag[index];
                    }
                }
                return tags;
            }
        }
        return customTag;
    }

    /**
     * Stops playback and hides the emoji tool before releasing references, so nothing keeps
     * running against views that are being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (emojiToolView != null && emojiToolView.isShown()) {
            emojiToolView.hideTool();
        }
        releaseResources();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs after onActivityResult, so a newly taken photo appears here. Only the first pending
     * path is shown, and video listeners are reinstalled on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "---------------------------------onResume------------------------------------------");
        ArrayList<String> imageFiles = MyApplication.getPendingTags();
        Logger.debug(TAG, "onResume   resume pic size=" + (imageFiles == null ? 0 : imageFiles.size()));
        if (imageFiles != null && imageFiles.size() > 0) {
            showPicture(imageFiles.get(0));
        } else {
            showPicture(null);
        }
        setupVideoListeners();
    }

    /**
     * The screen width has to be stored before initView, which sizes the square media containers
     * from it. positions and topics are created after initView. initData needs the views, and
     * initListener needs the postType that initData reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(10);
        Logger.debug("newBlast", "---------------------------------onCreate------------------------------------------");
        setContentView(R.layout.activity_post_feed);

        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.mContentFLayout));
        softKeyboardStateWatcher.addListener(this);

        imageSize = CommonUtil.getScreenWidth(this);
        screenWidth = CommonUtil.getScreenWidth(this);
        initView();
        positions = new ArrayList<>();
        topics = new ArrayList<>();
        createPostCallback();
        initData();
        initListener();
    }

    /**
     * The generated dispatcher maps the grant results onto the annotated methods, such as
     * readStorage or onCameraDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PostNewFeedActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A pending skip consumes the press. If the emoji tool or hashtag search is open, the press
     * only closes it (both, if both are shown). The discard dialog appears only when neither is
     * open.
     */
    @Override
    public void onBackPressed() {
        if (skipBackPress) {
            skipBackPress = false;
            return;
        }
        if (hashTagSearchView.isShown() || emojiToolView.isShown()) {
            if (emojiToolView.isShown()) {
                emojiToolView.hideTool();
            }
            if (hashTagSearchView.isShown()) {
                hashTagSearchView.dismiss();
            }
        } else {
            showCancelDialog();
        }
    }
}
