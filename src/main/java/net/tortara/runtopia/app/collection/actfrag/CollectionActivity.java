/*
 * Hosts CollectionFragment in a container and overlays a tag panel: a list of topics shown over a
 * blurred snapshot of that container. UserEvent type 22 fills the list from the application-wide
 * topic list, blurs a capture of the content, shows the panel, plays the list's layout animation
 * and schedules a scroll. Type 24 hides the panel. The close button hides it and posts type 23.
 * onCreate binds views before the fragment, list and animation are set up. onDestroy recycles the
 * blurred bitmap and drops references, so delayed scrolls that fire afterwards do nothing.
 */
package net.tortara.runtopia.app.collection.actfrag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.adapter.TagRecycleAdapter;
import net.tortara.runtopia.app.collection.model.NewsTopicDetailBean;
import net.tortara.runtopia.app.collection.model.NewsTopicListBean;
import net.tortara.runtopia.app.feed.view.OnlyFirstBottomItemDecoration;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Blur;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.FastScrollLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

public class CollectionActivity extends BaseCompatActivity {

    public static final String TAG = "CollectionActivity";
    @Bind(R.id.mContainerFLayout)
    public FrameLayout mContainerFLayout;

    @Bind(R.id.mTagBlurIv)
    public ImageView mTagBlurIv;

    @Bind(R.id.mTagBgIv)
    public ImageView mTagBgIv;

    @Bind(R.id.mTagCloseIBtn)
    public ImageButton mTagCloseIBtn;

    @Bind(R.id.mTagTitleRLayout)
    public RelativeLayout mTagTitleRLayout;

    @Bind(R.id.mTagRecyclerView)
    public RecyclerView mTagRecyclerView;

    @Bind(R.id.mTagRLayout)
    public RelativeLayout mTagRLayout;

    /**
     * Radius handed to Blur.blurBitmapWithRadius for the panel background.
     */
    public float mBlurRadius = 20f;
    public Bitmap mBlurBitmap;
    public CollectionFragment mCollectionFragment;

    public NewsTopicListBean mNewsTopicListBean;


    public TagRecycleAdapter mTagRecycleAdapter;
    /**
     * Serves both as the list animation's duration and as the per-item step of the scroll delay
     * computed in addBlurImage.
     */
    public final static int REQUEST_DELAY_MS = 100;

