/*
 * Keeps a local cache of warm-up and stretch resources on external storage in step with the
 * server, and picks which screen to open from what is cached. requestAllInfo first reloads the
 * cached JSON config, then fetches the current URL set; syncVideoUrls compares it with the row
 * stored through LitePal, deletes audio files whose URL changed, and starts async downloads of the
 * config and picture zip when their URL changed or their local copy is gone. A downloaded zip is
 * unpacked into PIC_UNZIP_DIR, and each outcome is posted as a DownloadPicEvent on EventBus. State
 * lives in the single shared instance: the parsed configBean, the requesting flag and one retry
 * counter per request type.
 */
package net.tortara.runtopia.app.media.video.manager;

import android.Manifest;
import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.tortara.R;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.app.home.trainplan.TrainPlanStartPreActivity;
import net.tortara.runtopia.app.home.trainplan.activity.TrainingVideoActivity;
import net.tortara.runtopia.app.media.video.actfrag.VideoPlayActivity;
import net.tortara.runtopia.app.media.video.actfrag.VideoSummaryViewActivity;
import net.tortara.runtopia.app.media.video.archive.ArchiveManager;
import net.tortara.runtopia.app.media.video.archive.IArchiveListener;
import net.tortara.runtopia.app.media.video.event.DownloadPicEvent;
import net.tortara.runtopia.app.media.video.model.VideoAllUrlBean;
import net.tortara.runtopia.app.media.video.model.VideoConfigBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import permissions.dispatcher.PermissionUtils;

/**
 * 视频管理类
 */
public class VideoManager {
    public static final String TAG = "VideoManager";

    public boolean requesting;
    /**
     * Failure counts per request type (0 and 1); retryAllInfo stops retrying once the matching
     * counter reaches 3, and nothing in this class lowers it except setNormalRetryCount.
     */
    public int normalRetryCount = 0;
    public int foregroundRetryCount = 0;

    public void setNormalRetryCount(int normalRetryCount) {
        this.normalRetryCount = normalRetryCount;
    }
    public boolean videoReady;
    public boolean audioReady;
    public boolean picReady;
    public boolean configReady;

    public static final String BEFORE_SERVICE_ZIP = "before_service.zip";
    public static final String AFTER_SERVICE_ZIP = "after_service.zip";
    /**
     * Decides, in openVideoPage and openVideoPlayer, whether a missing cache gets a generic error
     * toast or a storage permission request.
     */
    public static final String[] STORAGE_PERMISSIONS ={Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Every path below is built once, at class load, from the external path; VIDEO_DIR ends with a
     * separator so file names are appended directly.
     */
    public final static String ROOT_DIR = MyApplication.getExternalPath();
    public final static String BLAST_DIR = ROOT_DIR + "/Blast";
    public static final String VIDEO_DIR = BLAST_DIR + File.separator + "Video" + File.separator;
    public final static String WARM_UP_AUDIO = VIDEO_DIR + "warmUp_audio";
    public final static String BEFORE_SERVICE_ZIP_PATH = VIDEO_DIR + BEFORE_SERVICE_ZIP;
    public final static String STRETCH_AUDIO = VIDEO_DIR + "stretch_audio";
    public final static String AFTER_SERVICE_ZIP_PATH = VIDEO_DIR + AFTER_SERVICE_ZIP;
    public final static String PIC_UNZIP_DIR = VIDEO_DIR + "picUnzip";
    public final static String PIC_ZIP_PATH = VIDEO_DIR + "pic.zip";
    public final static String WARM_STRE_CONFIG_PATH = VIDEO_DIR + "warm_stre_config.txt";
    public VideoConfigBean configBean;
    public static VideoManager instance;

    public static String getPicZipPath() {
        return PIC_ZIP_PATH;
    }

    /**
     * Creates the shared instance lazily on the first call; later calls return that same object,
     * so configBean and the counters are shared by all callers.
     */
    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }

