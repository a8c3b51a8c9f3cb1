/*
 * Keeps a local rotation of open-screen advertisement images. requestAdvertise fetches the ad list
 * from HomeApi and drops entries without a picture. It then downloads images it has not cached yet
 * and stores a serialized OpenScreenAdvertiseBean in shared preferences under advertiseKey. Each
 * image is saved in picDirectory under a name built from the MD5 of its URL, so getPicPath and
 * createPicFile give the same path for a given URL. getOpenScreenData and getOpenScreenBitmap read
 * that cached bean, pick the next unexpired item starting at currentPosition, save the advanced
 * position back and decode the image from disk. After each cache rebuild, deleteStaleFiles removes
 * any file in picDirectory that the new bean no longer references.
 */
package net.tortara.runtopia.app.login.OpenScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.lib.common.model.bean.AdvertiseBean;
import net.tortara.runtopia.app.login.OpenScreen.bean.AdvertiseListBean;
import net.tortara.runtopia.app.login.OpenScreen.bean.OpenScreenAdvertiseBean;
import net.tortara.runtopia.app.login.OpenScreen.bean.OpenScreenAdvertiseBean.AdvertiseItem;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.Call;

public class OpenScreenUtil {
    /**
     * Preference key for the JSON form of OpenScreenAdvertiseBean, used by every method here that
     * reads or writes the cache.
     */
    public static String advertiseKey = "open_screen_advertise";

    /**
     * Evaluated once when the class is initialised, so MyApplication.getInstance() must already
     * return the application by then; every image file and deleteStaleFiles use this folder.
     */
    public static String picDirectory = FilePathConstants.getAppFileSubDir(MyApplication.getInstance(),
           "OpenScreen");

    /**
     * Builds the cache path for url and then empties or creates that file through resetFile, so
     * any earlier file at the same path is discarded before a new download begins.
     */
    public static File createPicFile(String url) {
        String picPath = picDirectory+"/pic_" + md5(url)+getImageSuffix(url);
        File picFile = new File(picPath);
        resetFile(picFile);
        return picFile;
    }

    /**
     * Same naming as createPicFile but without touching disk. For a URL ending in ".png" the
     * result is picDirectory + "/pic_" + 32 hex digits + ".png", and buildAdvertiseBean stores
     * exactly this path so readers find the file that downloadPics wrote.
     */
    public static String getPicPath(String url) {
        String picPath = picDirectory + "/pic_" + md5(url)+getImageSuffix(url);
        return picPath;
    }

    /**
     * Looks only at the text after the last dot: "a/b.png" gives ".png", while "a/b.webp" or a URL
     * with no dot (lastIndexOf returns -1) gives ".jpeg"; a dot at index 0 also falls back to
     * ".jpeg".
     */
    public static String getImageSuffix(String url){
        if (TextUtils.isEmpty(url)){
            return ".jpeg";
        }
        int endIndex = url.lastIndexOf(".");
        if (endIndex<=0){
            return ".jpeg";
        }
        String suffix = url.substring(endIndex,url.length());
        // A contains test rather than equality, so a tail such as ".png?x=1" still yields ".png".
        if (suffix.contains("jpeg")){
            return ".jpeg";
        }else if (suffix.contains("png")){
            return ".png";
        }else {
            return ".jpeg";
        }


    }

