/*
 * Screen for composing a single-image post with text, hashtags, emoji and an optional place,
 * started through one of three static launchers. Each launcher replaces the image list that
 * MyApplication shares, then starts the screen with extras that loadIntentData reads to choose
 * between plain, medal and sport posting, begin locating and prefill sport text. onResume shows
 * the first shared image, and watchers for the keyboard and layout resize the edit area and show
 * or hide the emoji toolbar. The post button runs submitPost, which builds a FeedDetailDB through
 * FeedManager and then, depending on the flow, returns it as the activity result or uploads it and
 * broadcasts the outcome, and finally closes the screen.
 */
package net.tortara.ui.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.manager.FeedManager;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.FeedDetailSport;
import net.tortara.modle.FollowUser;
import net.tortara.modle.HistoryList;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseFragment;
import net.tortara.ui.MyApplication;
import net.tortara.ui.ShowImageActivity;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.ui.history.SoftKeyboardStateWatcher;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.common.CustomEmojiToolView;
import net.tortara.view.hashtag.HashTagHelper;

/**
 *  This Activity is to edit and send a blast
 */
public class PostNewFeedActivity extends BaseFragment implements View.OnClickListener, SoftKeyboardStateWatcher.SoftKeyboardStateListener {

    /**
     * Upper bound on post text length: the text watcher enforces it, the emoji toolbar is told it,
     * and insertTagText truncates to it.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;
    private static final String TAG = PostNewFeedActivity.class.getName();
    private final int POST_INT_ONE = 1;
    private final int POST_INT_TWO = 2;
    private final int POST_INT_THREE = 3;
    private ImageView postPicView;
    private RelativeLayout feedImageLayout;
    private ImageButton cameraButton;
    private TextView picTipsView;
    private FrameLayout inputLayout;
    private RelativeLayout inputRootLayout;
    private LinearLayout editLayout;
    private EmojiconEditText contentEditText;
    private TextView positionView;
    private Toolbar toolbar;
    /**
     * Screen width in pixels, set in onCreate. The image area is a square of this size, the edit
     * area uses it as its width, and half of it is the layout shift that counts as the keyboard
     * opening or closing.
     */
    int imageSize = 0;
    int screenHeight = 0;
    /**
     * Choices offered by the position picker: the "no location" text first, then each line of the
     * geocoded address. It stays null until buildAddressList runs with a non-empty address.
     */
    private ArrayList<String> positions;
    /**
     * Replaced with the helper's extracted tags when submitPost runs, so only the tags present at
     * posting time are sent.
     */
    private List<String> hashTags;
    private HashTagHelper hashTagHelper;
    private Address address;
    private Dialog cancelDialog;
    private HashTagSearchView hashTagSearchView;
    private Location location;
    private FeedManager.LocationSuccessCallback locationCallback;
    /**
     * Text meaning "no location". Submit and picker code compare positionView against it, ignoring
     * case, to tell a real address from a placeholder.
     */
    private String notLocationText;
    /**
     * Set by requestLocation; cleared when the position picker returns a result.
     */
    private boolean locatingRequested = false;
    /**
     * Read from the intent; when true, submitPost takes the sport path whatever postType holds.
     */
    private boolean isFromSport = false;
    private HistoryList sportData;
    /**
     * Local copy of the uploaded sport post. On success it receives the server's blast id; on
     * failure it is attached to the broadcast.
     */
    private FeedDetail sportFeed = null;
    /**
     * The cancel dialog's discard button deletes this file.
     */
    private String photoPath;//存放拍照图片的路径
    private boolean isFirstClick = true;
    RelativeLayout.LayoutParams editLayoutParams = null;
    /**
     * The "post_int" extra, defaulting to 0. Outside the sport flow, submitPost acts only on 0
     * (plain) and 3 (medal); the sport launcher stores 1 or 2.
     */
    private int postType;
    private MyMedalBean medalBean;
    /**
     * Last status read from the emoji toolbar. It is written back into the emotion button's tag
     * before the panel is shown or toggled, so the earlier panel state is restored.
     */
    private int emojiStatus = 0;
    /**
     * Set when the position picker returns OK and cleared when the keyboard opens. It keeps the
     * emoji toolbar visible when the keyboard closes just after an address was picked.
     */
    private boolean addressPicked = false;

