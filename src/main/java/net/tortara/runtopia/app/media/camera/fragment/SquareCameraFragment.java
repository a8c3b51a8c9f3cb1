/*
 * Runs a square-photo capture screen on the legacy android.hardware.Camera API. It configures
 * preview and picture sizes, focus and flash, and on capture turns the JPEG bytes into a rotated
 * bitmap that is posted on the EventBus. Two entry paths must meet before a camera is opened:
 * surfaceCreated sets surfaceReady and the holder, and setUserVisibleHint drives
 * handleUserVisibility, with pendingInit and surfaceReady deferring whichever arrives first. The
 * shared state is the camera, the static cameraId, flashMode and imageParameters. openCamera must
 * precede startPreview, which does nothing without a camera. The camera is released when the
 * fragment is hidden from the user, when the surface is destroyed, and in onStop.
 */
package net.tortara.runtopia.app.media.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.adapter.WaterMarkAdapter;
import net.tortara.runtopia.app.media.camera.util.CameraSettingPreferences;
import net.tortara.runtopia.app.media.camera.util.ImageParameters;
import net.tortara.runtopia.app.media.camera.util.ImageUtility;
import net.tortara.runtopia.app.media.camera.util.ResizeAnimation;
import net.tortara.runtopia.app.media.camera.view.SquareCameraPreview;
import net.tortara.runtopia.app.media.camera.view.VideoRecordPreview;
import net.tortara.runtopia.app.media.camera.view.WaterView;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment that contains a the main UI of the Camera application
 */
public class SquareCameraFragment extends BaseFragment implements SurfaceHolder.Callback, Camera.PictureCallback, WaterMarkAdapter.OnWaterMarkSelectedListener {
    public static final String TAG = "SquareCameraFragment";
    public static final int PREVIEW_SIZE_TARGET = 640;//预览的大小
    public static final int PICTURE_SIZE_TARGET = 1280;//拍摄的大小
    public static final int REQUEST_ALBUM = 1;

    /**
     * These three keys are written in onSaveInstanceState and read back in onCreate, so the camera
     * id, flash mode and preview geometry survive recreation of the fragment.
     */
    public static final String KEY_IMAGE_INFO = "image_info";//key:拍摄的图像的附加信息
    public static final String KEY_CAMERA_ID = "camera_id";
    public static final String KEY_FLASH_MODE = "flash_mode";
    /**
     * Compared with cameraConfig[1]: the value 2 shows the square mask container, and the value 1
     * shows the circle mask instead.
     */
    public static final int MASK_MODE_RELATIVE = 2;
    public SquareCameraPreview preview;
    public SurfaceHolder surfaceHolder;

    public CameraOrientationListener orientationListener;
    public ImageParameters imageParameters;
    /**
     * Static, so the value is shared by every instance of the fragment; it is written in onCreate
     * and switchCamera and read wherever the camera is opened or queried.
     */
    public static int cameraId;

    public Camera camera;

    public String flashMode;

    public ImageView addWatermarkButton;

    /**
     * Becomes true only after startPreview succeeds, and is cleared while a picture is being taken
     * or the preview is stopped.
     */
    public boolean canCapture = false;
    public boolean isPaused = false;
    public boolean viewCreated = false;
    public boolean initialized = false;
    /**
     * Bound to the Looper of the thread that constructs the fragment; it carries the 50 ms
     * deferred camera open and UI work posted from camera code.
     */
    public Handler mainHandler = new Handler();

    public ImageView circleMaskView;
    public ViewGroup maskContainer;
    public WaterView waterView;
    public ViewGroup waterTitleContainer;
    public ImageView albumButton;
    public File outputFile;
    public NewCameraActivity activity;

    /**
     * Set by initCameraView before opening, so a second call returns early; it is reset in onStop
     * and when the fragment is hidden from the user.
     */
    public boolean cameraStarted = false;
    public boolean surfaceReady = false;
    public boolean permissionDenied = false;
    /**
     * Set when setDisplayOrientation throws; startPreview then stops early, and the release paths
     * in onStop and handleUserVisibility skip the camera.
     */
    public boolean cameraUnavailable = false;
    /**
     * Set when the fragment becomes visible before onViewCreated has stored rootView;
     * surfaceCreated consumes it.
     */
    public boolean pendingInit;
    public Bundle savedState;
    public View rootView;
    public boolean userVisible = false;

