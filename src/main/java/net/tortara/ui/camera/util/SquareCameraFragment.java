/*
 * Runs a camera screen that previews through a SquareCameraPreview surface, overlays a chosen
 * watermark, and on capture rotates and saves the JPEG before passing the saved Uri and selected
 * watermark to CameraActivity. Camera setup needs two things: the surface must exist
 * (surfaceCreated) and the fragment must be visible (setUserVisibleHint). Each event starts
 * setupCameraControls on a background thread, which returns early unless both conditions hold and
 * setupDone is still false. onStop releases the camera and clears setupDone so setup can run
 * again. cameraId, flashMode and imageParameters survive recreation through onSaveInstanceState
 * and onCreate, and takePicture locks the sensor orientation so onPictureTaken can rotate the
 * image to match the shutter press.
 */
package net.tortara.ui.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.manager.WaterMarkManager;
import net.tortara.modle.HistoryList;
import net.tortara.modle.NewWaterMark;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.util.AnimationUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.FlurryTypes;

public class SquareCameraFragment extends Fragment implements Camera.PictureCallback, SurfaceHolder.Callback, WaterMarkAdapter.OnWaterMarkSelectedListener {
    public static final String TAG = SquareCameraFragment.class.getSimpleName();

    private static final int PICTURE_SIZE_TARGET = 1280;
    private static final int PREVIEW_SIZE_TARGET = 640;
    /**
     * Request code matched in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate when the fragment is
     * recreated.
     */
    public static final String EXTRA_CAMERA_ID = "camera_id";
    public static final String EXTRA_FLASH_MODE = "flash_mode";
    public static final String EXTRA_IMAGE_INFO = "image_info";
    public static final int REQUEST_CODE_SECOND = 2;

    /**
     * True only after startPreview succeeds, until stopPreview or takePicture clears it;
     * takePicture ignores taps while it is false, so a second tap cannot start a capture while one
     * is pending.
     */
    private boolean captureReady = false;
    ViewGroup waterTitleLayout;
    ViewGroup waterBottomLayout;
    /**
     * Guards showWaterMarkPanel and hideWaterMarkPanel so that repeated calls do not replay the
     * slide animation.
     */
    private boolean waterMarkPanelShown = false;
    RecyclerView watermarkList;
    WaterMarkAdapter waterMarkAdapter;
    private View fragmentView;
    private boolean viewCreated = false;
    private ImageView addWaterMarkButton;
    ImageView circleMask;
    private boolean pendingFlag = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; setup threads post to it so
     * dialogs and icon updates run on that thread.
     */
    Handler handler = new Handler();


