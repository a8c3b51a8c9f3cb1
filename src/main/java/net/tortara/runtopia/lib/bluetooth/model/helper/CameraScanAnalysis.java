/*
 * Decodes barcodes from camera preview frames with a ZBar scanner, one frame at a time.
 * onPreviewFrame wraps a frame as a greyscale Y800 image and hands it to a single background
 * thread. Frames that arrive while allowAnalysis is false are dropped. The task posts decoded text
 * through a main-looper Handler to the registered ScanCallback, then sets the flag again. onStop
 * and onStart only gate new frames; they don't cancel a task already queued.
 */
package net.tortara.runtopia.lib.bluetooth.model.helper;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;
import com.yanzhenjie.zbar.camera.ScanCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description : 扫码分析
 */

public class CameraScanAnalysis implements Camera.PreviewCallback {
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    public Image barcode;

    public ScanCallback mCallback;

    /**
     * Cleared by the preview callback and set again by the executor thread, so it is marked
     * volatile for visibility across threads.
     */
    public volatile boolean allowAnalysis = true;

    public boolean stopped = false;


    public Runnable mAnalysisTask = new Runnable() {
        @Override
        public void run() {
            // Reads the shared barcode field, which is only replaced after this task has set the
            // flag again.
            int result = mImageScanner.scanImage(barcode);
            String resultStr = null;
            if (result != 0) {
                // When several symbols are found, only the data of the last one is kept.
                for (Symbol sym : mImageScanner.getResults()) {
                    resultStr = sym.getData();
                }
            }
            // An empty or missing result sends no message, but the flag is reset either way so the
            // next frame can be analysed.
            if (!TextUtils.isEmpty(resultStr) && mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.obj = resultStr;
                msg.sendToTarget();
            }
            allowAnalysis = true;
        }
    };

    public ImageScanner mImageScanner;

    public Handler mHandler;

    public CameraScanAnalysis() {
        mImageScanner = new ImageScanner();
        // X / Y 方向扫描密度
        mImageScanner.setConfig(0, 256, 3);
        mImageScanner.setConfig(0, 257, 3);

        // Results are delivered on the main thread, so onScanResult can touch the UI.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mCallback != null) {
                    mCallback.onScanResult((String) msg.obj);
                }
            }
        };
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (stopped) {
            return;
        }
        if (allowAnalysis) {
            allowAnalysis = false;
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            executorService.execute(mAnalysisTask);
        }
    }

    public void onStart() {
        stopped = false;
    }

    public void onStop() {
        stopped = true;
    }


    /**
     * With no callback set, the handler drops any results it receives.
     */
    public void setScanCallback(ScanCallback callback) {
        mCallback = callback;
    }
}