    /**
     * Tracks device tilt rounded to a quarter turn, so capture rotation can be derived from how
     * the phone was held rather than from the display rotation.
     */
    private static class CameraOrientationListener extends OrientationEventListener {
        public int orientation;
        public int stableOrientation;

        public CameraOrientationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * Maps a sensor angle of 0 to 359 degrees to the nearest quarter: (45,135] gives 90,
         * (135,225] gives 180, (225,315] gives 270, and anything else gives 0. For example 300
         * gives 270, 320 gives 0, and exactly 45 gives 0.
         */
        private int roundOrientation(int orientation) {
            if (orientation <= 315 && orientation > 45) {
                if (orientation > 45 && orientation <= 135) {
                    return 90;
                }
                if (orientation > 135 && orientation <= 225) {
                    return 180;
                }
                if (orientation <= 225 || orientation > 315) {
                    throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
                }
                return 270;
            }
            return 0;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN arrives when the device lies flat, so the last known quadrant is
            // kept instead of being overwritten.
            if (orientation != ORIENTATION_UNKNOWN) {
                this.orientation = roundOrientation(orientation);
            }
        }

        /**
         * Copies the live value into a separate field, so later sensor events do not change the
         * angle kept for a capture.
         */
        public void latchOrientation() {
            this.stableOrientation = orientation;
        }

        /**
         * Latches first, so the value returned is the reading at the time of this call; it
         * replaces whatever takePicture latched a moment earlier.
         */
        public int getStableOrientation() {
            latchOrientation();
            return stableOrientation;
        }
    }

    public static Fragment newInstance() {
        return new SquareCameraFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Created per attach with the attaching context; it is enabled in onResume and disabled in
        // onStop.
        orientationListener = new CameraOrientationListener(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a NewCameraActivity, or this cast throws. The config array it supplies
        // is read at index 1 (mask mode), 2 (watermark button) and 3 (which camera to start with).
        activity = (NewCameraActivity) getContext();
        cameraConfig = activity.getCameraConfig();

        if (savedInstanceState == null) {
            // An index 3 value of 0 tries camera 1 through getPreferredCameraId; any other value
            // uses camera 0. Both helpers post a UserEvent as a side effect.
            if (cameraConfig[3] == 0) {//优先前置
                cameraId = getPreferredCameraId();
            } else {//后置
                cameraId = getBackCameraId();
            }
            // The flash mode persisted by onStop is restored here on a fresh start.
            flashMode = CameraSettingPreferences.getFlashMode(getActivity());
            imageParameters = new ImageParameters();
        } else {
            cameraId = savedInstanceState.getInt(KEY_CAMERA_ID);
            flashMode = savedInstanceState.getString(KEY_FLASH_MODE);
            imageParameters = savedInstanceState.getParcelable(KEY_IMAGE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        // This local shadows the rootView field. The field is assigned only later in
        // onViewCreated, which is why handleUserVisibility can find it null and defer through
        // pendingInit.
        View rootView = inflater.inflate(R.layout.squarecamera__fragment_camera, container, false);
        //返回按钮
        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        waterView = rootView.findViewById(R.id.watermark);
        maskContainer = rootView.findViewById(R.id.me_mask_rl);

        bindAlbumButton(rootView);
        // The container is given a height equal to the screen width, which makes the visible area
        // square.
        if (cameraConfig != null && cameraConfig[1] == MASK_MODE_RELATIVE) {
            maskContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = maskContainer.getLayoutParams();
            int screenWidth = MyApplication.getInstance().getScreenWidth();
            layoutParams.height = screenWidth;
            maskContainer.setLayoutParams(layoutParams);
        } else {
            maskContainer.setVisibility(View.GONE);
        }

        waterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        preview = rootView.findViewById(R.id.camera_preview_view);
        // Registering here makes surfaceCreated and surfaceDestroyed drive camera open and release
        // for this preview.
        preview.getHolder().addCallback(this);

        circleMaskView = rootView.findViewById(R.id.circlemast);

        if (cameraConfig != null && cameraConfig[1] == 1) {
            circleMaskView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = circleMaskView.getLayoutParams();
            int screenWidth = MyApplication.getInstance().getScreenWidth();
            layoutParams.height = screenWidth;
            circleMaskView.setLayoutParams(layoutParams);
        } else {
            circleMaskView.setVisibility(View.GONE);
        }

        // Waits for the first layout so the preview has its real width and height, then shifts it
        // up by the mask offset computed from them. The listener removes itself so this runs once.
        preview.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取预览view的数据
                        imageParameters.previewWidth = preview.getWidth();
                        imageParameters.previewHeight = preview.getHeight();
                        imageParameters.translationY = imageParameters.maskOffset =
                                imageParameters.computeMaskOffset();

                        preview.setTranslationY(-imageParameters.translationY);
                        // removeOnGlobalLayoutListener exists only from API 16, so older devices
                        // use the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            preview.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            preview.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        addWatermarkButton = rootView.findViewById(R.id.addwatermark);


        // Both branches leave the button gone; only the second wires its click to post UserEvent
        // 7000, which matters only if the button is later made visible.
        if (cameraConfig != null && cameraConfig[2] == 0) {
            addWatermarkButton.setVisibility(View.GONE);
        } else {
            addWatermarkButton.setVisibility(View.GONE);//先隐藏。。。
            addWatermarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new UserEvent(7000));
                }
            });
        }

