/*
 * Hosts a camera screen whose pager holds up to three fragments: a gallery picker, a square photo
 * camera and a video recorder, chosen from the CameraParams read in onCreate. The title bar's
 * CameraTitleManager sends its button presses back here, and each is routed to whichever fragment
 * sits at currentPage. Captured or cropped bitmaps come back through the handle methods. Depending
 * on cameraConfig, these save a file and finish with RESULT_PHOTO_CODE, show a preview fragment,
 * or pass the bitmap on to WaterMarkActivity. onCreate must bind views and read params before
 * building the title manager and pager, since setupPager reads both.
 */
package net.tortara.runtopia.app.media.camera;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yalantis.ucrop.model.CropParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedFragment;
import net.tortara.runtopia.app.feed.adapter.old.ImageBucketListAdapter;
import net.tortara.runtopia.app.media.camera.bean.CameraParams;
import net.tortara.runtopia.app.media.camera.fragment.PicSelectFragment;
import net.tortara.runtopia.app.media.camera.fragment.SquareCameraFragment;
import net.tortara.runtopia.app.media.camera.fragment.VideoRecordFragment;
import net.tortara.runtopia.app.media.camera.manager.CameraTitleManager;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.media.camera.util.CameraPhotoGridAdapter;
import net.tortara.runtopia.app.media.camera.util.ImageUtility;
import net.tortara.runtopia.app.media.camera.view.NoScrollViewPager;
import net.tortara.runtopia.app.sports.adapter.GpsDataHolder;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.localImage.LocalAlbumHelper;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.WaterMarkEditAttr;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;

public class NewCameraActivity extends net.tortara.runtopia.lib.ui.BaseCompatActivity implements CameraPreviewFragment.OnPreviewListener, CameraTitleManager.TitleControlListener {
    public static final boolean FLAG_ENABLED = true;
    /**
     * Intent extra key under which the start helpers pass CameraParams.
     */
    public static final String PARAMS_KEY = "params";
    /**
     * Result extra holding the absolute path of the saved photo.
     */
    public static final String PHOTO_URL_KEY = "photo_url";
    /**
     * Result code set for every successful return to the caller, whether the photo was saved here
     * or passed through from a child activity.
     */
    public static final int RESULT_PHOTO_CODE = 555;
    //相机参数保存
    public static final String  CAMERA_PARAMS_SAVE_KEY = "cameraParamsSave";
    /**
     * Starts as the recent_photos string and changes when the user picks an album; onPageSelected
     * compares it to decide how to restore the gallery title.
     */
    public String currentBucketName;
    /**
     * Never null after readCameraParams, which turns a missing tag into "".
     */
    public String fromSource = "";


    public CameraPreviewFragment previewFragment;
    public Adapter pagerAdapter;
    public ListView recentListView;
    public ImageBucketListAdapter bucketListAdapter;
    public LinearLayout recentListLayout;
    public List<GpsPoints> gpsPoints;
    /**
     * Taken from CameraParams.ids. Index 0 equal to MODE_SELECT adds the gallery tab. Index 2
     * equal to 0 skips the watermark screen. When index 2 is 0, index 1 equal to 0 shows a preview
     * first. Index 3 equal to 1 shows the flash button initially.
     */
    public int[] cameraConfig;

    public CameraTitleManager titleManager;
    /**
     * Pager position of the visible fragment; title-bar actions look up their target fragment at
     * this position.
     */
    public int currentPage = 0;
    // index of the camera tab, shifted by one when the gallery tab is present
    public int cameraTabIndex = 0;
    public VideoRecordFragment videoRecordFragment;
    public HistoryList historyList;
    /**
     * Filled by initData; a position in this list is the index passed to
     * PicSelectFragment.selectBucket.
     */
    public List<ImageBucket> imageBuckets = new ArrayList<>();

    public CameraParams cameraParams;

    /**
     * These fields are set by ButterKnife.bind in onCreate through the generated binder.
     */
    @Bind({R.id.tabs}) public PagerSlidingTabStrip tabStrip;
    @Bind({R.id.viewpager}) public NoScrollViewPager viewPager;
    @Bind({R.id.camera_bottom_divider}) public View bottomDivider;
    @Bind({R.id.camera_view_shadow}) public View cameraShadow;
    @Bind({R.id.camera_pic_lll}) public LinearLayout cameraPicContent;
    @Bind({R.id.camera_pic_list}) public ListView cameraPicList;
    public View titleView;

