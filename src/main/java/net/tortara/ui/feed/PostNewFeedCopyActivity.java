/*
 * Lets the user write a new post made of one picture, text, topic tags and an optional place, and
 * then either uploads it or hands the text back to the calling screen. The picture path is kept in
 * a string list on MyApplication that several methods share: the static launchers reset it to the
 * given image, a camera result appends to it, and onResume and submitPost read its first entry.
 * onCreate has to run its helpers in a fixed order: first the views are bound, then the launch
 * extras and the location callback are set up (which may prefill the text from sport data), and
 * last the listeners are attached. Tags come back from PostTagActivity under request code 1, and
 * places come back from GetPositionActivity under request code 2. submitPost branches on sport
 * mode and on the post type, and it closes the screen unless no picture is present.
 */
package net.tortara.ui.feed;

import net.tortara.runtopia.app.feed.GetPositionActivity;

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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.rockerhieu.emojicon.EmojiconEditText;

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
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.ui.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * 发表一个新的Blast页面
 */
public class PostNewFeedCopyActivity extends BaseFragment implements View.OnClickListener{

    private Toolbar toolbar;

    private TextView tagView;
    private TextView positionView; // 位置

    private ImageButton cameraButton;

    // 地理位置
    private Location lastLocation;
    /**
     * Geocoded address for lastLocation. Its address lines fill positionList, and it is attached
     * to the post only when a real place is shown.
     */
    private Address lastAddress;
    private Uri photoUri;
    private String notLocationText; // "不显示位置"的文字
    /**
     * Built by updatePositionList. Index 0 is notLocationText, followed by each address line. The
     * picker opens only when the list holds more than one entry.
     */
    private ArrayList<String> positionList; // 可选择的位置
    /**
     * Set when the user taps the position view and cleared when the picker returns a result.
     */
    private boolean isSelectingPosition = false;
    private FeedManager.LocationSuccessCallback locationCallback; // 获取地理位置回调

    /**
     * Values for the post_int extra. TYPE_RESULT makes submitPost return the text to the caller.
     * TYPE_SHARE equals TYPE_FEED (1), so it selects the upload branch.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SHARE = 1; // 分享类型
    public static final int TYPE_RESULT = 2;


    /**
     * Read from post_int. When the extra is missing it defaults to 2, which selects the result
     * branch.
     */
    private int postType;

    private Dialog loadingDialog5;
    /**
     * Created lazily by showCancelDialog and set back to null by either button, so the next call
     * builds a fresh dialog.
     */
    private Dialog cancelDialog;
    private ImageView postPicView; // 图片
    private TextView picTipsView; // 图片tips
    private boolean isFromSport = false; // 来自运动结果帖子
    private HistoryList sportData; // 运动结果
    /**
     * Local copy of the sport post, built before the upload. On success it receives the server id,
     * and on failure it is broadcast in the "bean" extra.
     */
    private FeedDetail sportFeedDetail = null;
    private int defaultType = TYPE_SHARE;

    /**
     * 输入的最大内容长度
     */
    private static final int MAX_CONTENT_LENGTH = 1000;

    /**
     * TYPE_OTHER (3) is passed to the camera and checked again in onActivityResult together with
     * result code 555.
     */
    private final  int TYPE_FEED=1;
    private final  int TYPE_PHOTO=2;
    private final  int TYPE_OTHER=3;

    //外部启动本页面方法
    public static void launch(Context context,String imgUrl,int post_int){
        // Evicts the first image previously in the shared list from both image caches, then
        // replaces the list with imgUrl. If the list is null, imgUrl is not stored at all.
        ArrayList<String> urls = MyApplication.getStringList();
        if (urls!=null){
            if (urls.size()>0){
                ImageLoaderUtil.removeFromMemoryCache(urls.get(0));
                ImageLoaderUtil.removeFromDiskCache(urls.get(0));
            }
            MyApplication.clearStringList();
            Logger.debug("图片","地址："+imgUrl);
            MyApplication.addStringToList(imgUrl,1);
        }

        // With isFromSport false, submitPost uses post_int to choose between uploading and
        // returning a result.
        Intent intent = new Intent(context,PostNewFeedCopyActivity.class);
        intent.putExtra("isFromSport",false);
        intent.putExtra("post_int",post_int);
        context.startActivity(intent);
    }