        // The text button triggers the same takePicture path as the capture icon, so both share
        // the canCapture guard.
        final TextView doneTextView = rootView.findViewById(R.id.done);
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        waterTitleContainer = rootView.findViewById(R.id.watertitle);
        return rootView;
    }

    /**
     * Filled in onCreate from the host activity; onCreateView checks it for null before reading
     * indices 1 and 2.
     */
    public int[] cameraConfig;

    private void bindAlbumButton(View rootView) {
        albumButton = rootView.findViewById(R.id.iv_select_photo_album);
        albumButton.setVisibility(View.GONE);
        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onMarkSelect(WaterMarkBean markBean) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hiding only stops the preview and keeps the camera open. Showing calls startPreview, which
     * returns at once if no camera is held.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.error("hero", " 拍照界面  onHiddenChanged " + hidden);
        if (hidden) {
            if (camera != null) {
                stopPreview();
            }
        } else {
            startPreview();
        }
    }

    /**
     * Delivered with JPEG bytes because takePicture passes this as its last callback. The legacy
     * camera has stopped its preview by now, and canCapture stays false until startPreview runs
     * again.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        //处理拍摄的byte数组
        int rotation = computePictureRotation();
        saveCapturedPicture(rotation, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
    }

    @Override
    public void trackScreen() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the same values restore in onCreate.
        outState.putInt(KEY_CAMERA_ID, cameraId);
        outState.putString(KEY_FLASH_MODE, flashMode);
        outState.putParcelable(KEY_IMAGE_INFO, imageParameters);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Disables the sensor and releases the camera unless it was marked unavailable. Resetting
        // cameraStarted lets initCameraView open it again later.
        orientationListener.disable();
        if(null != camera && !cameraUnavailable) {
            stopPreview();
            camera.release();
            camera = null;
            cameraStarted = false;
        }

        // Persisted here so the next fresh onCreate picks up the last flash choice.
        CameraSettingPreferences.saveFlashMode(getActivity(), flashMode);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Storing the view lets the deferred open in surfaceCreated and handleUserVisibility reach
        // the controls.
        this.rootView = view;
        this.savedState = savedInstanceState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("hero", " SquareCameraFragment  setUserVisibleHint " + isVisibleToUser);
        // Recorded before handling, because surfaceCreated reads userVisible to decide whether to
        // open the camera. This callback can arrive before the view exists.
        userVisible = isVisibleToUser;
        handleUserVisibility(isVisibleToUser);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.error("hero", " SquareCameraFragment    surfaceChanged ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        Logger.error("hero", " SquareCameraFragment    surfaceCreated ");
        surfaceReady = true;
        this.surfaceHolder = surfaceHolder;

        // The 50 ms delay defers the open past the current surface callback. The pendingInit
        // branch goes through initCameraView with its guards, while the other branch opens
        // directly and does not set cameraStarted.
        if(userVisible) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingInit) {
                        pendingInit = false;
                        initCameraView(rootView);
                    } else {
                        Logger.error("hero", "  SquareCameraFragment   surfaceCreated   getCamera " + cameraId);
                        openCamera(cameraId);
                        startPreview();
                        setupControls(rootView);
                    }
                }
            }, 50);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared before releasing, so any later initCameraView call bails out on the surfaceReady
        // check.
        surfaceReady = false;
        Logger.error("hero", " SquareCameraFragment    surfaceDestroyed ");
        releaseCamera();
    }


    /**
     * Every guard returns silently: no view, already started, no surface, or not attached to an
     * activity. cameraStarted is set before opening, so re-entrant calls stop at the first check.
     */
    private void initCameraView(View rootView) {

        if ((rootView == null) || cameraStarted) {
            return;
        }

        if (!surfaceReady) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        cameraStarted = true;
        Logger.error("hero", "  SquareCameraFragment   initCameraView   getCamera " + cameraId);
        openCamera(cameraId);
        startPreview();

        setupControls(rootView);

        // openCamera nulls the field when opening fails, so this makes one further open attempt
        // through restartPreview.
        if (null == camera) {
            Logger.error("hero", "  SquareCameraFragment   initCameraView   restartPreview 相机居然开启失败了 呵呵 ");
            restartPreview();
        }
    }

    /**
     * This is where we'll put the logic for the buttons at the footer of the fragment
     * This includes the Torch toggle, Take Picture button, and front/rear toggle
     */
    private void setupControls(View container) {
        if (container == null) {
            return;
        }
        // The portrait flag is updated only while attached, since getResources needs a host.
        if (isAdded()) {
            imageParameters.isPortrait = (getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        }

        //相机切换
        ImageView changeCameraButton = container.findViewById(R.id.change_camera);
        changeCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        //闪光灯按钮
        container.findViewById(R.id.flash_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Posted rather than called directly, so the icon refresh runs after the current
        // main-thread work, when getView is available.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshFlashIcon();
            }
        });

        ImageView takePictureButton = container.findViewById(R.id.capture_image_button);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are dropped; request codes other than REQUEST_ALBUM go to the
        // superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ALBUM:
                data.getData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * In order to change the icon overlay on the flash button
     */
    private void refreshFlashIcon() {
        // Returns when the view is gone. A flashMode other than auto, on or off leaves the icon
        // unchanged.
        View view = getView();
        if (view == null) {
            return;
        }
        ImageView flashButton = (ImageView) view.findViewById(R.id.flash_icon);
        if ("auto".equalsIgnoreCase(flashMode)) {
            flashButton.setImageResource(R.drawable.group_16_selector);
        } else if ("on".equalsIgnoreCase(flashMode)) {
            flashButton.setImageResource(R.drawable.group_17_selector);
        }else if ("off".equalsIgnoreCase(flashMode)) {
            flashButton.setImageResource(R.drawable.group_17a_selector);
        }
    }

    /**
     * Safe to call with no camera held; stopPreview also detaches the camera from the preview view
     * before release.
     */
    private void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Reopens whatever cameraId currently holds, so switchCamera updates the id first and then
     * calls this.
     */
    private void restartPreview() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        Logger.error("hero", "  SquareCameraFragment   restartPreview   getCamera " + cameraId);
        openCamera(cameraId);
        startPreview();
    }

    /**
     * 看fragment是否可见
     * 当可见则初始化相机
     * 当不可见 则关闭相机
     * @param visible
     */
    private void handleUserVisibility(boolean visible) {
        Log.e("hero", " SquareCameraFragment  initCamera " + visible);
        if (visible) {
            if (rootView == null) {
                pendingInit = true;
                return;
            }
            initCameraView(rootView);
        } else {
            if (camera != null && !cameraUnavailable) {
                Log.e("hero", " SquareCameraFragment  initCamera 呵呵 开始清理相机了 " + camera);
                stopPreview();
                camera.release();
                camera = null;
                cameraStarted = false;
            }
        }
    }

    private void setCanCapture(boolean value) {
        canCapture = value;
    }

    /**
     * 开启闪光灯 或者 关闭
     *
     * @param button
     */
    public void toggleFlash(ImageView button) {

        if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
            flashMode = Camera.Parameters.FLASH_MODE_ON;
        } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
        } else if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
            flashMode = Camera.Parameters.FLASH_MODE_AUTO;
        }

        applyFlashIcon(button);
        applyCameraParameters();
    }

    public void applyFlashIcon(ImageView button) {
        // These literals match the Camera.Parameters flash constants, so the same icon mapping as
        // refreshFlashIcon applies to the passed button.
        if ("auto".equalsIgnoreCase(flashMode)) {
            button.setImageResource(R.drawable.group_16_selector);
        }else if("on".equalsIgnoreCase(flashMode)) {
            button.setImageResource(R.drawable.group_17_selector);
        }else if("off".equalsIgnoreCase(flashMode)) {
            button.setImageResource(R.drawable.group_17a_selector);
        }
    }

    /**
     * Sets sizes, then continuous-picture focus where supported, then flash. If the fragment view
     * is gone it returns before setParameters, so none of the changes reach the camera.
     */
    private void applyCameraParameters() {
        if (camera == null) {
            return;
        }
        Camera.Parameters cameraParameters = camera.getParameters();
        if (cameraParameters == null) {
            return;
        }
        Camera.Size previewSize = choosePreviewSize(cameraParameters);
        Camera.Size pictureSize = pickPictureSize(cameraParameters);
        cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
        cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);

        if (cameraParameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        if (getView() == null) {
            return;
        }
        final View flashButton = getView().findViewById(R.id.flash_icon);

        List<String> flashModes = cameraParameters.getSupportedFlashModes();
        // A flash mode is set only if the camera lists it. Otherwise the button is made INVISIBLE,
        // which keeps its layout space. Visibility changes are posted to the button so they run on
        // the UI thread.
        if (flashModes != null && flashModes.contains(flashMode)) {
            cameraParameters.setFlashMode(flashMode);
            flashButton.post(new Runnable() {
                @Override
                public void run() {
                    flashButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            flashButton.post(new Runnable() {
                @Override
                public void run() {
                    flashButton.setVisibility(View.INVISIBLE);
                }
            });
        }
        camera.setParameters(cameraParameters);
    }

    /**
     * Orientation is updated first because it can set cameraUnavailable, which stops the rest.
     * Capture and focus are enabled only when setPreviewDisplay and startPreview both succeed; an
     * exception is logged and leaves canCapture false.
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        //已知获取相机的方向
        updateCameraOrientation();
        if (cameraUnavailable) {
            return;
        }
        applyCameraParameters();
        try {
            camera.setPreviewDisplay(surfaceHolder);//设置连接预览界面
            camera.startPreview();//开启相机的预览
            setCanCapture(true);
            setFocusReady(true);
        } catch (Exception e) {
            Log.d(TAG, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }
    }

    private void setFocusReady(boolean value) {
        if (preview != null) {
            preview.setIsFocusReady(value);
        }
    }

    /**
     * Needs a non-null camera; every caller in this class checks for null first. Capture and focus
     * are disabled before the hardware stops.
     */
    private void stopPreview() {
        setCanCapture(false);
        setFocusReady(false);
        camera.stopPreview();
        preview.setCamera(null);
    }

    /**
     * 可以重新设置预览角度,并且设置摄像头环境，等的
     */
    private void updateCameraOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            // If the camera info cannot be read, nothing is updated and imageParameters keeps its
            // previous angles.
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (RuntimeException e) {
            return;
        }

        if(getActivity() == null) {
            return ;
        }
        int displayRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0 :
                degrees = 0;
                break;
            case Surface.ROTATION_90 :
                degrees = 90;
                break;
            case Surface.ROTATION_180 :
                degrees = 180;
                break;
            case Surface.ROTATION_270 :
                degrees = 270;
                break;
        }

        int diplayOrintation;
        if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            diplayOrintation = (cameraInfo.orientation + degrees) % 360;
            diplayOrintation = (360 - diplayOrintation) % 360;
        }else {
            diplayOrintation = (cameraInfo.orientation - degrees + 360) % 360;
        }
        imageParameters.displayOrientation = diplayOrintation;
        imageParameters.rotationDegrees = degrees;
        //设置相机可以调整的预览角度，不会旋转原始传感器的数据
        if(this.camera != null) {
            try {
                this.camera.setDisplayOrientation(imageParameters.displayOrientation);
            }catch (final RuntimeException e) {
                // A throwing setDisplayOrientation is treated as no camera access: the camera is
                // marked unavailable and, through permissionDenied, the permission dialog is shown
                // at most once.
                cameraUnavailable = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!permissionDenied) {
                            permissionDenied = true;
                            DialogUtil.showPermissionDialogById(activity, R.string.nopermission_camera);
                        }
                    }
                });
            }
        }
    }

    /**
     * Id 1 switches to 0; any other id asks for 1. On a device without camera 1,
     * getPreferredCameraId returns 0, so restartPreview reopens the same camera. Each switch posts
     * a UserEvent.
     */
    public void switchCamera() {
        if (cameraId == 1) {//cameraId Camera相机的id
            cameraId = getBackCameraId();
        } else {
            cameraId = getPreferredCameraId();
        }
        restartPreview();
    }

    /**
     * Animates both given views with a ResizeAnimation based on the image parameters.
     */
    private void animateResize(View topMask, View bottomMask) {
        Animation animator = new ResizeAnimation(topMask, imageParameters);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        topMask.startAnimation(animator);

        animator = new ResizeAnimation(bottomMask, imageParameters);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomMask.startAnimation(animator);
    }

    /**
     * canCapture is cleared at once so repeated taps are ignored while a capture is in flight, and
     * restored only if takePicture throws. The orientation is latched at the press.
     */
    private void takePicture() {
        if (canCapture) {
            setCanCapture(false);
            orientationListener.latchOrientation();
            try {//触发图像的计算。。。。
                //因为之前已经调用setParameters(Parameters params)的时候已经Parameters中的PICTURE的大小参数设置，所以就能依照这个来操作
                camera.takePicture(null, null, null, this);
            } catch (Exception e) {
                Log.d(TAG, "Can't take picture " + e);
                setCanCapture(true);
            }
        }
    }

    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        return chooseBestPictureSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_TARGET);
    }

    private Camera.Size chooseLargestPictureSize(Camera.Parameters parameters) {
        return chooseBestPictureSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_TARGET);
    }

    /**
     * 选择一个最佳的大小 但是采集数据的比列为 4/3 当然和预览的比例时一样的哦~~~~~
     * Picks the widest 4:3 size; the target is not used.
     * Falls back to the last size in the list.
     */
    private Camera.Size chooseBestPictureSize(List<Camera.Size> supportedSizes, int target) {
        Camera.Size size = null;
        boolean found = false;
        for (Camera.Size current : supportedSizes) {
            //方便接下来4:3的效果 必须是4/3的比列
            boolean foundBetterScore = current.width / 4 == current.height / 3;

            boolean foundBetterSize = size == null || current.width > size.width;

            if (foundBetterScore && foundBetterSize) {
                found = true;
                size = current;
            }
        }

        if (found) {
            return size;
        }
        Log.d(TAG, "cannot find the best camera size");
        return supportedSizes.get(supportedSizes.size() - 1);
    }

    private Camera.Size pickPictureSize(Camera.Parameters parameters) {
        return findLargePictureSize(
                parameters.getSupportedPictureSizes()
                , PICTURE_SIZE_TARGET);
    }

    /**
     * Returns the smallest 4:3 size with both sides at least 1080; the target is not used.
     */
    private Camera.Size findLargePictureSize(List<Camera.Size> supportedSizes, int target) {
        int supportSize = supportedSizes.size();
        Camera.Size first = supportedSizes.get(0);
        Camera.Size last = supportedSizes.get(supportedSizes.size() - 1);
        //由小到大 顺序排列
        if (first.height < last.height) {
            for (int i = 0; i < supportSize; i++) {
                Camera.Size previewSize = supportedSizes.get(i);
                if (previewSize.height >= 1080 && previewSize.width >= 1080) {
                    if ((previewSize.width / 4 == previewSize.height / 3)) {
                        return previewSize;
                    }
                }
            }
        } else {//由大到小 顺序排列
            for (int i = supportSize - 1; i >= 0; i--) {
                Camera.Size previewSize = supportedSizes.get(i);
                if (previewSize.height >= 1080 && previewSize.width >= 1080) {
                    if ((previewSize.width / 4 == previewSize.height / 3)) {
                        return previewSize;
                    }
                }
            }
        }
        Log.d(TAG, "cannot find the best camera size");
        // With no match this returns the last entry, which is the largest size in an ascending
        // list and the smallest in a descending one.
        return supportedSizes.get(supportedSizes.size() - 1);
    }

    /**
     * Posts the back camera event and returns camera 0.
     *
     * @return
     */
    public static int getBackCameraId() {
        EventBus.getDefault().post(new UserEvent(7004));
        return 0;
    }

    /**
     * Uses camera 1 if it is available, otherwise the back camera.
     *
     * @return
     */
    public static int getPreferredCameraId() {
        if (VideoRecordPreview.hasCamera(1)) {
            EventBus.getDefault().post(new UserEvent(7003));
            return 1;
        } else {
            return getBackCameraId();
        }
    }

    /**
     * Camera.open throws if the camera is in use or access is refused. The catch releases and
     * nulls the field, which initCameraView checks to retry.
     */
    private void openCamera(int id) {
        Logger.error("hero", "  打开相机的id是 " + id);
        try {
            camera = Camera.open(id);
            preview.setCamera(camera);
        } catch (Exception e) {
            releaseCamera();
            Log.d(TAG, "Can't open camera with id " + id);
            e.printStackTrace();
        }
    }

    /**
     * FilePathConstants.init runs before decoding. The rotation is applied through a Matrix only
     * when it is non-zero, and the result is posted as UserEvent 7002 after
     * ImageUtility.convertBitmap.
     */
    private void saveCapturedPicture(final int rotation, byte[] data) {
        FilePathConstants.init(activity);
        System.gc();
        Bitmap bitmap = ImageUtility.decodeBitmap(getActivity(), data);
        Matrix matrix = new Matrix();
        if (rotation != 0) //正向旋转，负向旋转
        {
            matrix.postRotate(rotation);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // Bitmap.createBitmap can return its source unchanged, so the original is recycled only
        // when a new bitmap was made, and only above API 18.
        if (rotatedBitmap != bitmap) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bitmap.recycle();
            }
        }
        EventBus.getDefault().post(new UserEvent(7002,ImageUtility.convertBitmap(rotatedBitmap)));
    }

    /**
     * Create a File for saving the image
     */
    public static File createOutputFile(int type) {
        // Only builds the path: the directories are created if missing, but the file itself is
        // not. Names follow IMG_yyyyMMdd_HHmmss.jpg, so two calls within one second yield the same
        // name.
        String photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Blast/";
        File dir = new File(photoPath);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(photoPath,"IMG_" + timeStamp + ".jpg");
    }

    /**
     * Rotation required to transform from the camera sensor orientation to the
     * device's current orientation in degrees.
     *
     * @return Angle to rotate image to match the device orientation.
     */
    private int computePictureRotation() {
        //获取设备的实际角度
        int deviceOrientationDegrees = orientationListener.getStableOrientation();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        // Reverse device orientation for front-facing cameras
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            deviceOrientationDegrees = -deviceOrientationDegrees;
        }

        return (cameraInfo.orientation + deviceOrientationDegrees + 360) % 360;
    }
}
