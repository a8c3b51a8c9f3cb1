/*
 * Shows a preview of the warm-up set (showStyle 0) or the stretch set (showStyle 1), downloads
 * that set's video archive with resume support, unpacks it and then opens VideoPlayActivity. The
 * byte offset reached is kept per style in shared preferences. Pausing through back, a lost
 * network or destroy saves it, while opening the screen, tapping the progress bar or regaining the
 * network restarts from it. The downloader reports through onPreExecute and update, which set the
 * progress bar's max and value in kilobytes. When update reports done, unpacking is started from
 * the main thread, the archive is deleted, the stored offset is reset to zero and the player
 * opens, or onResume opens it if the screen was paused. The flags downloadStarted, isDownloading,
 * unarchiveFinished and paused are shared by the click, back, network and lifecycle handlers and
 * decide which of these paths runs.
 */
package net.tortara.runtopia.app.media.video.actfrag;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.math.BigDecimal;

import net.tortara.R;
import net.tortara.runtopia.app.media.video.adapter.VideoSummaryAdapter;
import net.tortara.runtopia.app.media.video.archive.ArchiveManager;
import net.tortara.runtopia.app.media.video.archive.IArchiveListener;
import net.tortara.runtopia.app.media.video.breakpoint.ProgressDownloader;
import net.tortara.runtopia.app.media.video.breakpoint.ProgressResponseBody;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.media.video.model.VideoAllUrlBean;
import net.tortara.runtopia.app.media.video.model.VideoConfigBean;
import net.tortara.runtopia.app.media.video.model.VideoSummaryBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.ForegroundDetector;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Preview of the warm-up or stretch video set; downloads and unpacks the video archive before playback.
 */
public class VideoSummaryViewActivity extends BaseCompatActivity implements View.OnClickListener, ForegroundDetector.Listener, ProgressResponseBody.ProgressListener {

    /**
     * These view fields are filled by VideoSummaryViewActivity$$ViewBinder during ButterKnife.bind
     * in onCreate, so they must stay public and keep these names.
     */
    @Bind(R.id.mVideoSummaryIv)
    public ImageView coverImage;
    @Bind(R.id.mSummaryTitleTv)
    public TextView titleTv;
    @Bind(R.id.mSummaryDescTv)
    public TextView descTv;
    @Bind(R.id.mSummaryShortTv)
    public TextView shortTv;
    @Bind(R.id.mSummaryCloseBtn)
    public ImageButton closeBtn;
    @Bind(R.id.mSummaryRecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.mSummaryProgressBar)
    public ProgressBar progressBar;
    @Bind(R.id.mSummaryTipsTv)
    public TextView tipsTv;
    @Bind(R.id.mSummaryStatusTv)
    public TextView statusTv;
    @Bind(R.id.mSummaryVideoLayout)
    public ConstraintLayout videoLayout;