    /**
     * Resets the cache and the list the same way launch does, then opens the screen in sport mode.
     * The sport record is passed as a serializable extra and drives the prefilled text, the ref
     * URL and what a picture tap opens.
     */
    public static void launchFromSport(Context context,String imgUrl,HistoryList sportHistory){
        ArrayList<String> urls = MyApplication.getStringList();
        if (urls!=null){
            if (urls.size()>0){
                ImageLoaderUtil.removeFromMemoryCache(urls.get(0));
                ImageLoaderUtil.removeFromDiskCache(urls.get(0));
            }
            MyApplication.clearStringList();
            Logger.debug("图片","地址："+imgUrl);
            MyApplication.addStringToList(imgUrl,1);
        }

        Intent intent = new Intent(context,PostNewFeedCopyActivity.class);
        intent.putExtra("imageUrl",imgUrl);
        intent.putExtra("isFromSport",true);
        // post_int is not used in sport mode, because submitPost checks isFromSport before looking
        // at the post type.
        intent.putExtra("post_int",TYPE_NONE);
        intent.putExtra("sportData",sportHistory);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("newBlast","---------------------------------onCreate------------------------------------------");
        setContentView(R.layout.activity_post_blast);

        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        // The right action submits the post, and the left one asks before discarding it.
        initTitleBarWithTwoActions(this.getString(R.string.blast_post_activity_title),
                this.getString(R.string.post), this.getString(R.string.dialog_cancel), toolbar, new View.OnClickListener() {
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

        // The order matters. applyLocale binds inputEditText and the other views,
        // createLoadingDialog writes the sport text into inputEditText, and bindListeners attaches
        // click and length listeners to those views.
        applyLocale();
        createLoadingDialog();
        bindListeners();
    }

    private void applyLocale(){
        // Looks up the views and hides the tag view. It also shows the emoji toggle with tag 0,
        // which onBackPressed resets to 0 when it closes the panel, and places emojiFragment in
        // the emoji container.
        postPicView = (ImageView) findViewById(R.id.mIvPostBlastPic);
        cameraButton = (ImageButton) findViewById(R.id.mIbPostBlastToCamera);

        inputEditText = (EmojiconEditText) findViewById(R.id.mEtPostBlastContent);
        tagView = (TextView) findViewById(R.id.mIbPostBlastTag);
        tagView.setVisibility(View.GONE);

        picTipsView = (TextView) findViewById(R.id.mPostBlastPicTipsTv);
        positionView = (TextView) findViewById(R.id.mTvPostBlastPosition);

        // emoji
        emojiToggleButton = (ImageButton) findViewById(R.id.mIbEmojicon);
        emojiToggleButton.setVisibility(View.VISIBLE);
        emojiToggleButton.setTag(0);
        emojiContainer = (FrameLayout) findViewById(R.id.post_emojicons);
        getSupportFragmentManager().beginTransaction().replace(R.id.post_emojicons, emojiFragment).commit();

        bindInputListeners();
    }

    private void createLoadingDialog() {
        // Reads the launch extras, builds the location callback and, for sport posts, prefills the
        // text.
        isFromSport = getIntent().getBooleanExtra("isFromSport", false);
        // Null when the screen was opened through launch. Only the sport branches read it.
        sportData = (HistoryList) getIntent().getSerializableExtra("sportData");

        postType = getIntent().getIntExtra("post_int",2);

        notLocationText = getString(R.string.post_new_blast_not_location);
        locationCallback = new FeedManager.LocationSuccessCallback() {
            @Override
            public void onLocationSuccess(Location location, Address address) {
                // Stores the fix and the address, then on the UI thread re-enables the position
                // view and clears its "locating" text. Finally it rebuilds positionList from the
                // new address.
                lastLocation = location;
                lastAddress = address;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        positionView.setEnabled(true);
                        positionView.setText("");
                    }
                });
                updatePositionList();
                if (isSelectingPosition && positionList != null && positionList.size() > 1) {
                }
            }

            @Override
            public void onLocationFail() {
                // Unlike onLocationSuccess, this posts nothing to the UI thread and updates the
                // view directly.
                positionView.setEnabled(true);
                positionView.setText("");
                ToastUtils.showResourceToast(PostNewFeedCopyActivity.this, R.string.location_fail);
            }
        };

