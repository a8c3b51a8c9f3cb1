/*
 * Scans a QR code with the camera and opens the binding screen with the scanned text, while two
 * buttons lead to pairing or to manual ID entry. Camera objects are built once in initView,
 * scanning starts in onResume and stops in onStop. Preview frames go to CameraScanAnalysis, whose
 * scan callback receives the decoded text, and an autofocus loop repeats while the preview runs.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.yanzhenjie.zbar.camera.CameraManager;
import com.yanzhenjie.zbar.camera.ScanCallback;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.view.ViewfinderView;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieBindActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieBindingActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieIDBindActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.lib.bluetooth.model.helper.CameraScanAnalysis;
import net.tortara.runtopia.lib.common.util.Logger;

import org.greenrobot.eventbus.Subscribe;

public class GenieBindQRFragment extends BaseGenieFragment implements View.OnClickListener, SurfaceHolder.Callback {

    public SurfaceView mSurfaceView;
    public ViewfinderView mFinderView;
    public CameraManager mCameraManager;
    public CameraScanAnalysis mPreviewCallback;

    /**
     * An empty or null result only shows a toast; any non-empty text goes to handleParseResult.
     */
    public ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(getContext(), "Scan failed!", Toast.LENGTH_SHORT).show();
            } else {
                handleParseResult(result);
            }
        }
    };

    private void handleParseResult(String result) {
        Logger.error("hero", "   扫描的结果是 " + result);
        // The raw scanned text is passed on as is, with no format check here.
        GenieBindingActivity.openActivity(getContext(),result);
    }

    @Override
    public void initView(View mainView) {
        if (mainView != null) {
            mainView.findViewById(R.id.genie_bind_qr_left).setOnClickListener(this);
            mainView.findViewById(R.id.genie_bind_qr_right).setOnClickListener(this);
            mSurfaceView = mainView.findViewById(R.id.genie_qr_scanner_view);
            mFinderView = mainView.findViewById(R.id.genie_qr_finder_view);
            initCamera();
        }
    }

    private void initCamera() {
        mCameraManager = new CameraManager(getContext());
        mPreviewCallback = new CameraScanAnalysis();
        mPreviewCallback.setScanCallback(callback);
    }

    private void startQrScan() {
        try {
            // If the camera cannot be opened, the error is printed and the rest of startQrScan is
            // skipped, so neither decoding nor the preview starts.
            mCameraManager.openDriver();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mPreviewCallback.onStart();
        if (mSurfaceView != null) {
            // Registering this fragment as the surface callback lets surfaceChanged restart the
            // preview when the surface's size or format changes.
            mSurfaceView.getHolder().addCallback(this);
            startCameraPreview(mSurfaceView.getHolder());
        }
    }

    /**
     * Undoes startQrScan in reverse order: it cancels any pending autofocus, stops decoding, stops
     * the preview, then releases the camera. All of it is skipped when initView never set the
     * finder view.
     */
    private void pauseQrScan() {
        if(mFinderView!=null){
            mFinderView.removeCallbacks(mAutoFocusTask);
            mPreviewCallback.onStop();
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
    }

    @Override
    public int layoutView() {
        return R.layout.fragment_genie_bind_qr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.genie_bind_qr_left: {
                if (getActivity() != null && getActivity() instanceof GenieBindActivity) {
                    ((GenieBindActivity) getActivity()).showPair();
                }
                break;
            }
            case R.id.genie_bind_qr_right: {
                if (getContext() != null) {
                    GenieIDBindActivity.openActivity(getContext());
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startQrScan();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseQrScan();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface there is nothing to preview on, so the change is ignored.
        if (holder.getSurface() == null) return;

        // Stopping first lets startCameraPreview attach the camera to the holder in its new size
        // or format.
        mCameraManager.stopPreview();
        startCameraPreview(holder);
    }

    /**
     * Starts the preview feeding frames to mPreviewCallback and triggers the first autofocus;
     * failures are only printed.
     */
    private void startCameraPreview(SurfaceHolder holder) {
        try {
            mCameraManager.startPreview(holder, mPreviewCallback);
            mCameraManager.autoFocus(mFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public Runnable mAutoFocusTask = new Runnable() {
        @Override
        public void run() {
            mCameraManager.autoFocus(mFocusCallback);
        }
    };

    public Camera.AutoFocusCallback mFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if(mFinderView != null){
                // Every finished focus attempt, successful or not, schedules another one 1800 ms
                // later through mAutoFocusTask, so focusing repeats until pauseQrScan removes the
                // pending task.
                mFinderView.postDelayed(mAutoFocusTask, 1800);
            }
        }
    };
    @Subscribe
    public void onEvent(GenieEvent event) {
        // A successful bind closes the scanner's activity; other event types are ignored.
        if (event.type == GenieEvent.TYPE_GENIE_BIND_SUCCESS) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
