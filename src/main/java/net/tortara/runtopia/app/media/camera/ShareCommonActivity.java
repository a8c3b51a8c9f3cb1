/*
 * Shows an image chosen by the caller as a square preview and offers a grid of share targets for
 * it, used for medals, personal bests, workout history and photos. A static launcher packs the
 * image path, an optional medal, record or history object and a type code into the intent;
 * onCreate reads them back, loads the image through Glide, writes the bitmap to a fixed file and
 * only then builds the share grid around that file. The in-app share button picks a feed-posting
 * flow by which object is present and by the type code. When a history post returns a new feed
 * item, the item is uploaded and the user's own feed is opened.
 */
package net.tortara.runtopia.app.media.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.media.camera.adapter.CommonShareAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 分享图片，用于勋章、个人纪录等的分享
 */
public class ShareCommonActivity extends BaseCompatActivity {

    public static final String TAG = "ShareCommonActivity";
    /**
     * Key for the image path; every launcher sets it, and onCreate loads and shares whatever path
     * it holds.
     */
    public static final String EXTRA_BIT = "transBit";
    public static final String EXTRA_PB = "transPB";
    public static final String EXTRA_MEDAL = "transMedal";
    public static final String EXTRA_TYPE = "transType";
    public static final String EXTRA_HISTORY_DATA = "transHistoryData";
    public static final String EXTRA_TRANS_COMPLETE = "trans_complete";
    public static final String EXTRA_SHARE_PHOTO_URL = "share_photo_url";

    /**
     * Type codes stored under EXTRA_TYPE; when no type is sent, it reads back as 0.
     */
    public static final int TYPE_MEDAL = 1;
    public static final int TYPE_PERSONAL_BEST = 2;

    /**
     * Same value as TYPE_PERSONAL_BEST; share only compares shareType with TYPE_PHOTO and
     * TYPE_POST_PHOTO, and startPostActivity sends TYPE_POST_PHOTO or TYPE_POST_SPORT as post_int.
     */
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_SPORT = 3;
    public static final int TYPE_PHOTO = 4;
    public static final int TYPE_POST_SPORT = 5;
    public static final int TYPE_POST_PHOTO = 6;


    @Bind(R.id.mShareCommonIv)
    public ImageView shareImageView;
    @Bind(R.id.mShareCommonTitleTv)
    public TextView shareTitleView;
    @Bind(R.id.mShareCommonRecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.myClubTopV)
    public View myClubTopView;
    @Bind(R.id.camera_tool_bar)
    public Toolbar toolbar;

    /**
     * Filled in readIntentExtras; each bean stays null when its extra is absent, and share chooses
     * its branch by which of historyList, medalBean and personalBestBean is non-null.
     */
    public String imagePath;
    public MyMedalBean medalBean; // 勋章的bean
    public MyPersonalBestBean personalBestBean; // 纪录的bean
    /**
     * The adapter and the action are created only after the image is saved in onResourceReady, so
     * they stay null until then, and they remain null if loading or saving fails.
     */
    public CommonShareAdapter shareAdapter;
    public DialogUtil.ShareAction shareAction;
    public ArrayList<ShareObject> shareObjects;
    public HistoryList historyList;
    /**
     * Read from EXTRA_TYPE; it is passed to the adapter and tested in share.
     */
    public int shareType;  // 根据分享类型选择将要执行的动作
    public static final int REQUEST_SHARE_CODE = 0X2b;//分享

    /**
     * 图片分享
     *
     * @param context
     * @param img_path
     */
    public static void start(Context context, String img_path, int type) {
        // The context must be an Activity, because it is cast to one to start the screen and to
        // set the slide-up animation; any other Context throws ClassCastException. The type
        // becomes shareType, so TYPE_PHOTO or TYPE_POST_PHOTO decides which feed-post call share
        // makes.
        Intent intent = new Intent(context, ShareCommonActivity.class);
        intent.putExtra(ShareCommonActivity.EXTRA_BIT, img_path);
        intent.putExtra(ShareCommonActivity.EXTRA_TYPE, type);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    public static void startForResultWithPhoto(Context context, String img_path, int requestCodeShare) {
        Intent intent = new Intent(context, ShareCommonActivity.class);
        intent.putExtra(ShareCommonActivity.EXTRA_BIT, img_path);
        // With the type fixed to TYPE_PHOTO and no bean extras, share only calls
        // PostNewFeedActivity.start with false.
        intent.putExtra(ShareCommonActivity.EXTRA_TYPE, ShareCommonActivity.TYPE_PHOTO);
        ((Activity) context).startActivityForResult(intent, requestCodeShare);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);

    }

