/*
 * Keeps the background music catalogue in a LitePal table in step with the server and with mp3
 * files under MUSIC_DIR. refreshMusic scans local files named m_<id> into pendingLocalUrls, then
 * fetches pages through FeedApi. Page 1 clears the table, and each page is saved with local paths
 * reattached for ids the server still lists. After the last page, files whose ids never came back
 * are deleted. downloadMusic fetches one track into the file named by getMusicFile, whose name
 * matches the scan pattern.
 */
package net.tortara.runtopia.app.media.camera.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.login.OpenScreen.FileDownLoadManager;
import net.tortara.runtopia.app.login.OpenScreen.OpenScreenUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MusicAllBean;
import net.tortara.runtopia.lib.model.MusicBean;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class MusicManager {

    public static MusicManager instance = null;
    public static Context appContext;
    /**
     * A page shorter than this size ends paging.
     */
    public static final int PAGE_SIZE = 12 ;

    public static final String MUSIC_DIR = FilePathConstants.blastRootPath + "/videoMusic";

    /**
     * Maps a music id to its local file path. Entries are removed as their ids are matched, and
     * leftovers are deleted after the last page.
     */
    public HashMap<String,String> pendingLocalUrls = new HashMap<>();

    public MusicManager() {
        // Holds the application context, so the singleton keeps no Activity alive.
        appContext = MyApplication.getInstance();
    }

    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    synchronized (MusicManager.class) {
                        instance = new MusicManager();
                    }
                }
            }
        }
        return instance;
    }

    public void refreshMusic() {

        HashMap<String ,String> localMusicMap = scanLocalMusic();

        // putAll merges the scan into the map, so entries left by an earlier refresh that stopped
        // early are matched again.
        pendingLocalUrls.putAll(localMusicMap);

        fetchMusicPage(1);
    }

    private void fetchMusicPage(final int nextPage) {
        FeedApi.getMusicConfig(nextPage, new RespCallback<MusicAllBean>() {
            @Override
            public void onSuccess(String code, MusicAllBean musicAllBean, String msg) {
                if(musicAllBean == null)
                    return;

                // Only page 1 clears the table; later pages are appended to it.
                if(nextPage == 1)
                    deleteAllMusic();

                if(musicAllBean.background_music!= null && musicAllBean.background_music.size() > 0){

                    saveMusicList(musicAllBean.background_music);
                    // The next page is fetched only when the total exceeds the pages fetched so far
                    // and this page was full. Example: total 30 gives pages of 12, 12 and 6, and the short page
                    // triggers deletion. An empty page or an error neither fetches nor deletes, so
                    // pending files stay.
                    if(musicAllBean.total_num > nextPage * PAGE_SIZE && musicAllBean.background_music.size() >= PAGE_SIZE)
                        fetchMusicPage(nextPage + 1);
                    else
                        deletePendingFiles();

                }
            }

            @Override
            public void onDataError(String code, Object errorData, String msg) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    private void deletePendingFiles(){
        if(pendingLocalUrls != null && !pendingLocalUrls.isEmpty()){
            Set<String> idSet = pendingLocalUrls.keySet();

            // Files are deleted while iterating, and the map is cleared only after the loop, so
            // the key set is never changed during iteration.
            for(String musicId : idSet){
                String path = pendingLocalUrls.get(musicId);
                deleteFile(path);
            }
            pendingLocalUrls.clear();
        }

    }

    private void deleteFile(String path){
        if(TextUtils.isEmpty(path))
            return;
        File file = new File(path);
        if(file.exists() && file.isFile()){
            Logger.error("hero","  删除文件 " + path );
            file.delete();
        }
    }

    private void saveMusicList(List<MusicBean> musicList){
        for(int i = 0;i < musicList.size();i ++){

            MusicBean bean = musicList.get(i);
            // The id as a string, the same form as the keys scanLocalMusic produces.
            String id = bean.getId() + "";
            if(TextUtils.isEmpty(id))
                continue;

            String localUrl = pendingLocalUrls.get(id);
            if(!TextUtils.isEmpty(localUrl)){
                // remove both returns the path and takes the id off the pending list, so this file
                // survives deletePendingFiles.
                bean.setAudio_local_url(pendingLocalUrls.remove(id));
            }
        }

        // Saved as one batch after all matching local paths are set.
        DataSupport.saveAll(musicList);
    }


    public void saveMusic(MusicBean musicBean) {
        // Updates the row whose musicId matches this bean's id, or inserts a new row when none
        // matches.
        if(musicBean != null)
            musicBean.saveOrUpdate("musicId=?", String.valueOf(musicBean.getId()));
    }
    public List<MusicBean> getAllMusic() {
        return DataSupport.findAll(MusicBean.class);
    }
    private void deleteAllMusic() {
        DataSupport.deleteAll(MusicBean.class);
    }

    private boolean hasLocalAudio(MusicBean bean){
        if(bean == null)
            return false;
        if(TextUtils.isEmpty(bean.getAudio_local_url()))
            return false;

        return isValidFile(bean.getAudio_local_url());
    }
    private boolean isValidFile(String path){
        if(TextUtils.isEmpty(path))
            return  false;
        File file = new File(path);
        // Zero-length files count as invalid.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    public void downloadMusic(MusicBean bean,MusicDownloadCallback downloadCallback){
        if(bean == null)
            return;
        if(TextUtils.isEmpty(bean.getAudio_url()))
            return;

        // The path passed to onResponse is this file's absolute path.
        final File audioFile = getMusicFile(bean);
        List<String> urlList = new ArrayList<>();
        List<File> fileList = new ArrayList<>();
        urlList.add(bean.getAudio_url());
        fileList.add(getMusicFile(bean));
        FileDownLoadManager fileDownLoadManager = new FileDownLoadManager();
        // Each callback is forwarded only when downloadCallback is non-null; otherwise the
        // download runs without reporting.
        fileDownLoadManager.downloadFiles(urlList, fileList, new FileDownLoadManager.ResultCallback4Progress() {
            @Override
            public void onProgress(int totalCount, int currentPos, double total, double current) {
                if(downloadCallback != null)
                    downloadCallback.onProgress(totalCount, currentPos, total, current);
            }

            @Override
            public void onResponse(Object success) {
                if(downloadCallback != null)
                    downloadCallback.onResponse(success,audioFile.getAbsolutePath());
            }

            @Override
            public void onError(Call call, Exception e) {
                if(downloadCallback != null)
                    downloadCallback.onError(call,e);
            }
        });

    }

    private HashMap<String ,String> scanLocalMusic(){

        HashMap<String,String> resultMap = new HashMap<>();
        File musicDir = new File(MUSIC_DIR);
        if(musicDir.exists() && musicDir.isDirectory()){
            File[] musicList = musicDir.listFiles();
            if(musicList != null && musicList.length > 0){
                for(File file : musicList){
                    Logger.error("hero","  本地音乐的path  " + file.getAbsolutePath());
                    String name = file.getName();
                    Logger.error("hero","  本地音乐的name  " + name);
                    // Only regular files whose names start with "m_" are considered. Example:
                    // "m_42.mp3" becomes "m_42", then splits on "_" into ["m", "42"], so key "42"
                    // maps to the file's path.
                    if(file.exists() && file.isFile() && !TextUtils.isEmpty(name) && name.startsWith("m_")){

                        if(name.contains(".")){
                            // The dot is escaped because split takes a regular expression. Only
                            // the part before the first dot is kept.
                            String[] strArray = name.split("\\.");
                            Logger.error("hero","   音乐名的分割   " + strArray.length);
                            name = strArray.length > 0 ? strArray[0] : name;
                        }

                        String[] payloadArray = name.split("_");
                        // A bare "m_" splits into ["m"] alone and is skipped.
                        if(payloadArray.length > 1)
                            resultMap.put(payloadArray[1],file.getAbsolutePath());

                    }
                }
            }
        }
        return resultMap;
    }


    public static File getMusicFile(MusicBean bean){
        // The name follows the same m_<id> pattern that scanLocalMusic reads, so a downloaded
        // track is found again on the next scan.
        String fileName = "m_" + bean.getId() + ".mp3";
        String filePath = MUSIC_DIR + File.separator + fileName;
        File musicDir = new File(filePath);
        OpenScreenUtil.resetFile(musicDir);
        return musicDir;

    }

    public static interface MusicDownloadCallback {

        /**
         * 下载音乐文件的回调
         * @param totalCount
         * @param currentPos
         * @param total
         * @param current
         */
        void onProgress(int totalCount, int currentPos, double total, double current);
        /**
         * 下载完成
         * @param success
         * @param path
         */
        void onResponse(Object success,String path);

        /**
         * 下载失败的回调
         * @param call
         * @param e
         */
        void onError(Call call, Exception e);
    }
}
