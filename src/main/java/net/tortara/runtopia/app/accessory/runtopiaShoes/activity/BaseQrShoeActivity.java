/*
 * Base activity for camera code scanning. onCreate sets up the camera manager and a preview
 * analyzer that reports decoded text to callback. onResume opens the camera and starts preview on
 * the scanner SurfaceView; onStop tears it down. While previewing, an autofocus loop re-triggers
 * focus 1800 ms after each focus result. Subclasses only supply handleParseResult, which receives
 * non-empty scan text.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yanzhenjie.zbar.camera.CameraManager;
import com.yanzhenjie.zbar.camera.ScanCallback;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.BaseBleActivity;
import net.tortara.runtopia.app.accessory.base.view.ViewfinderView;
import net.tortara.runtopia.lib.bluetooth.model.helper.CameraScanAnalysis;

/**
 * Desc:负责二维码和条形码的扫描页面
 */
public abstract class BaseQrShoeActivity extends BaseBleActivity implements SurfaceHolder.Callback {
    public SurfaceView mSurfaceView;
    public RelativeLayout mContainer;
    public ViewfinderView viewfinderView;
    public CameraManager mCameraManager;
    public CameraScanAnalysis mPreviewCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        mCameraManager = new CameraManager(this);
        mPreviewCallback = new CameraScanAnalysis();
        // Wiring must happen before onResume starts the preview, because the analyzer handed to
        // startPreview reports results through this callback.
        mPreviewCallback.setScanCallback(callback);
    }


    public ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(String content) {
            // Null or empty content counts as a failed decode and only shows a toast; subclasses
            // never see it.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(BaseQrShoeActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
                return;
            }
            handleParseResult(content);
        }
    };

    public abstract void handleParseResult(String content);


    @Override
    public void onResume() {
        super.onResume();
        startQrScan();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Scanning pauses in onStop rather than onPause, so the camera stays open while the
        // activity is only partly covered.
        pauseQrScan();
    }

    public void pauseQrScan() {
        // The pending focus task is removed first so it cannot call autoFocus on a driver that is
        // about to close.
        viewfinderView.removeCallbacks(mAutoFocusTask);
        mPreviewCallback.onStop();
        mCameraManager.stopPreview();
        mCameraManager.closeDriver();
    }

    /**
     * Returns false when mCameraManager.openDriver() throws. In that case the preview callback and the
     * surface are not started.
     */
    public boolean startQrScan() {
        try {
            // If openDriver throws, the analyzer and preview are not started and the method
            // returns false.
            mCameraManager.openDriver();
        } catch (Exception e) {
            return false;
        }
        mPreviewCallback.onStart();
        // The SurfaceView is looked up once, so the holder callback is registered on the first
        // start only, not on every resume.
        if (mSurfaceView == null) {
            mSurfaceView = (SurfaceView) findViewById(R.id.scanner_view);
            SurfaceHolder holder = mSurfaceView.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        startCameraPreview(mSurfaceView.getHolder());
        return true;
    }


    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * A surface change restarts preview with the new holder: stop first, then start. A null
     * surface leaves the preview as it is.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        mCameraManager.stopPreview();
        startCameraPreview(holder);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Exceptions from starting preview or focus are printed and swallowed, so startQrScan still
     * returns true when this step fails.
     */
    private void startCameraPreview(SurfaceHolder holder) {
        try {
            mCameraManager.startPreview(holder, mPreviewCallback);
            mCameraManager.autoFocus(mFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Camera.AutoFocusCallback mFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Rescheduling on the viewfinder's message queue keeps focusing every 1800 ms whether
            // or not focus succeeded; pauseQrScan removes the queued task.
            viewfinderView.postDelayed(mAutoFocusTask, 1800);
        }
    };


    public Runnable mAutoFocusTask = new Runnable() {
        @Override
        public void run() {
            mCameraManager.autoFocus(mFocusCallback);
        }
    };

}