    /**
     * MD5加密，每个字符只取低8位
     */
    public static String md5(String string) {
        MessageDigest md5;
        try {
            // If the algorithm lookup throws, the error is printed and null is returned instead of
            // a hash.
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }

        char[] chars = string.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        byte[] hash = md5.digest(bytes);

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Pads values below 0x10 with a leading zero so each of the 16 digest bytes becomes
            // exactly two hex characters, e.g. 0x0a gives "0a", keeping the result at 32
            // characters.
            if ((hash[i] & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(hash[i] & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Result handed to the splash screen: the decoded image, the item's ref_url as link, and the
     * ad id.
     */
    public static  class OpenScreenData{
        public Bitmap bitmap;
        public String refUrl;
        public long advertiseId;

    }

    /**
     * 对外的接口，获取到正确地bitmap。
     * @return
     */
    public static OpenScreenData getOpenScreenData() {
        // Starting at the stored currentPosition, wraps around the item list once and returns the
        // first item isItemValid accepts. With 3 items and currentPosition 2, index 2 is tried
        // first; if valid, the saved position becomes (2+1+0)%3 = 0, and if expired, index 0 is
        // tried next and the saved position becomes (2+1+1)%3 = 1. Returns null when nothing is
        // cached, when every item has expired, or when any exception is thrown.
        SharePreUtil util =  SharePreUtil.getInstance(MyApplication.getInstance());
        String bitmapString = util.getStr(advertiseKey);
        if (TextUtils.isEmpty(bitmapString)){
            return null;
        }
        try {
            OpenScreenAdvertiseBean openScreenAdvertiseBean = JsonUtil.fromJson2(bitmapString,OpenScreenAdvertiseBean.class);

            int currentPosition = openScreenAdvertiseBean.getCurrentPosition();

            if (openScreenAdvertiseBean!=null&&openScreenAdvertiseBean.getAdvertiseItemLists()!=null){
                int size = openScreenAdvertiseBean.getAdvertiseItemLists().size();
                for (int i= 0;i<size;i++){
                    OpenScreenAdvertiseBean.AdvertiseItem advertiseItem = openScreenAdvertiseBean.getAdvertiseItemLists().get((currentPosition+i)%size);
                    if(isItemValid(advertiseItem)){
                        // The advanced position is saved before the image is decoded, so the next
                        // call moves on even if decoding yields no bitmap.
                        openScreenAdvertiseBean.setCurrentPosition((currentPosition+1+i)%size);
                        util.setStr(JsonUtil.toJson2(openScreenAdvertiseBean),advertiseKey);
                          OpenScreenData openScreenData = new OpenScreenData();
                        openScreenData.refUrl = advertiseItem.getRef_url();
                          // May be null when the file is missing or cannot be decoded.
                          openScreenData.bitmap = decodeBitmap(advertiseItem.getFilePath());
                          openScreenData.advertiseId = advertiseItem.getId();
                        return openScreenData;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Same rotation and position update as getOpenScreenData, but returns only the image.
     */
    public static Bitmap getOpenScreenBitmap() {
        SharePreUtil util =  SharePreUtil.getInstance(MyApplication.getInstance());
        String bitmapString = util.getStr(advertiseKey);
        if (TextUtils.isEmpty(bitmapString)){
            return null;
        }
        try {
            OpenScreenAdvertiseBean openScreenAdvertiseBean = JsonUtil.fromJson2(bitmapString,OpenScreenAdvertiseBean.class);

            int currentPosition = openScreenAdvertiseBean.getCurrentPosition();

            if (openScreenAdvertiseBean!=null&&openScreenAdvertiseBean.getAdvertiseItemLists()!=null){
                int size = openScreenAdvertiseBean.getAdvertiseItemLists().size();
                for (int i= 0;i<size;i++){
                    OpenScreenAdvertiseBean.AdvertiseItem advertiseItem = openScreenAdvertiseBean.getAdvertiseItemLists().get((currentPosition+i)%size);
                    if(isItemValid(advertiseItem)){
                        openScreenAdvertiseBean.setCurrentPosition((currentPosition+1+i)%size);
                        util.setStr(JsonUtil.toJson2(openScreenAdvertiseBean),advertiseKey);

                        Bitmap bitmap = decodeBitmap(advertiseItem.getFilePath());
                        return bitmap;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    public static boolean isItemValid(AdvertiseItem item){
        // endTime is compared in seconds since the epoch; an item whose endTime equals the current
        // second counts as expired.
        long curTime = System.currentTimeMillis()/1000;
        if (item.getEndTime()>curTime){
            return true;
        }else {
            return false;
        }

    }

    /**
     * Returns null rather than a File when nothing exists at filePath.
     */
    public static File getExistingFile(String filePath){
        File picFile = new File(filePath);
        if (picFile.exists()){
            return picFile;
        }
        return null;
    }

    /***
     * 初始化数据
     * @param file
     *
     *   执行顺序是如果存在相同的文件名，则删除，如果没有相同的文件名，则新建
     *
     */
    public static void resetFile(File file) {

        try {
            //if file is exist
            if (file.exists()) {
                // Deleting first means createNewFile below leaves an empty file instead of keeping
                // old bytes.
                file.delete();
            }
            //if file is not exist
            if (!file.exists()) {
                // mkdirs creates picDirectory on the first download; any exception in this block
                // is printed and swallowed, so callers get no signal.
                if (!file.getParentFile().exists()) {
                    //not exist dir
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file cannot be opened, and BitmapFactory.decodeStream also yields null
     * for data it cannot decode; the finally block closes the stream on both paths, including
     * after the return.
     */
    public static Bitmap decodeBitmap(String filePath){
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            return  BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Builds two parallel lists in which URL i is downloaded into file i, and every target file is
     * reset before the download starts. finishDownAll and error are forwarded only when callBack
     * is non-null.
     */
    public static void downloadPics(List<AdvertiseBean> infoBeans,final DownListCallBack callBack){
        List<String> picPathList = new ArrayList<>();
        List<File> filePathList = new ArrayList<>();

        int size = infoBeans.size();
        for (int i= 0;i<size;i++){
            picPathList.add(infoBeans.get(i).getPic());
            filePathList.add(createPicFile(infoBeans.get(i).getPic()));
        }

        FileDownLoadManager fileDownLoadManager = new FileDownLoadManager();
        fileDownLoadManager.downloadFiles(picPathList, filePathList, new FileDownLoadManager.ResultCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (callBack!=null){
                    callBack.error();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (callBack!=null){
                    callBack.finishDownAll();
                }
            }

            @Override
            public void onProgress(double total, double current) {

            }
        });

    }

    public interface  DownListCallBack{

        void finishDownAll();

        void error();
    }

    /**
     * Requests the server list and compares its update_time with the cache. If nothing is new, the
     * cache is rebuilt at once; otherwise it is rebuilt only after the new images have downloaded.
     * Failures are only logged.
     */
    public static void requestAdvertise() {
        HomeApi.getScreenAds(new RespCallback<AdvertiseListBean>() {
            @Override
            public void onSuccess(String requestType, final AdvertiseListBean result, String msg) {
                //根据后面更新的地址，去更新图片。
                List<AdvertiseBean> infoBeans = filterValidAds(result.getAds_info());
                final long updateTime = result.getUpdate_time();

                // A null or empty list after filtering leaves the cache and files untouched.
                if (infoBeans != null && infoBeans.size() > 0) {
                    SharePreUtil util =  SharePreUtil.getInstance(MyApplication.getInstance());
                    String bitmapString = util.getStr(advertiseKey);
                    OpenScreenAdvertiseBean openScreenAdvertiseBean = JsonUtil.fromJson2(bitmapString,OpenScreenAdvertiseBean.class);
                    // A cached updateTime equal to or newer than the server's means nothing
                    // changed, so nothing is written or downloaded.
                    if (openScreenAdvertiseBean!=null&& openScreenAdvertiseBean.getUpdateTime()>=updateTime){
                        return;
                    }

                    // With no cache, every ad is downloaded; otherwise only URLs not found in the
                    // cached items.
                    List<AdvertiseBean> temp = filterNewAds(openScreenAdvertiseBean,infoBeans);
                    if (temp == null||temp.size()==0){//说明没有新增
                        // Every image is already on disk, so the cache is rebuilt straight from
                        // the full list with the position reset to 0.
                        OpenScreenAdvertiseBean newAdvertiseBean = buildAdvertiseBean(infoBeans,updateTime);
                        util.setStr(JsonUtil.toJson2(newAdvertiseBean), advertiseKey);
                         deleteStaleFiles(newAdvertiseBean);
                        return;
                    }

                    final List<AdvertiseBean> tempInfoBeans1 = infoBeans;
                    downloadPics(temp,new DownListCallBack(){
                        @Override
                        public void finishDownAll() {
                            // The cache keeps the full list, not just the downloaded ads; images
                            // downloaded earlier are still found because getPicPath derives the
                            // same name from the same URL.
                            OpenScreenAdvertiseBean newAdvertiseBean = buildAdvertiseBean(tempInfoBeans1,updateTime);
                            SharePreUtil util =  SharePreUtil.getInstance(MyApplication.getInstance());
                            util.setStr(JsonUtil.toJson2(newAdvertiseBean), advertiseKey);
                            deleteStaleFiles(newAdvertiseBean);
                        }

                        // On download failure the old cache and files stay as they were and
                        // updateTime is not advanced, so the next request compares against the old
                        // value again.
                        @Override
                        public void error() {
                        }
                    });
                }
            }

            @Override
            public void onDataError(String requestType, Object result, String desc) {
                Log.i("info1", "onDataError: ");
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                Log.i("info1", "onError: ");
            }
        });
    }

    //获取到所用的有效数据
    public static List<AdvertiseBean> filterValidAds(List<AdvertiseBean> oriAds){
        // Removes entries with an empty pic from oriAds in place and returns that same list; a
        // null input yields a new empty list. The index advances only when nothing was removed, so
        // consecutive empty entries are all dropped.
        List<AdvertiseBean> resultList = null;
        if (oriAds==null){
            resultList = new ArrayList<>();
        }else{
            int index = 0;
            while (index<oriAds.size()){
                if (TextUtils.isEmpty(oriAds.get(index).getPic())){
                    oriAds.remove(index);
                }else{
                    index++;
                }
            }
            resultList = oriAds;
        }
        return resultList;
    }

    //构建一个AdvertiseBean
    public static OpenScreenAdvertiseBean buildAdvertiseBean(List<AdvertiseBean> infoBeans,long updateTime) {
        // Position reset to 0 so the rotation restarts from the first ad in the new list.
        OpenScreenAdvertiseBean result = new OpenScreenAdvertiseBean();
        result.setCurrentPosition(0);
        result.setUpdateTime(updateTime);

        List<AdvertiseItem> advertiseItemList = new ArrayList<>();
        result.setAdvertiseItemLists(advertiseItemList);

        int size = infoBeans.size();
        for (int i = 0; i < size; i++) {
            AdvertiseItem addItemTemp = new AdvertiseItem();
            addItemTemp.setEndTime(infoBeans.get(i).getEnd_time());
            addItemTemp.setUrl(infoBeans.get(i).getPic());
            // Uses the same path formula as createPicFile, linking each item to its downloaded
            // image.
            addItemTemp.setFilePath(getPicPath(infoBeans.get(i).getPic()));
            addItemTemp.setRef_url(infoBeans.get(i).getRef_url());
            addItemTemp.setId(infoBeans.get(i).getId());
            advertiseItemList.add(addItemTemp);
        }

        return result;
    }

    //对信息流做过滤，并返回新地址
    public static List<AdvertiseBean> filterNewAds(OpenScreenAdvertiseBean oldAdvertiseBean,List<AdvertiseBean> advertiseIn){
        // Returns null for a null input and the input itself when there is no cache. Otherwise it
        // returns only unseen URLs as beans with just pic set, which is the only field
        // downloadPics reads.
        List<AdvertiseBean> resultList = new ArrayList<>();
        if (advertiseIn==null){
            return null;
        }else if (oldAdvertiseBean==null){
            return advertiseIn;
        }else{
            int length = advertiseIn.size();
            for (int i = 0;i<length;i++){
                if(!TextUtils.isEmpty(advertiseIn.get(i).getPic())&&!containsUrl(oldAdvertiseBean,advertiseIn.get(i).getPic())){
                    resultList.add(new AdvertiseBean(advertiseIn.get(i).getPic()));
                }
            }
        }

        return resultList;
    }

    /**
     * Linear search by exact URL; a null url never matches.
     */
    public static boolean containsUrl(OpenScreenAdvertiseBean openScreenAdvertiseBean,String url){
        boolean result = false;
        int length = openScreenAdvertiseBean.getAdvertiseItemLists().size();
        for (int i = 0;i<length;i++){
            if (url!=null&&url.equals(openScreenAdvertiseBean.getAdvertiseItemLists().get(i).getUrl())){
                return true;
            }
        }
        return result;
    }

    /**
     * fileName is a bare name from folder.list() while stored paths are full paths, hence the
     * substring test: "pic_<hash>.png" matches picDirectory + "/pic_<hash>.png".
     */
    public static boolean containsFilePath(OpenScreenAdvertiseBean openScreenAdvertiseBean,String fileName){
        boolean result = false;
        int length = openScreenAdvertiseBean.getAdvertiseItemLists().size();
        for (int i = 0;i<length;i++){
            if (openScreenAdvertiseBean.getAdvertiseItemLists().get(i).getFilePath().contains(fileName)){
                return true;
            }
        }
        return result;
    }

    /**
     * Deletes each file in picDirectory whose name appears in no item's FilePath, so images of ads
     * dropped from the server list go away after each rebuild.
     */
    public static void deleteStaleFiles(OpenScreenAdvertiseBean openScreenAdvertiseBean){
        File folder = new File(picDirectory);
        if (folder!=null&&folder.exists()&&folder.isDirectory()){
            String[] fileName = folder.list();
            int length = fileName.length;
            for (int i = 0;i<length;i++){
                if (!containsFilePath(openScreenAdvertiseBean,fileName[i])){
                    try {
                        File file = new File(folder, fileName[i]);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