    public static final int MODE_SELECT = 1;

    public SquareCameraFragment squareCameraFragment;
    public PicSelectFragment picSelectFragment;

    /**
     * Keeps fragments and titles in parallel lists, so position i yields both; the order of
     * addFragment calls fixes the tab order. getItem returns the stored instance, so the
     * activity's fragment fields are the same objects found at those positions.
     */
    static class Adapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }
    }

    /**
     * Handles a tap on an album in the recent list: hides the list, takes the album name as title
     * and tells the gallery fragment to show that album.
     */
    class RecentBucketClickListener implements AdapterView.OnItemClickListener {
        RecentBucketClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            NewCameraActivity.this.recentListLayout.setVisibility(View.GONE);
            NewCameraActivity.this.currentBucketName = NewCameraActivity.this.imageBuckets.get(i).bucketName;
            NewCameraActivity.this.titleManager.setTitle(NewCameraActivity.this.currentBucketName);
            // Setting the flag open and then closed leaves the title manager in the closed state
            // that matches the now hidden list.
            NewCameraActivity.this.titleManager.setRecentListOpen(true);
            NewCameraActivity.this.titleManager.setRecentListOpen(false);
            if (NewCameraActivity.this.picSelectFragment != null) {
                NewCameraActivity.this.picSelectFragment.selectBucket(i);
            }
        }
    }

    /**
     * Looks up by id the same list container and list that ButterKnife binds to cameraPicContent
     * and cameraPicList. It must run before CameraTitleManager is built, because that constructor
     * receives titleView.
     */
    private void initRecentList() {
        this.titleView = findViewById(R.id.title);
        this.recentListLayout = (LinearLayout) findViewById(R.id.camera_pic_lll);
        this.recentListView = (ListView) findViewById(R.id.camera_pic_list);
        this.bucketListAdapter = new ImageBucketListAdapter(this, this.imageBuckets);
        this.recentListView.setAdapter(this.bucketListAdapter);
        this.recentListView.setOnItemClickListener(new RecentBucketClickListener());
    }

    /**
     * Replaces the list contents in place instead of assigning a new list. This runs after
     * initView, so the list is still empty while the pager is set up.
     */
    private void initData() {
        this.imageBuckets.clear();
        this.imageBuckets.addAll(LocalAlbumHelper.getInstance().getBuckets());
    }

    private void initListener() {
        if (this.picSelectFragment != null) {
            this.picSelectFragment.setSendBtListener(new CameraPhotoGridAdapter.onSendBtListener() {
                @Override
                public void onSendBtVisble(boolean visible) {
                    NewCameraActivity.this.titleManager.setSendPicVisible(visible);
                }
            });
        }
        // An empty click listener makes the shadow clickable, so taps on it are consumed instead
        // of reaching the views beneath.
        this.cameraShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public void OnUserEvent(UserEvent event) {
        super.OnUserEvent(event);
        switch (event.getType()) {
            case 7002:
                //拍照回调
                Object bit = event.getExtra();
                // Events of this type whose extra is not a Bitmap are ignored.
                if (bit instanceof Bitmap) {
                    handleCapturedBitmap((Bitmap) bit);
                    return;
                }
                return;
            case 7003:
                //隐藏闪关灯
                findViewById(R.id.flash_icon).setVisibility(View.GONE);
                return;
            case 7004:
                //显示闪关灯
                findViewById(R.id.flash_icon).setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * An offscreen limit of 2 keeps all three possible pages alive together, so switching tabs
     * does not destroy a camera fragment. The tab strip is attached and styled only when the pager
     * has more than one page; otherwise it is hidden.
     */
    private void initView() {
        if (this.viewPager != null) {
            this.viewPager.setOffscreenPageLimit(2);
            setupPager(this.viewPager);
        }
        if (hasMultiplePages()) {
            this.tabStrip.setViewPager(this.viewPager);
            setupTabStrip(this.tabStrip);
            this.tabStrip.setVisibility(View.VISIBLE);
        } else {
            this.tabStrip.setVisibility(View.GONE);
        }
        this.viewPager.setPagingEnabled(false);
    }

    /**
     * Returns false when no config was read; otherwise the mode sits in index 0.
     */
    public boolean isSelectMode() {
        //判断是否为选择模式
        if (this.cameraConfig == null) {
            return false;
        }
        return this.cameraConfig[0] == MODE_SELECT;
    }

    /**
     * True when the source tag is FeedFragment.TAG, FROM_TOPIC_DETAIL or FROM_ME_POST, or when it
     * is FROM_HISTORY and a history list is present. setupPager adds the video tab only when this
     * is true.
     */
    public boolean isFromOtherSource() {
        return (this.historyList != null && !TextUtils.isEmpty(this.fromSource) && this.fromSource.equals("FROM_HISTORY")) || (!TextUtils.isEmpty(this.fromSource) && this.fromSource.equals(FeedFragment.TAG)) || ((!TextUtils.isEmpty(this.fromSource) && this.fromSource.equals("FROM_TOPIC_DETAIL")) || (!TextUtils.isEmpty(this.fromSource) && this.fromSource.equals("FROM_ME_POST")));
    }

    /**
     * Acts only on the fragment at currentPage, so on the gallery page the button does nothing.
     */
    @Override
    public void changeCamera() {
        if (this.pagerAdapter != null) {
            Fragment fragment = this.pagerAdapter.getItem(this.currentPage);
            if ((fragment instanceof SquareCameraFragment) && this.squareCameraFragment != null) {
                this.squareCameraFragment.switchCamera();
            } else if ((fragment instanceof VideoRecordFragment) && this.videoRecordFragment != null) {
                this.videoRecordFragment.swapCamera();
            }
        }
    }

    @Override
    public void changeCameraFlash() {
        if (this.pagerAdapter != null) {
            Fragment fragment = this.pagerAdapter.getItem(this.currentPage);
            if ((fragment instanceof SquareCameraFragment) && this.squareCameraFragment != null) {
                this.squareCameraFragment.toggleFlash(this.titleManager.getFlashButton());
            } else if ((fragment instanceof VideoRecordFragment) && this.videoRecordFragment != null) {
                this.videoRecordFragment.toggleFlash(true, this.titleManager.getFlashButton());
            }
        }
    }

    @Override
    public void changeRecentList(boolean isOpen) {
        if (this.recentListLayout != null) {
            if (isOpen) {
                this.recentListLayout.setVisibility(View.VISIBLE);
            } else {
                this.recentListLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Only tab 0 is affected, which is the gallery tab in select mode and the camera tab
     * otherwise.
     */
    public void setTabClickable(boolean enable) {
        if (this.tabStrip != null) {
            this.tabStrip.getTabView(0).setClickable(enable);
        }
    }

    @Override
    public void nextClick() {
        if (this.picSelectFragment != null) {
            this.picSelectFragment.confirmCrop();
        }
    }

    /**
     * Any RESULT_OK (-1) from a child other than the watermark request is passed on to this
     * activity's caller unchanged, as RESULT_PHOTO_CODE, and the screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode != WaterMarkActivity.REQUEST_CODE) {
            setResult(RESULT_PHOTO_CODE, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_new);
        ButterKnife.bind(this);
        initRecentList();
        readCameraParams(savedInstanceState);
        this.titleManager = new CameraTitleManager(this.titleView, this);
        this.gpsPoints = GpsDataHolder.getInstance().getGpsPoints();
        initView();
        currentBucketName = getString(R.string.recent_photos);
        initData();
        initListener();
    }

    /**
     * Params come from the intent extra first, then from the saved state, then from
     * CameraParamFactory defaults. So a restored activity uses the saved copy only when its intent
     * lacks the extra. The config array, source tag and history are all copied out of the chosen
     * params.
     */
    private void readCameraParams(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            CameraParams params = (CameraParams) intent.getParcelableExtra(PARAMS_KEY);
            if (params == null && savedInstanceState != null) {
                params = (CameraParams) savedInstanceState.getParcelable(CAMERA_PARAMS_SAVE_KEY);
            }
            if (params == null) {
                params = CameraParamFactory.createDefault();
            }
            this.cameraParams = params;
            this.cameraConfig = this.cameraParams.ids;
            this.fromSource = this.cameraParams.tag;
            if (this.fromSource == null) {
                this.fromSource = "";
            }
            this.historyList = this.cameraParams.history;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MAP_ROAD_PIC is a static field on MapHelper, so clearing it here releases it for every
        // class that reads it.
        if (this.gpsPoints != null) {
            this.gpsPoints = null;
        }
        if (MapHelper.MAP_ROAD_PIC != null) {
            MapHelper.MAP_ROAD_PIC = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that readCameraParams can restore the params after recreation when the intent
        // holds none.
        outState.putParcelable(CAMERA_PARAMS_SAVE_KEY, cameraParams); // 存储cameraParams
        super.onSaveInstanceState(outState);
        Logger.error("hero", "  NewCameraActivity  " + "onSaveInstanceState");
    }

    public void previewCancel() {
        removePreviewFragment();
    }

    /**
     * The preview is removed before saving, because saveBitmapAndFinish finishes the activity.
     */
    public void previewDone(@NonNull Bitmap targetBitmap) {
        removePreviewFragment();
        saveBitmapAndFinish(targetBitmap);
    }

    /**
     * initPaths runs before createPhotoFile. If no file is created, the result is still sent, but
     * without PHOTO_URL_KEY, so callers must check for the extra.
     */
    private void saveBitmapAndFinish(@NonNull Bitmap targetBitmap) {
        FilePathConstants.initPaths(this);
        File photoFile = ImageUtility.createPhotoFile(this);
        ScreenShotUtil.saveBitmapToFile(targetBitmap, photoFile);
        Intent result = new Intent();
        if (photoFile != null) {
            result.putExtra(PHOTO_URL_KEY, photoFile.getAbsolutePath());
        }
        setResult(RESULT_PHOTO_CODE, result);
        finish();
    }

    /**
     * The caller gets RESULT_PHOTO_CODE with the given requestCode in its onActivityResult.
     */
    public static void startCameraActivity(@NonNull Activity activity, int requestCode, @NonNull CameraParams params) {
        Intent intent = new Intent(activity, NewCameraActivity.class);

        intent.putExtra(PARAMS_KEY, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCameraActivityFromFragment(@NonNull BaseFragment fragment, int requestCode, @NonNull CameraParams params) {
        Intent intent = new Intent(fragment.getContext(), NewCameraActivity.class);
        intent.putExtra(PARAMS_KEY, params);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The page listener tracks the shown screen and then sets the title bar for the new page. Mode
     * 1 is the camera, mode 2 is video and mode 0 is the gallery. The flash button shows unless
     * the static SquareCameraFragment.cameraId is 1, and the video page reads that same value.
     */
    private void setupTabStrip(PagerSlidingTabStrip tabStrip) {
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pagerPosition) {
                NewCameraActivity.this.currentPage = pagerPosition;
                Fragment trackedPage = NewCameraActivity.this.pagerAdapter != null ? NewCameraActivity.this.pagerAdapter.getItem(pagerPosition) : null;
                if (trackedPage instanceof PicSelectFragment) {
                    NewCameraActivity.this.trackScreen(PicSelectFragment.class.getSimpleName());
                } else if (trackedPage instanceof SquareCameraFragment) {
                    NewCameraActivity.this.trackScreen(SquareCameraFragment.class.getSimpleName());
                } else if (trackedPage instanceof VideoRecordFragment) {
                    NewCameraActivity.this.trackScreen(VideoRecordFragment.class.getSimpleName());
                }
                if (NewCameraActivity.this.pagerAdapter != null) {
                    Fragment fragment = NewCameraActivity.this.pagerAdapter.getItem(NewCameraActivity.this.currentPage);
                    if ((fragment instanceof SquareCameraFragment) && NewCameraActivity.this.squareCameraFragment != null) {
                        NewCameraActivity.this.titleManager.setMode(1);
                        NewCameraActivity.this.titleManager.setFlashVisible(SquareCameraFragment.cameraId != 1);
                        NewCameraActivity.this.squareCameraFragment.applyFlashIcon(NewCameraActivity.this.titleManager.getFlashButton());
                    } else if ((fragment instanceof VideoRecordFragment) && NewCameraActivity.this.videoRecordFragment != null) {
                        NewCameraActivity.this.titleManager.setMode(2);
                        NewCameraActivity.this.titleManager.setFlashVisible(SquareCameraFragment.cameraId != 1);
                        NewCameraActivity.this.videoRecordFragment.toggleFlash(false, NewCameraActivity.this.titleManager.getFlashButton());
                    } else if (fragment instanceof PicSelectFragment) {
                        NewCameraActivity.this.titleManager.setMode(0);
                        // While the album is still the default recent-photos name (compared
                        // without case), the album is looked up by name and selected in the
                        // gallery. Otherwise only the title is restored.
                        if (NewCameraActivity.this.currentBucketName.equalsIgnoreCase(NewCameraActivity.this.getString(R.string.recent_photos))) {
                            NewCameraActivity.this.selectBucketByName(NewCameraActivity.this.currentBucketName);
                        } else {
                            NewCameraActivity.this.titleManager.setTitle(NewCameraActivity.this.currentBucketName);
                        }
                        // The send button shows only when the gallery fragment exists and reports
                        // a selection.
                        if (!(NewCameraActivity.this.picSelectFragment == null || !NewCameraActivity.this.picSelectFragment.hasSelection())) {
                            NewCameraActivity.this.titleManager.setSendPicVisible(true);
                        } else {
                            NewCameraActivity.this.titleManager.setSendPicVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.E6E6E6));
        // Converts 17 dp to pixels and truncates; at a density of 2.0 this gives 34.0, so 34 px.
        // The text size at 478 does the same with sp, which also follows the user's font scale.
        tabStrip.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0f, getResources().getDisplayMetrics()));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17.0f, getResources().getDisplayMetrics()));
        tabStrip.setHaveIndicator(false);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.c0c0f0f));
        tabStrip.setTextColor(getResources().getColor(R.color.A1A1B5));
        tabStrip.setTabBackground(0);
    }

    /**
     * Adds pages in the fixed order gallery, camera, video, and cameraTabIndex rises only when the
     * gallery is added. For example, select mode on a GLES 2 device opened from the feed gives
     * [gallery, camera, video] with the camera at index 1. Without GLES 2 there is no camera page,
     * and the strip just selects position 0.
     */
    private void setupPager(@NonNull NoScrollViewPager mCameraViewPager) {
        this.pagerAdapter = new Adapter(getSupportFragmentManager());

        if (this.picSelectFragment == null && isSelectMode()) {

            this.picSelectFragment = new PicSelectFragment();
            this.pagerAdapter.addFragment(this.picSelectFragment, getResources().getString(R.string.gallery));
            this.cameraTabIndex++;
        }
        if (supportsOpenGlEs2(this)) {
            this.squareCameraFragment = new SquareCameraFragment();
            this.pagerAdapter.addFragment(this.squareCameraFragment, getResources().getString(R.string.camera));
        }
        if (this.videoRecordFragment == null && isFromOtherSource()) {
            this.videoRecordFragment = new VideoRecordFragment();
            this.pagerAdapter.addFragment(this.videoRecordFragment, getResources().getString(R.string.video));
        }
        mCameraViewPager.setAdapter(this.pagerAdapter);
        // When a camera page exists it is opened first, in title mode 1, with flash visibility
        // taken from cameraConfig[3].
        if (this.squareCameraFragment != null) {
            this.titleManager.setMode(1);
            this.titleManager.setFlashVisible(this.cameraConfig[3] == 1);
            mCameraViewPager.setCurrentItem(this.cameraTabIndex);
            this.tabStrip.setSelectPosition(this.cameraTabIndex);
            this.currentPage = this.cameraTabIndex;
            return;
        }
        this.tabStrip.setSelectPosition(0);
    }

    /**
     * Compares names without case and stops at the first match; null names are turned into "" in
     * place, and empty names never match. The title changes only in gallery mode, and nothing
     * happens if no album matches.
     */
    private void selectBucketByName(String name) {
        for (int i = 0; i < this.imageBuckets.size(); i++) {
            if (this.imageBuckets.get(i).bucketName == null) {
                this.imageBuckets.get(i).bucketName = "";
            }
            Logger.debug("相册", "相册名称：" + this.imageBuckets.get(i).bucketName.toLowerCase() + "  =" + name);
            if (!TextUtils.isEmpty(this.imageBuckets.get(i).bucketName) && this.imageBuckets.get(i).bucketName.toLowerCase().equals(name.toLowerCase())) {
                if (this.titleManager.getMode() == 0) {
                    this.titleManager.setTitle(this.imageBuckets.get(i).bucketName);
                }
                if (this.picSelectFragment != null) {
                    this.picSelectFragment.selectBucket(i);
                    return;
                }
                return;
            }
        }
    }

    public boolean hasMultiplePages() {
        return this.pagerAdapter != null && this.pagerAdapter.getCount() > 1;
    }

    /**
     * When cameraConfig[2] is 0, the photo is saved and returned at once. Otherwise the bitmap is
     * put in MyApplication and WaterMarkActivity is started with only the history and source tag.
     */
    public void handleCapturedBitmap(@NonNull Bitmap bitmap) {
        dismissProgressDialog();
        if (this.cameraConfig[2] == 0) {
            saveBitmapAndFinish(bitmap);
            return;
        }
        MyApplication.replaceBitmap(bitmap);
        WaterMarkActivity.startWithFrom(this, this.historyList, this.fromSource);
    }

    /**
     * Follows the same rule as handleCapturedBitmap, and also passes the crop parameters on to the
     * watermark screen.
     */
    public void handleCroppedBitmap(@NonNull Bitmap target, CropParam param) {
        dismissProgressDialog();
        if (this.cameraConfig[2] == 0) {
            saveBitmapAndFinish(target);
            return;
        }
        MyApplication.replaceBitmap(target);
        WaterMarkActivity.startWithCropAndFrom(this, this.historyList, param, this.fromSource);
    }

    /**
     * Has three outcomes. With [2]==0 and [1]==0, a preview fragment is added over camera_layout
     * and the square camera is hidden. With [2]==0 and any other [1], the photo is saved and the
     * activity finishes. Otherwise the watermark screen opens with the flip degree and any edit
     * attributes from the camera's watermark view.
     */
    public void handleCapturedBitmapAt(@NonNull Bitmap bitmap, int flipOrientationDegree) {
        dismissProgressDialog();
        if (this.cameraConfig[2] == 0) {
            if (this.cameraConfig[1] == 0) {
                this.previewFragment = CameraPreviewFragment.newInstance(this, bitmap);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).hide(this.squareCameraFragment).add(R.id.camera_layout, this.previewFragment).commit();
                return;
            }
            saveBitmapAndFinish(bitmap);
            return;
        }

        MyApplication.replaceBitmap(bitmap);
        WaterMarkEditAttr attr = null;
        if(squareCameraFragment != null && squareCameraFragment.waterView != null ){
            attr = squareCameraFragment.waterView.getWaterMarkAttr();
        }
        WaterMarkActivity.startForResultWithEditAttr(this, flipOrientationDegree, this.historyList, attr, this.fromSource);

    }

    private boolean supportsOpenGlEs2(Context c) {
        // reqGlEsVersion keeps the major version in its high 16 bits, so 131072 (0x20000) means
        // version 2.0.
        return ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 131072;
    }

    /**
     * Shows the camera again if it exists and clears previewFragment, so it must run only while a
     * preview is showing.
     */
    public void removePreviewFragment() {
        if (this.squareCameraFragment != null) {
            getSupportFragmentManager().beginTransaction().show(this.squareCameraFragment).remove(this.previewFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().remove(this.previewFragment).commit();
        }
        this.previewFragment = null;
    }

    /**
     * Title text from callers applies only in gallery mode (0).
     */
    public void setTitleText(String title) {
        if (this.titleManager.getMode() == 0) {
            this.titleManager.setTitle(title);
        }
    }

    public void setDoneButtonVisible(boolean enable) {
        this.titleManager.setSendPicVisible(enable);
    }

    /**
     * Acts on the title manager's change-camera button, and does nothing if the manager or that
     * button is null.
     */
    public void setDoneButtonEnabled(boolean enable) {
        if (this.titleManager != null && this.titleManager.getChangeCameraButton() != null) {
            this.titleManager.getChangeCameraButton().setEnabled(enable);
        }
    }

    /**
     * Returns the live array, not a copy, so writes by callers change how this activity behaves.
     */
    public int[] getCameraConfig() {
        return this.cameraConfig;
    }
}