    /**
     * This is the total after the slash in tipsTv. It is first taken from the config's total_size,
     * then replaced by downloadedSize plus the content length on the first onPreExecute.
     */
    public float totalSizeMb;
    public static final String TAG = "VideoSummaryViewActivity";
    /**
     * This is only the initial max before any size is known; onPreExecute replaces it with the
     * total in kilobytes, and onDownloadErrorUi sets it back to 100.
     */
    public static final int MAX_PROGRESS=100;
    public VideoSummaryAdapter adapter;
    /**
     * When this is null, initData binds no data, so downloadPath stays null and startDownload
     * creates no downloader.
     */
    public VideoConfigBean configBean;
    public long currentProgress;//bytes downloaded so far, including the resumed offset
    public long savedProgress;//offset the current download resumes from
    public String outputPath;//directory the archive is unpacked into
    public String downloadPath;//archive file the download is written to
    public File videoFile;
    /**
     * Created on the first startDownload and reused for every resume after that.
     */
    public ProgressDownloader downloader;
    public WrapContentLinearLayoutManager layoutManager;
    public static final String EXTRA_SHOW_STYLE="showStyle";
    /**
     * Value 0 selects warm-up and 1 selects stretch for texts, paths, preference keys and tracking
     * labels; any other value binds nothing and stores no offset.
     */
    public int showStyle=0;
    /**
     * Stays true across pauses, from the first start until unpacking ends or an error occurs. This
     * lets network return and a reopened screen resume the download.
     */
    public boolean downloadStarted=false;
    /**
     * Offset last read from preferences by loadSavedProgress, used as the resume point when the
     * screen opens or the network returns.
     */
    public long downloadedSize;
    /**
     * Stays 0 until the first onPreExecute, which is the only call that sets the bar's max.
     */
    public long totalLength;
    public String audioUrl;
    /**
     * True while bytes are arriving and false after a pause or error; handleBack uses it to choose
     * between asking and simply closing.
     */
    public boolean isDownloading=false;
    public boolean unarchiveFinished=false;
    public BroadcastReceiver netChangeReceiver;
    public NetworkInfo activeNetworkInfo;
    public ConnectivityManager connectivityManager;
    /**
     * Created on the first back press during a download and reused after that.
     */
    public Dialog dialog;
    /**
     * True between onPause and onResume; while it is set, the end of unpacking does not open the
     * player.
     */
    public boolean paused=false;

    /**
     * Each static helper below reads or writes one field of the given activity, or calls one of
     * its private methods, and the anonymous listeners further down reach the activity's state
     * through them. The setters return the value they stored.
     */
    public static boolean setDownloading(VideoSummaryViewActivity videoSummaryViewActivity, boolean b) {
        videoSummaryViewActivity.isDownloading = b;
        return b;
    }

    public static void onDownloadError(VideoSummaryViewActivity videoSummaryViewActivity) {
        videoSummaryViewActivity.onDownloadErrorUi();
    }

    public static void refreshProgressFor(VideoSummaryViewActivity videoSummaryViewActivity) {
        videoSummaryViewActivity.refreshProgress();
    }

    public static NetworkInfo setNetworkInfo(VideoSummaryViewActivity videoSummaryViewActivity, NetworkInfo networkInfo) {
        videoSummaryViewActivity.activeNetworkInfo = networkInfo;
        return networkInfo;
    }

    public static boolean isPaused(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.paused;
    }

    public static boolean isDownloadStarted(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.downloadStarted;
    }

    public static NetworkInfo getNetworkInfo(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.activeNetworkInfo;
    }

    public static void pauseFromActivity(VideoSummaryViewActivity videoSummaryViewActivity) {
        videoSummaryViewActivity.pauseDownload();
    }

    public static ConnectivityManager getConnectivityManager(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.connectivityManager;
    }

    public static boolean setUnarchived(VideoSummaryViewActivity videoSummaryViewActivity, boolean b) {
        videoSummaryViewActivity.unarchiveFinished = b;
        return b;
    }

    public static void cleanArchiveFor(VideoSummaryViewActivity videoSummaryViewActivity) {
        videoSummaryViewActivity.cleanArchive();
    }

    public static void openPlayer(VideoSummaryViewActivity videoSummaryViewActivity) {
        videoSummaryViewActivity.goToPlayer();
    }

    public static boolean setDownloadStarted(VideoSummaryViewActivity videoSummaryViewActivity, boolean b) {
        videoSummaryViewActivity.downloadStarted = b;
        return b;
    }

    public static void showDownloading(VideoSummaryViewActivity videoSummaryViewActivity, long j) {
        videoSummaryViewActivity.showDownloadingUi(j);
    }

    public static void continueFromActivity(VideoSummaryViewActivity videoSummaryViewActivity) {
        videoSummaryViewActivity.resumeDownload();
    }

    public static long getDownloadedSize(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.downloadedSize;
    }

