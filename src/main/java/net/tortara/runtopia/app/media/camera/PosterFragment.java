/*
 * Shows a horizontally paged list of share posters built from one sport record and its GPS points,
 * with a grid of share targets below it. The record comes from the fragment arguments in onAttach
 * and the points from GpsDataHolder, and onCreateView then binds views and builds the listeners
 * and both lists in a fixed order. A tap on a share target screenshots the visible poster to a
 * file and builds a share action; its listener opens PostNewFeedActivity with that image, and the
 * returned feed is posted in onActivityResult.
 */
package net.tortara.runtopia.app.media.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.media.camera.adapter.CommonPosterShareAdapter;
import net.tortara.runtopia.app.media.camera.adapter.PosterItemClickListener;
import net.tortara.runtopia.app.media.camera.adapter.PosterViewAdapter;
import net.tortara.runtopia.app.media.camera.holder.BasePosterHolder;
import net.tortara.runtopia.app.sports.adapter.GpsDataHolder;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.ShareObject;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.recycler.DotPagerIndicatorDecoration;

public class PosterFragment extends BaseFragment {
    public static final String TAG = "PosterFragment";
    public static final String SPORT_DATA_KEY="sportData";
    public static final String GPS_DATA_KEY ="gpsData";

    @Bind(R.id.mPosterRView)
    public RecyclerView posterRecyclerView;
    @Bind(R.id.mPosterTitleTv)
    public TextView titleView;
    @Bind(R.id.mPosterCloseIBtn)
    public ImageButton closeButton;
    @Bind(R.id.mPosterDividerV)
    public View dividerView;
    @Bind(R.id.mPosterRLayout)
    public RelativeLayout posterLayout;
    @Bind(R.id.mShareCommonRecyclerView)
    public RecyclerView shareRecyclerView;



    public LinearLayoutManager layoutManager;
    public HistoryList historyList;
    public List<GpsPoints> gpsPoints;
    public Context activity;
    public View.OnClickListener shareListener;
    public CommonPosterShareAdapter shareAdapter;
    public PosterViewAdapter posterAdapter;
    public PosterItemClickListener itemClickListener;
    /**
     * Controls whether the share grid is shown and clickable. It starts true, so the grid is
     * enabled before any scroll, and it is recomputed each time poster scrolling settles.
     */
    public boolean shareVisible = true;
    public ArrayList<ShareObject> shareObjects;
    public DialogUtil.ShareAction shareAction;
    /**
     * Absolute path of the last captured poster, set by captureShareImage and read by
     * shareListener when it is clicked.
     */
    public String imagePath;

