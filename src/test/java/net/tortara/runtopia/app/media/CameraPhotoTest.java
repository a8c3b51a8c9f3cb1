package net.tortara.runtopia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.test.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** The square camera takes a photo and hands the square picture back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotoTest {

    @Test
    public void capturedPictureComesBackSquareAsAFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The phone's GPU: OpenGL ES 2.0, which the camera tab asks for.
        ConfigurationInfo gpu = new ConfigurationInfo();
        gpu.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gpu);
        NewCameraActivity screen = Robolectric.buildActivity(NewCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCameraActivity.class)
                        .putExtra(NewCameraActivity.PARAMS_KEY, CameraParamFactory.createSingleShot())).setup().get();
        assertNotNull(screen.squareCameraFragment);
        screen.viewPager.setCurrentItem(screen.cameraTabIndex);
        // The display gives the preview its surface.
        SurfaceView preview = screen.squareCameraFragment.getView().findViewById(R.id.camera_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        Screens.until(() -> screen.squareCameraFragment.camera != null);
        assertNotNull("camera opened", screen.squareCameraFragment.camera);

        assertTrue(Screens.tappable(screen.findViewById(R.id.capture_image_button)));
        screen.findViewById(R.id.capture_image_button).performClick();
        // The camera delivers its JPEG, 640x480, to the picture callback the screen gave it.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 60, 30));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        screen.squareCameraFragment.onPictureTaken(jpeg.toByteArray(), screen.squareCameraFragment.camera);
        Screens.until(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(NewCameraActivity.RESULT_PHOTO_CODE, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra(NewCameraActivity.PHOTO_URL_KEY);
        assertTrue(new File(path).length() > 0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(480, size.outWidth);
        assertEquals(480, size.outHeight);
    }
}