    /**
     * 勋章 分享
     *
     * @param context
     * @param img_path
     * @param medalBean
     */
    public static void startWithMedal(Context context, String img_path, MyMedalBean medalBean) {
        Intent intent = new Intent(context, ShareCommonActivity.class);
        intent.putExtra(ShareCommonActivity.EXTRA_BIT, img_path);
        intent.putExtra(ShareCommonActivity.EXTRA_MEDAL, medalBean);
        // TYPE_MEDAL is 1, which matches neither photo type, so share takes only the medal branch.
        intent.putExtra(ShareCommonActivity.EXTRA_TYPE, TYPE_MEDAL);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    public static void startForResultWithHistory(Context context, String img_path, HistoryList historyList, int requestCodeShare) {
        Intent intent = new Intent(context, ShareCommonActivity.class);
        intent.putExtra(ShareCommonActivity.EXTRA_BIT, img_path);
        // No type is set, so shareType reads back as 0 and share takes only the history branch,
        // which opens the post screen for a result.
        intent.putExtra(ShareCommonActivity.EXTRA_HISTORY_DATA, historyList);
        ((Activity) context).startActivityForResult(intent, requestCodeShare);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * 个人纪录 分享
     *
     * @param context
     * @param img_path
     * @param personal_bests
     */
    public static void startWithPersonalBest(Context context, String img_path, MyPersonalBestBean personal_bests, int type) {
        Intent intent = new Intent(context, ShareCommonActivity.class);
        intent.putExtra(ShareCommonActivity.EXTRA_BIT, img_path);
        intent.putExtra(ShareCommonActivity.EXTRA_PB, personal_bests);
        // The type comes from the caller; if it is TYPE_PHOTO or TYPE_POST_PHOTO, share starts
        // both the personal-best post and the plain photo post.
        intent.putExtra(ShareCommonActivity.EXTRA_TYPE, type);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_common_layout);
        // Binding has to run before initActionBar and the RecyclerView setup, because both use the
        // bound fields.
        ButterKnife.bind(this);

        initActionBar(getString(R.string.share_pic), toolbar);
        // Three columns in vertical rows, so for example seven targets fill rows of 3, 3 and 1.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Extras are read here, before the listener and the image load below use imagePath,
        // shareType and the bean fields.
        readIntentExtras();
        shareObjects = DialogUtil.buildAllShareList(this);
        // The same dimension is passed as both the width and the height of the requested bitmap.
        final int size = getResources().getDimensionPixelSize(R.dimen.common_220);
        // Assigned before the load starts because onResourceReady passes it to the share action;
        // it shares imagePath, the caller's path, not the re-saved file.
        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareCommonActivity.this.share(imagePath);
            }
        };
        // The dialog is closed in both the ready callback and the failed callback.
        showProgreessDialog("", false);
        GlideLoaderUtil.getInstance().loadBitmapImage(imagePath, this, size, size, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Every share writes to the same file name in the image directory, so each run
                // overwrites the image saved before it.
                String avatarPath = FilePathConstants.getImageDir(ShareCommonActivity.this) + File.separator + "shareMedal.png";
                File reFile = new File(avatarPath);
                CommonUtil.saveBitmapToFileJpeg100(resource, reFile, ShareCommonActivity.this);
                dismissProgressDialog();
                if (resource != null)
                    shareImageView.setImageBitmap(resource);
                // If saving left no file, the grid gets no adapter and no share targets appear,
                // even though the preview may already be shown.
                if (!reFile.exists()) {
                    Logger.error("hero", "  error  !!!! image convert fail. ");
                    return;
                }
                showShareList(reFile);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure only the dialog is closed; neither a preview nor a share list
                // appears.
                super.onLoadFailed(e, errorDrawable);
                dismissProgressDialog();
            }
        });

    }

    /**
     * 站内分享的点击监听
     */
    public View.OnClickListener shareClickListener;

    /**
     * The first chain picks a post flow from whichever bean arrived, checking history first; the
     * type test below runs on its own, so a launch carrying both a bean and a photo type starts
     * two screens. For startForResultWithPhoto all beans are null and shareType is 4, so only
     * PostNewFeedActivity.start(this, path, 0, false) runs.
     */
    private void share(String shareUrl) {
        if (historyList != null) {
            // 发布到动态界面
            postNewFeed(shareUrl);
        } else if (medalBean != null) {
            PostNewFeedActivity.startWithMedal(ShareCommonActivity.this, shareUrl, medalBean, 3);
        } else if (personalBestBean != null) {
            PostNewFeedActivity.startWithPersonalBest(ShareCommonActivity.this, shareUrl, personalBestBean, 7);
        }

        // Logs the share type on each in-app share tap.
        Logger.error("hero", "\u70b9\u51fb\u5206\u4eab innerShare  " + shareType);
        if (shareType == TYPE_PHOTO) {
            PostNewFeedActivity.start(this, shareUrl, 0,false);

        } else if (shareType == TYPE_POST_PHOTO) {
            PostNewFeedActivity.start(this, shareUrl, 0,true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its codes, goes to handleFeedResult, which does the filtering.
        handleFeedResult(requestCode, resultCode, data);
    }

    private void handleFeedResult(final int _requestCode, final int _resultCode, Intent _data) {
        Logger.error(TAG, "handleMyNewFeedResult>>");
        // Request code 2 is the one startPostActivity uses, so only a successful history post that
        // returns data is uploaded.
        if (_resultCode == RESULT_OK && 2 == _requestCode && _data != null) {
            final FeedItemBean feedItemBean = (FeedItemBean) _data.getSerializableExtra("new_bean");
            //clear
            MyApplication.clearPendingTags();
            // The upload runs asynchronously; success and failure are reported only through
            // broadcasts, the failure broadcast carrying the item, and with no network nothing is
            // sent.
            FeedModelManager.getInstance().postFeed(this, feedItemBean, new NetStatusObjCallBack<FeedItemBean>() {
                @Override
                public void onSuccessObj(boolean _isSuccess, FeedItemBean _obj, String _msg) {
                    FeedUtils.sendAddCommonBlastSuccessBroadcast(ShareCommonActivity.this);
                }

                @Override
                public <T> void onDataError(T _obj, String _msg) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(ShareCommonActivity.this, feedItemBean);
                }

                @Override
                public void onError(VolleyError _error) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(ShareCommonActivity.this, feedItemBean);
                }

                @Override
                public void onNoNet() {

                }
            }, null);

            // Runs right after the upload starts, without waiting for its callback.
            openMyFeed();

        }

    }

    private void openMyFeed() {
        // The cached user on the application is tried first, then the stored one; if neither
        // exists, the feed screen is not opened.
        UserInfo userInfo = MyApplication.getUserInfo();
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
            MyFeedActivity.startWithFollowUser(this, user);
        }
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra(EXTRA_BIT);
            historyList = (HistoryList) getIntent().getSerializableExtra(EXTRA_HISTORY_DATA);
            medalBean = (MyMedalBean) getIntent().getSerializableExtra(EXTRA_MEDAL);
            personalBestBean = (MyPersonalBestBean) getIntent().getSerializableExtra(EXTRA_PB);
            shareType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        }
    }

    private void showShareList(File reFile) {

        // The action wraps the saved file for external targets together with the in-app listener,
        // and the adapter receives the target list built in onCreate.
        shareAction = ShareHelper.createFileShareAction(this, reFile, shareClickListener);
        shareAdapter = new CommonShareAdapter(this, shareObjects, shareAction);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setShareType(shareType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Detaches the adapter from the RecyclerView and drops the activity's references to it, the
     * share action, the target list and the listener; after onDestroy these fields read null.
     */
    private void releaseResources() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (shareAdapter != null) {
            shareAdapter = null;
        }
        if (shareAction != null) {
            shareAction = null;
        }
        if (shareObjects != null) {
            shareObjects = null;
        }
        if (shareClickListener != null) {
            shareClickListener = null;
        }
    }

    private void postNewFeed(String imagePath) {
        // Seeds the pending tags with this path before startPostActivity reads them.
        MyApplication.clearPendingTags();
        MyApplication.addPendingTag(imagePath, 1);
        // The 2 passed as resultCode becomes the request code of startActivityForResult, which is
        // the code handleFeedResult checks for.
        startPostActivity(this, imagePath, 0, 2);
    }

    private void startPostActivity(Context context, String imagePath, int requestCode, int resultCode) {
        Logger.error(TAG, "startActivityForCommonResult");
        final ArrayList<String> paths = MyApplication.getPendingTags();
        // If any path is pending, the first one is evicted from the image loader's memory and disk
        // caches; the list is then cleared and holds only imagePath.
        if (paths != null) {
            if (paths.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(paths.get(0));
                ImageLoaderUtil.removeFromDiskCache(paths.get(0));
            }
            MyApplication.clearPendingTags();
            //add new path
            Logger.debug("\u56fe\u7247", "\u5730\u5740\uff1a" + imagePath);
            MyApplication.addPendingTag(imagePath, 1);
        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", true);
        intent.putExtra("imageUrl", imagePath);
        intent.putExtra("isFromSport", true);
        // post_int is set only for sports_type 0 (TYPE_POST_PHOTO, 6) or 1 (TYPE_POST_SPORT, 5);
        // any other value sends no post_int.
        intent.putExtra("historylistdata",historyList);
        if (historyList != null){
            if (historyList.getSports_type() == 0) {
                intent.putExtra("post_int",TYPE_POST_PHOTO );
            }else if (historyList.getSports_type() == 1) {
                intent.putExtra("post_int",TYPE_POST_SPORT );
            }
        }

        // Started from this activity, so its result returns to onActivityResult here with request
        // code 2.
        startActivityForResult(intent, resultCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);

    }

}