    public static long setDownloadedSize(VideoSummaryViewActivity videoSummaryViewActivity, long j) {
        videoSummaryViewActivity.downloadedSize = j;
        return j;
    }

    public static long loadSavedProgressFor(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.loadSavedProgress();
    }

    public static void saveDownloadStatus(VideoSummaryViewActivity videoSummaryViewActivity, long j) {
        videoSummaryViewActivity.saveDownloadStatus(j);
    }

    public static boolean isUnarchived(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.unarchiveFinished;
    }

    public static String getDownloadPath(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.downloadPath;
    }

    public static String getOutputPath(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.outputPath;
    }

    public static int getShowStyle(VideoSummaryViewActivity videoSummaryViewActivity) {
        return videoSummaryViewActivity.showStyle;
    }

    /**
     * Stores showStyle under EXTRA_SHOW_STYLE; initData reads it back with a default of 0.
     */
    public static void startActivity(Context context,int showStyle){
        Intent intent=new Intent(context,VideoSummaryViewActivity.class);
        intent.putExtra(EXTRA_SHOW_STYLE,showStyle);
        context.startActivity(intent);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Events of type 31 are only logged; nothing else reacts to them.
        if(event!=null&&event.getType()==31){
            Logger.info(TAG, "PhoneReceiverEvent =" + event);

        }
    }

    @Override
    public void onBackPressed() {
        // Routed through handleBack so a running download is paused and confirmed instead of just
        // closing.
        handleBack();
    }

    @Override
    public void onBecameBackground() {
        // Foreground changes are only logged here; the paused flag, not these callbacks, controls
        // opening the player.
        Logger.error(TAG,"onBecameBackground>>>>>>>");
    }

    @Override
    public void onBecameForeground() {
        Logger.error(TAG,"onBecameForeground>>>>>>>");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mSummaryProgressBar:
                // Records a tracking event whose labels depend on showStyle before any network
                // check.
                if (showStyle == 0) {
                    trackAction("\u70ed\u8eab\u89c6\u9891\u9884\u89c8", "\u4e0b\u8f7d");
                } else if (showStyle == 1) {
                    trackAction("\u62c9\u4f38\u89c6\u9891\u9884\u89c8", "\u4e0b\u8f7d");

                }

                // Restarts from the stored offset only when a connection exists. startDownload
                // then makes the bar unclickable, so further taps do nothing until unpacking ends
                // or an error re-enables it.
                if(NetUtil.isNetworkConnected(this)){
                    downloadedSize = loadSavedProgress();
                    showDownloadingUi(downloadedSize);

                }else{
                    ToastUtils.showResourceToast(this, R.string.no_net);
                }
                break;
            case R.id.mSummaryCloseBtn:
                handleBack();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be bound before initView uses them, and the receiver must
        // exist before initData may start a download.
        setContentView(R.layout.activity_video_summary);
        ButterKnife.bind(this);
        initView();
        initNetChangeBroadcastReceiver();
        initData();
    }

