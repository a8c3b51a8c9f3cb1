/*
 * Runs a camera screen that shows a live preview through GPUImage on a GLSurfaceView, lets the
 * user pick a filter group from a horizontal list and a watermark page from a banner, then
 * captures a JPEG or loads an album photo for editing. The fields isPreviewMode, useOriginalImage,
 * photoPath, currentBitmap, filterIndex and watermarkIndex are shared by the click handlers and
 * decide which source image is filtered and which overlays are drawn. onResume opens the camera
 * through CameraLoader and onPause releases it. The orientation detector keeps lastOrientation,
 * which feeds the EXIF rotation of each capture. On done, the overlays are composited, the bitmap
 * is saved and the path goes back to the activity with result code 555.
 */
package net.tortara.ui.camera;

import net.tortara.runtopia.app.media.camera.WaterMark;
import net.tortara.runtopia.app.media.camera.WaterMarkHolderView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.HorizontalFilterAdapter;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.ui.camera.util.GPUImageFilterTools;
import net.tortara.runtopia.app.media.camera.util.ImageUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class CameraFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    /**
     * Largest allowed absolute difference between a candidate's portrait width/height ratio and
     * the screen ratio. For example, with a 1080x1920 screen (0.5625), 720x1280 gives 0.5625 and
     * passes, while 480x640 gives 0.75, a distortion of 0.1875, and is rejected.
     */
    private static final double ASPECT_TOLERANCE = 0.15;
    private static final String TAG = "Camera";
    /**
     * Equals 153600 pixels and applies only to preview sizes. For example, 352x288 (101376 pixels)
     * is dropped before the aspect check.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    private CameraActivity activity;
    private GPUImage gpuImage;
    private HorizontalFilterAdapter filterAdapter;
    private CameraHelper cameraHelper;
    private ImageView albumImageView;

    /**
     * Display orientation from CameraHelper for the current camera id, handed to
     * GPUImage.setUpCamera.
     */
    private int cameraOrientation;
    /**
     * The single open camera, shared by CameraLoader and takePicture. It is null while released,
     * and setupCamera opens a new one only when it is null.
     */
    private Camera camera;
    private GLSurfaceView surfaceView;
    private CheckBox flashCheckBox;
    private ImageView previewImageView;
    private RelativeLayout bottomLayout;
    private ConvenientBanner banner;
    private RecyclerView filterRecyclerView;
    private List<WaterMark> waterMarks;
    ImageButton selfieButton;
    private ImageButton displayFilterButton;
    ImageButton takePhotoButton;
    ImageButton doneButton;
    private TextView retakeTextView;
    public static final int MAX_WIDTH = 720;
    public static final int MAX_HEIGHT = 2000;

    /**
     * Indexed by the adapter position, so entry N is the filter chain for list item N.
     */
    private List<List<GPUImageFilter>> filterGroups = new ArrayList<>();

    /**
     * Zero means the unfiltered first item; the done handler checks it together with
     * watermarkIndex.
     */
    private int filterIndex = 0;

    private List<GPUImageFilter> currentFilters;


    private CameraLoader cameraLoader;

    private GPUImageFilterTools filterTools;

    private MyOrientationDetector orientationDetector;

    /**
     * Last snapped device tilt (0, 90, 180 or 270), starting at 0, used when computing
     * pictureRotation.
     */
    private int lastOrientation;

    private File photoFile;

    /**
     * The image being edited. Each filter or overlay step replaces it with a new bitmap, and it is
     * recycled in onDestroy.
     */
    private Bitmap currentBitmap;
    private WaterMarkHolderView waterMarkHolderView;
    /**
     * Each id here becomes an extra banner page whose offsetX carries the drawable id that the
     * done handler decodes.
     */
    int[] watermarkResIds = new int[]{};
    boolean filterPanelShown = false;
    /**
     * Mirrors the flash checkbox; it is applied only at capture time and only for camera id 0.
     */
    private boolean flashOn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        // The host must be a CameraActivity, otherwise this cast throws ClassCastException.
        activity = (CameraActivity) getActivity();
        // gpuImage has to exist before initViews, which attaches the GL surface to it.
        gpuImage = new GPUImage(activity);
        cameraHelper = new CameraHelper(activity);
        cameraLoader = new CameraLoader();
        orientationDetector = new MyOrientationDetector(activity);
        // initViews must run before initFilterList, which sets its adapter on the RecyclerView
        // found here.
        initViews(view);
        initFilterList();
        return view;
    }

    /**
     * Returns both selections to page 0 and reloads the filter items; a plain GPUImageFilter
     * leaves the preview unfiltered. filterAdapter and banner must already exist, so this only
     * works after onCreateView.
     */
    public void resetFilters() {
        watermarkIndex = 0;
        filterIndex = 0;
        filterAdapter.setFilterItems(filterTools.getFilterItems());
        filterAdapter.notifyDataSetChanged();
        banner.setcurrentitem(0);
        gpuImage.setFilter(new GPUImageFilter());
    }

    private void initFilterList() {
        filterTools = new GPUImageFilterTools(activity);
        filterGroups = filterTools.getFilterGroups();
        filterAdapter = new HorizontalFilterAdapter(activity, filterTools.getFilterItems());
        filterAdapter.setOnItemClickListener(new HorizontalFilterAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("huan", "onItemClick position:" + position);
                filterIndex = position;
                // The clicked position indexes filterGroups directly, so the adapter items and the
                // groups must stay in the same order.
                currentFilters = filterGroups.get(position);
                // Outside preview mode a still photo is shown. It is reloaded from disk on every
                // click so a new filter is not stacked on top of the previous one.
                if (!isPreviewMode) {
                    //说明是照片输入,只根据输入照片加滤镜显示
                    if (useOriginalImage && !TextUtils.isEmpty(photoPath)) {
                        //说明是相机拍照,要用原图加滤镜
                        Logger.info("huan", "相机拍照 原图加滤镜");
                        // The loop leaves gpuImage holding the group's last filter. That filter is
                        // what the live path would apply, while the still image itself is filtered
                        // below by applyGpuFilters.
                        currentBitmap = ImageUtil.loadBitmap(photoPath);
                        for (GPUImageFilter gpuImageFilter : currentFilters) {
                            gpuImage.setFilter(gpuImageFilter);
                        }
                    } else {
                        Logger.info("huan", "相册原图加滤镜");
                        //说明是相册输入
                        currentBitmap = ImageUtil.loadBitmap(activity.photoPath);
                    }
                    // Position 0 shows the freshly loaded, unfiltered image. Other positions run
                    // the whole group over it, and a null bitmap (a failed load) leaves the view
                    // unchanged.
                    if (position == 0) {
                        previewImageView.setImageBitmap(currentBitmap);
                    } else {
                        if (currentBitmap != null) {
                            currentBitmap = ImageUtil.applyGpuFilters(currentBitmap, currentFilters);
                            previewImageView.setImageBitmap(currentBitmap);
                        }
                    }
                } else {
                    //说明是相机拍照
                    for (GPUImageFilter gpuImageFilter : currentFilters) {
                        Logger.debug("huan", "filter:" + gpuImageFilter);
                        gpuImage.setFilter(gpuImageFilter);
                    }
                    if (currentFilters.size() > 1) {
                        gpuImage.setFilter(new GPUImageFilterGroup(currentFilters));
                    }

                }
                // Redraws every list item after the selection changes.
                filterAdapter.notifyDataSetChanged();
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);
    }

    private void initViews(View view) {
        initWaterMarks(view);
        surfaceView = (GLSurfaceView) view.findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(this);
        // A failure here is only logged, so the rest of the view setup still runs.
        try {
            gpuImage.setGLSurfaceView(surfaceView);
        } catch (Exception e) {
            Logger.debug(TAG, "mGPUImage init error");
        }

        albumImageView = (ImageView) view.findViewById(R.id.mIvPhotoAlbum);
        albumImageView.setOnClickListener(this);
        String latestImagePath = ImageUtil.getLatestImagePath(activity);
        if (null != latestImagePath) {
            ImageLoaderUtil.displayImage("file:///" + latestImagePath, albumImageView);
        }
        filterRecyclerView = (RecyclerView) view.findViewById(R.id.mRvFilter);
        // A single-span horizontal staggered grid lays the filters out as one scrolling row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        filterRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        displayFilterButton = (ImageButton) view.findViewById(R.id.mImgBtnDisplayFilter);
        displayFilterButton.setOnClickListener(this);
        selfieButton = (ImageButton) view.findViewById(R.id.mImgBtnChangeSelfie);
        selfieButton.setOnClickListener(this);
        doneButton = (ImageButton) view.findViewById(R.id.mImgBtnDone);
        doneButton.setOnClickListener(this);
        takePhotoButton = (ImageButton) view.findViewById(R.id.mImgBtnTakePhoto);
        takePhotoButton.setOnClickListener(this);
        retakeTextView = (TextView) view.findViewById(R.id.mTvRetake);
        retakeTextView.setOnClickListener(this);
        previewImageView = (ImageView) view.findViewById(R.id.mIvPreviewPhoto);
        previewImageView.setOnClickListener(this);
        flashCheckBox = (CheckBox) view.findViewById(R.id.mCbFlash);
        // Only records the choice; takePicture reads flashOn when it sets the flash mode.
        flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flashOn = true;
                } else {
                    flashOn = false;
                }
            }
        });
        bottomLayout = (RelativeLayout) view.findViewById(R.id.mRlButtom);
        // Taps on the empty bottom area close the filter panel, as handled in onClick.
        bottomLayout.setOnClickListener(this);

    }


    /**
     * Page order carries meaning for the done handler. Page 0 is always present and means the logo
     * only. Page 1 is the activity record, added only when historyList is non-null. Any later
     * pages come from watermarkResIds.
     */
    private void initWaterMarks(View view) {
        waterMarkHolderView = new WaterMarkHolderView();
        waterMarks = new ArrayList<>();
        WaterMark waterMark = new WaterMark();
        waterMark.enabled = true;
        waterMarks.add(waterMark);
        if (null != activity.historyList) {
            WaterMark waterMark1 = new WaterMark();
            waterMark1.visible = true;
            // The record's total length is stored in scale and its start time in timestamp, for
            // the holder view to display.
            waterMark1.scale = activity.historyList.getTotal_length();
            Logger.info("water_marke", "total len =" + waterMark1.scale);
            // The 1000L factor turns seconds into milliseconds with long arithmetic.
            waterMark1.timestamp = CommonUtil.parseIsoDateToSeconds(activity.historyList.getStart_time()) * 1000L;
            waterMarks.add(waterMark1);
        }
        for (int i = 0; i < watermarkResIds.length; i++) {
            WaterMark waterMark1 = new WaterMark();
            waterMark1.offsetX = watermarkResIds[i];
            waterMarks.add(waterMark1);
        }
        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        // The banner builds one holder per page, and this fragment's onPageSelected records which
        // page is showing.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new WaterMarkHolderView();
            }
        }, waterMarks).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnPageChangeListener(this)//监听翻页事件
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

    }

    /**
     * Opening hides the banner and the album button, turns the filter button to 45 degrees over
     * 200 ms and shows the list. The shutter is hidden only while done is not visible, which is
     * during live preview. Closing reverses all of this, but shows the album button again only
     * when retake is hidden, so it stays hidden after a camera capture.
     */
    private void toggleFilterPanel() {
        if (!filterPanelShown) {
            banner.setVisibility(View.GONE);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(displayFilterButton, "rotation", 0f, 45f);
            animator.setDuration(200);
            animator.start();
            filterRecyclerView.setVisibility(View.VISIBLE);
            if (doneButton.getVisibility() != View.VISIBLE)
                takePhotoButton.setVisibility(View.GONE);
            filterPanelShown = true;
            albumImageView.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(displayFilterButton, "rotation", 45f, 0f);
            animator.setDuration(200);
            animator.start();
            filterRecyclerView.setVisibility(View.GONE);
            if (doneButton.getVisibility() != View.VISIBLE)
                takePhotoButton.setVisibility(View.VISIBLE);
            filterPanelShown = false;
            if (retakeTextView.getVisibility() == View.GONE)
                albumImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The surface, the preview photo and the bottom area only close an open panel.
            case R.id.surfaceView:
                if (filterPanelShown) {
                    toggleFilterPanel();
                }
                break;
            case R.id.mIvPreviewPhoto:
                if (filterPanelShown) {
                    toggleFilterPanel();
                }
                break;
            case R.id.mRlButtom:
                if (filterPanelShown) {
                    toggleFilterPanel();
                }
                break;
            case R.id.mIvPhotoAlbum:
                activity.showPhotoAlbum();
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_album));
                break;
            case R.id.mImgBtnDisplayFilter://打开filter栏
                toggleFilterPanel();
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_filter));
                break;
            case R.id.mTvRetake:
                // takePicture leaves the preview stopped and rendering set to WHEN_DIRTY. Retake
                // therefore resets the views, restarts the preview and goes back to continuous
                // rendering.
                restorePreview();
                camera.startPreview();
                surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_camera_retake));
                break;
            case R.id.mImgBtnChangeSelfie:
                cameraLoader.switchCamera();
                break;
            case R.id.mImgBtnTakePhoto:
                // When continuous-picture focus is active the shot is taken at once. Otherwise
                // autofocus runs first, and the callback shoots whether or not focus succeeded.
                if (camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    takePicture();
                } else {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            //焦点对上以后
                            takePicture();
                        }

                    });
                }
                break;
            case R.id.mImgBtnDone:
                // The save is skipped while CommonUtil.isThrottled() reports true.
                if (!CommonUtil.isThrottled()) {
                    String newPhotoPath;
                    // With page 0 and filter 0, only the logo is drawn at the top-left before
                    // saving.
                    if (watermarkIndex == 0 && filterIndex == 0) {
                        Bitmap watermarkBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_pic_watermark);
                        // Each ratio is overlay pixels over surface pixels. For example, a
                        // 200-pixel-wide logo on a 1080-wide surface gives about 0.185, and
                        // ImageUtil receives these ratios to size the overlay on the photo.
                        float overlayWidthRatio = (float) (((double) watermarkBitmap.getWidth()) / 1.0 / surfaceView.getWidth());
                        float overlayHeightRatio = (float) (((double) watermarkBitmap.getHeight()) / 1.0 / surfaceView.getHeight());
                        currentBitmap = ImageUtil.overlayBitmapTopLeft(activity, true, currentBitmap, watermarkBitmap, overlayWidthRatio, overlayHeightRatio);
                        newPhotoPath = ImageUtil.saveBitmapToPictures(activity, currentBitmap);
                    } else {
                        if (watermarkIndex == 0) {
                            Logger.debug("dsfs1", "无水印");
                            Bitmap watermarkBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_pic_watermark);
                            float overlayWidthRatio = (float) (((double) watermarkBitmap.getWidth()) / 1.0 / surfaceView.getWidth());
                            float overlayHeightRatio = (float) (((double) watermarkBitmap.getHeight()) / 1.0 / surfaceView.getHeight());
                            currentBitmap = ImageUtil.overlayBitmapTopLeft(activity, true, currentBitmap, watermarkBitmap, overlayWidthRatio, overlayHeightRatio);
                        } else if (null != activity.historyList && watermarkIndex == 1) {
                            Bitmap sportsKmAndDateBitmap = ImageUtil.getViewBitmap(banner.findViewWithTag(watermarkIndex));
                            Logger.debug("huan", "sportsKmAndDateBitmap.getWidth():" + sportsKmAndDateBitmap.getWidth() + ",sportsKmAndDateBitmap.getHeight():" + sportsKmAndDateBitmap.getHeight());
                            float overlayWidthRatio = (float) (((double) sportsKmAndDateBitmap.getWidth()) / 1.0 / surfaceView.getWidth());
                            float overlayHeightRatio = (float) (((double) sportsKmAndDateBitmap.getHeight()) / 1.0 / surfaceView.getHeight());
                            Logger.debug("huan", "surfaceView.getWidth():" + surfaceView.getWidth() + ",surfaceView.getHeight():" + surfaceView.getHeight());
                            currentBitmap = ImageUtil.overlayBitmapBottomAligned(activity, false, currentBitmap, sportsKmAndDateBitmap, overlayWidthRatio, overlayHeightRatio);
                            Bitmap watermarkBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_pic_watermark);
                            float overlayWidthRatio1 = (float) (((double) watermarkBitmap.getWidth()) / 1.0 / surfaceView.getWidth());
                            float overlayHeightRatio1 = (float) (((double) watermarkBitmap.getHeight()) / 1.0 / surfaceView.getHeight());
                            currentBitmap = ImageUtil.overlayBitmapTopLeft(activity, true, currentBitmap, watermarkBitmap, overlayWidthRatio1, overlayHeightRatio1);
                        } else {
                            // Other pages decode the drawable id kept in offsetX, draw it
                            // bottom-aligned, then draw the logo at the top-left.
                            int watermarkId = waterMarks.get(watermarkIndex).offsetX;
                            Bitmap watermarkBitmap = BitmapFactory.decodeResource(activity.getResources(), watermarkId);
                            float overlayWidthRatio1 = (float) (((double) watermarkBitmap.getWidth()) / 1.0 / surfaceView.getWidth());
                            float overlayHeightRatio1 = (float) (((double) watermarkBitmap.getHeight()) / 1.0 / surfaceView.getHeight());
                            //在底部对边方式
                            currentBitmap = ImageUtil.overlayBitmapBottomAligned(activity, true, currentBitmap, watermarkBitmap, overlayWidthRatio1, overlayHeightRatio1);
                            Bitmap watermarkBitmap1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_pic_watermark);
                            float overlayWidthRatio2 = (float) (((double) watermarkBitmap1.getWidth()) / 1.0 / surfaceView.getWidth());
                            float overlayHeightRatio2 = (float) (((double) watermarkBitmap1.getHeight()) / 1.0 / surfaceView.getHeight());
                            currentBitmap = ImageUtil.overlayBitmapTopLeft(activity, true, currentBitmap, watermarkBitmap1, overlayWidthRatio2, overlayHeightRatio2);
                        }
                        newPhotoPath = ImageUtil.saveBitmapToPictures(activity, currentBitmap);

                    }
                    Logger.info("huan", "存储后的图片路径:" + newPhotoPath);
                    // The saved path goes back under "photo_url" with result code 555, and the
                    // activity then closes.
                    Intent intent = new Intent();
                    intent.putExtra("photo_url", newPhotoPath);
                    activity.setResult(555, intent);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("huan", "cameraFragement onResume");
        // The camera is opened on every resume and released on every pause, so it is held only
        // while the fragment is visible.
        cameraLoader.startCamera();
        orientationDetector.enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("huan", "cameraFragement onPause");
        cameraLoader.stopCamera();
        orientationDetector.disable();
    }

    /**
     * 预览模式
     */
    boolean isPreviewMode = true;

    /**
     * 是否为相机拍照得到的原图
     */
    boolean useOriginalImage = false;
    /**
     * 重要变量 用于记录上传照片的路径
     */
    private String photoPath;

    /**
     * 显示照片
     */
    public void showAlbumPhoto() {
        // Does nothing without an album path. Otherwise it clears the filter selection and sets
        // isPreviewMode to false before enterResultState, so the album button stays visible and
        // retake stays hidden. A null decode leaves the preview image as it was.
        if (!TextUtils.isEmpty(activity.photoPath)) {
            filterAdapter.resetFilters();
            filterIndex = 0;
            gpuImage.setFilter(new GPUImageFilter());
            photoPath = activity.photoPath;
            isPreviewMode = false;
            useOriginalImage = false;
            banner.setcurrentitem(0);
            enterResultState();
            currentBitmap = ImageUtil.loadBitmap(photoPath);
            if (currentBitmap != null) {
                Logger.debug("huan", "bitmap:" + (currentBitmap.getByteCount() / 1024));
                Logger.debug("huan", "bitmap宽高:" + currentBitmap.getWidth() + "," + currentBitmap.getHeight());
                Logger.debug("huan", "控件宽高:" + surfaceView.getWidth() + "," + surfaceView.getHeight());
                previewImageView.setImageBitmap(currentBitmap);
            }
        }
    }

    /**
     * Returns the views to live preview. The flash box appears only for camera id 0, and preview
     * restarting is left to the caller.
     */
    public void restorePreview() {
        isPreviewMode = true;
        useOriginalImage = false;
        albumImageView.setVisibility(View.VISIBLE);
        takePhotoButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        displayFilterButton.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        selfieButton.setVisibility(View.VISIBLE);
        previewImageView.setVisibility(View.GONE);
        filterRecyclerView.setVisibility(View.GONE);
        filterPanelShown = false;
        retakeTextView.setVisibility(View.GONE);
        if (cameraLoader.currentCameraId == 0) {
            flashCheckBox.setVisibility(View.VISIBLE);
        } else {
            flashCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterResultState() {
        takePhotoButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.GONE);
        selfieButton.setVisibility(View.GONE);
        flashCheckBox.setVisibility(View.GONE);
        previewImageView.setVisibility(View.VISIBLE);
        filterRecyclerView.setVisibility(View.GONE);
        filterPanelShown = false;
        if (isPreviewMode) {
            albumImageView.setVisibility(View.GONE);
            retakeTextView.setVisibility(View.VISIBLE);
            isPreviewMode = false;
        } else {
            albumImageView.setVisibility(View.VISIBLE);
            retakeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 拍照
     */
    private void takePicture() {
        // Both flags are set before the asynchronous capture, so the callback's enterResultState
        // takes the retake branch and later filter clicks reload the captured file.
        isPreviewMode = true;
        useOriginalImage = true;
        try {
            // Only camera id 0 gets the flash choice and the best sizes. Those sizes are computed
            // once, cached in pictureSize and previewSize, and reused on later captures. Any
            // parameter exception is logged and the capture still goes ahead.
            if (cameraLoader.currentCameraId == 0) {
                Camera.Parameters parameters = camera.getParameters();
                if (flashOn) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                ensurePictureSize(parameters);
                ensurePreviewSize(parameters);
                if (pictureSize != null) {
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                }

                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
                camera.setParameters(parameters);
            } else {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }

        } catch (Exception e) {
            Logger.debug("huan", "拍照异常:" + e.toString());
        }
        // Reads the facing and sensor angle of the camera in use, which the rotation formula below
        // combines with lastOrientation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraLoader.currentCameraId, info);
        Logger.debug("huan", "info oritation " + info.orientation + "---lastOritation:" + lastOrientation);
        // Device tilt combined with the sensor mount angle, reduced modulo 360; the front camera
        // subtracts the tilt. For example, a tilt of 90 plus a sensor angle of 90 gives 180, while
        // 270 plus 270 gives 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            pictureRotation = (info.orientation - lastOrientation + 360) % 360;
        } else {
            pictureRotation = (lastOrientation + info.orientation) % 360;
        }
        try {
            // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {

                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Writes the JPEG bytes to a new file in the Pictures/Blast folder. Write
                    // errors are only logged, and the stream is closed in every case.
                    photoFile = createMediaFile(1);
                    if (photoFile == null) {
                        Log.d("huan", "Error creating media file, check storage permissions");
                        return;
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(photoFile);
                        fos.write(data);
                        fos.flush();
                    } catch (FileNotFoundException e) {
                        Log.d("huan", "File not found: " + e.getMessage());
                    } catch (IOException e) {
                        Log.d("huan", "Error accessing file: " + e.getMessage());
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    photoPath = photoFile.getAbsolutePath();
                    // The rotation is stored as EXIF, and the file is then compressed in place and
                    // decoded into currentBitmap.
                    ImageUtil.writeExifRotation(photoPath, pictureRotation);
                    currentBitmap = ImageUtil.compressPhotoInPlace(activity, photoPath);
                    Logger.info("huan", "原始图片路劲:" + photoPath);
                    Logger.debug("huan", "生成的bitmap大小:" + (currentBitmap.getByteCount() / 1024) + " kb");
                    // The GL surface stops continuous redraws, and the filter now set on gpuImage
                    // is applied to the capture so it matches what the preview showed.
                    surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    currentBitmap = gpuImage.getBitmapWithFilterApplied(currentBitmap);
                    enterResultState();
                    previewImageView.setImageBitmap(currentBitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "TAKE PIC ERROR");
        }
    }

    /**
     * Create a File for saving an image
     */
    private static File createMediaFile(int type) {
        File mediaFile;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/Blast/");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mediaFile = new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * 轮播改图 start
     */
    private int watermarkIndex = 0;

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        watermarkIndex = i;

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * 轮播改变 end
     */


    @Override
    public void onDestroy() {
        // Frees the filter thumbnails and the edited bitmap, releases the camera and drops the
        // loader. System.gc only requests a collection.
        super.onDestroy();
        filterTools.recycleBitmaps();
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        if (cameraLoader != null) {
            cameraLoader.releaseCamera();
            cameraLoader = null;
        }
        System.gc();
    }

    /**
     * Wraps opening, releasing and switching the camera stored in the outer camera field.
     * currentCameraId selects which device is used.
     */
    private class CameraLoader {
        public int currentCameraId = 0;

        public void startCamera() {
            setupCamera(currentCameraId);
        }

        public void stopCamera() {
            releaseCamera();
        }

        /**
         * Allows at most one switch per 1000 ms, using lastSwitchTime. The flash box is set from
         * the old id: leaving 0 hides it and returning to 0 shows it. The id cycles modulo the
         * camera count, so with two cameras it goes 0, 1, 0.
         */
        public void switchCamera() {
            long now = System.currentTimeMillis();
            if (now - lastSwitchTime >= 1000) {
                lastSwitchTime = now;
                releaseCamera();
                Logger.info("huan", "mCurrentCameraId:" + currentCameraId);
                if (currentCameraId == 0) {
                    flashCheckBox.setVisibility(View.GONE);
                } else {
                    flashCheckBox.setVisibility(View.VISIBLE);
                }
                currentCameraId = (currentCameraId + 1) % cameraHelper.getNumberOfCameras();
                setupCamera(currentCameraId);
            }

        }

        /**
         * Opens and configures a camera only when none is held. A failed open returns with camera
         * still null, and the GPUImage setup is skipped. Continuous-picture focus is chosen
         * whenever the device supports it.
         */
        private void setupCamera(int id) {
            if (camera == null) {
                camera = openCamera(id);
                if (camera == null) {
                    return;
                }
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                setCameraOrientation(parameters, camera);
                camera.setParameters(parameters);
            }
            cameraOrientation = cameraHelper.getDisplayOrientation(activity, currentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            cameraHelper.getCameraInfo(currentCameraId, cameraInfo);
            // flipHorizontal is only logged; setUpCamera is called with both flip flags false.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (gpuImage == null) {
                gpuImage = new GPUImage(activity);
            }
            Logger.debug("huan", "flipHorizontal:" + flipHorizontal);
            try {
                gpuImage.setUpCamera(camera, cameraOrientation, false, false);
            } catch (Exception e) {
                Logger.debug(TAG, "mGPUImage create error");
            }
        }

        private Camera openCamera(int id) {
            Camera camera = null;
            try {
                // Any exception from opening is printed and turned into a null result.
                camera = cameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return camera;
        }

        private void releaseCamera() {
            if (camera != null) {
                // The preview callback is cleared before release, and the field is nulled so the
                // next setupCamera opens a fresh camera.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }


    /**
     * Time of the last accepted camera switch, in milliseconds.
     */
    long lastSwitchTime = 0;
    /**
     * Computed just before takePicture and read inside its callback for the EXIF rotation.
     */
    private int pictureRotation;

    /**
     * Snaps sensor readings to a right angle only within about 10 degrees of it. For example, 95
     * becomes 90, while 45 falls in a gap and returns early, keeping the previous lastOrientation.
     */
    public class MyOrientationDetector extends OrientationEventListener {

        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int o = -1;
            if ((orientation > 350) || (orientation < 10)) { //0度
                o = 0;
            } else if ((orientation > 80) && (orientation < 100)) { //90度
                o = 90;
            } else if ((orientation > 170) && (orientation < 190)) { //180度
                o = 180;
            } else if ((orientation > 260) && (orientation < 280)) { //270度
                o = 270;
            } else {
                return;
            }
            if (o != lastOrientation) {
                lastOrientation = o;
            }
        }

    }

    /**
     * 适配相机start
     */
    private Camera.Size pictureSize = null;
    /**
     * Both sizes are chosen from the camera open at the first capture and kept for the life of the
     * fragment.
     */
    private Camera.Size previewSize = null;


    /**
     * From API 8 (FROYO) the preview is turned 90 degrees through setDisplayOrientation. Older
     * versions set only the picture rotation parameter.
     */
    private void setCameraOrientation(Camera.Parameters parameters, Camera mCamera) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            setDisplayOrientation(mCamera, 90);
        } else {
            parameters.setRotation(90);
        }
    }

    private void setDisplayOrientation(android.hardware.Camera camera, int angle) {
        Method downPolymorphic;
        try {
            // The method is looked up by name with one int parameter and invoked reflectively; any
            // failure is only logged.
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[]{Integer.TYPE});
            if (downPolymorphic != null)
                downPolymorphic.invoke(camera, new Object[]{Integer.valueOf(angle)});
        } catch (Exception e1) {
            android.util.Log.e("Came_e", "图像出错");

        }
    }

    /**
     * Computes the size lazily on first use and keeps it; the parameters argument is not read.
     */
    private void ensurePictureSize(Camera.Parameters parameters) {
        if (pictureSize == null) {
            pictureSize = findBestPictureSize();
        }
    }

    private void ensurePreviewSize(Camera.Parameters parameters) {
        if (previewSize == null) {
            previewSize = findBestPreviewSize();
        }
    }

    /**
     * Sorts a copy of the supported sizes, largest area first. It drops sizes under
     * MIN_PREVIEW_PIXELS or outside ASPECT_TOLERANCE of the screen ratio, and returns an exact
     * screen match as soon as one is found. Otherwise it returns the largest survivor, or the
     * camera's current preview size if none survive or the list is null.
     */
    private Camera.Size findBestPreviewSize() {
        final Camera.Parameters parameters = camera.getParameters();
        Camera.Size defaultSize = parameters.getPreviewSize();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        if (supportedPreviewSizes != null) {
            List<Camera.Size> sizesCopy = new ArrayList<>(supportedPreviewSizes);
            Collections.sort(sizesCopy, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    return compareArea(a, b);
                }

                // Orders by descending pixel count. For example, 1920x1080 (2073600) comes before
                // 1280x720 (921600), and equal areas compare as 0.
                public int compareArea(Camera.Size a, Camera.Size b) {
                    int aPixels = a.height * a.width;
                    int bPixels = b.height * b.width;
                    if (bPixels < aPixels) {
                        return -1;
                    }
                    if (bPixels > aPixels) {
                        return 1;
                    }
                    return 0;
                }
            });
            StringBuilder builder = new StringBuilder();
            for (Camera.Size size : sizesCopy) {
                builder.append(size.width).append('x').append(size.height).append(' ');
            }
            Log.v(TAG, "Supported preview resolutions: " + builder);
            double screenAspectRatio = MyApplication.getInstance().getScreenWidth() / (double) MyApplication.getInstance().getScreenHeight();
            Iterator<Camera.Size> it = sizesCopy.iterator();
            while (it.hasNext()) {
                Camera.Size supportedPreviewResolution = it.next();
                int width = supportedPreviewResolution.width;
                int height = supportedPreviewResolution.height;
                if (width * height < MIN_PREVIEW_PIXELS) {
                    it.remove();
                    continue;
                }

                // True when the size is wider than tall. Such a size is swapped so that width is
                // the shorter side, which lets it be compared with the screen ratio: 1920x1080
                // becomes 1080/1920 = 0.5625.
                boolean isCandidatePortrait = width > height;
                int maybeFlippedWidth = isCandidatePortrait ? height : width;
                int maybeFlippedHeight = isCandidatePortrait ? width : height;
                double aspectRatio = maybeFlippedWidth / (double) maybeFlippedHeight;
                double distortion = Math.abs(aspectRatio - screenAspectRatio);
                if (distortion > ASPECT_TOLERANCE) {
                    it.remove();
                    continue;
                }
                // For example, a 1080x1920 screen matches the camera size 1920x1080 once flipped,
                // and that size is returned at once.
                if (maybeFlippedWidth == MyApplication.getInstance().getScreenWidth() && maybeFlippedHeight == MyApplication.getInstance().getScreenHeight()) {
                    return supportedPreviewResolution;
                }
            }
            if (!sizesCopy.isEmpty()) {
                return sizesCopy.get(0);
            }
        }
        return defaultSize;
    }

    /**
     * Works like the preview search, but without the minimum-pixel filter or the exact-match
     * shortcut. It returns the largest size within ASPECT_TOLERANCE, or the current picture size
     * when none qualify.
     */
    private Camera.Size findBestPictureSize() {
        final Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        StringBuilder builder2 = new StringBuilder();
        for (Camera.Size size : supportedPictureSizes) {
            builder2.append(size.width).append('x').append(size.height).append(" ");
        }
        Log.d(TAG, "Supported picture resolutions: " + builder2);

        Camera.Size defaultSize = parameters.getPictureSize();
        Log.d(TAG, "default picture resolution " + defaultSize.width + "x" + defaultSize.height);

        List<Camera.Size> sizesCopy = new ArrayList<>(supportedPictureSizes);


        Collections.sort(sizesCopy, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return compareArea(a, b);
            }

            public int compareArea(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        double screenAspectRatio = MyApplication.getInstance().getScreenWidth() / (double) MyApplication.getInstance().getScreenHeight();
        Iterator<Camera.Size> it = sizesCopy.iterator();

        while (it.hasNext()) {
            Camera.Size supportedPreviewResolution = it.next();
            int width = supportedPreviewResolution.width;
            int height = supportedPreviewResolution.height;
            boolean isCandidatePortrait = width > height;
            int maybeFlippedWidth = isCandidatePortrait ? height : width;
            int maybeFlippedHeight = isCandidatePortrait ? width : height;
            double aspectRatio = maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > ASPECT_TOLERANCE) {
                it.remove();
            }
        }
        if (!sizesCopy.isEmpty()) {
            return sizesCopy.get(0);
        }
        return defaultSize;
    }
    /**
     * 适配相机end
     */

}