        if (isFromSport) {
            // A unit setting of 0 keeps metric values. Otherwise the distance goes through
            // Constans.kmToMiles and the pace is divided by 0.62137 to give time per mile.
            // Example: total_length 5000 becomes 5.0 before conversion, and a pace of 300 becomes
            // (long) 482.8, which is 482.
            if (CommonUtil.getUnitSetting(this) == 0) {
                inputEditText.setText(String.format(getResources().getString(R.string.sport_share_toblast_text),
                        CommonUtil.formatDecimal2((double) (sportData.getTotal_length() / 1000.0f)),
                        CommonUtil.formatHoursMinutesSeconds(sportData.getTotal_time()),
                        CommonUtil.formatMinutesSeconds(sportData.getAverage_pace()),
                        String.valueOf(Math.abs(CommonUtil.roundFloat(sportData.getTotal_calories()))), ""));
            } else {
                inputEditText.setText(String.format(getResources().getString(R.string.sport_share_toblast_text_en),
                        CommonUtil.formatDecimal2(Constans.kmToMiles(sportData.getTotal_length() / 1000.0f)),
                        CommonUtil.formatHoursMinutesSeconds(sportData.getTotal_time()),
                        CommonUtil.formatMinutesSeconds((long) (sportData.getAverage_pace()/ 0.62137)),
                        String.valueOf(Math.abs(CommonUtil.roundFloat(sportData.getTotal_calories()))), ""));
            }
        }
    }

    private void bindListeners(){
        bindInputListeners();
        tagView.setOnClickListener(this);
        positionView.setOnClickListener(this);

        // Above MAX_CONTENT_LENGTH, the tip shows the negative overflow in red and posting is
        // disabled; 1003 characters, for example, show -3. At 1000 or fewer, posting is enabled
        // again, and this watcher does not update the tip.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable inputString = inputEditText.getText();
                if (inputString.length() > MAX_CONTENT_LENGTH) {
                    int limitLength = MAX_CONTENT_LENGTH - inputString.length();
                    showCountTip(String.valueOf(limitLength), Color.RED);
                    setPostActionEnabled(false);
                } else {
                    setPostActionEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        postPicView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    private void submitPost(){
        // Posting is disabled first, and it is re-enabled here only on the early return when there
        // is no picture.
        setPostActionEnabled(false);
        ArrayList<String> urls= MyApplication.getStringList();
        // A picture is required. Without an entry in the shared list the post is refused and the
        // screen stays open.
        if(urls==null||urls.size()==0){
            ToastUtils.showResourceToast(this, R.string.post_fail_no_pic);
            setPostActionEnabled(true);
            return;
        }
        StringBuilder content = new StringBuilder();
        // Text that is only whitespace is dropped, but other text is kept untrimmed. The tag
        // string, such as "#run#trail", is appended directly after it.
        if (inputEditText.getText().toString().trim().length() > 0) {
            content.append(inputEditText.getText().toString());
        }
        content.append(tagView.getText().toString());

        if(!isFromSport) {
            switch (postType){
                // Uploads the first picture and the text with no place and no ref URL, and passes
                // 0 where sport posts pass 1. finish() runs right after this call, so the
                // callbacks only show toasts.
                case TYPE_FEED:
                    /***创建blast*/
                    FeedDetailDB feedDetailDB =
                            FeedManager.createFeedDb(urls !=null&& urls.size()>0?urls.get(0):null, //图片
                                    content.toString(), //内容
                                    null, //定位
                                    null,
                                    null,
                                    null,
                                    null, //refurl
                                    null,
                                    0,
                                    null,
                                    null);
                    FeedManager.uploadBlast(this, feedDetailDB, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T s, String tag) {
                            ToastUtils.showResourceToast(PostNewFeedCopyActivity.this, R.string.share_success);
                        }

                        @Override
                        public void onError(VolleyError errorInfo) {
                            ToastUtils.showResourceToast(PostNewFeedCopyActivity.this, R.string.share_fail);
                        }

                        @Override
                        public <T> void onDataError(T errorInfo, String tag) {
                            ToastUtils.showResourceToast(PostNewFeedCopyActivity.this, R.string.share_fail);
                        }
                    }, null);
                    break;
                // Returns the text and tag to the caller instead of uploading. Place data is
                // attached only when the label is non-empty and is neither the "no location" text
                // nor the "locating" text.
                case TYPE_RESULT:
                    Intent intent = new Intent();
                    intent.putExtra("content", content.toString());
                    if (positionView.getText().toString().length() > 0 && !positionView.getText().toString().equalsIgnoreCase(notLocationText)
                            && !positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
                        Logger.debug("post","选择定位后才传");
                        intent.putExtra("addr", lastAddress);
                        intent.putExtra("location", lastLocation);
                        intent.putExtra("position", positionView.getText().toString());
                    }
                    intent.putExtra("tag", tagView.getText().toString());
                    setResult(RESULT_OK, intent);
                    break;
                default:
                    break;
            }

        } else if(isFromSport){ //运动详情
            FeedDetailDB saveFeedDetail;
            // Formatted from blast_sport_ref_url with the current user's id and the sport start
            // time.
            String refUrl = String.format(this.getString(R.string.blast_sport_ref_url), String.valueOf(MyApplication.getUserInfo().getUser_id()),sportData.getStart_time());
            Logger.debug("运动","ref_url="+refUrl);
            // Uses the same place check as the result branch to decide whether the address,
            // location and label go into the post.
            if (positionView.getText().toString().length() > 0 && !positionView.getText().toString().equalsIgnoreCase(notLocationText)
                    && !positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
                saveFeedDetail =FeedManager.createFeedDb(
                        urls != null && urls.size() > 0 ? urls.get(0) : null,
                        content.toString(),
                        lastAddress,
                        lastLocation,
                        positionView.getText().toString(),
                        null,
                        refUrl,
                        null,
                        1,
                        null,
                        null
                );
            } else {
                saveFeedDetail =FeedManager.createFeedDb(
                        urls != null && urls.size() > 0 ? urls.get(0) : null,
                        content.toString(),
                        null,
                        null,
                        null,
                        null,
                        refUrl,
                        null,
                        1,
                        null,
                        null
                );
            }
            // Converted before the upload so the failure callbacks have a FeedDetail to broadcast
            // and the success callback can stamp the server id on it.
            sportFeedDetail= FeedManager.toFeedDetail(saveFeedDetail, null);
            FeedManager.uploadBlast(PostNewFeedCopyActivity.this, saveFeedDetail, new ICallBack() {
                @Override
                public <T> void onSuccess(T s, String tag) {
                    // The success payload is cast to FeedDetail to read the new blast id.
                    FeedDetail feedDetail = (FeedDetail) s;
                    sportFeedDetail.setBlast_id(feedDetail.getBlast_id());
                    Intent intent1 = new Intent();
                    // Success and failure use different broadcast actions. Only the failure action
                    // carries the local post, in the "bean" extra.
                    intent1.setAction("net.blast.app.add.sport.blast.success.action");
                    sendBroadcast(intent1);
                    ToastUtils.showResourceToast(PostNewFeedCopyActivity.this, R.string.share_success);
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    Intent intent1 = new Intent();
                    intent1.setAction("net.blast.app.add.sport.blast.action");
                    intent1.putExtra("bean", sportFeedDetail);
                    sendBroadcast(intent1);
                    ToastUtils.showResourceToast(PostNewFeedCopyActivity.this, R.string.share_fail);
                }

                @Override
                public <T> void onDataError(T errorInfo, String tag) {
                    Intent intent1 = new Intent();
                    intent1.setAction("net.blast.app.add.sport.blast.action");
                    intent1.putExtra("bean", sportFeedDetail);
                    sendBroadcast(intent1);
                    ToastUtils.showResourceToast(PostNewFeedCopyActivity.this, R.string.share_fail);
                }
            }, null);
        }
        // Reached on every path except the no-picture return, so the screen closes without waiting
        // for the upload.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mIbPostBlastTag:
                // Request code 1 brings the chosen topic back to onActivityResult.
                Intent tagIntent = new Intent(this, PostTagActivity.class);
                startActivityForResult(tagIntent, 1);
                break;
            case R.id.mTvPostBlastPosition:
                // With more than one choice (the "no location" entry plus at least one address
                // line), the picker opens. Otherwise a lookup starts, and the view stays disabled
                // until the callback, requestLocation's offline path or a picker result enables it
                // again.
                isSelectingPosition = true;
                if (positionList != null && positionList.size() > 1) {
                    openPositionPicker();
                } else {
                    positionView.setEnabled(false);
                    requestLocation();
                }
                break;
            case R.id.mIvPostBlastPic: // 图片点击事件
                // The thumbnail's screen position and measured size are passed to the viewer along
                // with every shared picture path.
                int [] position = new int[2];
                postPicView.getLocationOnScreen(position);
                ArrayList<String> urls= MyApplication.getStringList();
                if(!isFromSport){
                    if (urls != null && urls.size()>0) {
                        String imgUrls[]=new String[urls.size()];
                        for (int i = 0; i < urls.size(); i++) {
                            imgUrls[i]=urls.get(i);
                        }
                        ShowImageActivity.start2(this, imgUrls, true, position[0], position[1], postPicView.getMeasuredWidth(), postPicView.getMeasuredHeight());
                    }
                } else if(isFromSport){
                    // In sport mode a tap opens the sport record instead of the picture viewer,
                    // and only when user info is available.
                    if(MyApplication.getUserInfo()!=null){
                        CommonUtil.openSportHistory(this,String.valueOf(MyApplication.getUserInfo().getUser_id()),sportData.getStart_time(),null);
                    }
                }
                break;
            case R.id.mIbPostBlastToCamera: // 拍照
                // TYPE_OTHER is the request code that onActivityResult matches for camera results.
                CameraActivity.start(this,TYPE_OTHER);
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("pic","from camera url="+(555 ==resultCode && TYPE_OTHER ==requestCode));
        if (RESULT_OK == resultCode) {

            if (requestCode == 1) { // 返回tag信息
                if (data != null) {
                    String tag = data.getStringExtra("topic");
                    if (tag != null && tag.length() > 0) {
                        // Each returned topic is appended with a leading "#", so picking "run" and
                        // then "trail" gives "#run#trail".
                        tagView.setText(tagView.getText() + "#" + tag);
                    }
                }
            } else if (requestCode == 2) { // 返回地址信息
                // Choosing the "no location" entry blanks the label, and submitPost then treats a
                // blank label as no place.
                isSelectingPosition = false;
                positionView.setEnabled(true);
                if (data != null) {
                    String position = data.getStringExtra("addr");
                    if (position != null && position.length() > 0) {
                        if (position.equalsIgnoreCase(notLocationText)) {
                            positionView.setText("");
                        } else {
                            positionView.setText(position);
                        }
                    }
                }
            }
        }
        // 拍照返回的图片路径
        if(555 == resultCode && TYPE_OTHER ==requestCode){
            // Camera results arrive with result code 555 rather than RESULT_OK. The new path is
            // added to the shared list and shown.
            String photoUrl =data.getStringExtra("photo_url");
            MyApplication.addStringToList(photoUrl,1);
            showPicture(photoUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("pic","---------------------------------onResume------------------------------------------");
        // Redraws the picture from the first shared entry on every resume, and shows the
        // placeholder when the list is null or empty.
        ArrayList<String> urls=MyApplication.getStringList();
        Logger.debug("pic","resume pic size="+(urls != null ? urls.size() : 0));
        if(urls!=null&&urls.size()>0){
            showPicture(urls.get(0));
        }else {
            showPicture((String)null);
        }
        CommonUtil.setEditTextFocus(inputEditText); // 弹出键盘
        // Reuses the globally stored last fix. Geocoding runs on a worker thread only when the
        // device is online and no position list exists yet, and the result is applied on the UI
        // thread.
        if (Constans.lastLocation != null) {
            lastLocation = Constans.lastLocation;

            if (NetUtil.isNetworkConnected(this)) {
                if (positionList == null || positionList.size() == 0) {
                    // Copied into a final local so the worker thread reads a fixed value even if
                    // lastLocation is reassigned.
                    final Location location = lastLocation;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Address address = GoogleGpsManager.getInstance(PostNewFeedCopyActivity.this).findAddress(location.getLatitude(), location.getLongitude());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lastAddress = address;
                                    updatePositionList();
                                }
                            });
                        }
                    }).start();
                }

            }
        }
    }

    /**
     *  从content和外部的tags解析出tag
     */
    private String[] parseTags(String content, String tags) {
        String[] hashTag = null;
        int hashTagCount = 0;
        if (tags != null && tags.length() > 0) {
            hashTag = tags.split(",");
            hashTagCount = hashTag.length;
        }
        if (content != null && content.length() > 0) {
            content.contains("#");
            Pattern pattern = Pattern.compile("#\\w*");
            Matcher matcher = pattern.matcher(content);
            String[] allTags = new String[hashTagCount + matcher.groupCount()];
            if (matcher.find()) {
                if (matcher.groupCount() > 0) {
                    for (int i = 0; i < matcher.groupCount(); i++) {
                        allTags[i] = matcher.group(i);
                    }
                    if (matcher.groupCount() < allTags.length) {
                        for (int i = 0; i < hashTag.length; i++) {
                            allTags[matcher.groupCount() + i] = hashTag[i];
                        }
                    }
                    return allTags;
                }
            }
        }
        return hashTag;
    }

    private void showCancelDialog(){
        if (cancelDialog == null) {
            // The first button only closes the dialog and keeps the draft. The second closes it
            // and finishes the screen, discarding the draft.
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
                            finish();
                        }
                    });
        }
        cancelDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel and resets the toggle tag to 0. Only when the
        // panel is hidden does it ask whether to discard the post.
        if (emojiContainer != null && emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);
            if (emojiToggleButton != null) {
                emojiToggleButton.setTag(0);
            }
        } else {
            showCancelDialog();
        }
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
     * 请求地址信息
     */
    private void requestLocation() {
        if (NetUtil.isNetworkConnected(this)) {
            // Shows the "locating" text while the lookup runs. submitPost and openPositionPicker
            // both treat that text as no place.
            positionView.setText(R.string.locating);
            FeedManager.locateAddress(this, locationCallback);
        } else {
            // Without a network the lookup fails at once, the label is cleared and the view is
            // enabled again.
            positionView.setText("");
            ToastUtils.showResourceToast(this, R.string.location_fail);
            positionView.setEnabled(true);
        }
    }

    /**
     * 更新可选的地址信息，由不显示地址加上所有的地址列表构成
     */
    private void updatePositionList() {
        if (lastAddress != null && lastAddress.getMaxAddressLineIndex() >= 0) {
            positionList = new ArrayList<>();
            positionList.add(notLocationText);
            for (int i = 0; i <= lastAddress.getMaxAddressLineIndex(); i++) {
                positionList.add(lastAddress.getAddressLine(i));
            }
        }
    }

    /**
     * 请求所有的地址
     */
    private void openPositionPicker() {
        Intent intent = new Intent(this, GetPositionActivity.class);
        intent.putExtra("positions", positionList);
        // The current label is sent as the default choice unless it is empty or "locating", in
        // which case the "no location" entry is preselected. Request code 2 routes the answer to
        // onActivityResult.
        if (positionView.getText() != null && positionView.getText().toString().length() != 0
                && !positionView.getText().toString().equalsIgnoreCase(getString(R.string.locating))) {
            intent.putExtra("default", positionView.getText().toString());
        } else {
            intent.putExtra("default", notLocationText);
        }
        startActivityForResult(intent, 2);
    }
    /**
     * 显示图片
     */
    private void showPicture(String imageUrl) {
        Logger.debug("pic","imageUrl="+imageUrl);
        // A non-null path shows the picture and hides the camera button and tip. Null clears the
        // image, sets a dark background and shows both again so a photo can be taken.
        if (imageUrl != null) {
            postPicView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            CommonUtil.loadImage(postPicView,imageUrl);
            cameraButton.setVisibility(View.GONE);
            picTipsView.setVisibility(View.GONE);
        } else {
            postPicView.setImageDrawable(null);
            postPicView.setBackgroundColor(getResources().getColor(R.color.c2f2f2f));
            cameraButton.setVisibility(View.VISIBLE);
            picTipsView.setVisibility(View.VISIBLE);
        }
    }
}