    @Override
    public void onDestroy() {
        // Saves the reached offset only when a download is unfinished, so the next visit resumes
        // it. After unpacking, the offset has already been reset to zero.
        if(downloadStarted&&unarchiveFinished==false){
            pauseDownload();
        }
        if(netChangeReceiver!=null){
            // The receiver is registered in onCreate and must be unregistered here to avoid
            // leaking the activity.
            unregisterReceiver(netChangeReceiver);
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blocks onEndArchive from opening the player while the screen is not visible; onResume
        // picks it up instead.
        paused=true;
        Logger.error(TAG,"onPause>>>>>>>");
    }

    @Override
    public void onPreExecute(long contentLength) {
        // Only the first call on this instance sets the max. For example, downloadedSize
        // 10,485,760 and contentLength 41,943,040 give a max of 51,200 KB and a total of 50.0 MB.
        if(totalLength==0){
            totalLength=contentLength;
            progressBar.setMax((int) ((downloadedSize+contentLength)/1024));
            totalSizeMb = bytesToMb(downloadedSize+contentLength);
        }

    }

    @Override
    public void onResume() {
        paused=false;
        super.onResume();
        Logger.error(TAG,"onResume>>>>>>>");
        // Covers unpacking that finished while paused: the player opens as soon as the screen
        // returns.
        if (unarchiveFinished) {
            goToPlayer();
        }

    }


    @Override
    public void update(long read, boolean done) {
        // The offset is added to read, so with savedProgress 10,485,760 and read 2,097,152,
        // currentProgress becomes 12,582,912.
        currentProgress=savedProgress+read;
        isDownloading=true;
        // The progress UI is updated through runOnUiThread, so this works whichever thread the
        // downloader reports on; a new runnable is posted for each update.
        runOnUiThread(new ProgressRunnable());

        if (done) {
            UserInfo userInfo = MyApplication.getUserInfo();
            // The tracking user id falls back to "0" when no user is logged in.
            String userId = userInfo == null ? "0" : "" + userInfo.getUser_id();
            if (showStyle == 1) {
                trackAction("\u89c6\u9891\u9884\u89c8\u9875", "\u8dd1\u540e\u62c9\u4f38-\u4e0b\u8f7d\u6210\u529f", userId);
            } else if (showStyle == 0) {
                trackAction("\u89c6\u9891\u9884\u89c8\u9875", "\u8dd1\u524d\u70ed\u8eab-\u4e0b\u8f7d\u6210\u529f", userId);
            }
            // An empty Observable observed on the main thread delivers its completion there, so
            // the unpack call starts on the main thread.
            Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Logger.error("zipArchive", " VideoSummaryViewActivity update  int:" + getDownloadPath(VideoSummaryViewActivity.this) + "  out:" + getOutputPath(VideoSummaryViewActivity.this)+"  thread:"+Thread.currentThread());
                    ArchiveManager.getInstance().doUnArchive(getDownloadPath(VideoSummaryViewActivity.this), getOutputPath(VideoSummaryViewActivity.this), new IArchiveListener() {
                        @Override
                        public void onEndArchive() {
                            Logger.error(TAG,"\u89e3\u538b\u5b8c\u6210");
                            // After unpacking, the flags return to the idle state and the bar
                            // becomes clickable again before the archive is deleted.
                            setUnarchived(VideoSummaryViewActivity.this, true);
                            setDownloadStarted(VideoSummaryViewActivity.this, false );
                            setDownloading(VideoSummaryViewActivity.this, false);
                            progressBar.setClickable(true);
                            cleanArchiveFor(VideoSummaryViewActivity.this);
                            // Resetting the stored offset to zero means the next download of this
                            // style starts from the beginning rather than resuming.
                            saveDownloadStatus(VideoSummaryViewActivity.this, 0);
                            // Opens the player only while visible; otherwise unarchiveFinished
                            // makes onResume do it.
                            if(!isPaused(VideoSummaryViewActivity.this)&&isUnarchived(VideoSummaryViewActivity.this)){
                                openPlayer(VideoSummaryViewActivity.this);
                            }
                        }

                        @Override
                        public void onStartArchive() {
                            Logger.error(TAG,"\u89e3\u538b\u5f00\u59cb");

                        }

                        @Override
                        public void onProgressArchive(int current, int total) {

                        }

                        @Override
                        public void onFailArchive() {
                            Logger.error(TAG, "\u89e3\u538b\u5931\u8d25");
                            // A failed unpack is handled like a failed download: the archive is
                            // deleted and the offset reset.
                            onDownloadError(VideoSummaryViewActivity.this);
                        }
                    });


                }
            }).subscribe();


        }
    }

    /**
     * Marks the download as started when a saved progress exists.
     */
    private void restoreState() {
        // loadSavedProgress writes into downloadedSize, which the next line reads.
        loadSavedProgress();
        // A nonzero stored offset means an earlier download of this style was interrupted, so the
        // bind methods resume it right away.
        if(downloadedSize!=0){
            downloadStarted =true;
        }

    }

    /**
     * Closes this screen and opens the player.
     */
    private void goToPlayer() {
        finish();
        // Starts the player from this finishing activity with the same style.
        VideoPlayActivity.startActivity(this,showStyle);
    }

    /**
     * Continues the download from the saved offset.
     */
    private void resumeDownload(){
        isDownloading=true;
        // Expects downloader to exist; only startDownload creates it.
        downloader.startDownload(savedProgress);
    }

    /**
     * Stops the download and stores the reached offset.
     */
    private void pauseDownload(){
        // The downloader can be null when the network drops before any download was created.
        if(downloader!=null){
            downloader.cancelDownload();
        }
        // currentProgress becomes the offset for the next resume in this screen and is stored for
        // later visits.
        savedProgress = currentProgress;
        saveDownloadStatus(savedProgress);
        isDownloading=false;
    }

    /**
     * Deletes the downloaded archive file.
     */
    private void cleanArchive() {
        VideoManager.deleteFile(downloadPath);
    }

    /**
     * Starts the download at the given offset, or resumes the existing downloader.
     * @param progress byte offset to start from
     */
    private void startDownload(long progress) {
        // The first call creates the downloader; later calls reuse it through resumeDownload,
        // which restarts from savedProgress.
        if(downloader==null){
            VideoManager.getInstance().getVideoDir();
            // savedProgress must be set before the download starts, because update adds each read
            // count to it.
            savedProgress=progress;
            // When no matching config was bound, downloadPath is null and nothing starts.
            if(!TextUtils.isEmpty(downloadPath) ){
                videoFile = new File(downloadPath);
                // This activity is passed as the progress listener, so onPreExecute and update
                // receive the download's reports.
                downloader = new ProgressDownloader(audioUrl, videoFile, this);
                downloader.startDownload(progress);
                // Disabling the bar stops repeated taps from starting a second download.
                progressBar.setClickable(false);
            }
        }else{
            savedProgress=progress;
            resumeDownload();
            progressBar.setClickable(false);
        }
    }


    private void initNetChangeBroadcastReceiver() {
        // The network state at creation is cached; the receiver refreshes it on every change.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The sticky connectivity broadcast delivered on registration is only logged, so
                // opening the screen does not trigger a pause or resume.
                if (isInitialStickyBroadcast()) {
                    Logger.error(TAG + ">>>initNetChangeBroadcastReceiver", "videoSummary  inter>>>>>" + intent.getAction());

                } else {
                    Logger.error(TAG + ">>>>initNetChangeBroadcastReceiver", "videoSummary  outer>>>>>" + intent.getAction());

                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        setNetworkInfo(VideoSummaryViewActivity.this, getConnectivityManager(VideoSummaryViewActivity.this).getActiveNetworkInfo());
                        // pause when the network is lost, resume a started download when it is back
                        if (!(getNetworkInfo(VideoSummaryViewActivity.this) != null && getNetworkInfo(VideoSummaryViewActivity.this).isAvailable() && getNetworkInfo(VideoSummaryViewActivity.this).getState() == NetworkInfo.State.CONNECTED)) {
                            ToastUtils.showToastText(VideoSummaryViewActivity.this, getString(R.string.no_net));
                            pauseFromActivity(VideoSummaryViewActivity.this);
                        } else {
                            // Only a download that was already started is restarted from its
                            // stored offset; otherwise regaining the network does nothing.
                            if (isDownloadStarted(VideoSummaryViewActivity.this)) {
                                setDownloadedSize(VideoSummaryViewActivity.this, loadSavedProgressFor(VideoSummaryViewActivity.this));
                                showDownloading(VideoSummaryViewActivity.this, getDownloadedSize(VideoSummaryViewActivity.this));
                            }
                        }

                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Stays registered for the activity's whole life and is removed in onDestroy.
        registerReceiver(netChangeReceiver, intentFilter);


    }

    /**
     * init view
     */
    private void initView() {
        closeBtn.setOnClickListener(this);
        progressBar.setVisibility(View.VISIBLE);
        // The bar doubles as the download button: it starts at 0 of 100 and its clicks go to
        // onClick.
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgress(0);
        progressBar.setOnClickListener(this);
        int width = CommonUtil.getScreenWidth(this);
        // Integer division runs first, so a width of 1080 gives 1080 / 16 = 67 and a height of
        // 603.
        int height=width/16*9;
        coverImage.setLayoutParams(new ConstraintLayout.LayoutParams(width,height));
        adapter = new VideoSummaryAdapter(this);
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Shows the current download progress.
     */
    private void refreshProgress(){


        // Progress is shown only after a download has started, in kilobytes to match the max set
        // in onPreExecute. For example, 26,214,400 bytes gives a progress of 25,600 and the text
        // 25.0MB.
        if(downloadStarted){
            statusTv.setText(R.string.Downloading_dot);
            float value=bytesToMb(currentProgress);
            progressBar.setProgress((int) currentProgress/1024);
            tipsTv.setText(value+"MB/"+totalSizeMb+"MB");
        }

    }


    /**
     * Reads the show style and the video configuration and fills the screen.
     */
    private void initData() {
        // showStyle must be read first, because the URL choice, the preference key in restoreState
        // and the data binding all depend on it.
        if(getIntent()!=null){
            showStyle=getIntent().getIntExtra(EXTRA_SHOW_STYLE,0);
        }
        VideoAllUrlBean urlBean = VideoManager.getInstance().getSavedUrlBean();
        // Without a saved URL bean, audioUrl stays null.
        if (urlBean != null) {
            if (showStyle == 0) {
                Logger.error(TAG, "initData>>>>urlBean:" + "WARM_UP_AUDIO:" + urlBean.getWarmup_audio_url());
                audioUrl = urlBean.getWarmup_audio_url();
            } else if (showStyle == 1) {
                Logger.error(TAG, "initData>>>>urlBean:" + "STRETCH_AUDIO:" + urlBean.getStrech_audio_url());
                audioUrl = urlBean.getStrech_audio_url();
            }
        }
        configBean = VideoManager.getInstance().getConfigBean();
        ForegroundDetector.getInstance().addListener(this);
        // restoreState must run before binding, because downloadStarted decides whether binding
        // shows the size or resumes the download.
        restoreState();
        if(configBean!=null){
            if(showStyle==0){
                bindWarmUpData();
            }else if(showStyle==1){
                bindStretchData();
            }
        }

    }

    /**
     * Fills the screen with the stretch configuration.
     */
    private void bindStretchData() {
        // Paths are set before the config check, so they are set even when no stretch entry
        // exists.
        downloadPath = VideoManager.AFTER_SERVICE_ZIP_PATH;
        outputPath = VideoManager.STRETCH_AUDIO;
        titleTv.setText(R.string.Stretch);
        descTv.setText(R.string.Stretch_desc);
        VideoSummaryBean stretchConfig = null;

        if (configBean != null&&configBean.getConfig_list()!=null&&configBean.getConfig_list().size()>0) {
            int size=configBean.getConfig_list().size();

            // The loop does not stop at the first match, so the last entry of type 1 is used.
            for(int i=0;i<size;i++){
                if(configBean.getConfig_list().get(i).getType()== 1){
                    stretchConfig=configBean.getConfig_list().get(i);
                }
            }
            // Without a stretch entry, the title and description stay but the summary, cover, list
            // and size are left empty.
            if (stretchConfig == null) {
                return;
            }

            String minutes = formatMinutes(stretchConfig.getAll_sports_times());
            shortTv.setText(getString(R.string.Summary_tips, String.valueOf(stretchConfig.getTotal_exercise()), minutes));

            // The cover is loaded from a local file under the unpacked picture directory.
            String coverUrl= VideoManager.PIC_UNZIP_DIR+ File.separator+ stretchConfig.getWhole_cover();
            Logger.error(TAG,"STRETCH_COVER_PATH:"+coverUrl);
            GlideLoaderUtil.loadPlainImage(coverUrl, this, coverImage);
            adapter.addData(stretchConfig.getExcer_list());
            // A fresh screen shows the size as a download prompt; an interrupted one shows its
            // progress and restarts the download from downloadedSize.
            if(!downloadStarted){
                tipsTv.setText(R.string.Download);
                totalSizeMb = bytesToMb(stretchConfig.getTotal_size());
                statusTv.setText(totalSizeMb +"MB");

            }else{
                totalSizeMb = bytesToMb(stretchConfig.getTotal_size());
                refreshProgress();
                showDownloadingUi(downloadedSize);

            }

        }


    }

    /**
     * Shows the downloading state and starts the download.
     * @param startPos byte offset to start from
     */
    private void showDownloadingUi(long startPos){
        // Marking the download as started here keeps it resumable after a pause, a network change
        // or reopening the screen.
        downloadStarted = true;
        if (downloadStarted) {
            statusTv.setText(R.string.Downloading_dot);
            float value = bytesToMb(startPos);
            // Shows the starting offset at once, before the first progress report arrives.
            tipsTv.setText(value + "MB/" + totalSizeMb + "MB");

        }
        // startDownload either creates the downloader or resumes the existing one from startPos.
        startDownload(startPos);
    }


    /**
     * Resets the screen after a failed download or unpack.
     */
    private void onDownloadErrorUi() {
        // Puts the bar back to its initial 0 of 100 and clears both flags so the next tap starts a
        // new download.
        ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        downloadStarted=false;
        isDownloading=false;
        progressBar.setClickable(true);

        if (!downloadStarted && !isDownloading) {
            tipsTv.setText(R.string.Download);
            statusTv.setText(totalSizeMb+"MB");
        }
        // Deleting the partial archive and storing offset 0 together make the next attempt start
        // from the beginning.
        cleanArchive();
        saveDownloadStatus(0);
    }

    /**
     * Stores the download offset for the current show style.
     * @param key byte offset
     */
    private void saveDownloadStatus(long key){
        // Each style has its own preference key, so warm-up and stretch downloads resume
        // independently.
        if (showStyle == 0) {
            SharePreUtil.getInstance(this).setLong(SharePreUtil.download_warm_up_status,key);
        } else if (showStyle == 1) {
            SharePreUtil.getInstance(this).setLong(SharePreUtil.download_stretch_status,key);

        }
    }

    /**
     * Loads the stored download offset for the current show style into downloadedSize.
     * @return the stored offset
     */
    private long loadSavedProgress() {
        // For any style other than 0 or 1, downloadedSize is left unchanged and returned as it is.
        if (showStyle == 0) {
            downloadedSize = SharePreUtil.getInstance(this).getLong(SharePreUtil.download_warm_up_status);
        } else if (showStyle == 1) {
            downloadedSize = SharePreUtil.getInstance(this).getLong(SharePreUtil.download_stretch_status);

        }
        return downloadedSize;
    }

    /**
     * calculate Times By Second
     * @param second
     * @return whole minutes
     */
    private String formatMinutes(int second) {
        // Integer division drops the remainder, so 125 seconds gives "2".
        int minute = (int) Math.floor(second / 60);
        Logger.error(TAG, "calculateTime>>>>>" + minute);

        return String.valueOf(minute);
    }


    /**
     * Fills the screen with the warm-up configuration.
     */
    private void bindWarmUpData() {
        // Works the same way as bindStretchData, but uses the entry of type 0 and the warm-up
        // paths and texts.
        downloadPath =VideoManager.BEFORE_SERVICE_ZIP_PATH;
        outputPath = VideoManager.WARM_UP_AUDIO;
        titleTv.setText(R.string.Warm_up);
        descTv.setText(R.string.WarmUp_desc);
        VideoSummaryBean warmUpConfig = null;

        if(configBean!=null&&configBean.getConfig_list()!=null&&configBean.getConfig_list().size()>0){
            int size=configBean.getConfig_list().size();

            // As in the stretch case, the last entry of type 0 wins.
            for(int i=0;i<size;i++){
                if(configBean.getConfig_list().get(i).getType()==0){
                    warmUpConfig=configBean.getConfig_list().get(i);
                }
            }
            if (warmUpConfig == null) {
                return;
            }

            String minutes = formatMinutes(warmUpConfig.getAll_sports_times());
            shortTv.setText(getString(R.string.Summary_tips, String.valueOf(warmUpConfig.getTotal_exercise()), minutes));

            String coverUrl=VideoManager.PIC_UNZIP_DIR+ File.separator+warmUpConfig.getWhole_cover();
            Logger.error(TAG,"WARM_UP_COVER_PATH:"+coverUrl);
            GlideLoaderUtil.loadPlainImage(coverUrl, this, coverImage);
            adapter.addData(warmUpConfig.getExcer_list());
            // Either shows the size as a download prompt or resumes an interrupted download from
            // downloadedSize.
            if(downloadStarted==false){
                tipsTv.setText(R.string.Download);
                totalSizeMb = bytesToMb(warmUpConfig.getTotal_size());
                statusTv.setText(totalSizeMb+"MB");
            }else{
                totalSizeMb = bytesToMb(warmUpConfig.getTotal_size());
                refreshProgress();
                showDownloadingUi(downloadedSize);

            }

        }

    }

    /**
     * Wraps refreshProgress so update can post it to the UI thread.
     */
    class ProgressRunnable implements Runnable {


        @Override
        public void run() {
            refreshProgress();

        }
    }

    /**
     * While downloading, pauses and asks whether to continue; otherwise closes the screen.
     */
    private void handleBack() {
        // The download is paused before the dialog appears, so it stays stopped while the user
        // decides.
        if(downloadStarted&&isDownloading==true){
            if(dialog!=null){
                // A second back press while the dialog is showing is ignored.
                if(dialog.isShowing()){
                    return;
                }else{
                    pauseDownload();
                    dialog.show();
                }
            }else{
                pauseDownload();
                // The dialog is built once; later back presses during a download only pause and
                // show it again.
                dialog = DialogUtil.showVideoDialog(this, getString(R.string.Summary_dialog_tips), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.mCloseBtn:
                                if (getShowStyle(VideoSummaryViewActivity.this) != 0) {
                                    getShowStyle(VideoSummaryViewActivity.this);
                                }
                                // Closing keeps the stored offset, so reopening this style resumes
                                // the download.
                                finish();
                                break;
                            case R.id.mContinueBtn:
                                // Continue resumes from savedProgress, which pauseDownload has
                                // just set.
                                continueFromActivity(VideoSummaryViewActivity.this);
                                break;
                        }
                    }
                });
            }
        }else{
            // With no running download, back simply closes the screen.
            finish();
        }

    }


    /**
     * byte to MB, rounded to one decimal
     *
     * @param byteValue
     * @return
     */
    public float bytesToMb(long byteValue) {
        Float value = 0f;
        // The value goes through Float.toString into BigDecimal and is rounded half up to one
        // decimal. For example, 1,500,000 bytes is 1.4305115 MB and becomes 1.4, while 52,428,800
        // bytes becomes 50.0.
        value = (float) (byteValue * (1.0 / (1024 * 1024)));
        BigDecimal bigDecimal = new BigDecimal(value.toString());
        value = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return value;

    }

}
