/*
 * Lets the user write and post a feed entry about one finished sport record, which arrives as a
 * serialized HistoryList in the launching intent. onCreate wires the map helper and keyboard
 * watcher, reads the record, builds the views and summary, then starts locating and attaches
 * listeners. Outdoor records (sports_type 0) load GPS points on a worker thread and have mHandler
 * draw the map on the UI thread. Indoor records (type 1) plot cadences on a curve instead. Posting
 * extracts hashtags, screenshots the map or curve into localPic1/localPic2, builds the feed bean
 * from those paths, uploads it, sets RESULT_OK and finishes. Location flows from startLocating
 * through locationCallback and buildPositionList into the picker, whose choice comes back through
 * onActivityResult.
 */
package net.tortara.runtopia.app.feed;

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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.FeedTransBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.app.manager.SoftKeyboardStateWatcher;
import net.tortara.runtopia.app.sports.CompleteTagActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.map.GGMapHelper;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailSport;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.MileageCurveView;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

import org.litepal.crud.DataSupport;

/**
 * Acts as the click listener for the position and picture views, and as the soft-keyboard listener
 * that shrinks and restores the edit area.
 */
public class PostNewSportActivity extends BaseActivityFragment implements View.OnClickListener, SoftKeyboardStateWatcher.SoftKeyboardStateListener{
    public static final String TAG = PostNewSportActivity.class.getName();
    /**
     * Character cap for the post text. Above it, the title shows the negative remaining count in
     * red and the post action is disabled. For example, 1003 characters shows "-3".
     */
    public static final int MAX_TEXT_LENGTH = 1000;
    /**
     * Request code for CompleteTagActivity. onActivityResult tests it first, so a tag result never
     * reaches the other result handlers.
     */
    public static final int TAG_COMPLETE_REQUEST = 16;
    public TextView positionTextView;
    public EmojiconEditText contentEditText;
    public CheckBox mapVisibleCheckBox;
    public String notLocationText;
    /**
     * Candidate positions for the picker. The first entry is notLocationText and the address lines
     * follow. A size of one or less makes onPositionClick locate again instead of opening the
     * picker.
     */
    public ArrayList<String> positionList;
    public List<String> tagList;
    /**
     * Set when the user asks for a position. It makes a successful location open the picker
     * automatically, and it is cleared by that callback or by the picker's result.
     */
    public boolean isLocating = false;
    public FeedManager.LocationSuccessCallback locationCallback;
    public Address lastAddress;
    public Location location;
    public boolean isFromSport = false;
    public FeedDetail feedDetail = null;
    public MyMedalBean medalBean;

    /**
     * Compared against the "post_int" extra in initData. Only the medal value leads to reading
     * "medal_bean".
     */
    public final int postTypeFeed = 1;
    public final int postTypeLocation = 2;
    public final int postTypeMedal = 3;
    public int postType;

    public HashTagHelper hashTagHelper;

    public boolean canPost = true;
    public FeedItemBean feedItem;

    public ViewGroup indoorLayout;

    public TextView distanceTextView,distanceUnitTextView,durationTextView,paceTextView,noDataTextView;

    public Dialog cancelDialog;

    public RelativeLayout feedInputLayout;
    public LinearLayout postEditLayout;
    public LinearLayout mapLayout;

    /**
     * Kept up to date by the emoji tool's show/hide listener. It is passed to the tag page, and it
     * stops a tap on the input cover from focusing the text.
     */
    public boolean isEmojiPanelShown = false;
    /**
     * Height of the edit layout before the keyboard first opened. Zero means not yet recorded, and
     * onSoftKeyboardClosed restores the layout to this value.
     */
    public int savedEditHeight = 0;
    public FrameLayout inputCoverLayout;
    public MileageCurveView curveView;

    /**
     * File path of the full screenshot. captureAndPublish fills it, and it must be set before
     * buildFeedBean or saveHistoryLocally read it.
     */
    public String localPic1;

    /**
     * File path of the preview screenshot. It is filled alongside localPic1 and read by the same
     * methods.
     */
    public String localPic2;

    /**
     * Read from the "historyList" extra. Most methods here dereference it without a check, so the
     * activity depends on the launcher supplying it.
     */
    public HistoryList historyList;


    /**
     * Written by the worker thread in initView and then handed to mapHelper.
     */
    public List<GpsPoints> gpsPoints;


    public MapHelper mapHelper;


    /**
     * Receives message 11 from the GPS-loading thread, so the map is drawn on the UI thread.
     */
    public Handler mHandler;

    /**
     * Path of a photo returned by the camera result. The discard button deletes this file.
     */
    public String photoUrl;