        return instance;
    }

    /**
     * Example for type 0 starting from zero: the first failure makes the count 1 and retries, the
     * second makes it 2 and retries, the third makes it 3 and stops, so one request gets at most
     * two retries. Any type other than 0 or 1 is never retried.
     */
    private void retryAllInfo(Context context, int requestType) {
        requesting = false;
        if (requestType == 0) {
            normalRetryCount++;
            Logger.error(TAG, "reGetAllInfo>>>>mNormalRequestAllInfo:" + normalRetryCount);
            if (!requesting && normalRetryCount < 3) {
                requestAllInfo(context, requestType);
            }
        } else if (requestType == 1) {
            foregroundRetryCount++;
            Logger.error(TAG, "reGetAllInfo>>>>mForegroundRequestAllInfo:" + foregroundRetryCount);
            if (!requesting && foregroundRetryCount < 3) {
                requestAllInfo(context, requestType);
            }
        }
    }

    /**
     * 请求视频相关的url[音频、pic图、cfg]，与本地上一次保存的比较:
     * 不一致或本地文件[config.txt文件、pic文件夹]不存在时，启动下载逻辑;
     * 声频url有变化时删除本地声频文件
     * @param context 当前上下文
     * @param requestType 请求类型，0为普通请求，1为前台请求
     */
    public void requestAllInfo(final Context context, final int requestType) {
        //有上次保存下来的config配置 . 需要把这个配置保存起来.
        loadConfig();
        // Offline there is no request, no retry and no event, only the toast.
        if (NetUtil.isNetworkConnected(context)) {
            // Makes sure the Video directory exists before any download writes into it.
            getVideoDir();
                // RespCallback has a String field of the same name, so the type goes in under another.
                final int infoType = requestType;
                HomeApi.getWarmupInfo(new RespCallback<VideoAllUrlBean>() {
                    @Override
                    public void onSuccess(String code, VideoAllUrlBean data, String msg) {
                        // Marks a response as received; retryAllInfo clears the flag again.
                        requesting = true;
                        syncVideoUrls(data, context);

                    }

                    @Override
                    public void onDataError(String code, Object payload, String msg) {
                        // A data error with a null payload neither retries nor posts an event.
                        if (payload != null) {
                            retryAllInfo(context, infoType);
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        ToastUtils.showResourceToast(context, R.string.Something_goes_wrong);
                        // The retry runs before code 4 is posted, so listeners may get the event
                        // while a new request is already under way.
                        retryAllInfo(context, infoType);
                        EventBus.getDefault().post(new DownloadPicEvent(4));

                    }
                });
            } else {
            ToastUtils.showResourceToast(context, R.string.net_error);
        }
    }

    public String getVideoDir() {
        String videoDir = BLAST_DIR + File.separator + "Video";
        File dirFile = new File(videoDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    /**
     * The URL comparisons call equals on the fresh URLs, so those getters must return non-null
     * values. The row is saved right away, before the async downloads finish; a failed download
     * with an unchanged URL is retried on the next sync only because its file or folder is still
     * missing.
     */
    private void syncVideoUrls(VideoAllUrlBean requestUrls, Context context) {
        if (requestUrls == null) {
            return;
        }
        VideoAllUrlBean localVideoAllUrlBean = DataSupport.findFirst(VideoAllUrlBean.class);
        if (localVideoAllUrlBean == null) {
            // No stored row means first run, so everything is fetched without comparing.
            saveAndDownloadAll(requestUrls, context);
            return;
        }

        //删除原来的视频和声频比较，所有数据是否需要重新下载
        deleteChangedFiles(requestUrls, localVideoAllUrlBean);

        if (!requestUrls.getCfg_url().equals(localVideoAllUrlBean.getCfg_url())) {
            downloadConfig(requestUrls);
        } else {
            // Example: same config URL but warm_stre_config.txt was deleted, so the config is
            // downloaded again.
            if (!fileExists(WARM_STRE_CONFIG_PATH)) {
                downloadConfig(requestUrls);
            }
        }
        if (!requestUrls.getPic_url().equals(localVideoAllUrlBean.getPic_url())) {
            downloadPic(requestUrls, context);
        } else if (!fileExists(PIC_UNZIP_DIR)) {
            downloadPic(requestUrls, context);
        }
        //不管有没有更改过 都保存一下
        requestUrls.saveOrUpdate("id=?", String.valueOf(requestUrls.getDBid()));
    }
    private void onUrlsLoaded(VideoAllUrlBean urlsBean){
        if (urlsBean == null){
            return;
        }
    }

    /**
     * Downloads the config and the picture zip unconditionally and stores the URL row so later
     * syncs have something to compare with.
     */
    private void saveAndDownloadAll(VideoAllUrlBean requestUrls, Context context) {

        //上次没有保存数据,第一次启动,这次是第一次去请求数据
        downloadConfig(requestUrls);
        downloadPic(requestUrls, context);
        Logger.error(TAG, "local>>>sVideoAllUrlBean");
        requestUrls.saveOrUpdate("id=?", String.valueOf(requestUrls.getDBid()));
    }

    /**
     * Only deletes; nothing here downloads the audio again, so after a URL change the open methods
     * find the audio file absent and fall back to the next branch.
     */
    private void deleteChangedFiles(VideoAllUrlBean requestUrls, VideoAllUrlBean localVideoAllUrlBean) {
        if (requestUrls == null) {
            return;
        }
        if (localVideoAllUrlBean == null) {
            return;
        }

        if (!requestUrls.getWarmup_audio_url().equals(localVideoAllUrlBean.getWarmup_audio_url())) {

            if (fileExists(WARM_UP_AUDIO)) {
                deleteFile(WARM_UP_AUDIO);
            }
        }

        if (!requestUrls.getStrech_audio_url().equals(localVideoAllUrlBean.getStrech_audio_url())) {
            if (fileExists(STRETCH_AUDIO)) {
                deleteFile(STRETCH_AUDIO);
            }
        }

    }

    /**
     * Returns null and clears configBean when the config file is absent. If reading or parsing
     * throws, the file is deleted and a fresh download is started from the stored URLs, and
     * configBean is cleared until that download's callback sets it.
     */
    public VideoConfigBean loadConfig() {
        VideoConfigBean bean = null;
        File file = new File(WARM_STRE_CONFIG_PATH);
        if (file.exists()) {
            try {
                String fileText = readFileText(WARM_STRE_CONFIG_PATH);
                bean = new GsonBuilder().create().fromJson(fileText, VideoConfigBean.class);
            } catch (Exception e) {
                deleteFile(WARM_STRE_CONFIG_PATH);
                // With no stored URL row this passes null and downloadConfig returns without doing
                // anything.
                downloadConfig(getSavedUrlBean());
            }
        }
        setConfigBean(bean);
        return bean;
    }

    public VideoAllUrlBean getSavedUrlBean() {
        return DataSupport.findFirst(VideoAllUrlBean.class);
    }

    /**
     * Lines are joined with no separator, which suits JSON content. IO and other errors are only
     * printed, so the caller gets whatever text was read before the failure.
     */
    public String readFileText(String filePath) {
        String readStr = "";
        BufferedReader bReader = null;
        InputStreamReader read = null;
        try {
            InputStream instream = new FileInputStream(filePath);
            // The charset comes from the file's first two bytes, so the file is opened once here
            // and once more inside detectEncoding.
            String coding = detectEncoding(filePath);
            read = new InputStreamReader(instream, coding);
            bReader = new BufferedReader(read);
            String lineTxt;
            while ((lineTxt = bReader.readLine()) != null) {
                readStr += lineTxt;
            }
            // Closing again in finally is harmless, since a second close of the reader does
            // nothing.
            bReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readStr;
    }

    /**
     * The download is asynchronous; configBean changes only in the callback. A failed download
     * only logs, so the previous configBean stays in place.
     */
    private void downloadConfig(VideoAllUrlBean requestUrls) {
        Logger.error(TAG, ">>>downloadConfig");
        if (requestUrls == null) {
            return;
        }

        OkHttpDownloadUtil.getInstance().downloadFileWithProgress(requestUrls.getCfg_url(), WARM_STRE_CONFIG_PATH, new OkHttpDownloadUtil.ReqProgressCallBack<File>() {
            @Override
            public void onProgress(long total, long current) {

            }

            @Override
            public void onSuccess(File dir) {
                Logger.error(TAG, ">>>downLoad config success");
                try {
                    // Parses the text just written, so configBean matches the new file at once
                    // without another loadConfig call.
                    setConfigBean(new GsonBuilder().create().fromJson(readFileText(WARM_STRE_CONFIG_PATH), VideoConfigBean.class));
                } catch (Exception e) {
                    // An unparsable download is removed so the next sync sees the file missing and
                    // downloads it again.
                    deleteFile(WARM_STRE_CONFIG_PATH);
                    setConfigBean(null);
                }
            }

            @Override
            public void onFail(String message) {
                Logger.error(TAG, ">>>downLoad config onFail");

            }
        });
    }

    /**
     * Writes the zip to PIC_ZIP_PATH and unpacks it on success; a failed download posts code 4,
     * the same code the request error path uses.
     */
    private void downloadPic(VideoAllUrlBean requestUrls, final Context context) {

        Logger.error(TAG, ">>>downloadPic");
        if (requestUrls == null) {
            return;
        }
        OkHttpDownloadUtil.getInstance().downloadFileWithProgress(requestUrls.getPic_url(), PIC_ZIP_PATH, new OkHttpDownloadUtil.ReqProgressCallBack<File>() {
            @Override
            public void onProgress(long total, long current) {

            }

            @Override
            public void onSuccess(File dir) {
                Logger.error(TAG, ">>>下载PIC文件完成");
                unzipPic(getPicZipPath(), PIC_UNZIP_DIR);
            }

            @Override
            public void onFail(String message) {
                Logger.error(TAG, ">>>下载PIC文件   onFail");
                EventBus.getDefault().post(new DownloadPicEvent(4));
            }
        });
    }

    /**
     * The zip is deleted whether unpacking succeeds or fails; success posts code 1 and failure
     * posts code 2.
     */
    private void unzipPic(String inputPath, String outputPath) {
        Logger.error("zipArchive", " VideoManager unZipVideo int:" + inputPath + "  out:" + outputPath + "  thread:" + Thread.currentThread());

        ArchiveManager.getInstance().doUnArchive(inputPath, outputPath, new IArchiveListener() {
            @Override
            public void onStartArchive() {
                Logger.error(TAG, ">>>开始解压  PIC文件");
            }

            @Override
            public void onEndArchive() {
                Logger.error(TAG, ">>>解压PIC文件完成");
                deleteFile(getPicZipPath());
                EventBus.getDefault().post(new DownloadPicEvent(1));
            }

            @Override
            public void onFailArchive() {
                Logger.error(TAG, ">>>解压  PIC文件  失败");
                deleteFile(getPicZipPath());
                EventBus.getDefault().post(new DownloadPicEvent(2));
            }

            @Override
            public void onProgressArchive(int progress, int total) {
            }
        });
    }

    /**
     * Null until loadConfig or a config download has set it, and also after a failed parse.
     */
    public VideoConfigBean getConfigBean() {

        return configBean;
    }

    public void setConfigBean(VideoConfigBean configBean) {
        this.configBean = configBean;
    }

    /**
     * 判断文件的编码格式
     *
     * @param fileName :file
     * @return 文件编码格式
     * @throws Exception
     */
    public String detectEncoding(String fileName) throws Exception {
        String code = "GBK";
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileName));
        int p;
        try {
            p = (bis.read() << 8) + bis.read();
        } finally {
            bis.close();
        }
        switch (p) {
            case 0xefbb:
                code = "UTF-8";
                break;
            case 0xfffe:
                code = "Unicode";
                break;
            case 0xfeff:
                code = "UTF-16BE";
                break;
        }
        return code;
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(String path) {
        boolean exists = false;
        try {
            File dir = new File(path);
            if (dir.exists()) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        // File.delete fails on a non-empty directory, so folders such as PIC_UNZIP_DIR need
        // deleteRecursive instead.
        try {
            File dir = new File(path);
            if (dir.exists()) {
                dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件夹
     */
    public static void deleteRecursive(File file) {
        // Depth first: children are deleted before their parent so the parent is empty by the time
        // its own delete runs. A path that is neither a file nor a directory is left untouched.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be listed, and that case is handled
            // like an empty folder.
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for(int i=0;i<childFile.length;i++){
                deleteRecursive(childFile[i]);
            }
            file.delete();
        }
    }

    /**
     * Checks in order: the warm-up audio file opens the player with 0; otherwise the unpacked
     * pictures open the summary screen with 0, but only when online. With nothing cached and a
     * network, a granted storage permission gets a generic error toast, while a missing one is
     * requested through whichever of the three known activity types the context is. Any other
     * context gets no feedback at all.
     */
    public static void openVideoPage(Context context){
        if (VideoManager.fileExists(VideoManager.WARM_UP_AUDIO)) {
            VideoPlayActivity.startActivity(context, 0);
        } else if (VideoManager.fileExists(VideoManager.PIC_UNZIP_DIR)) {
            if (NetUtil.isNetworkConnected(context)) {
                VideoSummaryViewActivity.startActivity(context, 0);
            } else {
                ToastUtils.showResourceToast(context, R.string.net_error);
            }
        } else {
            if (NetUtil.isNetworkConnected(context)) {
                if (PermissionUtils.hasSelfPermissions(context, STORAGE_PERMISSIONS)){
                    ToastUtils.showResourceToast(context,R.string.Something_goes_wrong);
                }else {
                    if (context instanceof TrainingVideoActivity){
                        ((TrainingVideoActivity) context).requestStoragePermission();
                    }else if(context instanceof InterMainActivity){
                        ((InterMainActivity) context).requestStoragePermissions();
                    }else if(context instanceof TrainPlanStartPreActivity){
                        ((TrainPlanStartPreActivity) context).requestStoragePermission();
                    }
                }
            } else {
                ToastUtils.showResourceToast(context, R.string.net_error);
            }
        }
    }

    /**
     * Same decision order as openVideoPage, but keyed on the stretch audio with mode 1.
     */
    public static void openVideoPlayer(Context context){
        if (VideoManager.fileExists(VideoManager.STRETCH_AUDIO)) {
            //开启
            TextToSpeechService.getService().resetPlayback();
            VideoPlayActivity.startActivity(context, 1);
        } else if (VideoManager.fileExists(VideoManager.PIC_UNZIP_DIR)) {
            //介绍
            if (NetUtil.isNetworkConnected(context)) {
                // Offline, the summary screen is not opened even though the pictures are on disk.
                VideoSummaryViewActivity.startActivity(context, 1);
            } else {
                ToastUtils.showResourceToast(context, R.string.net_error);
            }
        } else {
            if (NetUtil.isNetworkConnected(context)) {
                if (PermissionUtils.hasSelfPermissions(context, STORAGE_PERMISSIONS)){
                    // Storage access is already granted but nothing is cached, so only the generic
                    // error toast is shown.
                    ToastUtils.showResourceToast(context,R.string.Something_goes_wrong);
                }else {
                if (context instanceof TrainingVideoActivity){
                    ((TrainingVideoActivity) context).requestStoragePermission();
                }else if(context instanceof InterMainActivity){
                    ((InterMainActivity) context).requestStoragePermissions();
                }else if(context instanceof  TrainPlanStartPreActivity){
                    ((TrainPlanStartPreActivity) context).requestStoragePermission();
                }
            }
            } else {
                ToastUtils.showResourceToast(context, R.string.net_error);
            }
        }
    }
}