    /**
     * 初始化fragment
     */
    private void initFragment(){
        // If the container already holds a CollectionFragment, for example one restored by the
        // FragmentManager after recreation, it is reused; adding another would put a second copy
        // into the same container.
        FragmentManager fragmentManager=getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.mContainerFLayout) instanceof CollectionFragment) {
            mCollectionFragment = (CollectionFragment) fragmentManager.findFragmentById(R.id.mContainerFLayout);
            return;
        }
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if (mCollectionFragment == null) {
            mCollectionFragment = new CollectionFragment();
        }
        transaction.add(R.id.mContainerFLayout, mCollectionFragment);
        // commitAllowingStateLoss lets the add go through even when the activity's state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets up a vertical topic list with a DefaultItemAnimator and bottom spacing of the common_30
     * dimension from OnlyFirstBottomItemDecoration; addBlurImage later fills the adapter created
     * here.
     */
    private void initRecyclerView() {
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(this);
        layoutManager.setOrientation(FastScrollLinearLayoutManager.VERTICAL);
        mTagRecyclerView.setLayoutManager(layoutManager);
        int item_margin_top = getResources().getDimensionPixelSize(R.dimen.common_30);
        mTagRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mTagRecyclerView.addItemDecoration(
                new OnlyFirstBottomItemDecoration(item_margin_top, OnlyFirstBottomItemDecoration.SpaceType.BOTTOM, FastScrollLinearLayoutManager.VERTICAL));

        mTagRecycleAdapter = new TagRecycleAdapter(this);
        mTagRecyclerView.setAdapter(mTagRecycleAdapter);
    }

    /**
     * 列表加载动画
     * */
    private void initLayoutAnimation(){

        // Each row slides in from one own width to the right to its place over REQUEST_DELAY_MS
        // (100 ms), decelerating. The controller's 0.5 delay starts each next row half a duration
        // (50 ms) after the previous one. This is only installed above KitKat, the same check
        // startLayoutAnimationIfNeeded uses.
        if (VERSION.SDK_INT > VERSION_CODES.KITKAT) {

            TranslateAnimation translateAnimation =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                            0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(REQUEST_DELAY_MS);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            LayoutAnimationController animationController = new LayoutAnimationController(translateAnimation, 0.5f);
            mTagRecyclerView.setLayoutAnimation(animationController);
        }
    }

    private void startLayoutAnimationIfNeeded(){
        if (VERSION.SDK_INT > VERSION_CODES.KITKAT) {
            // While the list reports running item animations, the layout animation is not
            // restarted.
            if (!mTagRecyclerView.isAnimating()) {
                mTagRecyclerView.startLayoutAnimation();
            }
        }
    }

    /**
     * 启动当前界面
     * */
    public static void startActivity(Context mContext){
        Intent mIntent=new Intent(mContext,CollectionActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    public void OnUserEvent(UserEvent mUserEvent) {
        // Type 22 passes its sub-type to addBlurImage as the topic index to scroll to; type 24
        // hides the panel only if it is currently shown.
        Logger.debug(TAG,"OnUserEvent>>>"+mUserEvent.getType());
        //tag显示界面
        if (mUserEvent.getType() == 22) {
            addBlurImage(mUserEvent.getSubType());
        }
        //tag关闭界面
        if (mUserEvent.getType() ==24) {
            if (mTagRLayout!=null&&mTagRLayout.isShown()) {
                mTagRLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击关闭按钮
     * */
    @OnClick(R.id.mTagCloseIBtn)
    public void onCloseTag() {
        // Hides the panel, then posts type 23, which CollectionFragment handles by making its
        // title and tag button visible again.
        if(mTagRLayout!=null){
            mTagRLayout.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new UserEvent(23));
    }

    /**
     * 设置高斯模糊
     * */
    private void addBlurImage(int index){
        // Re-reads the topic list from MyApplication on every opening. When the list is null or
        // empty, the adapter keeps what it had and no scroll is scheduled, but the panel still
        // opens.
        mNewsTopicListBean = MyApplication.getNewsTopicList();
        List<NewsTopicDetailBean> topicDetailList =null;
        if (mNewsTopicListBean!=null){
            topicDetailList = mNewsTopicListBean.getTopic_list();
            if (topicDetailList!=null&&topicDetailList.size()>0){
                mTagRecycleAdapter.setTopics(topicDetailList,index);
                Logger.debug(TAG,"addBlurImage>>>inside"+index);
            }
            Logger.debug(TAG,"addBlurImage>>>outside"+index);
        }
        if (VERSION.SDK_INT > VERSION_CODES.KITKAT) {
            // Above KitKat, the container is captured and blurred into mTagBlurIv, with mTagBgIv
            // set to a color over it. If the capture returns null, the method returns before the
            // panel is made visible. Older versions skip the blur and use a different background
            // color.
            Bitmap contentBitmap = GlideLoaderUtil.captureView(mContainerFLayout);
            if(contentBitmap == null){
                return;
            }
            Logger.debug(TAG,"Blur start");
            mBlurBitmap = Blur.blurBitmapWithRadius(this, contentBitmap, mBlurRadius);
            mTagBlurIv.setImageBitmap(mBlurBitmap);
            Logger.debug(TAG,"Blur  end");
            mTagBgIv.setImageResource(R.color.c99FFFFFF);
        } else {
            mTagBgIv.setImageResource(R.color.F2FFFFFF);
        }
        trackScreen("mTagRLayout");
        mTagRLayout.setVisibility(View.VISIBLE);
        startLayoutAnimationIfNeeded();

        // The scroll delay grows with list length and is capped at eight steps: 5 topics gives
        // (5-1)*100 = 400 ms, while 20 topics gives 8*100 = 800 ms.
        int position=index;
        if (null!=topicDetailList&&topicDetailList.size()>0){
            if (topicDetailList.size()<=8){
                scrollToPositionDelayed((topicDetailList.size()-1) * REQUEST_DELAY_MS,position);
            }else {
                scrollToPositionDelayed(8 * REQUEST_DELAY_MS,position);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        initFragment();
        initRecyclerView();
        initLayoutAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After super.onDestroy, recycles the bitmap and sets the remaining fields to null. The
        // Runnable in scrollToPositionDelayed then finds a null list and does nothing.
        if(mBlurBitmap != null) {
            mBlurBitmap.recycle();
        }
        if (mNewsTopicListBean!=null){
            mNewsTopicListBean=null;
        }
        if (mTagRecycleAdapter!=null){
            mTagRecycleAdapter=null;
        }
        if(mCollectionFragment!=null){
            mCollectionFragment=null;
        }
        if(mTagRecyclerView!=null){
            mTagRecyclerView=null;
        }
    }

    /**
     * Posted on the list view, so the runnable runs on the main thread after delayMillis; position
     * is the index that came with the type 22 event.
     */
    private void scrollToPositionDelayed(long delayMillis,final int position){
        mTagRecyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                // the list is released in onDestroy
                if (mTagRecyclerView != null) {
                    mTagRecyclerView.smoothScrollToPosition(position);
                }
            }
        }, delayMillis);
    }
}