    /**
     * Opens the full-screen route map for this record, passing hide_map == 1 as the hide flag.
     * Both the map click and the map layout click lead here.
     */
    private void openHistoryMap() {
        if(historyList == null){
            return;
        }
        HistoryMapDetailActivity.launchFromTransBean(this, historyList.getStart_time(),MyApplication.getUserInfo().getUser_id()+"",historyList.getRoute_id(),MyApplication.getUserInfo(), historyList.getHide_map() == 1);
    }

    /**
     * Builds the keep/discard dialog only when none exists. Both buttons dismiss it and null the
     * field, so the next showCancelDialog builds a fresh one.
     */
    private void createCancelDialog() {
        if(cancelDialog == null){
            cancelDialog = DialogUtil.createTwoButtonAlert(this, null, getString(R.string.blast_post_cancel_content), getString(R.string.dialog_cancel_post_keep_action),getString(R.string.dialog_cancel_post_discard_action),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int witch) {
                            if(cancelDialog!=null){
                                cancelDialog.dismiss();
                                cancelDialog = null;
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(cancelDialog != null){
                              cancelDialog.dismiss();
                              cancelDialog = null;
                            }

                            // Discarding removes the camera photo, if any, then hides the keyboard
                            // before finishing with the bottom slide animation.
                            if(photoUrl != null)
                                FilePathConstants.deleteFile(new File(photoUrl));

                            hideSoftInput();
                            finish();
                            overridePendingTransition(R.anim.dialog_bottom_enter,R.anim.dialog_bottom_out);
                        }
                    });
            cancelDialog.dismiss();

        }
    }

    private void onPhotoUrlChanged(String photoUrl){
    }

    private void initHandler() {
        // A Handler with no explicit Looper binds to the calling thread's looper. initHandler is
        // called from onCreate, so handleMessage runs on the UI thread where displayMap can touch
        // views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
              // 11 is the message the GPS thread in initView sends once the points are set on
              // mapHelper. It also ends the progress dialog.
              if(msg.what == 11){
                mapHelper.displayMap(false);
                dismissProgressDialog();
              }
            }
        };
    }

    private void readHistoryFromIntent() {
        historyList = (HistoryList) getIntent().getSerializableExtra("historyList");
       if(historyList!=null){
       }
    }

    /**
     * With a network, shows the "locating" text and asks FeedManager to resolve the address,
     * reporting to locationCallback. Without one, it resets the view to its hint, hides it,
     * toasts, and re-enables both locate controls that onPositionClick disabled.
     */
    private void startLocating(){
        if (NetUtil.isNetworkConnected(this)){
            positionTextView.setText(R.string.locating);
            positionTextView.setHint("");
            positionTextView.setVisibility(View.VISIBLE);
            FeedManager.locateCurrentAddress(this, locationCallback);
        }else{
            positionTextView.setText("");
            positionTextView.setHint(R.string.post_location_hint);
            positionTextView.setVisibility(View.INVISIBLE);
            ToastUtils.showResourceToast(this, R.string.location_fail);
            positionTextView.setEnabled(true);
            emojiToolView.setLocateBtEnable(true);
        }
    }

    /**
     * When no real address is known yet (one entry or fewer), it disables both locate controls and
     * starts locating. Because isLocating is now true, the success callback then opens the picker.
     * Otherwise it hides the emoji tool and opens the picker directly.
     */
    private void onPositionClick(){
        isLocating = true;
        if (positionList == null || positionList.size()<=1){
            positionTextView.setEnabled(false);
            emojiToolView.setLocateBtEnable(false);
            startLocating();
        }else {
            if (emojiToolView!=null)
                emojiToolView.hideTool();
            openPositionPicker();
        }
    }

    private void onPicClick(){
        ArrayList<String> urls = MyApplication.getPendingTags();
        if (!isFromSport) {
            if (urls != null && urls.size() > 0) {
                String[] urlArray = new String[urls.size()];
                for (int i = 0; i < urls.size(); i++) {
                    urlArray[i] = urls.get(i);
                }
            }
        } else {
            // For a sport post, opens the route map detail, but only when both user info and the
            // record are present.
            if (MyApplication.getUserInfo()!=null && historyList != null) {
                CommonUtil.openHistoryMapDetail(this, String.valueOf(MyApplication.getUserInfo().getUser_id()), historyList.getStart_time(), historyList.getRoute_id(), MyApplication.getUserInfo(), historyList.getHide_map() == 1);
            }
        }
    }

    /**
     * Reuses the existing dialog, or rebuilds it after a button press has nulled it.
     */
    private void showCancelDialog(){
        Logger.error(TAG,"showCancelDialog>>>>.");
        if(cancelDialog!=null){
            cancelDialog.show();
        }else{
            createCancelDialog();
            cancelDialog.show();
        }
    }

    private void openPositionPicker(){
        Intent intent = new Intent(this, GetPositionActivity.class);
        intent.putExtra("positions", positionList);
        // Uses the shown text as the picker default unless it is empty or still the "locating"
        // placeholder (compared case-insensitively). In that case notLocationText is the default.
        if (positionTextView.getText() != null && positionTextView.getText().toString().length()!=0 && !positionTextView.getText().toString().equalsIgnoreCase(getString(R.string.locating)))
            intent.putExtra("default", positionTextView.getText().toString());
        else
            intent.putExtra("default", notLocationText);
        // Request code 2 is matched by handleLocationResult.
        startActivityForResult(intent, 2);
    }

    /**
     * Sends the current text and emoji panel state to the tag page. On RESULT_OK, the returned
     * "tagresult" replaces the whole content.
     */
    private void openTagPage(){
        Intent intent = new Intent(this, CompleteTagActivity.class);
        intent.putExtra("tagresource", contentEditText.getText().toString());
        intent.putExtra("fromemoji", isEmojiPanelShown);
        startActivityForResult(intent, TAG_COMPLETE_REQUEST);
    }

    private void buildPositionList(){
        if (lastAddress!=null&&lastAddress.getMaxAddressLineIndex()>=0){
            if (positionList != null){
                positionList = new ArrayList<String>();
            }else {
                positionList.clear();
            }
            positionList.add(notLocationText);
            for (int i=0;i <= lastAddress.getMaxAddressLineIndex();i++){
                positionList.add(lastAddress.getAddressLine(i));
            }
        }
    }

    /**
     * 保存到本地数据文件
     */
    private void saveHistoryLocally() {
        historyList.setLocalpic1(localPic1);
        historyList.setLocalpic2(localPic2);
        // start_time is the lookup key. When a stored row matches, only the first match's picture
        // paths are updated and saved; otherwise the whole record is saved as a new row.
        List<HistoryList> history = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
        if (history != null && history.size() > 0) {
            history.get(0).localpic1 = localPic1;
            history.get(0).localpic2 = localPic2;
            history.get(0).save();
        } else {
            historyList.save();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAG_COMPLETE_REQUEST && resultCode == Activity.RESULT_OK){
            String s = data.getStringExtra("tagresult");
            // A trailing space is appended and the cursor moved to the end, so typing continues
            // after the inserted tag. data is read without a null check on RESULT_OK.
            String text = s+" ";
            contentEditText.setText(text);
            contentEditText.setSelection(text.length());
        }else{
            Logger.debug("pic","from camera url="+(resultCode == 555 && 3 == requestCode));
            // Each handler filters on its own request/result pair, so all three can be called in
            // turn and at most one acts.
            handleTopicResult(requestCode,resultCode,data);
            handleLocationResult(requestCode, resultCode, data);
            handlePhotoResult(requestCode, resultCode, data);
        }
    }

    private void handleTopicResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null){
            String end = data.getStringExtra("topic");
            if (end != null && end.length() > 0){

            }
        }
    }

    private void handleLocationResult(int requestCode, int resultCode, Intent data){
        // Request 2 with RESULT_OK is the position picker returning.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 2) {
            isLocating = false;
            positionTextView.setEnabled(true);
            emojiToolView.setLocateBtEnable(true);

            if (data != null) {
                String address = data.getStringExtra("addr");
                if (!TextUtils.isEmpty(address)){
                    // Choosing the "no location" entry clears and hides the text. buildFeedBean
                    // then sends no position.
                    if (address.equalsIgnoreCase(notLocationText)){
                        positionTextView.setText("");
                        positionTextView.setHint(R.string.post_location_hint);
                        positionTextView.setVisibility(View.INVISIBLE);
                    }else {
                        positionTextView.setText(address);
                        positionTextView.setHint("");
                        positionTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void handlePhotoResult(int requestCode, int resultCode, Intent data){
        // 555 with request 3 is the camera result. The URL becomes a pending tag and is kept in
        // photoUrl so discarding can delete it.
        if(555 == resultCode
                && 3 == requestCode){
            String url = data.getStringExtra("photo_url");
            MyApplication.addPendingTag(url, 1);
            onPhotoUrlChanged(url);
            photoUrl = url;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the emoji tool. A later one asks whether to discard.
        if (emojiToolView.isShown()) {
            emojiToolView.hideTool();
            return;
        }
        showCancelDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared pending list on every resume, passing the first URL or null.
        ArrayList<String> urls = MyApplication.getPendingTags();
        if (urls != null && urls.size() > 0){
            onPhotoUrlChanged(urls.get(0));
        }else{
            onPhotoUrlChanged((String)null);
        }
    }

    /**
     * Position sent with the feed, or null when no real address was chosen.
     */
    public  String positionText;
    private void buildFeedBean(String data){
        // Empty text, the "no location" entry and the "locating" placeholder all count as no
        // position. The comparisons ignore case.
        if (positionTextView.getText().toString().length() > 0 && !positionTextView.getText().toString().equalsIgnoreCase(notLocationText) && !positionTextView.getText().toString().equalsIgnoreCase(getString(R.string.locating))){
            positionText = positionTextView.getText().toString();
        }else {
            positionText = null;
        }
        // sports_type 0 maps to feed type 1 and every other sports type maps to 2.
        int type = 0;
        if(historyList.getSports_type()==0){
            type= 1;
        }else {
            type=2;
        }
        SportsDairy ds = findSportsDairy();
        // The sport item combines the record, its diary (possibly null) and both screenshot paths.
        // This is why captureAndPublish sets localPic1/localPic2 before calling here.
        FeedTransBean transBean = new FeedTransBean(null, data, positionText, tagList, type, SportItemBean.createFeedSport(historyList, ds, localPic1, localPic2));
        feedItem = FeedModelManager.getInstance().createFeedItem(transBean);
    }

    /**
     * Copies summary fields from the record into a new FeedDetailSport. The product id is copied
     * only when source_type is nonzero. A null record yields an empty object.
     */
    private FeedDetailSport buildFeedDetailSport() {
        FeedDetailSport feedDetailSport = new FeedDetailSport();

        if (historyList != null){
            feedDetailSport.setTotal_time(historyList.getTotal_time());
            feedDetailSport.setSteps(historyList.getSteps());
            feedDetailSport.setHide_map(historyList.getHide_map());
            feedDetailSport.setAverage_pace(historyList.getAverage_pace());
            feedDetailSport.setTotal_length(historyList.getTotal_length());
            feedDetailSport.setTotal_calories(historyList.getTotal_calories());

            if(historyList.getSource_type() != 0){
                feedDetailSport.setProduct_id(historyList.getProduct_id());
            }
        }

        return feedDetailSport;
    }

    private void submitPost(){
        trackAction("feed编辑发布","post");
        // The post action is disabled before anything else, so repeated taps while capturing
        // cannot start another publish.
        setActionBarRightTextActionEnable(false);
        // Tags are extracted before publishing because buildFeedBean reads tagList.
        tagList = hashTagHelper.extractTags();
        StringBuilder sb = new StringBuilder();
        // Whitespace-only text is sent as an empty string. Any other text is sent untrimmed.
        if (contentEditText.getText().toString().trim().length() > 0){ // need upload text
            sb.append(contentEditText.getText().toString());
        }
        captureAndPublish(sb.toString());
    }

    private void fillSportSummary() {
        // total_length is divided by 1000; for example, 5230 becomes 5.23. Unit preference 1 then
        // converts the value to miles.
        float distance = historyList.getTotal_length() / 1000.0f;
        if (CommonUtil.getUnitPreference(this) == 1){
            distance = Constans.kmToMiles(distance);
        }
        distanceTextView.setText(CommonUtil.formatTwoDecimalsFloor(distance));
        distanceUnitTextView.setText(SharePreUtil.getInstance(this).getKmAndMiUnit());
        durationTextView.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));
        long avgPace = historyList.getAverage_pace();
        if (CommonUtil.getUnitPreference(this) == 1){
            // Converts per-km pace to per-mile pace. For example, 300 / 0.62137 ≈ 482.8, which the
            // long cast truncates to 482.
            avgPace = (long)(avgPace/0.62137);
        }
        paceTextView.setText(CommonUtil.formatPaceMinSecAlt(avgPace));
        indoorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 截图并发布动态
     */
    private void captureAndPublish(final String text) {
        // Outdoor records are captured asynchronously by the map helper. Everything that depends
        // on the screenshot paths runs inside the callback, including the upload, setResult and
        // finish. This branch does not call saveHistoryLocally.
        if(historyList.getSports_type()== 0 ){
            mapHelper.captureScreen(this,new MapUtil.iCaptureCallBack() {
                @Override
                public void getCapturePath(String path,String previewPath) {
                    localPic1 = path;
                    localPic2 = previewPath;

                    buildFeedBean(text);
                    uploadFeed(feedItem);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }else {
            // Other types render the map layout and the curve view into bitmaps synchronously on
            // the UI thread.
            String mapPath = FilePathConstants.getScreenShotPath(this);
            Bitmap mapBitmap = ScreenShotUtil.captureView(mapLayout);
            Bitmap mapShallowBitmap = ScreenShotUtil.captureView(curveView);
            // The preview image is derived from the curve bitmap through BitmapUtil.makeAvatar.
            Bitmap outdoorBitmap = BitmapUtil.makeAvatar(mapShallowBitmap);
            ScreenShotUtil.saveBitmap(mapBitmap,mapPath);
            localPic1 = mapPath;

            // This local shadows the field and is written back to it just below, so buildFeedBean
            // sees the new path.
            String localPic2 = FilePathConstants.getScreenShotPath(this);
            ScreenShotUtil.saveBitmap(outdoorBitmap,localPic2);
            this.localPic2 = localPic2;
            // Saving before buildFeedBean stores both screenshot paths on the local record first.
            saveHistoryLocally();
            buildFeedBean(text);
            uploadFeed(feedItem);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 发布动态
     */
    private void uploadFeed(final FeedItemBean item) {
        // The activity finishes right after this call, so these callbacks fire later. They use the
        // activity only as a Context for broadcasts.
        FeedModelManager.getInstance().postSportBlast(this, item, new NetStatusObjCallBack<FeedItemBean>() {

            @Override
            public void onSuccessObj(boolean success,FeedItemBean t,String errorCode) {
                // Success broadcasts the success event. Data errors and network errors instead
                // broadcast the item itself, and onNoNet does nothing.
                FeedUtils.sendAddSportBlastSuccessBroadcast(PostNewSportActivity.this);
            }

            @Override
            public <T> void onDataError(T t, String errorCode) {
                FeedUtils.sendAddSportBlastBroadcast(PostNewSportActivity.this,item);
            }

            @Override
            public void onError(VolleyError error) {
                FeedUtils.sendAddSportBlastBroadcast(PostNewSportActivity.this,item);
            }

            @Override
            public void onNoNet() {

            }

        },null);


    }

    /**
     * When the shared pending list exists, the old first image is evicted from memory and disk
     * cache, the list is cleared, and photoAddr becomes the only entry. The launch targets
     * PostNewFeedActivity with isFromSport false.
     */
    public static void startPostActivity(Context context, String photoAddr,int postTypeInt){
        ArrayList<String> urls = MyApplication.getPendingTags();
        if (urls != null){
            if (urls.size() > 0){
                ImageLoaderUtil.removeFromMemoryCache(urls.get(0));
                ImageLoaderUtil.removeFromDiskCache(urls.get(0));
            }
            MyApplication.clearPendingTags();
            Logger.debug("图片","地址："+photoAddr);
            MyApplication.addPendingTag(photoAddr, 1);
        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport",false);
        intent.putExtra("post_int",postTypeInt);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.dialog_bottom_enter,R.anim.dialog_bottom_out);
    }

    /**
     * Same pending-image reset and launch as startPostActivity, with the medal bean added as
     * "medal_bean".
     */
    public static void startPostActivityWithMedal(Context context, String photoAddr,MyMedalBean bean,int postTypeInt){
        ArrayList<String> urls = MyApplication.getPendingTags();
        if (urls != null){
            if (urls.size() > 0){
                ImageLoaderUtil.removeFromMemoryCache(urls.get(0));
                ImageLoaderUtil.removeFromDiskCache(urls.get(0));
            }
            MyApplication.clearPendingTags();
            Logger.debug("图片","地址："+photoAddr);
            MyApplication.addPendingTag(photoAddr, 1);
        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport",false);
        intent.putExtra("post_int",postTypeInt);
        intent.putExtra("post_int",postTypeInt);
        intent.putExtra("medal_bean",bean);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.dialog_bottom_enter,R.anim.dialog_bottom_out);
    }

    /**
     * Only the record goes into the intent. The caller's requestCode receives the RESULT_OK set
     * after publishing.
     */
    public static void startPostActivityForResult(Activity context,HistoryList history,int postType,long sportTime,boolean useMile,boolean is24,int requestCode){
        Intent intent = new Intent(context, PostNewSportActivity.class);
        intent.putExtra("historyList",history);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * The order matters. readHistoryFromIntent runs before initView, which branches on
     * sports_type. fillSportSummary needs the views, and initData follows initView because
     * startLocating uses positionTextView and emojiToolView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isGMSAvaliable()){
            mapHelper = new GGMapHelper();
        }else{
            mapHelper = new GGMapHelper();
        }
        // A click on the map surface opens the full-screen route map.
        mapHelper.setOnMapClickListener(new MapHelper.onRMapCLickLisener() {
            @Override
            public void onRMapClick() {
                //点击比赛路线，弹出轨迹图后 进入全屏地图查看路线状况
                openHistoryMap();
            }
        });


        positionList = new ArrayList<String>();
        Logger.debug("newBlast","---------------------------------onCreate------------------------------------------");
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.activity_post_sport);
        mapHelper.initMap(this);
        new SoftKeyboardStateWatcher(findViewById(R.id.postsport_mainly)).addListener(this);
        // -1 is MATCH_PARENT, so the window fills both dimensions.
        getWindow().setLayout(-1, -1);
        screenWidth = CommonUtil.getScreenWidth(this);
        screenHeight = CommonUtil.getScreenHeight(this);
        initHandler();
        // 初始化参数
        readHistoryFromIntent();
        //初始化控件
        initView();
        tagList = new ArrayList<String>();

        //初始化数据
        fillSportSummary();
        initData();
        // 初始化监听事件
        initListener();


    }

    /**
     * Reads the launch extras, prepares the location callback and starts locating at once.
     * postType defaults to 0 when "post_int" is absent.
     */
    private void initData() {
        isFromSport = getIntent().getBooleanExtra("isFromSport", false);
        postType = getIntent().getIntExtra("post_int",0);

        if(postType==postTypeMedal){
            medalBean = (MyMedalBean) getIntent().getSerializableExtra("medal_bean");
        }


        notLocationText = getString(R.string.post_new_blast_not_location);
        locationCallback = new FeedManager.LocationSuccessCallback() {
            public void onLocationFail() {
                // View updates inside the callback go through runOnUiThread, so they run on the UI
                // thread whichever thread reports.
                PostNewSportActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        PostNewSportActivity.this.positionTextView.setEnabled(true);
                        PostNewSportActivity.this.emojiToolView.setLocateBtEnable(true);
                        PostNewSportActivity.this.positionTextView.setText("");
                        PostNewSportActivity.this.positionTextView.setHint(R.string.post_location_hint);
                        PostNewSportActivity.this.positionTextView.setVisibility(View.INVISIBLE);
                        ToastUtils.showResourceToast(PostNewSportActivity.this, R.string.location_fail);
                    }
                });
            }

            // On success, the location and address are stored and the text is reset to its hint.
            // An address is shown only after the picker returns a choice.
            public void onLocationSuccess(Location location, Address address) {
                PostNewSportActivity.this.location = location;
                PostNewSportActivity.this.lastAddress = address;
                PostNewSportActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        PostNewSportActivity.this.positionTextView.setEnabled(true);
                        PostNewSportActivity.this.emojiToolView.setLocateBtEnable(true);
                        PostNewSportActivity.this.positionTextView.setText("");
                        PostNewSportActivity.this.positionTextView.setHint(R.string.post_location_hint);
                        PostNewSportActivity.this.positionTextView.setVisibility(View.INVISIBLE);
                    }
                });
                PostNewSportActivity.this.buildPositionList();
                // The picker opens only when the user asked for a position and the list is
                // non-empty. isLocating is cleared first, so a later location result does not
                // reopen it.
                if (PostNewSportActivity.this.isLocating && PostNewSportActivity.this.positionList != null && PostNewSportActivity.this.positionList.size() > 0) {
                    PostNewSportActivity.this.isLocating = false;
                    PostNewSportActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            PostNewSportActivity.this.openPositionPicker();
                        }
                    });
                }

            }
        };
        startLocating();
    }

    private void initListener() {
        // The pencil drawable shows while the text is empty. onTextChanged removes it when
        // characters are inserted, and afterTextChanged restores it when the text becomes empty.
        final Drawable drawable = getResources().getDrawable(R.drawable.ic_write_sth);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentEditText.setCompoundDrawables(drawable, null, null, null);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count != 0) {
                    contentEditText.setCompoundDrawables(null, null, null, null);
                }
                Editable editable = contentEditText.getText();
                int len = editable.length();
                int restCount = MAX_TEXT_LENGTH - len;
                // For example, 1005 characters gives restCount -5 in red in the title and disables
                // posting. At 1000 or fewer, posting is enabled and the tool shows the remaining
                // count.
                if (len > MAX_TEXT_LENGTH) {
                    setActionBarTitleTextAndColor(String.valueOf(restCount), Color.RED);
                    setActionBarRightTextActionEnable(false);
                } else {
                    setActionBarRightTextActionEnable(true);
                    if (emojiToolView !=null)
                        emojiToolView.setRestCharCount(String.valueOf(restCount));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    contentEditText.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });

        positionTextView.setOnClickListener(this);
        setEmojiPanelListener(new EmojiPanelListener(){
            public void emojiPanelShow(boolean isShowed) {
                if(isShowed){
                    Logger.error(TAG, "emojiPanelShow>>>>"+isShowed);
                }else{
                    Logger.error(TAG, "emojiPanelShow>>>..."+":"+isShowed);
                }
            }
        });
        watchLayoutChanges();
    }


    private  void watchLayoutChanges(){
        // The threshold is half the screen width. A layout whose top rises by more than that
        // between passes is recorded as a text-input event.
        final int outSpaceThreshold = screenWidth / 2;
        feedInputLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A zero top on either side (such as the first layout pass) is ignored, so the
                // difference is taken only between two real positions.
                if (oldTop == 0 || top == 0){
                    return;
                }
                final int outSpace = oldTop - top;
                if (outSpace > outSpaceThreshold) {
                    trackAction("feed编辑发布", "文字输入");
                } else if(outSpace < outSpaceThreshold){

                }else {

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Routes clicks from the position text and the picture view. Other ids are ignored.
        switch (v.getId()){
            case R.id.mTvPostBlastPosition:{
                onPositionClick();
                break;
            }
            case R.id.mIvPostBlastPic:{
                onPicClick();
                break;
            }
        }
    }


    public int screenWidth = 0;
    public int screenHeight = 0;

    public Toolbar toolbar;
    private void initView() {
        inputCoverLayout = (FrameLayout) findViewById(R.id.inputcoverly);
        // A tap on the cover focuses the text unless the emoji panel is open.
        inputCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmojiPanelShown) {
                    return;
                }
                CommonUtil.setEditTextFocus(contentEditText);
            }
        });
        toolbar = (Toolbar) findViewById(R.id.blastToolbar);
        createCancelDialog();
        // The right action posts and the left close button asks to discard.
        initActionLeftImageBar(getString(R.string.blast_post_activity_title), getString(R.string.post),R.drawable.btn_close_selector,toolbar, new View.OnClickListener() {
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
        changeRightTextColor(getResources().getColor(R.color.ff993D));

        LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(screenWidth,screenWidth);
        feedInputLayout = (RelativeLayout) findViewById(R.id.mFeedInPutRLayout);
        postEditLayout = (LinearLayout) findViewById(R.id.mPostEditLLayout);
        // The edit area's fixed height is the screen height minus three dimension resources. The
        // keyboard callbacks later shrink and restore it.
        RelativeLayout.LayoutParams feedInputLayoutParams = new RelativeLayout.LayoutParams(this.screenWidth,this.screenHeight - this.getResources().getDimensionPixelSize(R.dimen.common_290) - this.getResources().getDimensionPixelSize(R.dimen.common_50) - this.getResources().getDimensionPixelSize(R.dimen.common_44));

        postEditLayout.setLayoutParams(feedInputLayoutParams);
        contentEditText =  (EmojiconEditText) findViewById(R.id.mEtPostBlastContent);
        positionTextView = (TextView) findViewById(R.id.mTvPostBlastPosition);
        noDataTextView = (TextView)findViewById(R.id.mSportNoDataTv);
        indoorLayout = (ViewGroup) findViewById(R.id.indoorly);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/DINCondensed.ttf");
        distanceTextView = (TextView) findViewById(R.id.complete_distance);
        distanceTextView.setTypeface(type);
        durationTextView = (TextView) findViewById(R.id.complete_duration);
        durationTextView.setTypeface(type);
        distanceUnitTextView = (TextView) findViewById(R.id.mTvSportHistoryDetailDistanceUnit);
        paceTextView = (TextView) findViewById(R.id.complete_avgpace);
        paceTextView.setTypeface(type);
        curveView = (MileageCurveView) findViewById(R.id.step_curve_view);
        mapLayout = (LinearLayout) findViewById(R.id.mRlMap);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistoryMap();
            }
        });
        mapVisibleCheckBox = (CheckBox)findViewById(R.id.map_visibleswich);
        // Toggling writes hide_map on the record (1 when checked, otherwise 0) and switches the
        // map type. openHistoryMap and the feed both read that flag.
        mapVisibleCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mapHelper ==null){
                    return;
                }
                if(isChecked){
                    historyList.setHide_map(1);
                }else {
                    historyList.setHide_map(0);
                }
                mapHelper.changeMapType(isChecked);
            }
        });
        // Sets the initial checked state after 500 ms. setChecked fires the listener above, which
        // also applies the matching map type.
        mapVisibleCheckBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapVisibleCheckBox.setChecked(historyList.getHide_map() == 1);
            }
        },500);
        // Outdoor: GPS points are read from the database off the UI thread, then message 11 asks
        // mHandler to draw them.
        if(historyList.getSports_type() == 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gpsPoints = getGpsByDefaultDBOpNew(historyList.getStart_time());
                    mapHelper.setPoints(gpsPoints);
                    if(mapHelper != null){
                        Logger.debug(TAG,"gpsPointses:"+gpsPoints.toString());
                        mHandler.sendEmptyMessage(11);
                    }
                }
            }).start();
            mapHelper.syncMap();
            curveView.setVisibility(View.GONE);
        }else if(historyList.getSports_type()==1){
           mapVisibleCheckBox.setVisibility(View.INVISIBLE);
            getFragmentManager().beginTransaction().hide(mapHelper.getFragment()).commit();
           long[] data = CommonUtil.parseLongArray(historyList.getCadences());
            // On an emulator, a fixed sample series replaces the stored cadences so the curve can
            // be drawn.
            if(CommonUtil.isEmulator()){
              data =  CommonUtil.parseLongArray("80,60,120,100,200,300,160,123,110");
            }
           if(data!=null &&data.length>1){
               curveView.setLongData(data,false);
               curveView.setIsdrawGradient(true);
               curveView.isHideY = true;
           }else {
               curveView.setVisibility(View.INVISIBLE);
               noDataTextView.setVisibility(View.VISIBLE);
           }

        }
        mapHelper.initMapUtil(this,historyList);

        // Hashtags in the content are highlighted with these colors. extractTags later collects
        // them for the feed.
        hashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.ff993D), getResources().getColor(R.color.FFEAD7),getResources().getDimensionPixelSize(R.dimen.common_3), null);
        hashTagHelper.attachTo(contentEditText);
        initEmojiToolbar();
    }

    /**
     * The emoji fragment is hosted in R.id.emojicons, and the show/hide listener keeps
     * isEmojiPanelShown in step. The tag button opens the tag page. The locate button makes the
     * position text visible before running the same path as a tap on it.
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
            public void OnEmojiHide() {
                isEmojiPanelShown = false;
            }

            @Override
            public void OnEmojiShow() {
                isEmojiPanelShown = true;
            }
        });
        emojiToolView.setEmojiEditText(contentEditText);
        emojiToolView.setSendMode(MAX_TEXT_LENGTH);
        emojiToolView.setOnTagClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openTagPage();
            }
        });
        emojiToolView.setOnLocateClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                positionTextView.setVisibility(View.VISIBLE);
                onPositionClick();
            }
        });
        // Starts the counter at the full limit, since the text begins empty.
        emojiToolView.setRestCharCount(String.valueOf(MAX_TEXT_LENGTH));
    }

    /**
     * Hides the keyboard only when some view has focus, using that view's window token.
     */
    private void hideSoftInput(){
        View view = getCurrentFocus();
        if (view !=null){
            InputMethodManager manager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // The cover is removed while typing so taps reach the text field.
        if(inputCoverLayout != null){
            inputCoverLayout.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams mEditLayoutParams= postEditLayout.getLayoutParams();
        //first open keyboard
        if (savedEditHeight  == 0){
            savedEditHeight = mEditLayoutParams.height ;
        }
        int mOffBottom = 100;
        mEditLayoutParams.height -= CommonUtil.dpToPxRounded(this,mOffBottom);
        postEditLayout.setLayoutParams(mEditLayoutParams);
        emojiToolView.showTool();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // The cover returns so a tap refocuses the text, and the emoji tool is hidden.
        if(inputCoverLayout != null){
            inputCoverLayout.setVisibility(View.VISIBLE);
            emojiToolView.hideTool();
        }
        ViewGroup.LayoutParams mEditLayoutParams= postEditLayout.getLayoutParams();
        // Restores the height saved at the first keyboard opening. If none was recorded, the
        // layout is reapplied unchanged.
        if (savedEditHeight  != 0){
            mEditLayoutParams.height = savedEditHeight;
        }
        postEditLayout.setLayoutParams(mEditLayoutParams);
    }


    /**
     * Returns the first diary whose start_time matches the record, or null when there is none.
     * buildFeedBean passes the result to SportItemBean.createFeedSport.
     */
    public SportsDairy findSportsDairy() {
        List<SportsDairy> sportsDairies =  DataSupport.where("start_time = ?", historyList.getStart_time()).find(SportsDairy.class);
        if(sportsDairies!=null && sportsDairies.size()>0){
            return sportsDairies.get(0);
        }
        return null;
    }
}
