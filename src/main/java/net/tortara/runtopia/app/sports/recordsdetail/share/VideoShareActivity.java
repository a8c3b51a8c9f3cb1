/*
 * Shows a recorded video from the path in the launching intent, with a cover image over it and a
 * three-column grid of share items below. onCreate runs init once: it reads the path, binds views,
 * builds the share adapter and toolbar, wires click handlers and takes a default cover frame.
 * onResume prepares looping playback each time the screen returns, and onPause stops it. A
 * different cover chosen in CoverSelectActivity comes back through that class's static coverBitmap
 * field, which onDestroy clears. Closing before any share action has run asks for confirmation and
 * deletes the video file.
 */
package net.tortara.runtopia.app.sports.recordsdetail.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.activity.CoverSelectActivity;
import net.tortara.runtopia.app.sports.recordsdetail.adapter.VideoShareAdapter;
import net.tortara.runtopia.app.sports.recordsdetail.manager.ShareItemManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class VideoShareActivity extends BaseCompatActivity implements ShareItemManager.ShareCallBack {

    /**
     * The same key reads the path in initData and passes it to CoverSelectActivity and to this
     * screen in start.
     */
    public static String          EXTRA_VIDEO_PATH = "video_path";
    @Bind(R.id.share_video_video_view)
    public VideoView              videoView        ;
    @Bind(R.id.share_video_play)
    public View                   playView         ;
    @Bind(R.id.share_video_cover_image)
    public ImageView              coverImage       ;
    @Bind(R.id.share_video_set_cover)
    public View                   setCoverView     ;
    @Bind(R.id.share_video_recycler_view)
    public RecyclerView           recyclerView     ;
    @Bind(R.id.toolbar)
    public Toolbar                toolbar          ;


   /**
    * initData overwrites the empty default with getStringExtra, which is null when the extra is
    * absent. The TextUtils.isEmpty checks cover both null and empty.
    */
   public String                 videoPath   = "" ;
   /**
    * Holds the frame taken at one second by extractCoverFrame until a picked cover replaces it. It
    * stays null if extraction fails, and getVideoCover hands it to the share items as it is.
    */
   public Bitmap                 videoCover  = null ;
   public VideoShareAdapter      adapter          ;
    /**
     * Created on the first touch on the video view and reused after that.
     */
    public GestureDetector        gestureDetector  ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // stopPlayback in onPause releases the player, so the path and listeners are set again on
        // every resume.
        initVideoPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static bitmap outlives this screen. Clearing it stops a later instance's
        // onActivityResult from picking up an old cover.
        CoverSelectActivity.coverBitmap  = null;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard check as the toolbar close button.
        confirmClose();
    }

    private void releaseVideo() {
        // Pausing first makes the play button and cover visible again before playback stops.
        pauseVideo();
        videoView.stopPlayback();
    }

    private void initToolbar() {
        initActionBar(getString(R.string.share_pic) ,toolbar );
        changeLeftImageBtn(R.drawable.btn_close_selector, 1.0f);
        setLeftBtn(R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });
    }

    private void confirmClose() {
        // When the adapter reports a share action, the screen closes and keeps the file.
        // Otherwise, only the confirm listener below deletes the video at videoPath.
        if(adapter.isActionPerformed()){
            finish();
        }else{
            DialogUtil.showConfirmDialog(this, getResources().getString(R.string.share_video_close_dialog_msg),
                    getResources().getString(R.string.dialog_cancel_post_discard_action),
                    getResources().getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FileUtils.deleteFileByPath(videoPath);
                            finish();
                        }
                    });
        }
    }

    private void bindListeners() {
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        setCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoShareActivity.this , CoverSelectActivity.class);
                intent.putExtra( EXTRA_VIDEO_PATH , videoPath);
                // The result is handled in onActivityResult, which checks resultCode 1 but not
                // this request code.
                startActivityForResult(intent ,0);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
            }
        });
    }

    private void playVideo(){
        // A null or empty path makes this a no-op, so the cover and play button stay visible.
        if(!TextUtils.isEmpty(videoPath)){
            videoView.start();
            playView.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
        }
    }

    private void pauseVideo(){
        // Only acts while playing, so taps on a paused video change nothing.
        if(videoView.isPlaying()){
            videoView.pause();
            playView.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // initData must come first because extractCoverFrame and the cover picker read videoPath.
        // initView binds the views that initToolbar and bindListeners then use.
        initData();
        initView();
        initToolbar();
        bindListeners();
        extractCoverFrame();
    }

    private void initData(){
        videoPath   = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
    }

    private void initView() {
        // Fills the @Bind fields through VideoShareActivity$$ViewBinder. Every field access below
        // depends on this call.
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new GridLayoutManager(this ,3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoShareAdapter(this);
        // The activity is passed as both the context and the ShareCallBack that supplies the path,
        // the cover and the progress dialog.
        adapter.setData(new ShareItemManager().buildShareItems( this , this));
        recyclerView.setAdapter(adapter );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. A cancelled picker or a null static bitmap leaves the current
        // cover in place.
        if(CoverSelectActivity.coverBitmap != null && resultCode == 1){
            coverImage.setImageBitmap(CoverSelectActivity.coverBitmap);
            videoCover  = CoverSelectActivity.coverBitmap ;
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadDialog() {
        showProgreessDialog("" , false);
    }

    @Override
    public void hideLoadDialog() {
        dismissProgressDialog();
    }

    @Override
    public Bitmap getVideoCover() {
        return videoCover;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    public void initVideoPlayer(){
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback restarts from the beginning when it reaches the end, until pauseVideo
                // or releaseVideo stops it.
                mp.setLooping(true);
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is built once and then reused for every later touch event.
                if(gestureDetector == null ){
                    gestureDetector = new GestureDetector( VideoShareActivity.this ,
                            new GestureDetector.SimpleOnGestureListener(){
                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    pauseVideo();
                                    return true;
                                }

                                @Override
                                public boolean onDown(MotionEvent e) {
                                    // Claiming ACTION_DOWN keeps the detector receiving the
                                    // gesture, so that onSingleTapUp can fire.
                                    return true;
                                }
                            });
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no default error
                // dialog.
                return true;
            }
        });
        if(!TextUtils.isEmpty(videoPath)){
            videoView.setVideoPath(videoPath);
        }
    }



    public static void start(Context context , String videoPath) {
        Intent    intent = new Intent(context, VideoShareActivity.class);
        intent.putExtra(VideoShareActivity.EXTRA_VIDEO_PATH ,videoPath);
        context.startActivity(intent);
    }

    public void extractCoverFrame(){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // The time is in microseconds: 1000000 is one second. With OPTION_CLOSEST_SYNC, the
            // nearest sync frame is returned. A null frame clears the image.
            videoCover  =   mmr.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            coverImage.setImageBitmap(videoCover);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Releasing in finally frees the retriever on both the success and the failure
                // path.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
