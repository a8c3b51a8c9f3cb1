/*
 * Shows a camera preview sized to a 3:4 or 4:3 frame, records it as timestamped MP4 clips into
 * RECORD_DIR with MediaRecorder, and joins those clips into one MP4 in RESULT_DIR with mp4parser.
 * Surface callbacks store the view size, and startCameraPreview opens the camera picked by the
 * static SquareCameraFragment.cameraId, configures it and starts the preview. Each
 * startRecording/stopRecording pair yields one clip: prepareRecorder unlocks the camera and builds
 * the recorder, and stopRecording releases it and reports the clip path. finishRecording stops the
 * current clip, merges every clip in name order and, on success, deletes the clip directory. The
 * camera, recorder, recording flag, orientation and preview size are fields shared by all of these
 * steps.
 */
package net.tortara.runtopia.app.media.camera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.tortara.runtopia.app.media.camera.fragment.SquareCameraFragment;
import net.tortara.runtopia.app.media.camera.util.MovieCreator;
import net.tortara.runtopia.app.media.camera.util.VideoUtils;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Registers itself as the holder's surface callback and as the recorder's error listener, so
 * surface and recorder events come back into this view.
 */
public class VideoRecordPreview extends SquareCameraPreview implements SurfaceHolder.Callback,
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Width-to-height ratio that onMeasure enforces: 3:4 in portrait, and the inverse in
     * landscape.
     */
    public static final double VIDEO_ASPECT_RATIO = 0.75;
    public static final String TAG = "VideoRecordPreview";

    public static final String BASE_DIR = FilePathConstants.getVideoDir();
    /**
     * Both directory paths end in a separator because mergeVideos builds clip paths as dirName +
     * name.
     */
    public static final String RECORD_DIR = BASE_DIR + File.separator + "RecordVideo" + File.separator;
    public static final String RESULT_DIR = BASE_DIR + File.separator + "ResultVideo" + File.separator;

    /**
     * Created or reset by prepareRecorder and set to null by a successful releaseRecorder.
     */
    public MediaRecorder mediaRecorder;

    /**
     * Set only after MediaRecorder.start succeeds; releaseRecorder calls stop, and stopRecording
     * reports a clip, only while it is true.
     */
    public boolean recording;
    public boolean initialized;
    public SurfaceHolder surfaceHolder;
    public File videoFile;
    /**
     * Device orientation in degrees, one of 0, 90, 180 or 270; chooseVideoSize uses it for the
     * recorder's orientation hint and updateRotation for picture rotation.
     */
    public int orientation;
    /**
     * Filled by surfaceChanged and zero until then; while either value is zero, prepareRecorder
     * sets neither a video size nor an orientation hint.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Mirrors whether recordCallback is non-null; setOnRecordCallback keeps the two in step.
     */
    public boolean hasCallback;
    public OnRecordCallback recordCallback;
    /**
     * Only cancelled and cleared in this class, by cancelTimer.
     */
    public CountDownTimer countDownTimer;
    //添加闪光灯模式
    public String flashMode = Camera.Parameters.FLASH_MODE_ON;
    /**
     * Assigned in prepareRecorder, so it is null until the first recording, and finishRecording
     * then returns an empty string.
     */
    public File recordDir;
    /**
     * Overwritten with the 720p camcorder profile's frame rate on each prepare.
     */
    public int frameRate = 30;

    // 录制视频的目标分辨率
    public int targetWidth = 640;
    public int targetHeight = 480;
    public File resultDir;
    public VideoRecordPreview.MergeRecordListener mergeListener;
    public Camera camera;
    /**
     * Captured in prepareRecorder before camera.unlock and later read for the supported video
     * sizes.
     */
    public Camera.Parameters cameraParameters;

    public VideoRecordPreview(Context context) {
        super(context);

        // Each constructor registers the holder callback, so surfaceChanged and surfaceDestroyed
        // reach this view whichever inflation path is used.
        initHolder();
    }

    public VideoRecordPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHolder();
    }

    public VideoRecordPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHolder();
    }

    /**
     * Stops recording, merges the recorded clips and returns the path to the merged file.
     *
     * @return path to merged file, or an empty string on failure
     */
    public String finishRecording() {
        Log.e(TAG, "onFinish");
        // Stopping first finalises the current clip, so it is complete on disk before the
        // directory is listed.
        stopRecording();
        String videoName = RESULT_DIR + System.currentTimeMillis() + ".mp4";
        if (recordDir == null) {
            return "";
        }
        // Every file in RECORD_DIR is merged, sorted by its timestamp name. A null list
        // fails inside mergeVideos and yields "".
        String[] clips = recordDir.list();
        if (clips != null) {
            Arrays.sort(clips);
        }
        // On success mergeVideos deletes the clip directory and notifies mergeListener; on failure
        // the clips remain and the listener gets false.
        boolean isOk = mergeVideos(videoName, RECORD_DIR, clips);

        return isOk ? videoName : "";
    }

    /**
     * Configures and prepares a media recorder for video capture.
     *
     * @return true if the recorder was prepared, false otherwise
     */
    private boolean prepareRecorder() {
        try {
            // A recorder kept from an earlier prepare is reset to its idle state instead of being
            // replaced.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            } else {
                mediaRecorder.reset();
            }
            //这个直接后续使用不用再获取，
            cameraParameters = camera.getParameters();
            // The camera must be unlocked before setCamera hands it to the recorder; the setters
            // that follow keep MediaRecorder's required order: sources, then output format, then
            // encoders and sizes, with prepare last.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setOnErrorListener(this);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // The 720p profile is only read for its bitrate and frame rate; it is never applied to
            // the recorder as a whole.
            CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);

            // Audio bitrate in bits per second.
            mediaRecorder.setAudioEncodingBitRate(44100);
            // Profiles above 2 MiB/s are capped at 2097152 bit/s, and anything lower gets 1048576:
            // a 12000000 profile records at 2097152, and a 1500000 profile at 1048576.
            if (camcorderProfile.videoBitRate > 2 * 1024 * 1024) {
                mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            } else {
                mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            }

            frameRate = camcorderProfile.videoFrameRate;
            mediaRecorder.setVideoFrameRate(frameRate);
            Logger.error("hero", "   frameRate  " + frameRate + "   " + camcorderProfile.videoBitRate);
            Logger.error(TAG, "mOrientation == " + orientation);
            if (previewWidth != 0 && previewHeight != 0) {
                // chooseVideoSize also sets the orientation hint, so that step happens only when
                // this branch runs, before prepare. A null supported-size list throws inside its
                // sort and lands in the catch below.
                Camera.Size videoSize = chooseVideoSize(cameraParameters.getSupportedVideoSizes(), orientation);
                mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
                Logger.error("hero", "  videoSize  " + videoSize.width + "   " + videoSize.height);
            }

            // The mkdirs results are not checked; a missing directory instead shows up as a
            // failure in prepare or in merging.
            recordDir = new File(RECORD_DIR);
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }

            resultDir = new File(RESULT_DIR);
            if (!resultDir.exists()) {
                resultDir.mkdirs();
            }

            // Clips are named by their start time in milliseconds, which is what lets
            // finishRecording's name sort put them in recording order.
            videoFile = new File(recordDir, System.currentTimeMillis() + ".mp4");
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            return false;
        }
        return true;
    }

    /**
     * Initializes the surface holder and attaches it to the view.
     */
    private void initHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Registers this view for the surface callbacks and sets the push-buffer surface type used
        // by camera previews.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Opens a camera for recording.
     */
    private void openCamera() {
        // Any camera already held is released first, because a second open of the same device
        // would fail.
        if (camera != null) {
            releaseCamera();
        }
        try {
            // hasCamera matches cameraId against facing values, so the id is treated as a
            // CAMERA_FACING constant.
            if (hasCamera(SquareCameraFragment.cameraId)) {
                camera = Camera.open(SquareCameraFragment.cameraId);
            } else {
                // When the requested facing is absent, a toast names the back or front camera and
                // camera stays null.
                Toast.makeText(getContext(), SquareCameraFragment.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? "后置摄像头不可用" :
                        "前置摄像头不可用", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    public static boolean hasCamera(int cameraId) {
        // Returns true when any camera's facing equals the argument, and false when the device
        // reports no cameras.
        int mNumberOfCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraId == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configures camera settings.
     * 配置相机兼容性
     */
    private void configureCamera() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Picks the preview size closest to the view's ratio; a null result leaves the
            // camera's current preview size in place.
            Camera.Size previewSize = getOptimalSize(parameters.getSupportedPreviewSizes(), previewWidth, previewHeight);
            if (previewSize != null) {
                Log.e(TAG, "preViewSize:" + previewSize.width + " : " + previewSize.height
                        + " mWidthPixel: " + previewWidth + " mHeightPixel: " + previewHeight);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = getOptimalSize(parameters.getSupportedPictureSizes(), previewWidth, previewHeight);
            if (pictureSize != null) {
                Log.e(TAG, "pictureSize:" + pictureSize.width + " : " + pictureSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            parameters.setJpegThumbnailQuality(100);
            // Continuous-picture focus is preferred, auto focus is the fallback, and otherwise the
            // default focus mode is kept.
            List<String> supportModes = parameters.getSupportedFocusModes();
            //自动持续对焦
            if (supportModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (supportModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // Runs after setParameters because setFlashMode fetches the parameters again and would
            // otherwise overwrite these changes.
            setFlashMode(flashMode);
            // The display stays fixed at 90 degrees; device rotation is tracked through the
            // orientation field instead.
            camera.setDisplayOrientation(90);
        }
    }

    /**
     * 监听手机转向角度
     */
    private void startOrientationListener() {
        OrientationEventListener listener = new OrientationEventListener(getContext()) {

            @Override
            public void onOrientationChanged(int rotation) {
                // Buckets the raw angle: -1 (unknown), 0-45 and 316-359 map to 0, 46-135 to 90,
                // 136-225 to 180, and 226-315 to 270. For example, 350 fails the <= 315 check and
                // stays 0.
                int nowOrientation = 0;
                if (rotation < 0 || rotation > 45) {
                    if (rotation <= 315) {
                        if (rotation > 45 && rotation <= 135) {
                            nowOrientation = 90;
                        } else if (rotation > 135 && rotation <= 225) {
                            nowOrientation = 180;
                        } else if (rotation > 225 && rotation <= 315) {
                            nowOrientation = 270;
                        }
                    }
                }
                // Only a change of bucket updates the camera, which avoids a parameter write on
                // every sensor event.
                if (nowOrientation == orientation) {
                    return;
                }
                orientation = nowOrientation;
                updateRotation();
            }
        };
        listener.enable();
    }

    /**
     * 更新相机画面方向
     */
    private void updateRotation() {
        try {
            if (camera != null && camera.getParameters() != null) {
                Camera.Parameters parameters = camera.getParameters();
                // Adds 90 and wraps: 0 becomes 90, 90 becomes 180, 180 becomes 270, and 270
                // becomes 0.
                int rotation = orientation + 90 == 360 ? 0 : orientation + 90;
                // For the front camera, 90 and 270 are swapped, so orientation 0 gives 270.
                if (SquareCameraFragment.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (rotation == 90) {
                        rotation = 270;
                    } else if (rotation == 270) {
                        rotation = 90;
                    }
                }
                // setRotation sets how captured pictures are rotated; the display orientation is
                // kept at 90.
                parameters.setRotation(rotation);
                camera.setDisplayOrientation(90);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取适合拍摄类型的屏幕分辨率
     *
     * @param sizes       相机适配的分辨率
     * @param orientation 屏幕方向
     * @return 选中的分辨率
     */
    private Camera.Size chooseVideoSize(List<Camera.Size> sizes, int orientation) {
        // Sorts the caller's list in place by ascending width, so the fallback below is the
        // narrowest size.
        Collections.sort(sizes, sizeComparator);
        // Back camera: 0 to 90, 90 to 180, 180 to 270, 270 to 0. Front camera: 0 to 270 and 180 to
        // 90. Any other value leaves the hint unset.
        switch (orientation) {
            case 0:
                if (SquareCameraFragment.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mediaRecorder.setOrientationHint(270);
                } else {
                    mediaRecorder.setOrientationHint(90);
                }
                break;
            case 90:
                mediaRecorder.setOrientationHint(180);
                break;
            case 180:
                if (SquareCameraFragment.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mediaRecorder.setOrientationHint(90);
                } else {
                    mediaRecorder.setOrientationHint(270);
                }
                break;
            case 270:
                mediaRecorder.setOrientationHint(0);
                break;
            default:
                break;
        }
        Camera.Size retSize = null;
        for (Camera.Size size : sizes) {
            if (size.width == targetWidth &&
                    size.height == targetHeight) {
                retSize = size;
                break;
            }
            // The aspect ratio is compared exactly by cross multiplication, so only sizes with
            // width at least 640 and the target's 4:3 ratio pass. The first such size in
            // ascending width wins unless an exact 640x480 appears earlier.
            if (size.width < targetWidth ||
                    size.width * targetHeight != size.height * targetWidth) {
                continue;
            }
            retSize = size;
            break;
        }
        // With no match, the narrowest supported size is used; an empty list throws here, and
        // prepareRecorder catches it.
        if (retSize == null) {
            retSize = sizes.get(0);
        }
        return retSize;
    }

    private Camera.Size getOptimalSize(List<Camera.Size> choices, int w, int h) {
        // The target ratio is always long side over short side, so 1080x1440 gives 1.333 either
        // way round. If both sides are zero it becomes NaN, every size passes the tolerance check,
        // and the smallest height wins.
        double targetRatio = (double) h / (double) w;
        if (w > h) {
            targetRatio = (double) w / (double) h;
        }
        if (choices == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : choices) {
            // Each candidate ratio is also long over short, so 1920x1080 gives 1.778.
            double ratio = (double) size.width / size.height;
            if (size.height >= size.width) {
                ratio = (float) size.height / size.width;
            }
            double r = Math.abs(ratio - targetRatio);
            // Only sizes within 0.1 of the target ratio take part in the first pass.
            if (r > 0.1) continue;
            // Among those, the size whose height is closest to h wins, with the earlier entry kept
            // on ties. With h=1440, 1600x1200 (diff 240) beats 1440x1080 (diff 360).
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        // If no size is within the ratio tolerance, the closest height is chosen regardless of
        // ratio.
        if (optimalSize == null) {
            double mDiff = Double.MAX_VALUE;
            for (Camera.Size size : choices) {
                if (Math.abs(size.height - h) < mDiff) {
                    optimalSize = size;
                    mDiff = Math.abs(size.height - h);
                }
                Log.d(TAG, "getOptimalSize: width:" + size.width + " height:" + size.height + " minDiff:" + mDiff);
            }
        }
        return optimalSize;
    }

    /**
     * Starts recording a video if a media recorder is available.
     */
    public void startRecording() {
        // Recording can start without a prior preview, because the camera is opened here on
        // demand.
        if (camera == null) {
            openCamera();
        }
        // A failed open returns without starting anything; openCamera has already shown a toast if
        // the facing is missing.
        if (camera == null) {
            return;
        }
        if (prepareRecorder()) {
            if (mediaRecorder != null) {
                try {
                    // If start throws, both the recorder and the camera are released and recording
                    // stays false.
                    mediaRecorder.start();
                    recording = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    releaseRecorder();
                    releaseCamera();
                    Toast.makeText(getContext(), "视频录制出错,请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    /**
     * Stops recording a video and passes the result back to the event
     * handler if there is one.
     */
    public void stopRecording() {
        // Must run before recording is cleared, since releaseRecorder calls stop only while the
        // flag is set.
        releaseRecorder();

        // The callback gets the current clip's path only if a clip was actually being recorded.
        if (recording && recordCallback != null) {
            if (videoFile != null) {
                if (!TextUtils.isEmpty(videoFile.getPath())) {
                    recordCallback.onFinish(videoFile.getPath());
                }
            }
        }
        recording = false;
    }

    /**
     * Releases a media recorder if one was being used.
     */
    public void releaseRecorder() {
        try {
            if (mediaRecorder != null) {
                // Listeners are detached first so that tearing down the recorder does not call
                // back into this view.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);

                if (recording) {
                    // stop is called only after a successful start. If anything here throws, the
                    // field stays non-null and the next prepareRecorder resets it.
                    mediaRecorder.stop();
                }

                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the camera to prevent locking by other applications.
     */
    public void releaseCamera() {
        if (camera != null) {
            try {
                // camera becomes null only if all three calls succeed; an exception leaves the
                // field set.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // Only logs; the camera is opened by startCameraPreview or startRecording.
        Logger.error("hero", ">>>>>>>>>>surfaceCreated ");

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (this.surfaceHolder.getSurface() == null) {
            return;
        }
        Log.e("hero", ">>>>>>>>>>surfaceChanged width:" + width + " height:" + height);
        // Stores the new size for later configureCamera and prepareRecorder calls; a running
        // preview is not reconfigured.
        this.previewWidth = width;
        this.previewHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("hero", ">>>>>>>>>>surfaceDestroyed");
        // Both the recorder and the camera are freed when the surface goes away, because neither
        // can keep using it.
        releaseRecorder();
        releaseCamera();
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        try {
            if (mediaRecorder != null) {
                // The parameter shadows the field and is the recorder that failed; clearing
                // recording afterwards means a later releaseRecorder will not call stop on it.
                mediaRecorder.reset();
            }
            recording = false;
            Toast toast = Toast.makeText(getContext(), "视频录制出错,请重试", Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Logger.error(TAG, "what == " + what + " extra == " + extra);
        // When the duration limit is reached, the clip is stopped and all clips are merged through
        // VideoUtils into a new result file; the merge result is not checked here.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Logger.error(TAG, "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
            Log.e(TAG, "onFinish");
            stopRecording();
            VideoUtils.mergeVideos(RESULT_DIR + System.currentTimeMillis() + ".mp4", RECORD_DIR, recordDir.list());
        }
    }

    /**
     * Comparator ordering {@link Camera.Size} objects by width.
     */
    public Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            //按照尺寸大小排序
            return lhs.width == rhs.width ? 0 : lhs.width > rhs.width ? 1 : -1;
        }

    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        boolean isPortrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        //按照宽度进行等比例缩放
        if (isPortrait) {
            // Portrait caps width at 0.75 times height, or else sets height to width / 0.75; a
            // 1080x1920 spec becomes 1080x1440. Adding 0.5 rounds to the nearest pixel.
            if ((double) width > VIDEO_ASPECT_RATIO * (double) height) {
                width = (int) (VIDEO_ASPECT_RATIO * (double) height + 0.5D);
            } else {
                height = (int) ((double) width / VIDEO_ASPECT_RATIO + 0.5D);
            }
        } else {
            // Landscape is the mirror case: a 1920x1080 spec becomes 1440x1080.
            if ((double) height > VIDEO_ASPECT_RATIO * (double) width) {
                height = (int) (VIDEO_ASPECT_RATIO * (double) width + 0.5D);
            } else {
                width = (int) ((double) height / VIDEO_ASPECT_RATIO + 0.5D);
            }
        }
        setMeasuredDimension(width, height);
    }


    /*******************************************************************************
     * Description:设置闪光灯
     *******************************************************************************/
    public void setFlashMode(String flashMode) {
        // The mode is stored even without a camera, so configureCamera can apply it when the
        // camera is next opened.
        this.flashMode = flashMode;
        if (camera != null && camera.getParameters() != null) {
            Camera.Parameters p = camera.getParameters();
            // The front camera's parameters are written back without a flash change.
            if (SquareCameraFragment.cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                p.setFlashMode(flashMode);
            }
            try {
                // A rejected mode is ignored; the stored flashMode still changes, and the camera
                // keeps its previous setting.
                camera.setParameters(p);
            } catch (Exception ignore) {

            }
        }
    }


    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Cleared after cancelling so that a second call does nothing.
            countDownTimer = null;
        }
    }


    private void stopTimer() {
        cancelTimer();
    }

    /*******************************************************************************
     * Description:处理surface创建时候的回调，重新打开相机，添加到屏幕
     *******************************************************************************/
    private void handleSurfaceCreated() {
        Log.e(TAG, ">>>>>>>>>>surfaceCreated");
        // Releases any open camera before restarting the preview from a freshly opened one.
        if (camera != null) {
            releaseCamera();
        }
        startCameraPreview();
    }

    /*******************************************************************************
     * Description:开启摄像机预览
     *******************************************************************************/
    public void startCameraPreview() {
        Logger.error("hero", "VideoRecordPreview  录制视频界面 开启了摄像机  startCameraPreview ");
        // openCamera also releases any current camera, so calling this again reopens the device
        // with the current cameraId.
        openCamera();
        if (camera != null) {
            configureCamera();
            try {
                // On IOException the preview is not started, but the camera stays open.
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /*******************************************************************************
     * Description: 设置是否有回调
     *******************************************************************************/
    public void setOnRecordCallback(OnRecordCallback callback) {
        this.recordCallback = callback;
        // Passing null clears the callback and hasCallback together.
        hasCallback = callback != null;
    }

    /*******************************************************************************
     * Description:摄像头切换
     *******************************************************************************/
    public void switchCamera() {
        // Writes the static cameraId that SquareCameraFragment shares, so the change is seen
        // beyond this view. A front camera switches to the back id, and any other camera switches
        // to the preferred id.
        if (SquareCameraFragment.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            SquareCameraFragment.cameraId = SquareCameraFragment.getBackCameraId();
        } else {
            SquareCameraFragment.cameraId = SquareCameraFragment.getPreferredCameraId();
        }
        // Any clip in progress is stopped and reported before the camera is reopened.
        if (mediaRecorder != null && recording) {
            stopRecording();
        }
        startCameraPreview();
    }

    /**
     * Description :视频合并
     */
    public boolean mergeVideos(String savePath, String dirName, String[] mSources) {

        try {
            // Slots for sources that fail to parse stay null at the end and are skipped below; a
            // null source array throws here and is reported as a failed merge.
            Movie[] inputs = new Movie[mSources.length];

            int movieTracks = 0;
            for (String source : mSources) {
                // Paths are built by concatenation, so dirName needs its trailing separator.
                Movie m = MovieCreator.build(dirName + source);
                if (m != null) {
                    inputs[movieTracks++] = m; // skip sources that could not be parsed
                }
            }
            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();

            for (Movie m : inputs) {
                if (m != null) {
                    for (Track t : m.getTracks()) {
                        // "soun" and "vide" are the MP4 handler types for audio and video; any
                        // other tracks are dropped.
                        if (t.getHandler().equals("soun")) {
                            audioTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                        }
                    }
                }
            }
            Movie result = new Movie();
            if (audioTracks.size() > 0) {
                // AppendTrack joins the tracks in array order, so the clips play in the order of
                // mSources.
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            Container out = new DefaultMp4Builder().build(result);
            FileChannel fc = new RandomAccessFile(String.format(savePath), "rw").getChannel();
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
            }
            // The whole clip directory is removed only after the output is written;
            // prepareRecorder recreates it for the next session.
            deleteRecordDir();
            if (mergeListener != null) {
                mergeListener.mergeRecordStatus(true, savePath);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            if (mergeListener != null) {
                mergeListener.mergeRecordStatus(false, null);
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (mergeListener != null) {
                mergeListener.mergeRecordStatus(false, null);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (mergeListener != null) {
                mergeListener.mergeRecordStatus(false, null);
            }
            return false;
        }
    }

    /*******************************************************************************
     * Description:清空缓存目录下的录制视频
     *******************************************************************************/
    public void deleteRecordDir() {
        if (recordDir != null && recordDir.exists()) {
            // Removes the clip directory through FileUtils, which leaves only merged results in
            // RESULT_DIR.
            FileUtils.getInstance().deleteFile(recordDir);
        }
    }


    /*******************************************************************************
     * Description:清理上次录制的录制片段。
     *******************************************************************************/
    public void deleteVideoFile() {
        if (videoFile != null && videoFile.exists()) {
            // Deletes only the most recent clip; the delete result is ignored.
            videoFile.delete();
        }
    }

    /**
     * 添加合成回调接口
     */
    public interface MergeRecordListener {
        /**
         * flag is true with the output path after a merge, and false with a null path on failure.
         */
        void mergeRecordStatus(boolean flag, String path);
    }

    /**
     * onFinish receives each clip's path from stopRecording.
     */
    public interface OnRecordCallback {
        void onProgress(int progress, int max);

        void onFinish(String videoPath);
    }

    public void setMergeRecordListener(MergeRecordListener mergeListener) {
        // Listener that mergeVideos notifies after each merge attempt.
        this.mergeListener = mergeListener;
    }
}