    private void initPosterList() {

        // The list height is the screen width minus both side margins, plus an offset and the
        // title height. For example, a 1080 px screen with margins resolving to 104, 63 and 120 px
        // gives 1080 - 104 + 63 + 120 = 1159 px.
        int imgMargin = getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2;
        int offsetMargin = getResources().getDimensionPixelSize(R.dimen.common_21);
        int titleHeight =  getResources().getDimensionPixelSize(R.dimen.common_40);
        int listHeight = CommonUtil.getScreenWidth(getContext()) - imgMargin + offsetMargin + titleHeight;
        ViewGroup.LayoutParams layoutParams = posterRecyclerView.getLayoutParams();
        // The height goes into the existing layout params before the adapter and layout manager
        // are attached, so the first layout uses it.
        layoutParams.height = listHeight;
        posterAdapter = new PosterViewAdapter(getContext(), gpsPoints);
        // bindHistory relies on posterAdapter being set just above; called any earlier, its null
        // check would make it do nothing.
        bindHistory(historyList);
        posterRecyclerView.setAdapter(posterAdapter);
        layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        posterRecyclerView.setLayoutManager(layoutManager);
        // PagerSnapHelper makes each fling settle on a single poster, which lets
        // findFirstVisibleItemPosition below stand for the poster in view.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(posterRecyclerView);
        // The decoration is built from the activity field, which onCreateView assigns before
        // calling this method.
        posterRecyclerView.addItemDecoration(new DotPagerIndicatorDecoration(activity));

        posterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visibility is recomputed only once scrolling stops, so it follows the poster
                // that was snapped to. For example, with 4 posters a non-paid user sees the grid
                // at positions 0 to 2 and loses it at position 3.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    final int position = layoutManager.findFirstVisibleItemPosition();
                    int count = layoutManager.getItemCount();
                    // without premium the last poster cannot be shared
                    if (!MyApplication.isPaidMember()) {
                        shareVisible = position != count - 1;
                    }else{
                        shareVisible = true;
                    }

                    // Both the adapter's click flag and the grid's visibility are updated, so a
                    // hidden grid also ignores taps.
                    updateShareAdapter(shareVisible);
                    applyShareVisible(shareVisible);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void bindHistory(HistoryList historyList) {
        if(posterAdapter != null){
            posterAdapter.loadHistory(historyList);
        }
    }


    private void initItemClickListener() {

        // Each tap on a share target first captures the visible poster so shareAction points at a
        // fresh image file, then passes the tap type to ShareUtils with that action.
        itemClickListener = new PosterItemClickListener() {
            @Override
            public void shareClick(int shareType) {
                prepareShare();
                ShareUtils.dispatchShareClick(shareAction,shareType);
            }
        };
    }

    private void initShareList() {
        // GridLayoutManager extends LinearLayoutManager, hence the cast. Orientation 1 is
        // LinearLayoutManager.VERTICAL, giving three columns that grow downward.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        ((LinearLayoutManager) layoutManager).setOrientation(1);
        shareRecyclerView.setLayoutManager(layoutManager);
        shareRecyclerView.setHasFixedSize(true);
        shareObjects = DialogUtil.buildAllShareList(getContext());
        // The adapter is created only when the host is a BaseCompatActivity, the same type
        // captureShareImage casts to. Otherwise the grid has no adapter and setShareAdapterEnabled
        // does nothing.
        if(getActivity() instanceof BaseCompatActivity){
            shareAdapter = new CommonPosterShareAdapter(getContext(), shareObjects);
            shareAdapter.setItemClickListener(itemClickListener);
            setShareAdapterEnabled(shareVisible);
            shareRecyclerView.setAdapter(shareAdapter);
        }

    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Event type 29 refreshes the posters through notifyPremiumChanged and re-enables and
        // shows the share grid, whichever poster is in view.
        if (event.getType() == 29) {
            if(posterAdapter != null){
                posterAdapter.notifyPremiumChanged();
            }
            shareVisible = true;
            setShareAdapterEnabled(shareVisible);
            setShareRecyclerVisible(shareVisible);
        }
    }

    private void captureShareImage(){
        // The first visible item is the snapped poster. Its holder must be a BasePosterHolder, or
        // nothing is captured and shareAction keeps its previous value.
        View view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        RecyclerView.ViewHolder viewHolder = posterRecyclerView.getChildViewHolder(view);
        if (viewHolder instanceof BasePosterHolder) {
            Bitmap viewBitmap = captureView(view, (BasePosterHolder) viewHolder);
            imagePath = saveBitmapToFile(viewBitmap);
            // The bitmap is recycled right after saving, so from here on only the file on disk is
            // used.
            viewBitmap.recycle();
            File file = new File(imagePath);
            // If the file was not written, the method logs and returns without building a new
            // share action.
            if(!file.exists()){
                Logger.debug("hero","  error" +
                        "  !!!! image convert fail. ");
                return;
            }
            // The host activity is cast to BaseCompatActivity, which initShareList also checks
            // before creating the share adapter.
            shareAction = ShareHelper.createShareAction((BaseCompatActivity)getActivity(),file,shareListener);
        }
    }

    private void initShareListener(){

        shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imagePath is read at click time rather than when the listener is created, so the
                // most recent capture is shared.
                onImageSelected(imagePath);
            }
        };
    }

    @OnClick(R.id.mPosterCloseIBtn)
    public void onCloseClick() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments come from newInstance. The GPS points are taken from the shared GpsDataHolder
        // only when arguments exist, so without arguments both fields stay null.
        Bundle bundle = getArguments();
        if(bundle != null){
            historyList = (HistoryList) bundle.getSerializable(SPORT_DATA_KEY);
            gpsPoints = GpsDataHolder.getInstance().getGpsPoints();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poster, container, false);
        // Order matters here. Views are bound first, activity is stored before initPosterList uses
        // it for the dot decoration, shareListener exists before any share tap builds an action,
        // and itemClickListener exists before initShareList hands it to the adapter.
        ButterKnife.bind(this, view);
        activity = getActivity();
        initShareListener();
        initItemClickListener();
        initPosterList();
        initShareList();
        return view;
    }


    @Override
    public void onDestroy() {
        //清理数据
        SharePreUtil.getInstance(MyApplication.getInstance()).clearPosterBgUrl();
        MapHelper.MAP_ROAD_PIC_WHITE = null;
        MapHelper.MAP_ROAD_PIC = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void onImageSelected(String fileAddress) {
        onPosterChosen(fileAddress);
    }

    /**
     * Sharing goes ahead only when a sport record is present; otherwise the click has no effect.
     */
    private void onPosterChosen(String fileAddress) {
        if (historyList != null)
            sharePosterImage(fileAddress);
    }

    private void setShareRecyclerVisible(boolean visible){
        shareRecyclerView.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    private void updateShareAdapter(boolean shareVisible){
        setShareAdapterEnabled(shareVisible);
    }

    private void applyShareVisible(boolean shareVisible) {
        setShareRecyclerVisible(shareVisible);
    }

    private void setShareAdapterEnabled(boolean shouldEnable) {
        if(shareAdapter != null){
            shareAdapter.setClickEnabled(shouldEnable);
        }
    }
    private void prepareShare() {
        captureShareImage();
    }

    /**
     * Only the HistoryList goes into the arguments; the GPS points travel separately through
     * GpsDataHolder.
     */
    public static PosterFragment newInstance(HistoryList historyList){
        PosterFragment fragment = new PosterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SPORT_DATA_KEY,historyList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void sharePosterImage(String image) {

        //图片地址放进程序
        MyApplication.clearPendingTags();

        // The image path becomes the only pending tag, with value 1, before PostNewFeedActivity is
        // launched with REQUEST_POST_FEED.
        MyApplication.addPendingTag(image,1);

        //跳转
        startPostFeedActivity(getContext(),image,REQUEST_POST_FEED);

    }



    /**
     * These request codes let handleActivityResult tell a feed-post result apart from a
     * background-pick result.
     */
    public static final int REQUEST_POST_FEED = 207;
    public static final int REQUEST_PICK_BG = 208;
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful post returns the new FeedItemBean under "new_bean", which is then uploaded
        // through FeedModelManager. Success sends the success broadcast, data or request errors
        // send the plain broadcast carrying the bean, and no network does nothing.
        if(Activity.RESULT_OK == resultCode && REQUEST_POST_FEED == requestCode){
            if(null != data){
                final FeedItemBean feedItemBean = (FeedItemBean) data.getSerializableExtra("new_bean");
                MyApplication.clearPendingTags();
                FeedModelManager.getInstance().postFeed(activity, feedItemBean, new NetStatusObjCallBack<FeedItemBean>() {
                   @Override
                   public void onSuccessObj(boolean isFromCache, final FeedItemBean newBean, String url) {
                       //发送新的发帖广播
                       FeedUtils.sendAddSportBlastSuccessBroadcast(getActivityContext(PosterFragment.this));

                   }

                   @Override
                   public <T> void onDataError(T resultBean, String url) {
                       FeedUtils.sendAddSportBlastBroadcast(getActivityContext(PosterFragment.this), feedItemBean);
                   }

                   @Override
                   public void onError(VolleyError error) {
                       FeedUtils.sendAddSportBlastBroadcast(getActivityContext(PosterFragment.this), feedItemBean);
                   }

                   @Override
                   public void onNoNet() {

                   }
               },null);
            }
        }else if(REQUEST_PICK_BG == requestCode){
            // The background-pick result is handled whatever the resultCode, but it needs data
            // with a non-empty photo_url and at least one attached poster view.
            if(data != null){
                String photoUrl = data.getStringExtra("photo_url");
                if(posterRecyclerView != null
                        && !TextUtils.isEmpty(photoUrl)
                        && posterRecyclerView.getChildCount() > 0){
                    // Child 0 of the layout manager is the first attached view. Its holder gets
                    // the new background, and then the adapter redraws every item.
                    View childAt = posterRecyclerView.getLayoutManager().getChildAt(0);
                    RecyclerView.ViewHolder viewHolder = posterRecyclerView.getChildViewHolder(childAt);
                    if(viewHolder instanceof BasePosterHolder){
                        ((BasePosterHolder) viewHolder).setBgUrl(photoUrl);
                        posterAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     *跳转start
     */
    private void startPostFeedActivity(Context context, String imageFileName, int requestCode){
        Logger.debug(TAG,"startActivityForCommonResult");
        // When called from sharePosterImage, the pending list already holds just imageFileName.
        // That path is evicted from ImageLoaderUtil's memory and disk caches and then re-added as
        // the only tag. Because every capture reuses the same sharePoster.png path, the eviction
        // keeps an earlier cached image from being shown for it.
        ArrayList<String> imgList = MyApplication.getPendingTags();
        if(imgList != null){
            if(imgList.size()>0){
                String img = imgList.get(0);
                ImageLoaderUtil.removeFromMemoryCache(img);
                ImageLoaderUtil.removeFromDiskCache(img);
            }


            MyApplication.clearPendingTags();
            Logger.info("图片","地址："+imageFileName);
            MyApplication.addPendingTag(imageFileName,1);
        }

        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport",true);
        intent.putExtra("historylistdata",historyList);
        intent.putExtra("imageUrl",imageFileName);
        intent.putExtra("isFromSport",true);

        // Sport type 0 sends post_int 6 and type 1 sends 5; any other type, or a null record, adds
        // no post_int.
        if(historyList != null) {
            if (historyList.getSports_type() == 0) {
                intent.putExtra("post_int",6);
            } else if (historyList.getSports_type() == 1) {
                intent.putExtra("post_int",5);
            }
        }

        // The result comes back through onActivityResult with this requestCode. The context is
        // then cast to Activity to set the slide animation, so callers pass an Activity context.
        startActivityForResult(intent,requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter,
                R.anim.dialog_bottom_out);

    }

    public Bitmap captureView(View view, BasePosterHolder basePosterHolder){

        // originalUI(false) changes the holder's UI just for the screenshot, and originalUI(true)
        // restores it, so the on-screen poster is back to normal once capture returns.
        basePosterHolder.originalUI(false);
        Bitmap viewBmp = ScreenShotUtil.takeScreenShot(view);
        basePosterHolder.originalUI(true);

        return viewBmp;
    }
    private String saveBitmapToFile(@NonNull Bitmap bitmap){
        // Every capture uses the same sharePoster.png path in the image directory, so each share
        // reuses the previous file name.
        String rootPath = FilePathConstants.getImageDir(activity) + File.separator;
        File poster = new File(rootPath,"sharePoster.png");
        ScreenShotUtil.saveBitmap(bitmap,poster);
        return poster.getAbsolutePath();
    }



    /**
     * Returns the context stored in onCreateView; the post callbacks in handleActivityResult use
     * it for their broadcasts.
     */
    public static Context getActivityContext(PosterFragment posterFragment) {
        return posterFragment.activity;
    }

    /**
     * Detaches the adapter from posterRecyclerView before dropping it, then nulls the data,
     * adapters, listeners and share state. After this call, the scroll, share and result handlers
     * would find these fields null.
     */
    public void releaseViews(){
        if(posterRecyclerView!=null){
            posterRecyclerView.setAdapter(null);
            posterRecyclerView = null;
        }
        if (posterAdapter!=null){
            posterAdapter = null;
        }
        if(layoutManager!=null){
            layoutManager = null;
        }
        if(historyList!=null){
            historyList = null;
        }
        if(gpsPoints!=null){
            gpsPoints = null;
        }
        if (shareAction!=null){
            shareAction =null;
        }
        if (shareAdapter!=null){
            shareAdapter = null;
        }
        if(shareObjects!=null){
            shareObjects = null;
        }
        if(shareListener!=null){
            shareListener=null;
        }
        if(itemClickListener!=null){
            itemClickListener=null;
        }
    }

}