    public static Fragment newInstance() {
        return new SquareCameraFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needs a Context, so it is created here rather than in a field initializer; onResume
        // enables it and onStop disables it.
        orientationListener = new CameraOrientationListener(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a CameraActivity, or this cast throws ClassCastException.
        activity = (CameraActivity) getContext();

        // On a fresh start, avatar mode opens the front camera unless the avatar mask is skipped,
        // and the flash mode comes from stored preferences; on recreation all three values come
        // from the saved bundle.
        if (savedInstanceState == null) {
            if(activity.avatarMode && !activity.skipAvatarMask){
                cameraId = getFrontCameraId();
            }else{
                cameraId = getBackCameraId();
            }
            flashMode = CameraSettingPreferences.getFlashMode(getActivity());
            imageParameters = new ImageParameters();
        } else {
            cameraId = savedInstanceState.getInt(EXTRA_CAMERA_ID);
            flashMode = savedInstanceState.getString(EXTRA_FLASH_MODE);
            imageParameters = savedInstanceState.getParcelable(EXTRA_IMAGE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlurryTypes.logEvent("水印相机_Camera Tab");
        viewCreated = true;
        final View view = inflater.inflate(R.layout.squarecamera__fragment_camera, container, false);
        view.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Tapping the watermark overlay closes the watermark panel.
        waterView = (WaterView) view.findViewById(R.id.watermark);
        waterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWaterMarkPanel();
            }
        });
        preview = (SquareCameraPreview) view.findViewById(R.id.camera_preview_view);
        // The surface callbacks drive surfaceReady and trigger setup through surfaceCreated.
        preview.getHolder().addCallback(this);
        circleMask = (ImageView) view.findViewById(R.id.circlemast);
        // In avatar mode the circular mask is made as tall as the screen is wide.
        if(activity.avatarMode && !activity.skipAvatarMask){
            circleMask.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = circleMask.getLayoutParams();
            layoutParams.height = MyApplication.getInstance().getScreenWidth();
            circleMask.setLayoutParams(layoutParams);
        }

        // Runs after the first layout, when the preview's real size is known, and removes itself
        // so later layouts do not shift the preview again.
        preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageParameters.previewWidth = preview.getWidth();
                imageParameters.previewHeight = preview.getHeight();

                // Cover width and height both take the single value from calculateCoverSize.
                imageParameters.coverHeight =
                        imageParameters.coverWidth = imageParameters.calculateCoverSize();

                // Shifts the preview up by the cover height.
                preview.setTranslationY(-imageParameters.coverHeight);

                // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                // deprecated method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    preview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    preview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        addWaterMarkButton = (ImageView) view.findViewById(R.id.addwatermark);



        // INVISIBLE hides the button but keeps its layout space.
        if(activity.avatarMode){
            addWaterMarkButton.setVisibility(View.INVISIBLE);
        }

        addWaterMarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaterMarkPanel();
            }
        });

        // The done button captures through the same guarded path as the shutter button.
        TextView doneButton = (TextView) view.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });

        waterTitleLayout = (ViewGroup) view.findViewById(R.id.watertitle);
        waterBottomLayout = (ViewGroup) view.findViewById(R.id.waterbottom);

        watermarkList = (RecyclerView) view.findViewById(R.id.rv_watermark);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        watermarkList.setLayoutManager(lm);

        // Loads the watermarks off the UI thread: all of them when the host has no history list,
        // otherwise those for that history. The adapter is then attached on the UI thread through
        // waterView.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraActivity cameraActivity = ((CameraActivity)getActivity());
                HistoryList currentHistory = cameraActivity.historyList;
                if (currentHistory == null) {
                    waterMarks = WaterMarkManager.getInstance().getWaterMarks();
                } else {
                    waterMarks = WaterMarkManager.getInstance().getWaterMarks(currentHistory);
                }

                waterMarkAdapter = new WaterMarkAdapter(getContext(), waterMarks);
                waterMarkAdapter.setOnWaterMarkSelectedListener(SquareCameraFragment.this);

                waterView.post(new Runnable() {
                    @Override
                    public void run() {
                        watermarkList.setAdapter(waterMarkAdapter);
                        waterMarkAdapter.notifyDataSetChanged();
                        // Shows the first watermark by default; the list must hold at least one
                        // entry, or get(0) throws IndexOutOfBoundsException on the UI thread.
                        waterView.setWaterMark(waterMarks.get(0));
                    }
                });

            }
        }).start();
        return view;
    }

    /**
     * Disables the host's swiping before sliding the bottom layout up from its own height to 0.
     */
    public void showWaterMarkPanel() {
        FlurryTypes.logEvent("水印相机_Camera Tab_＋水印");
        if (!waterMarkPanelShown) {
            ((CameraActivity) getActivity()).setSwipeEnabled(false);

            waterMarkPanelShown = true;

            waterBottomLayout.setVisibility(View.VISIBLE);

            AnimationUtil.animateTranslationY(waterBottomLayout, waterBottomLayout.getHeight(), 0, null);
        }
    }

    /**
     * Slides the bottom layout down by its height; swiping is re-enabled only in onAnimationEnd,
     * so it stays off for the whole animation.
     */
    public void hideWaterMarkPanel() {
        if (waterMarkPanelShown) {
            waterMarkPanelShown = false;

            AnimationUtil.animateTranslationY(waterBottomLayout, 0, waterBottomLayout.getHeight(), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((CameraActivity) getActivity()).setSwipeEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Read by surfaceCreated to decide whether to start setup itself.
     */
    private boolean visibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;

        // Setup runs on a new thread and returns early unless the view is stored and the surface
        // exists, so this call only completes setup when the surface was created first.
        if (isVisibleToUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setupCameraControls(fragmentView, savedState);
                }
            }).start();
            // With the panel closed, the title layout is moved up by its own height and the bottom
            // layout down by its own height, placing both just outside their laid-out positions.
            if (!waterMarkPanelShown) {
                waterTitleLayout.setTranslationY(-waterTitleLayout.getHeight());
                waterBottomLayout.setTranslationY(waterBottomLayout.getHeight());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for setupCameraControls, which runs later from setUserVisibleHint or surfaceCreated
        // and has no view or bundle of its own.
        fragmentView = view;
        savedState = savedInstanceState;
    }

    private Bundle savedState;

    /**
     * Opens the camera, starts the preview and binds the camera controls; it runs on background
     * threads started by setUserVisibleHint and surfaceCreated.
     */
    private void setupCameraControls(final View view, @Nullable Bundle savedInstanceState) {
        // Without a view or surface there is nothing to attach, and setupDone stops a second
        // thread from opening the camera twice.
        if (view == null || setupDone || !surfaceReady)
            return;

        if (!isAdded()) {
            return;
        }

        // Set before opening the camera, so a failed open still counts as done until onStop clears
        // it.
        setupDone = true;

        openCamera(cameraId);

        startPreview();

        // Recorded in imageParameters so it is saved with the rest of the capture state.
        imageParameters.isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        ImageView mSwitchCameraButton = (ImageView) view.findViewById(R.id.change_camera);
        mSwitchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent("水印相机_Camera Tab_切换前后摄像头");
                // Toggles between the front and back ids; getFrontCameraId returns the back id on
                // devices without a front camera, so there the toggle keeps reopening the back
                // camera.
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = getBackCameraId();


                } else {
                    cameraId = getFrontCameraId();


                }

                restartCamera();
            }
        });

        View mToggleFlash = view.findViewById(R.id.flash_icon);
        mToggleFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent("水印相机_Camera Tab_切换闪光灯");
                // Cycles auto, then on, then off, then back to auto; any other stored value is
                // left unchanged, and updateCameraParameters hides the icon when the camera does
                // not support the mode.
                if (flashMode.equalsIgnoreCase("auto")) {
                    flashMode = "on";
                } else if (flashMode.equalsIgnoreCase("on")) {
                    flashMode = "off";
                } else if (flashMode.equalsIgnoreCase("off")) {
                    flashMode = "auto";
                }

                updateFlashIcon();
                updateCameraParameters();
            }
        });

        // Posted to the handler because this method runs on a background thread and the icon
        // change is view work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateFlashIcon();
            }
        });

        ImageView mCaptureImageButton = (ImageView) view.findViewById(R.id.capture_image_button);
        mCaptureImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        // If openCamera failed and left camera null, restartCamera makes one more attempt.
        if (camera == null) {
            restartCamera();
        }
    }


    /**
     * Maps each of the three flash modes to its drawable; any other value, or a missing view,
     * leaves the icon unchanged.
     */
    private void updateFlashIcon() {
        View mToggleFlash = getView();
        if (mToggleFlash != null) {
            ImageView mToggleFlashButtonView = (ImageView) mToggleFlash.findViewById(R.id.flash_icon);
            if ("auto".equalsIgnoreCase(flashMode)) {
                mToggleFlashButtonView.setImageResource(R.drawable.group_16_selector);
            } else if ("on".equalsIgnoreCase(flashMode)) {
                mToggleFlashButtonView.setImageResource(R.drawable.group_17_selector);
            } else if ("off".equalsIgnoreCase(flashMode)) {
                mToggleFlashButtonView.setImageResource(R.drawable.group_17a_selector);
            }
        }
    }

    private int cameraId;
    private String flashMode;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_CAMERA_ID, cameraId);
        outState.putString(EXTRA_FLASH_MODE, flashMode);
        outState.putParcelable(EXTRA_IMAGE_INFO, imageParameters);
        super.onSaveInstanceState(outState);
    }

    File outputFile;
    CameraActivity activity;

    /**
     * Starts an 800 ms ease-in-out ResizeAnimation on each cover view; both animations read the
     * same imageParameters.
     */
    private void animateResize(View bottomCover, View topCover) {
        ResizeAnimation resizeAnimation = new ResizeAnimation(bottomCover, imageParameters);
        resizeAnimation.setDuration(800);
        resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomCover.startAnimation(resizeAnimation);

        resizeAnimation = new ResizeAnimation(topCover, imageParameters);
        resizeAnimation.setDuration(800);
        resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        topCover.startAnimation(resizeAnimation);
    }


    /**
     * Camera.open throws when the camera is unavailable or not permitted. The catch posts the
     * permission dialog, shown at most once per fragment through permissionDialogShown, and leaves
     * camera unchanged.
     */
    private void openCamera(int requestedCameraId) {
        try {
            camera = Camera.open(requestedCameraId);

            preview.setCamera(camera);
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!permissionDialogShown) {
                        permissionDialogShown = true;
                        DialogUtil.showMessageDialog(activity, activity.getString(R.string.permission_title), activity.getString(R.string.nopermission_camera));
                    }
                }
            });

            Log.d(TAG, "Can't open camera with id " + requestedCameraId);
            e.printStackTrace();
        }
    }

    /**
     * The held camera must be released before Camera.open can reopen it, so preview is stopped and
     * the camera freed first.
     */
    private void restartCamera() {
        if (camera != null) {
            stopPreview();

            camera.release();
            camera = null;
        }

        openCamera(cameraId);

        startPreview();
    }

    /**
     * Sets the display orientation before the parameters and the preview start. If camera is null,
     * setPreviewDisplay throws and the catch logs it, so the ready flags stay false.
     */
    private void startPreview() {
        updateDisplayOrientation();
        if (cameraFailed) {
            return;
        }

        updateCameraParameters();

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Capture and focus are enabled only after the preview has actually started.
            setCaptureReady(true);
            setFocusReady(true);
        } catch (Exception e) {
            Log.d(TAG, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }

    }

    /**
     * Clears the ready flags before stopping, so a tap during shutdown is ignored, then detaches
     * the camera from the preview view.
     */
    private void stopPreview() {
        setCaptureReady(false);
        setFocusReady(false);
        camera.stopPreview();
        preview.setCamera(null);
    }

    private void setCaptureReady(boolean ready) {
        this.captureReady = ready;
    }

    /**
     * The preview view may not exist yet, so focus readiness is forwarded only when it does.
     */
    private void setFocusReady(boolean ready) {
        if (preview != null) {
            preview.setIsFocusReady(ready);
        }
    }

    private SquareCameraPreview preview;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private CameraOrientationListener orientationListener;
    private ImageParameters imageParameters;
    /**
     * Cleared in onStop after release, so the next surface or visibility event repeats setup.
     */
    private boolean setupDone = false;
    private boolean surfaceReady = false;


    /**
     * Combines the sensor mounting angle with the screen rotation. A front camera at 270 with
     * rotation 0 gives (270+0)%360=270, mirrored to (360-270)%360=90; a back camera at 90 with
     * rotation 90 gives (90-90+360)%360=0.
     */
    private void updateDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (final RuntimeException ex) {
            return;
        }
        // With no activity attached, the method returns and leaves the previous orientation values
        // in imageParameters.
        if (null != getActivity()) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int displayOrientation;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // front camera preview is mirrored
                displayOrientation = (cameraInfo.orientation + degrees) % 360;
                displayOrientation = (360 - displayOrientation) % 360;
            } else {
                displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
            }

            imageParameters.displayOrientation = displayOrientation;
            imageParameters.screenRotation = degrees;

            if (null != camera) {
                try {
                    camera.setDisplayOrientation(imageParameters.displayOrientation);
                } catch (RuntimeException e) {
                    // Nothing in this class clears cameraFailed, so every later startPreview
                    // returns right after updating the orientation.
                    cameraFailed = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!permissionDialogShown) {
                                permissionDialogShown = true;
                                DialogUtil.showMessageDialog(activity, activity.getString(R.string.permission_title), activity.getString(R.string.nopermission_camera));
                            }
                        }
                    });

                    return;
                }
            }
        }
    }

    private boolean permissionDialogShown = false;
    private boolean cameraFailed = false;

    /**
     * Does nothing while the camera is closed. The new sizes, focus mode and flash mode take
     * effect only if the fragment view exists, because setParameters is called inside that branch.
     */
    private void updateCameraParameters() {
        if (camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();

            Camera.Size size = getBestPreviewSize(cameraParameters);
            Camera.Size pictureSize = getBestPictureSize(cameraParameters);

            cameraParameters.setPreviewSize(size.width, size.height);
            cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);

            // Continuous-picture focus is applied only when the camera lists it; otherwise the
            // camera's current focus mode stays.
            if (cameraParameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            if (null != getView()) {

                final View flashIcon = getView().findViewById(R.id.flash_icon);
                List<String> modes = cameraParameters.getSupportedFlashModes();
                // getSupportedFlashModes returns null on cameras without a flash, so the icon is
                // hidden and no flash mode is set. Visibility changes go through post because this
                // method may run off the UI thread.
                if (modes != null && modes.contains(flashMode)) {
                    cameraParameters.setFlashMode(flashMode);

                    flashIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            flashIcon.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    flashIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            flashIcon.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                camera.setParameters(cameraParameters);
            }
        }
    }

    private Camera.Size getBestPreviewSize(Camera.Parameters cameraParameters) {
        Camera.Size result = null;

        List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
        result = findBestSize(sizes, PREVIEW_SIZE_TARGET);

        return result;
    }

    private Camera.Size getBestPictureSize(Camera.Parameters cameraParameters) {
        Camera.Size result = null;

        List<Camera.Size> sizes = cameraParameters.getSupportedPictureSizes();
        result = findBestSize(sizes, PICTURE_SIZE_TARGET);

        return result;
    }

    // picks the widest 4:3 size, falling back to the last supported one
    private Camera.Size findBestSize(List<Camera.Size> sizes, int target) {
        Camera.Size result = null;
        for (Camera.Size size : sizes) {
            // Integer division makes the 4:3 test approximate. 1280x960 gives 320 == 320 and
            // passes, while 1920x1080 gives 480 vs 360 and fails. Among passing sizes, only a
            // strictly wider one replaces the current pick.
            boolean ratioOK = (size.width / 4) == (size.height / 3);
            boolean sizeOK = (result == null || size.width > result.width);

            if (ratioOK && sizeOK) {
                result = size;
            }
        }

        if (result == null) {
            Log.d(TAG, "cannot find the best camera size");
            // An empty list reaches get(-1) and throws IndexOutOfBoundsException.
            result = sizes.get(sizes.size() - 1);
        }
        return result;
    }

    /**
     * Returns the CAMERA_FACING_FRONT constant as the camera id, or the back id when the device
     * reports no front camera.
     */
    private int getFrontCameraId() {

        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        else
            return getBackCameraId();
    }

    private int getBackCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Locks the current orientation before the shutter so rotation reflects the moment of the tap.
     * This fragment receives only the JPEG callback, and captureReady stays false until
     * startPreview runs again.
     */
    private void takePicture() {

        if (captureReady) {
            setCaptureReady(false);
            orientationListener.lockOrientation();
            camera.takePicture(null, null, null, this);
        }

    }

    /**
     * Tracks device rotation snapped to 0, 90, 180 or 270, and freezes one reading on request for
     * the capture path.
     */
    private static class CameraOrientationListener extends OrientationEventListener {

        private int currentSurfaceOrientation;
        private int lockedOrientation;

        public CameraOrientationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN arrives when the device lies flat; the last known orientation is
            // kept.
            if (orientation == ORIENTATION_UNKNOWN) return;
            currentSurfaceOrientation = getSurfaceOrientation(orientation);
        }


        /**
         * Buckets the angle: (45,135] gives 90, (135,225] gives 180, (225,315] gives 270, and
         * everything else, 0 to 45 and 316 to 359, gives 0. For example, 100 maps to 90 and 350
         * maps to 0.
         */
        private int getSurfaceOrientation(int orientation) {
            int result;
            if (orientation <= 315 && orientation > 45) {
                if (orientation > 45 && orientation <= 135) {
                    result = 90;
                } else if (orientation > 135 && orientation <= 225) {
                    result = 180;
                } else if (orientation > 225 && orientation <= 315) {
                    result = 270;
                } else {
                    throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
                }
            } else {
                result = 0;
            }

            return result;
        }

        /**
         * Called from takePicture; getLockedOrientation returns this frozen value in
         * onPictureTaken even if the device turns meanwhile.
         */
        public void lockOrientation() {
            lockedOrientation = currentSurfaceOrientation;
        }

        public int getLockedOrientation() {
            return lockedOrientation;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        orientationListener.enable();
    }

    @Override
    public void onStop() {
        // Stops the sensor and releases the camera so other apps can open it. Clearing setupDone
        // lets setup repeat when the surface or visibility returns, and the current flash mode is
        // stored for the next onCreate.
        orientationListener.disable();
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            setupDone = false;
        }

        CameraSettingPreferences.saveFlashMode(getActivity(), flashMode);

        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        surfaceHolder = holder;

        // When not visible, setup waits for setUserVisibleHint.
        if (visibleToUser) {
            // Setup runs 50 ms later on a new thread started from the handler's thread; when not
            // visible, setUserVisibleHint triggers setup instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setupCameraControls(fragmentView, savedState);
                        }
                    }).start();
                }
            }, 50);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only blocks later setup attempts; releasing the camera is left to onStop.
        surfaceReady = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without reaching super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    data.getData();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Assigned on the loader thread in onCreateView and read on the UI thread after the post.
     */
    List<NewWaterMark> waterMarks;
    WaterView waterView;

    /**
     * Creates the target directory under the public Pictures folder if it is missing. The name
     * follows IMG_yyyyMMdd_HHmmss.jpg, so two files made within the same second get the same name.
     */
    private static File createImageFile(int degree) {
        String mStrRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Blast/";
        File file = new File(mStrRootPath);
        if (!file.exists())
            file.mkdirs();

        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mStrRootPath, "IMG_" + fileName + ".jpg");
    }

    /**
     * Decodes the JPEG, applies the rotation through a Matrix (identity when degree is 0), frees
     * the decoded original, then saves the result. The host hears about the photo, with the
     * selected watermark, only when saving returns a Uri.
     */
    private void saveImage(int degree, byte[] jpeg) {

        FilePathConstants.getSavePath(activity);

        // Requests a collection before two full-size bitmaps are allocated.
        System.gc();

        Bitmap originalBitmap = ImageUtility.decodeBitmap(getActivity(), jpeg);

        Matrix m = new Matrix();
        if(degree!=0){
            m.postRotate(degree);
        }
        Bitmap b = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), m, false);

        originalBitmap.recycle();

        Uri photoUrl = ImageUtility.savePicture(getActivity(), b);

        if (photoUrl != null) {
            ((CameraActivity) getActivity()).onPictureSaved(photoUrl, waterMarkAdapter.getSelectedWaterMark());
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        FlurryTypes.logEvent("水印相机_Camera Tab_拍照");
        // Rotation comes from the orientation locked at the shutter tap, not the current one.
        int degree = getPictureRotation();

        saveImage(degree, data);
    }

    /**
     * Back camera: (locked + mount) % 360, so mount 90 with locked 0 gives 90 and locked 90 gives
     * 180. Front camera: (mount - locked + 360) % 360, so mount 270 with locked 90 gives 180.
     */
    private int getPictureRotation() {
        // This is the orientation locked in takePicture when the shutter was tapped.
        int orientation = orientationListener.getLockedOrientation();

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (orientation + info.orientation) % 360;
        }

        return rotation;
    }

    @Override
    public void onMarkSelect(NewWaterMark newWaterMark) {
        FlurryTypes.logEvent("水印相机_Camera Tab_＋水印_选择水印");
        waterView.setWaterMark(newWaterMark);
        hideWaterMarkPanel();
    }
}
