/*
 * Runs a hold-to-record video screen. Pressing the capture button checks the audio permission and
 * starts the recording UI, and lifting or cancelling the touch pauses it. The preview view's
 * start, stop, finish and delete calls are made only from the progress view's status callbacks.
 * When recording ends with a file path, the screen opens the editor or the share screen and
 * finishes the host activity. The camera preview starts on resume or when the fragment becomes
 * visible, and it is released on pause or when hidden; userVisible carries visibility from
 * setUserVisibleHint to onResume.
 */
package net.tortara.runtopia.app.media.camera.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.VideoEditorActivity;
import net.tortara.runtopia.app.media.camera.view.VideoRecordPreview;
import net.tortara.runtopia.app.sports.recordsdetail.share.VideoShareActivity;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.view.camera.ProgressView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class VideoRecordFragment extends BaseFragment {
    public static final String TAG = "VideoRecordFragment";
    @Bind(R.id.capture_image_button)
    public ImageView captureButton;
    @Bind(R.id.tv_less_two_seconds)
    public TextView lessTwoSecondsText;
    @Bind(R.id.camera_preview_view)
    public VideoRecordPreview previewView;
    @Bind(R.id.record_video_progressview)
    public ProgressView progressView;

    /**
     * Stays null until onCreateView sets it to off, so toggleFlash does nothing before then. After
     * that, toggleFlash only ever sets it to off or torch.
     */
    public String flashMode;
    /**
     * Posts the delayed preview start in onResume. onPause removes everything pending on it, so a
     * queued start cannot run after the fragment pauses.
     */
    public Handler handler = new Handler();
    /**
     * Written only once previewView is bound, and read in onResume to decide whether to start the
     * preview.
     */
    public volatile boolean userVisible = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.squarecamera_fragment_video, container, false);
        // Binding has to come before initListeners, because every listener set there dereferences
        // the bound views.
        ButterKnife.bind(this, view);
        initListeners();

        flashMode = Camera.Parameters.FLASH_MODE_OFF;
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // Returning true consumes every event, including the DOWN. That way this listener also
        // receives the UP or CANCEL that ends a press.
        captureButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // When audio permission is missing, this only starts the permission
                        // request. Recording UI is not started, and the grant path does not start
                        // it either, so the user has to press again.
                        checkAudioPermissionAndStart();
                        break;
                    // A cancelled touch is handled like a release: tabs and the done button are
                    // re-enabled, the icon is restored and the progress state goes to PAUSE.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (getActivity() instanceof NewCameraActivity) {
                            ((NewCameraActivity) getActivity()).setTabClickable(true);
                            ((NewCameraActivity) getActivity()).setDoneButtonEnabled(true);
                        }
                        captureButton.setImageResource(R.drawable.ic_camera_normal);
                        progressView.setCurrentState(ProgressView.State.PAUSE);
                        break;
                }
                return true;
            }
        });
        progressView.setOnRecordStatusListener(new ProgressView.RecordStatusListener() {
            @Override
            public void onRecordPause() {
                previewView.stopRecording();
            }

            @Override
            public void onRecordResume() {
                previewView.startRecording();
            }

            @Override
            public void onRecordStop() {
                // Progress is reset before the path check, so the bar clears even when finishing
                // produced no file.
                String path = previewView.finishRecording();
                progressView.reset();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // Android 4.3 (API 18) and newer open the editor, and older versions go straight
                // to the share screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    VideoEditorActivity.start(getActivity(), path);
                } else {
                    VideoShareActivity.start(getActivity(), path);
                }
                // The camera activity finishes after the next screen starts, so going back does
                // not return to the camera.
                getActivity().finish();
            }

            @Override
            public void onRecordShortDel(boolean shortdel) {
                // When the flag is true, the hint appears for 1200 ms. The delayed null check
                // covers the case where unbind has already cleared the field.
                if(shortdel){
                    lessTwoSecondsText.setText(R.string.record_less_two_seconds);
                    lessTwoSecondsText.setVisibility(View.VISIBLE);
                    lessTwoSecondsText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(lessTwoSecondsText!=null){
                                lessTwoSecondsText.setVisibility(View.INVISIBLE);
                            }
                        }
                    },1200);
                }
                // The file is deleted whether or not the hint was shown.
                previewView.deleteVideoFile();
            }
        });
        previewView.setMergeRecordListener(new VideoRecordPreview.MergeRecordListener() {
            @Override
            public void mergeRecordStatus(boolean success, String mergePath) {
                // Only a failed merge is reported to the user; a successful merge path is not used
                // here.
                if (!success) {
                    ToastUtils.showToastText(getActivity(), "merge failed");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        previewView.releaseRecorder();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        if (previewView != null) {
            previewView.releaseCamera();
            previewView.releaseCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error("hero", " VideoRecordFragment  onResume  " + previewView);
        // The preview starts only when the fragment is both resumed and visible to the user. The
        // start is posted 100 ms later rather than run at once.
        if (previewView != null && userVisible) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewView.startCameraPreview();
                }
            }, 100);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the views are not bound yet, the hint is dropped without updating userVisible, so
        // onResume still sees the previous value.
        if (previewView == null) {
            return;
        }
        userVisible = isVisibleToUser;
        Logger.error("hero", " VideoRecordFragment setUserVisibleHint " + isVisibleToUser);
        if (isVisibleToUser) {
            previewView.startCameraPreview();
        } else {
            previewView.releaseCamera();
            previewView.releaseCamera();
        }
    }

    /**
     * Fast path: with the permission already held, the recording UI starts at once without going
     * through the dispatcher.
     */
    public void checkAudioPermissionAndStart(){
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            //录音权限已开启
            startRecordUi();
        } else {
            //录音权限未开启
            VideoRecordFragmentPermissionsDispatcher.recordAudioWithPermissionCheck(this);
        }
    }

    /**
     * Locks the host activity's tabs and done button while recording and hides any short-recording
     * hint. It then shows the pressed icon and sets START on the progress view.
     */
    private void startRecordUi() {
        if (getActivity() instanceof NewCameraActivity) {
            ((NewCameraActivity) getActivity()).setTabClickable(false);
            ((NewCameraActivity) getActivity()).setDoneButtonEnabled(false);
        }
        lessTwoSecondsText.setVisibility(View.INVISIBLE);
        captureButton.setImageResource(R.drawable.ic_camera_pressed);
        progressView.setCurrentState(ProgressView.State.START);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero","---申请弹框");
        request.proceed();
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionGranted() {
        Log.e("hero","---拿到了录音权限");
        //验证一下权限
        boolean result = PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO);
        if(!result){
            DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_audio);
        }
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionDenied() {
        Log.e("hero","---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionNeverAskAgain() {
        Log.e("hero","---用户勾选了不再提醒");
        Context context = getContext();
        if(context == null){
            return;
        }
        if(!isAdded()){
            return;
        }
        DialogUtil.showPermissionDialogById(context, R.string.nopermission_audio);
    }

    public void swapCamera() {
        if (previewView == null) {
            return;
        }
        Logger.error("hero", " VideoRecordFragment swapRecordCamera ");
        previewView.switchCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher ignores any request code other than its own audio code.
        VideoRecordFragmentPermissionsDispatcher.onRecordAudioPermissionResult(this, requestCode, grantResults);
    }


    /**
     * Picks the new mode from the current mode and the argument. From off, true gives torch with
     * group_17_selector and false gives off with group_17a_selector. From torch the argument is
     * inverted: true gives off with group_17a_selector and false gives torch. Example: mode torch,
     * useFlash true → off.
     */
    public void toggleFlash(boolean useFlash, ImageView button) {
        if (TextUtils.isEmpty(flashMode)) {
            return;
        }
        if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
            if (useFlash) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                button.setImageResource(R.drawable.group_17a_selector);
            } else {
                flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                button.setImageResource(R.drawable.group_17_selector);
            }
        } else {
            if (useFlash) {
                flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                button.setImageResource(R.drawable.group_17_selector);
            } else {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                button.setImageResource(R.drawable.group_17a_selector);
            }
        }
        // The chosen mode is passed to the preview on every call, even when it did not change.
        previewView.setFlashMode(flashMode);
    }

}