    /**
     * 发布普通blast帖子
     * @param post_int 帖子类型
     */
    public static void launch(final Context ctx, String imageUrl, int post_int) {
        // replace the picture list with the new image
        ArrayList<String> stringList = MyApplication.getStringList();
        // The shared list is touched only when it exists. The old first entry's cached image is
        // evicted from memory and disk before the list is emptied and imageUrl added. When the
        // list is null, nothing is added and onResume shows the empty placeholder.
        if (stringList != null) {
            if (stringList.size() > 0) {
                // clean its cache
                ImageLoaderUtil.removeFromMemoryCache(stringList.get(0));
                ImageLoaderUtil.removeFromDiskCache(stringList.get(0));
            }
            MyApplication.clearStringList();
            Logger.log("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }
        // isFromSport false sends submitPost down the plain or medal branch according to post_int.
        Intent intent = new Intent(ctx, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", post_int);
        // ctx must be an Activity, because it is cast to one to set the transition animation.
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * 发布勋章blast帖子
     * @param post_int 帖子类型
     */
    public static void launchWithMedal(final Context ctx, String imageUrl, MyMedalBean bean,int post_int) {
        // replace the picture list with the new image
        ArrayList<String> stringList = MyApplication.getStringList();
        // Same list reset as launch, so the medal post uses only imageUrl.
        if (stringList != null) {
            if (stringList.size() > 0) {
                // clean its cache
                ImageLoaderUtil.removeFromMemoryCache(stringList.get(0));
                ImageLoaderUtil.removeFromDiskCache(stringList.get(0));
            }
            MyApplication.clearStringList();
            Logger.log("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }
        Intent intent = new Intent(ctx, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", post_int);
        intent.putExtra("post_int",post_int);
        // loadIntentData reads medal_bean back only when post_int is 3, so callers must pass 3 for
        // the medal to be used.
        intent.putExtra("medal_bean", bean);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * 发布运动记录blast帖子
     */

    public static void launchWithSport(final Context ctx, String imageUrl, HistoryList data) {
        // replace the picture list with the new image
        ArrayList<String> stringList = MyApplication.getStringList();
        // Same list reset as launch.
        if (stringList != null) {
            if (stringList.size() > 0) {
                // clean its cache
                ImageLoaderUtil.removeFromMemoryCache(stringList.get(0));
                ImageLoaderUtil.removeFromDiskCache(stringList.get(0));
            }
            MyApplication.clearStringList();
            Logger.log("图片", "地址：" + imageUrl);
            MyApplication.addStringToList(imageUrl, 1);
        }
        Intent intent = new Intent(ctx, PostNewFeedActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("isFromSport", true);
        // Sports type 0 maps to post_int 1 and type 1 to 2. Any other type, or null data, leaves
        // post_int unset, which loadIntentData reads as 0.
        if (data!=null) {
            if (data.getSports_type() == 0) {
                intent.putExtra("post_int", 1);
            } else if (data.getSports_type() == 1) {
                intent.putExtra("post_int", 2);
            }
        }
        intent.putExtra("sportData", data);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }
    /**
     * Read from the "historylistdata" extra. When it is non-null, openCamera forwards it to the
     * camera screen.
     */
    HistoryList historyData=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        Logger.log("newBlast","---------------------------------"+"onCreate"+"------------------------------------------");
        this.setContentView(R.layout.activity_post_feed);
        // Watches the content layout and reports keyboard open and close to onSoftKeyboardOpened
        // and onSoftKeyboardClosed.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(this.findViewById(R.id.mContentFLayout));
        softKeyboardStateWatcher.addListener(this);
        // Both sizes must be known before initViews, which sizes the image square and edit area
        // from them.
        imageSize = CommonUtil.getScreenWidth(this);
        screenHeight = CommonUtil.getScreenHeight(this);
        // Views must be bound before loadIntentData, because startLocating and fillSportText write
        // to positionView and contentEditText.
        initViews();
        hashTags = new ArrayList<String>();

        loadIntentData();
        // Listeners are attached after the sport text is prefilled, so that setText does not pass
        // through the length watcher.
        initListeners();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        hashTagSearchView = (HashTagSearchView) findViewById(R.id.mHashTagSearchView);
        initCancelDialog();
        // The right-hand "post" text runs submitPost, and the close icon opens the discard
        // confirmation.
        initTitleBarWithTextAndIcon(getString(R.string.blast_post_activity_title), getString(R.string.post),
                R.drawable.btn_close_selector, toolbar, new View.OnClickListener() {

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
        feedImageLayout = (RelativeLayout) findViewById(R.id.mFeedImageRLayout);
        // Makes the image area a square as wide as the screen.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        feedImageLayout.setLayoutParams(linearParams);
        postPicView = (ImageView) findViewById(R.id.mIvPostBlastPic);
        cameraButton = (ImageButton) findViewById(R.id.mIbPostBlastToCamera);
        picTipsView = (TextView) findViewById(R.id.mPostBlastPicTipsTv);
        inputRootLayout = (RelativeLayout) findViewById(R.id.mFeedInPutRLayout);
        editLayout = (LinearLayout) findViewById(R.id.mPostEditLLayout);
        inputLayout = (FrameLayout) findViewById(R.id.mInputFLayout);
        // The edit area fills what the square image and the common_44 dimension leave. Example: a
        // 1920 px tall, 1080 px wide screen with common_44 at 132 px gives 1920 − 1080 − 132 = 708
        // px.
        int editLayoutHeight = screenHeight - imageSize - getResources().getDimensionPixelSize(R.dimen.common_44);
        editLayoutParams = new RelativeLayout.LayoutParams(imageSize, editLayoutHeight);
        editLayout.setLayoutParams(editLayoutParams);
        contentEditText = (EmojiconEditText) findViewById(R.id.mEtPostBlastContent);
        positionView = (TextView) findViewById(R.id.mTvPostBlastPosition);

        // Sets up the emoji toolbar; it needs contentEditText to be bound already.
        createLoadingDialog();
        //attach hash tag send
        hashTagHelper = HashTagHelper.Creator.createWithColors(getResources().getColor(R.color.fa8a25), getResources().getColor(R.color.c584135),getResources().getDimensionPixelSize( R.dimen.common_3), null);
        hashTagHelper.attachTextView(contentEditText);
    }

    private void createLoadingDialog() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                // The toolbar hands over its emoji fragment, which is placed in the emojicons
                // container.
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });
        emojiToolView.setEmojiEditText(contentEditText);
        emojiToolView.setBackKeyToGoneToolView(true);
        // Tells the toolbar the same character limit the text watcher enforces.
        emojiToolView.initEmojiView(MAX_CONTENT_LENGTH);
        emojiToolView.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the panel status before the tag search opens, so it can be restored later.
                emojiStatus = emojiToolView.getEmojiStatus();
                hashTagSearchView.showSearchView();
            }
        });
        emojiToolView.setOnLocateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the panel status before locating or opening the position picker.
                emojiStatus = emojiToolView.getEmojiStatus();
                requestLocation();
            }
        });
        emojiToolView.setRestCharCount(String.valueOf(MAX_CONTENT_LENGTH));
        emojiStatus = emojiToolView.getEmojiStatus();
    }

    private void initCancelDialog() {
        // Built lazily. Both buttons dismiss it and set the field to null, so showCancelDialog
        // builds a new one next time.
        if (cancelDialog == null) {
            cancelDialog = DialogUtil.createCancelOkView(this, null, getString(R.string.blast_post_cancel_content),
                    getString(R.string.dialog_cancel_post_keep_action), getString(R.string.dialog_cancel_post_discard_action), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                                cancelDialog = null;
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (cancelDialog != null) {
                                cancelDialog.dismiss();
                                cancelDialog = null;
                            }
                            // Discarding removes the captured photo file, hides the keyboard and
                            // closes the screen with the same transition used to open it.
                            if (photoPath != null) {
                                FilePathConstants.deleteFile(new File(photoPath));
                            }
                            hideKeyboard();
                            finish();
                            overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
                        }
                    }
            );
            cancelDialog.dismiss();
        }
    }

    private void showCancelDialog() {
        Logger.d(TAG, "showCancelDialog>>>>.");
        // Builds the dialog again if a button press cleared it.
        if (cancelDialog != null) {
            cancelDialog.show();
        } else {
            initCancelDialog();
            cancelDialog.show();
        }
    }

    private void loadIntentData() {

        isFromSport = getIntent().getBooleanExtra("isFromSport", false);
        sportData = (HistoryList) getIntent().getSerializableExtra("sportData");
        // A missing extra gives 0, which submitPost treats as a plain post.
        postType = getIntent().getIntExtra("post_int",  0);
        historyData = (HistoryList) getIntent().getSerializableExtra("historylistdata");
        // The medal is read only for type 3, the one case in which sendMedalPost uses it.
        if(postType==3){
            medalBean = (MyMedalBean) getIntent().getSerializableExtra("medal_bean");
        }

        notLocationText = getString(R.string.post_new_blast_not_location);
        // The UI changes are posted through runOnUiThread, while location and address are stored
        // on the thread that delivers the callback.
        locationCallback = new FeedManager.LocationSuccessCallback() {
            @Override
            public void onLocationSuccess(Location location, Address address) {
                PostNewFeedActivity.this.location = location;
                PostNewFeedActivity.this.address = address;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLocateEnabled(true);
                        positionView.setEnabled(true);
                        // On success the position line is hidden. The address becomes reachable
                        // through the picker once buildAddressList fills positions.
                        positionView.setVisibility(View.GONE);
                    }
                });
                // Must run after address is stored, because buildAddressList reads that field.
                buildAddressList();
                if (locatingRequested && positions != null && positions.size() > 1) {
                }
            }

            @Override
            public void onLocationFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the line is hidden, the user is told, and the locate button
                        // is enabled again for a retry.
                        positionView.setEnabled(true);
                        positionView.setVisibility(View.GONE);
                        ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.location_fail);
                        setLocateEnabled(true);
                    }
                });

            }
        };
        // Locating starts as soon as the screen opens, without the user asking.
        startLocating();
        fillSportText(isFromSport, sportData);
    }

    private void fillSportText(boolean isFromSport, HistoryList sportData) {
        if (isFromSport) {
            // Unit setting 0 formats metric text. total_length is divided by 1000 to give
            // kilometres, so 5230 becomes 5.23. Any other setting converts that value to miles.
            if (CommonUtil.getUnitSetting(PostNewFeedActivity.this)==0) {
                contentEditText.setText( String.format( getResources().getString( R.string.sport_share_toblast_text), new Object[]{
                                CommonUtil.formatDecimal2((double) (sportData.getTotal_length() / 1000.0F)),
                                CommonUtil.formatHoursMinutesSeconds(sportData.getTotal_time()),
                                CommonUtil.formatMinutesSeconds(sportData.getAverage_pace()),
                                String.valueOf(Math.abs(CommonUtil.roundFloat(sportData.getTotal_calories()))),
                                ""}));
            }else {
                // In the imperial branch, pace is divided by 0.62137 to turn a per-kilometre pace
                // into a per-mile one: 300 becomes 482 after the cast to long. Calories are
                // rounded and shown as an absolute value in both branches.
                contentEditText.setText( String.format( getResources().getString( R.string.sport_share_toblast_text_en), new Object[]{
                                CommonUtil.formatDecimal2(Constans.kmToMiles( (sportData.getTotal_length() / 1000.0F))),
                                CommonUtil.formatHoursMinutesSeconds(sportData.getTotal_time()),
                                CommonUtil.formatMinutesSeconds((long)(sportData.getAverage_pace()/0.62137)),
                                String.valueOf(Math.abs(CommonUtil.roundFloat(sportData.getTotal_calories()))),
                                ""}));
            }
        }
    }

    private void initListeners() {
        postPicView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);

        // A hint icon sits at the left of the editor while it is empty.
        final Drawable isEmpty = getResources().getDrawable(R.drawable.ic_write_sth);
        isEmpty.setBounds(0, 0, isEmpty.getMinimumWidth(), isEmpty.getMinimumHeight());
        contentEditText.setCompoundDrawables(isEmpty, null, null, null);

        contentEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-zero count means characters were inserted, so the hint icon is removed.
                // afterTextChanged puts it back once the text is empty.
                if(count!=0) {
                    contentEditText.setCompoundDrawables(null, null, null, null);
                }
                Editable currentString = contentEditText.getText();
                // Remaining characters can go negative: 1003 characters give −3, which is shown in
                // red on the post button while posting is disabled.
                int restNumOfInput = MAX_CONTENT_LENGTH - currentString.length();

                if (currentString.length() > MAX_CONTENT_LENGTH) {
                    ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.blast_complete_sport_input_text_num);
                    setRightTextAndColor(String.valueOf(restNumOfInput), Color.RED);
                    setRightTextEnabled(false);
                } else {
                    setRightTextEnabled(true);
                    // Exactly 1000 characters is still allowed, but the user is warned that the
                    // limit has been reached.
                    if (currentString.length() == MAX_CONTENT_LENGTH) {
                        ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.blast_complete_sport_input_text_num);
                    }
                    emojiToolView.setRestCharCount(restNumOfInput);
                }
            }

            public void afterTextChanged(Editable edt) {
                if (TextUtils.isEmpty(edt)) {
                    contentEditText.setCompoundDrawables(isEmpty, null, null, null);
                }
            }
        });

        positionView.setOnClickListener(this);
        applyLocale();
        // The emoji panel listener only logs.
        setEmojiPanelListener(new EmojiPanelListener() {
            @Override
            public void emojiPanelShow(boolean isShown) {
                if(isShown) {
                    Logger.d(TAG, "emojiPanelShow>>>>"+isShown);
                } else {
                    Logger.d(TAG, "emojiPanelShow>>>...:"+isShown);
                }
            }
        });

        // adjust layout when keyboard shows and hides
        watchLayoutChanges();

    }

    private void watchLayoutChanges() {
        // Threshold is half the screen width, so 540 px on a 1080 px screen. Smaller layout shifts
        // are ignored.
        int keyHeight = imageSize/2;
        Logger.d(TAG, "mFeedInPutRLayout>>>>keyHeight:"+keyHeight);

        inputRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero tops are skipped so the first layout pass counts as neither case. When the
                // input root moves up by more than the threshold, the keyboard is treated as open:
                // the image is dimmed with a translucent black filter, taps on it are blocked, and
                // the edit area loses another common_50.
                if (oldTop != 0&&top!=0&&oldTop-top > keyHeight) {
                    Logger.d(TAG, "mFeedInPutRLayout>>>>BOARD VISIBLE");
                    Logger.d(TAG,"isFirstClick>>>>"+isFirstClick+">>>>>>"+getString(R.string.Feed_Feed_edit_input));
                    FlurryTypes.logEvent(getString(R.string.Feed_Feed_edit_input));
                    Logger.d(TAG, "isFirstClick>>>>Outside" + isFirstClick);
                    postPicView.setColorFilter(Color.parseColor("#7E000000"));
                    postPicView.setEnabled(false);
                    postPicView.setClickable(false);
                    int editHeight =  screenHeight - imageSize - getResources().getDimensionPixelSize(R.dimen.common_50) - getResources().getDimensionPixelSize(R.dimen.common_44);
                    editLayoutParams = new RelativeLayout.LayoutParams(imageSize, editHeight);
                    editLayout.setLayoutParams(editLayoutParams);
                } else if (oldTop != 0&&top!=0&&top - oldTop > keyHeight) {
                    Logger.d(TAG, "mFeedInPutRLayout>>>>BOARD GONE");
                    postPicView.setColorFilter(null);
                    postPicView.setEnabled(true);
                    postPicView.setClickable(true);
                    int editHeight =  screenHeight - imageSize - getResources().getDimensionPixelSize(R.dimen.common_44);
                    editLayoutParams = new RelativeLayout.LayoutParams(imageSize, editHeight);
                    editLayout.setLayoutParams(editLayoutParams);
                    Logger.d(TAG, "mFeedInPutRLayout 1 emojiStatus:" + emojiToolView.getEmojiStatus());
                }

            }
        });
    }


    /**
     * 发布blast消息
     */
    private void submitPost() {
        FlurryTypes.logEvent(getString(R.string.Feed_Feed_Post));
        // Disables the post button to block double submits. It is re-enabled here only when there
        // is no image.
        setRightTextEnabled(false);

        ArrayList<String> stringList = MyApplication.getStringList();
        hashTags = hashTagHelper.extractHashTags();
        // A post needs at least one image; without one the user is told and nothing is sent.
        if (stringList == null || stringList.size() == 0) {
            ToastUtils.showToastRes(this, R.string.post_fail_no_pic);
            setRightTextEnabled(true);
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Whitespace-only text becomes empty content; otherwise the text is sent untrimmed.
        if(contentEditText.getText().toString().trim().length()>0) {
            sb.append(contentEditText.getText().toString());
        }
        // Plain posts go back to the caller, medal posts are uploaded here, and sport posts are
        // uploaded with their metrics.
        if (!isFromSport) {
            switch (postType) {
                case 0:
                    setPostResult(sb, stringList);
                    break;
                case POST_INT_THREE:
                    sendMedalPost(sb, stringList, medalBean);
                    break;
                default:
                    break;
            }
        }else if (isFromSport) {//处理运动的blast消息发送
            sendSportPost(sb, stringList);

        }
        // Closes the screen on every branch. Upload callbacks therefore arrive after the screen is
        // finished.
        finish();
    }

    private void setPostResult(StringBuilder sb, ArrayList<String> stringList) {
        FeedDetailDB feedDetailDb = null;
        // Location is attached only when the position text is non-empty and is neither the "no
        // location" text nor the "locating" text. Otherwise address, location and place text are
        // all passed as null.
        if (positionView.getText().toString().length () > 0 && !positionView.getText().toString                ().equalsIgnoreCase(notLocationText) && !positionView.getText().toString            ().equalsIgnoreCase(getString(R.string.locating))) {
            feedDetailDb = FeedManager.createFeedDb((stringList != null && stringList.size() > 0 && stringList.get(0) != null) ? stringList.get(0) : null, sb.toString() , address, location, positionView.getText().toString(), hashTags, null, null, 0, null,null);
        } else {
            feedDetailDb = FeedManager.createFeedDb((stringList != null && stringList.size() > 0 && stringList.get(0) != null) ? stringList.get(0) : null, sb.toString(), null, null, null, hashTags, null, null, 0, null,null);
        }

        // No upload happens here; the built record is returned to the caller under "new_bean" with
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("new_bean", feedDetailDb);
        setResult(Activity.RESULT_OK,intent);
    }

    /**
     * 提交勋章blast消息
     */
    private void sendMedalPost(StringBuilder sb, ArrayList<String> stringList, MyMedalBean medalBean) {
        FeedDetailDB dbBean;
        // Uses the same test as setPostResult to decide whether location goes with the post, and
        // post type 3 with the medal.
        if (positionView.getText().toString().length() > 0 && !positionView.getText().toString().equalsIgnoreCase(notLocationText) && !positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            dbBean = FeedManager.createFeedDb((stringList != null && stringList.size() > 0 && stringList.get(0) != null) ? stringList.get(0) : null,
                    sb.toString(),
                    address, location, positionView.getText().toString(),
                    hashTags, null, null, 3, medalBean,null);
        } else {
            dbBean = FeedManager.createFeedDb((stringList != null && stringList.size() > 0 && stringList.get(0) != null) ? stringList.get(0) : null,
                    sb.toString(),
                    null,
                    null, null, hashTags, null, null, 3, medalBean, null);
        }
        // Converted before the upload so the failure broadcasts can carry a local copy of the
        // post.
        final FeedDetail feedDetail = FeedManager.toFeedDetail(dbBean,null);
        // Success broadcasts the medal success action. Both kinds of failure broadcast the fail
        // action with the local post attached and show a toast.
        FeedManager.uploadBlast(PostNewFeedActivity.this, dbBean, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.medal.blast.success.action");
                sendBroadcast(intent);
                ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.share_success);
            }

            @Override
            public void onError(VolleyError error) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.medal.blast.fail.action");
                intent.putExtra("bean",feedDetail);
                sendBroadcast(intent);
                ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                Intent intent = new Intent();
                intent.setAction("net.blast.app.add.medal.blast.fail.action");
                intent.putExtra("bean",feedDetail);
                sendBroadcast(intent);
                ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.share_fail);
            }
        }, null);

        // Opens the user's own feed right after starting the upload, without waiting for the
        // result.
        openMyFeed();
    }

    private void openMyFeed() {
        FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_my_blast));
        // Falls back to the first stored user; if there is none, no feed is opened.
        UserInfo lastUser = MyApplication.getUserInfo();
        if(lastUser == null) {
            lastUser = UserUtil.findFirstUserInfo();
        }
        if(lastUser!=null) {
            FollowUser feedUser = new FollowUser();
            feedUser.setAvatar(lastUser.getAvatar());
            feedUser.setUser_id(lastUser.getUser_id());
            feedUser.setNick(lastUser.getNick());
            feedUser.setBack_ground( lastUser.getBack_ground());
            feedUser.setGender(lastUser.getGender());
            MyFeedActivity.start(PostNewFeedActivity.this,feedUser);
        }

    }

    /**
     * 提交运动的blast消息
     */
    private void sendSportPost(StringBuilder sb, ArrayList<String> stringList) {

        FeedDetailDB dbBean;
        // Metrics are copied only when sport data exists; otherwise the record stays empty.
        FeedDetailSport sportDetailBean = new FeedDetailSport();
        if (sportData != null) {
            sportDetailBean.setTotal_time(sportData.getTotal_time());
            sportDetailBean.setSteps(sportData.getSteps());
            sportDetailBean.setHide_map(sportData.getHide_map());
            sportDetailBean.setAverage_pace(sportData.getAverage_pace());
            sportDetailBean.setTotal_length(sportData.getTotal_length());
            sportDetailBean.setTotal_calories(sportData.getTotal_calories());
        }
        UserInfo refUser = MyApplication.getUserInfo() != null ? MyApplication.getUserInfo() : UserUtil.findFirstUserInfo();
        // The reference link is built from the user id and the activity's start time. It is null
        // if either the sport data or the user is missing.
        String ref_url = (sportData != null && refUser != null) ? String.format(getString(R.string.blast_sport_ref_url), String.valueOf(refUser.getUser_id()), sportData.getStart_time()) : null;
        Logger.log("运动", "ref_url=" + ref_url);
        // Without sport data nothing is uploaded, although submitPost still closes the screen.
        if (sportData != null) {
            // Type 1 for sports type 0, 2 for any other type, matching the post_int set by
            // launchWithSport for types 0 and 1.
            int type = 1;
            if(sportData.getSports_type() == 0) {
                type = 1;
            } else {
                type = 2;
            }
            if (positionView.getText().toString().length() > 0 && !positionView.getText().toString().equalsIgnoreCase(notLocationText) && !positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
                dbBean = FeedManager.createFeedDb((stringList != null && stringList.size() > 0 && stringList.get(0) != null) ? stringList.get(0) : null,
                        sb.toString(), address, location,
                        positionView.getText().toString(), hashTags,
                        ref_url, sportDetailBean, type, null, null);
            } else {
                dbBean = FeedManager.createFeedDb((stringList != null && stringList.size() > 0 && stringList.get(0) != null) ? stringList.get(0) : null,
                        sb.toString(),
                        null,
                        null, null, hashTags, ref_url, sportDetailBean, type, null, null);
            }
            sportFeed = FeedManager.toFeedDetail(dbBean, null);
            FeedManager.uploadBlast(PostNewFeedActivity.this, dbBean, new ICallBack() {
                @Override
                public <T> void onSuccess(T result, String msg) {

                    // The success result is cast to FeedDetail so the server's blast id can be
                    // copied into the local copy.
                    FeedDetail data = (FeedDetail) result;
                    sportFeed.setBlast_id(data.getBlast_id());
                    Intent intent = new Intent();
                    intent.setAction("net.blast.app.add.sport.blast.success.action");
                    sendBroadcast(intent);
                    ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.share_success);
                }

                @Override
                public void onError(VolleyError error) {
                    Intent intent = new Intent();
                    // Both kinds of failure broadcast this action with the local post attached.
                    intent.setAction("net.blast.app.add.sport.blast.action");
                    intent.putExtra("bean",sportFeed);
                    sendBroadcast(intent);
                    ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.share_fail);
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    Intent intent = new Intent();
                    intent.setAction("net.blast.app.add.sport.blast.action");
                    intent.putExtra("bean",sportFeed);
                    sendBroadcast(intent);
                    ToastUtils.showToastRes(PostNewFeedActivity.this, R.string.share_fail);
                }
            }, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag button opens the tag picker with request code 1.
            case R.id.mIbPostBlastTag:
                openTagPicker();
                break;
            case R.id.mTvPostBlastPosition:
                requestLocation();
                break;
            case R.id.mIvPostBlastPic:
                openPicPreview();
                break;
            case R.id.mIbPostBlastToCamera:
                openCamera();
                break;

            // A tap anywhere in the input area focuses the editor and opens the keyboard.
            case R.id.mInputFLayout:
                contentEditText.performClick();
                CommonUtil.showKeyboard(contentEditText);
                break;
            default:
                break;
        }
    }


    private void openEmojiInput() {
        // Before the toolbar is shown, the cursor is moved to the end so new emoji append to the
        // text.
        if(!emojiToolView.isShown()) {
            if (!TextUtils.isEmpty(contentEditText.getText())) {
                contentEditText.setSelection(contentEditText.getText().length());
            }
            emojiToolView.showTool();
        }

        if(emojiToolView!=null) {
            // Writes the saved status into the emotion button's tag so showEmojiFrameByTag reopens
            // the same panel, then reads back the resulting status.
            emojiToolView.emotionButton.setTag(Integer.valueOf(emojiStatus));
            emojiToolView.showEmojiFrameByTag();
            emojiStatus = emojiToolView.getEmojiStatus();
        }
        if(contentEditText!=null) {
            contentEditText.setFocusable(true);
            contentEditText.setFocusableInTouchMode(true);
            contentEditText.requestFocus();
        }
    }

    private void openPicPreview() {
        // The thumbnail's position and size on screen are passed to the viewer so it can animate
        // from that spot.
        int[] location = new int[2];
        postPicView.getLocationOnScreen(location);
        ArrayList<String> stringList = MyApplication.getStringList();
        // Outside the sport flow, every shared image is shown. In the sport flow, the sport
        // history record for the current user and start time is opened instead, and nothing
        // happens when no user is loaded.
        if (!isFromSport) {
            if (stringList != null && stringList.size() > 0) {
                String[] images = new String[stringList.size()];
                for (int i = 0; i < stringList.size(); i++) {
                    images[i] = stringList.get(i);
                    Logger.d("pic", "from camera url:images" + i + ",>>>>" + images[i]);
                }
                ShowImageActivity.start2(this, images, true, location[0], location[1], postPicView.getMeasuredWidth(), postPicView.getMeasuredHeight());


            }
        } else {
            if (MyApplication.getUserInfo() == null) {
                return;
            }
            CommonUtil.openSportHistory(this, String.valueOf(MyApplication.getUserInfo().getUser_id()), sportData.getStart_time(), null);
        }
    }

    private void openCamera() {
        if(historyData==null) {
            // Request code 3 is the one handleCameraResult accepts.
            CameraActivity.start(this, 3);
        } else {
            CameraActivity.startWithHistory(this, historyData, 3);
        }
    }

    private void openTagPicker() {
        Intent intent = new Intent(this, PostTagActivity.class);
        this.startActivityForResult(intent, 1);
    }

    private void requestLocation() {
        FlurryTypes.logEvent(getString(R.string.Feed_Feed_add_Position));
        locatingRequested = true;
        // More than one entry means at least one address line besides "no location", so the picker
        // opens. Otherwise locating starts again.
        if (positions != null && positions.size() > 1) {
            openPositionPicker();
        } else {
            startLocating();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("pic", "from camera url=" + (555 == resultCode && 3  == requestCode));
        // All three handlers run for every result, and each one checks its own request and result
        // codes.
        handleTagResult(requestCode, resultCode, data);
        handleLocationResult(requestCode, resultCode, data);
        handleCameraResult(requestCode, resultCode, data);

    }

    private void handleTagResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && 1 == requestCode && data != null) {
            String topicText = data.getStringExtra("topic");
            if (topicText != null && topicText.length() > 0) {

            }
        }

    }

    private void handleLocationResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from openPositionPicker.
        if (RESULT_OK == resultCode && 2 == requestCode) {
            addressPicked = true;
            locatingRequested = false;
            positionView.setEnabled(true);
            if (data != null) {
                String addressText = data.getStringExtra("addr");
                if (!TextUtils.isEmpty(addressText)) {
                    // Picking either "no location" text hides and clears the line. submitPost then
                    // sends no location, because the text is empty.
                    if(addressText.equalsIgnoreCase(notLocationText)
                            || addressText.equalsIgnoreCase(getString(R.string.blast_post_not_position))) {
                        positionView.setVisibility(View.GONE);
                        positionView.setText("");
                    } else {
                        positionView.setVisibility(View.VISIBLE);
                        positionView.setText(addressText);
                        positionView.setHint("");

                    }
                    // Brings back the emoji toolbar and editor focus after the picker closes.
                    resetInputFocus();
                }
            }
        }
    }

    private void resetInputFocus() {
        if(emojiToolView!=null) {
            if (!TextUtils.isEmpty(contentEditText.getText())) {
                contentEditText.setSelection(contentEditText.getText().length());
            }
            emojiToolView.showTool();
        }

        if(emojiToolView!=null) {
            emojiToolView.emotionButton.setTag(Integer.valueOf(emojiStatus));
            // Toggles the panel from the saved status, where openEmojiInput shows it.
            emojiToolView.toggleEmojiFrame();
            emojiStatus = emojiToolView.getEmojiStatus();
        }
        if(contentEditText!=null) {
            contentEditText.setFocusable(true);
            contentEditText.setFocusableInTouchMode(true);
            contentEditText.requestFocus();
        }
    }

    /**
     * A photo has been set from camera
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // The camera returns result code 555 for request 3. The photo path is added to the shared
        // list that onResume displays, and kept so the discard button can delete it.
        if (555 == resultCode && 3  == requestCode) {
            String path = data.getStringExtra("photo_url");
            Logger.d("pic>>>>>>", "from camera url:" + path);
            MyApplication.addStringToList(path, 1);
            photoPath = path;

        }
    }

    private void openPositionPicker() {
        Intent intent = new Intent(this, GetPositionActivity.class);
        intent.putExtra("positions", positions);
        // Preselects the current place text unless it is empty or still reads "locating", in which
        // case "no location" is preselected.
        if(positionView.getText() ==null || positionView.getText().toString().length() == 0 || positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            intent.putExtra("default", notLocationText);
        } else {
            intent.putExtra("default", positionView.getText().toString());
        }

        startActivityForResult(intent, 2);
    }

    private void startLocating() {
        // Without a network, no request is made: the line is hidden and the user told. Otherwise
        // the line shows "locating" and the locate button stays disabled until the callback
        // enables it again.
        if (NetUtil.isNetworkConnected(this)) {
            positionView.setText(R.string.locating);
            positionView.setHint("");
            setLocateEnabled(false);
            positionView.setVisibility(View.VISIBLE);
            FeedManager.locateAddress(this, locationCallback);
        } else {
            positionView.setVisibility(View.GONE);
            ToastUtils.showToastRes(this, R.string.location_fail);
            positionView.setEnabled(true);
        }
    }

    private void setLocateEnabled(boolean enable) {
        if (emojiToolView != null) {
            emojiToolView.setLocateBtEnable(enable);
        }
    }

    private void buildAddressList() {
        if (address != null && address.getMaxAddressLineIndex() >= 0) {
            positions = new ArrayList<String>();
            positions.add(notLocationText);
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                positions.add(address.getAddressLine(i));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "---------------------------------" + "onResume" + "------------------------------------------");

        ArrayList<String> stringList = MyApplication.getStringList();
        if(stringList!=null) {
            Logger.log(TAG, "onResume" + "   resume pic size="+stringList.size());
        }
        // The image is refreshed on every resume, so a photo returned from the camera appears. An
        // empty or missing list shows the placeholder.
        if (stringList != null && stringList.size() > 0) {
            showPicture(stringList.get(0));
        } else {
            showPicture((String) null);
        }

    }

    private void reverseGeocodeLastLocation() {
        if (Constans.lastLocation != null) {
            location = Constans.lastLocation;
            if (NetUtil.isNetworkConnected(this) && (positions == null || positions.size() == 0)) {
                new Thread(new Runnable() {
                    public void run() {
                        address = GoogleGpsManager.getInstance(PostNewFeedActivity.this).findAddress(location.getLatitude(), location.getLongitude());
                        buildAddressList();
                    }
                }).start();
            }
        }

    }

    private String[] extractTags(String blastContent, String hashTagsTmp) {
        int length = 0;
        String[] tmp_hashTags = null;
        if (hashTagsTmp != null && hashTagsTmp.length() > 0) {
            tmp_hashTags = hashTagsTmp.split(",");
            length = tmp_hashTags.length;
        }
        if (blastContent != null && blastContent.length() > 0) {
            boolean value = blastContent.contains("#");
            String pattern = "#\\w*";
            //get the matched
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(blastContent);
            String[] matchedtags = new String[length + matcher.groupCount()];
            if (matcher.find()) {
                //get the value of matched
                if (matcher.groupCount() > 0) {
                    for (int i = 0; i < matcher.groupCount(); i++) {
                        matchedtags[i] = matcher.group(i);
                    }
                    if (matcher.groupCount() < matchedtags.length) {
                        for (int j = 0; j < tmp_hashTags.length; j++) {
                            matchedtags[matcher.groupCount() + j] = tmp_hashTags[j];
                        }
                    }
                    return matchedtags;
                }
            }
            return tmp_hashTags;
        }
        return tmp_hashTags;
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever of the emoji toolbar and tag search is showing. The discard
        // dialog appears only when neither is open.
        if (!hashTagSearchView.isShown() && !emojiToolView.isShown()) {
            showCancelDialog();
        } else {
            if(emojiToolView.isShown()) {
                emojiToolView.hideTool();
            }
            if (hashTagSearchView.isShown()) {
                hashTagSearchView.hideSearchView();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showPicture(String path) {
        Logger.log("pic","imageUrl="+path);
        // With a path, the image is loaded through Glide and the camera prompt hidden. With null,
        // the dark placeholder and the camera button are shown.
        if (path != null) {
            Logger.log("pic","imageUrl= inside" );
            postPicView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            CommonUtil.loadImageGlide(postPicView, path, this);
            cameraButton.setVisibility(View.GONE);
            picTipsView.setVisibility(View.GONE);
        } else {
            Logger.log("pic","imageUrl= else  null" );
            postPicView.setImageDrawable(null);
            postPicView.setBackgroundColor(getResources().getColor(R.color.c282831));
            cameraButton.setVisibility(View.VISIBLE);
            picTipsView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void OnUserEvent(UserEvent event) {
        super.OnUserEvent(event);
        switch (event.getType()) {
            // Only events of type 27 are handled; their info text is inserted as a tag.
            case 27:
                Logger.d("PostNew" + " Feed" + " OnUserEvent>>>>", ">>>>" + event.getType());
                insertTagText(event, contentEditText);
                break;
            default:
                break;
        }
    }

    private void insertTagText(UserEvent event, EmojiconEditText contentView) {
        String currentString = contentView.getText().toString();
        StringBuffer buffer = new StringBuffer();
        String text = event.getInfo();

        // Empty info only moves the cursor to the end.
        if (TextUtils.isEmpty(text)) {
            contentView.setSelection(currentString.length());
        } else {
            // When the editor is empty, spaces are stripped from the tag. Otherwise the tag is
            // appended to the current text, and a trailing space follows in both cases: "Run" plus
            // "#go" gives "Run#go ".
            if(currentString.length()==0){
                text = text.replace(" ","").trim();
                Logger.d(TAG, "showTagToEditView 1:" + text);
            }else {
                buffer.append(currentString);
                Logger.d(TAG, "showTagToEditView 2:" + text);
            }
            buffer.append(text);
            buffer.append(" ");
            Logger.d(TAG, "showTagToEditView 3:" + buffer.toString());
            String newText = buffer.toString();
            // Cut to the character limit so inserted tags cannot push the text past 1000
            // characters.
            if(newText.length() > MAX_CONTENT_LENGTH) {
                newText = newText.substring(0, MAX_CONTENT_LENGTH);
            }
            contentView.setText(newText);
            contentView.setSelection(newText.length());

        }
        if(!emojiToolView.isShown()) {
            emojiToolView.showTool();
        }
        // After the insertion the emoji input is reopened with focus on the editor.
        openEmojiInput();

    }


    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Any keyboard opening ends the grace period that follows picking an address.
        addressPicked = false;
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Closing the keyboard also hides the emoji toolbar, unless the toolbar reports status 1
        // or an address was just picked.
        if(emojiToolView.getEmojiStatus()!=1
                && !addressPicked) {
            emojiToolView.hideTool();
        }
        Logger.d(TAG, "onSoftKeyboardClosed 1 tag 》》》》》:" + ((Integer) emojiToolView.emotionButton.getTag()).intValue() + ",emojiStatus:" + emojiToolView.getEmojiStatus());
    }
}
