/*
 * Shows a video through CoverSelectView and lets the user pick one of its frames as a cover.
 * onCreate sets the layout, then init binds the views, reads the video path from the launching
 * intent, registers a pick listener and hands the path to the view. Each pick is shown in the
 * preview image and kept in the static coverBitmap. One toolbar action sets result code 1 before
 * finishing, and the other finishes without setting a result.
 */
package net.tortara.runtopia.app.sports.recordsdetail.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.share.VideoShareActivity;
import net.tortara.runtopia.app.sports.recordsdetail.widget.CoverSelectView;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * Lets the user pick a frame of a video as its cover.
 */

public class CoverSelectActivity extends BaseCompatActivity {

    @Bind(R.id.select_cover_view)
    public CoverSelectView coverSelectView;

    @Bind(R.id.select_cover_image)
    public ImageView coverImage;

    @Bind(R.id.toolbar)
    public Toolbar toolbar;

    public String videoPath;

    /**
     * Static, so the last picked frame outlives this activity instance; it stays set until the
     * next pick replaces it and is not cleared in onDestroy.
     */
    public static Bitmap coverBitmap;


    private void init() {
        // Must run after setContentView, because binding looks the views up in the inflated
        // layout; the bound fields are null until then.
        ButterKnife.bind(this);
        videoPath = getIntent().getStringExtra(VideoShareActivity.EXTRA_VIDEO_PATH);
        coverSelectView.setListener(new CoverSelectView.CoverListener() {
            @Override
            public void selectPic(Bitmap bitmap) {
                coverImage.setImageBitmap(bitmap);
                coverBitmap = bitmap;
            }
        });

        // The listener is already registered at this point, so it is in place before the view
        // receives the path.
        coverSelectView.setVideoPath(videoPath);
        setupToolbar();

    }


    public void setupToolbar() {
        initActionLeftImageBar(
                "Set Cover",
                "Done",
                R.drawable.btn_my_setting_return_selector,
                toolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Result code 1 is set only on this path; the other listener finishes with
                        // no result set.
                        setResult(1);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_select);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
