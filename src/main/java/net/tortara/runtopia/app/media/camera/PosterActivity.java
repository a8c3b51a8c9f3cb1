package net.tortara.runtopia.app.media.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.holder.BasePosterHolder;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * Workout posters: hosts PosterFragment for one workout. A poster's background photo comes from
 * the camera screen (startCameraFlow) and a poster is saved to the phone's pictures (savePoster).
 */
public class PosterActivity extends BaseCompatActivity {
    public static final String HISTORY_KEY = "history";
    public static final String TYPE_KEY = "type";

    public PosterFragment posterFragment;
    public HistoryList historyList;
    public int type;

    public static void start(Context context, HistoryList historyList, int type) {
        Intent intent = new Intent(context, PosterActivity.class);
        intent.putExtra(HISTORY_KEY, historyList);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyList = (HistoryList) getIntent().getSerializableExtra(HISTORY_KEY);
        type = getIntent().getIntExtra(TYPE_KEY, 0);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            posterFragment = PosterFragment.newInstance(historyList);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), posterFragment).commit();
        } else if (getSupportFragmentManager().getFragments().size() > 0
                && getSupportFragmentManager().getFragments().get(0) instanceof PosterFragment) {
            posterFragment = (PosterFragment) getSupportFragmentManager().getFragments().get(0);
        }
    }

    /**
     * Opens the camera (or album) for a poster background; the photo comes back to the fragment
     * as PosterFragment.REQUEST_PICK_BG with its path in "photo_url".
     */
    public void startCameraFlow() {
        if (posterFragment == null) {
            return;
        }
        NewCameraActivity.startCameraActivityFromFragment(posterFragment, PosterFragment.REQUEST_PICK_BG,
                CameraParamFactory.createDefault());
    }

    /**
     * Saves the holder's poster as a picture in the phone's pictures folder.
     */
    public void savePoster(BasePosterHolder holder) {
        if (posterFragment == null || holder == null) {
            return;
        }
        Bitmap bitmap = posterFragment.captureView(holder.itemView, holder);
        if (bitmap == null) {
            return;
        }
        File dir = new File(FilePathConstants.getPicturesRuntopiaDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File poster = new File(dir, "poster_" + System.currentTimeMillis() + ".png");
        ScreenShotUtil.saveBitmap(bitmap, poster);
        bitmap.recycle();
        if (poster.exists()) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(poster)));
            ToastUtils.showToastText(this, getString(R.string.saved));
        }
    }
}
