/*
 * Fetches the offline AGPS download info for a watch product type from the server and makes sure a
 * matching file is on local storage. If a cached file exists and its MD5 matches the server's
 * value, it is reported at once; otherwise the file is downloaded again and checked against the
 * same MD5. The static isGet flag is shared by every instance and keeps a second request from
 * starting while one is pending. Results come back through IAGPSCallBack with an absolute path on
 * success and an empty string on failure.
 */
package net.tortara.runtopia.app.accessory.smartWatch.manager;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.tortara.runtopia.app.accessory.smartWatch.bean.AGPSInfo;
import net.tortara.runtopia.app.accessory.smartWatch.net.SmartWatchApi;
import net.tortara.runtopia.app.login.OpenScreen.FileDownLoadManager;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MD5Uitls;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

import okhttp3.Call;

public class AGPSInfoManager {

    /**
     * Set before the request goes out and cleared on each completion path below, including every
     * download outcome.
     */
    public static volatile boolean isGet;

    /**
     * Receives an absolute file path only when isSuccess is true; every failure passes an empty
     * string.
     */
    public interface IAGPSCallBack {
        void onResult(boolean isSuccess, String path);
    }

    /**
     * While isGet is set, the call returns at once and the callback is never invoked, so the
     * caller gets no result for that attempt.
     */
    public void getAGPSInfo(final int productType, final IAGPSCallBack callBack) {
        if(isGet){
            return;
        }
        isGet = true;
        SmartWatchApi.getAGPS(productType, new RespCallback<AGPSInfo>() {
            @Override
            public void onSuccess(String code, final AGPSInfo aGPSInfo, String message) {
                // Cleared once the result is delivered, so a new request cannot start while a file
                // is still downloading.
                if(null != aGPSInfo && !TextUtils.isEmpty(aGPSInfo.mgaoffline_url) && !TextUtils.isEmpty(aGPSInfo.md_5)) {
                    FileDownLoadManager downLoadManager = new FileDownLoadManager();
                    String path = FilePathConstants.getAppFileDir("watch");
                    // One file per product type, e.g. productType 3 gives watch/agps3.bin under
                    // the app file directory, so different watch models never overwrite each
                    // other's data.
                    final File file = new File(path + "/" + "agps" + productType + ".bin");
                    Logger.error("AGPSInfoManager","file="+file.getAbsolutePath());
                    Logger.error("AGPSInfoManager","productType="+productType);
                    if(file.exists()) {
                        // A cached file whose hash still matches the server value skips the
                        // download entirely.
                        if(checkFileMD5(file, aGPSInfo.md_5)) {
                            isGet = false;
                            callBack.onResult(true, file.getAbsolutePath());
                            return;
                        } else {
                            // A stale or corrupt file is removed so the download writes a fresh
                            // copy.
                            file.delete();
                        }
                    } else {
                        try {
                            // A creation failure is only printed; the download is still attempted.
                            file.createNewFile();
                        } catch(IOException e2) {
                            e2.printStackTrace();
                        }
                    }

                    downLoadManager.downloadFile(aGPSInfo.mgaoffline_url, file, new FileDownLoadManager.ResultCallback() {
                        @Override
                        public void onProgress(double progress, double total) {
                            Logger.info("hero", "  星历文件下载  " + total + "  >>>> " + progress);
                        }

                        @Override
                        public void onError(Call request, Exception e) {
                            isGet = false;
                            if (callBack != null) {
                                callBack.onResult(false, "");
                            }
                        }

                        @Override
                        public void onResponse(Object response) {
                            isGet = false;
                            if(callBack != null) {
                                // The downloader's response is treated as the saved file's path;
                                // if it is empty, the flag is cleared but no callback fires.
                                String localPath = (String)response;
                                if (!TextUtils.isEmpty(localPath)) {
                                    File localFile = new File(localPath);
                                    if(checkFileMD5(localFile, aGPSInfo.md_5)) {
                                        callBack.onResult(true, String.valueOf(response));
                                    } else {
                                        callBack.onResult(false, "");
                                        // The callback is told of the failure before the bad file
                                        // is deleted, so the next request downloads again.
                                        localFile.delete();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    isGet = false;
                    if (callBack != null) {
                        callBack.onResult(false, "");
                    }
                }
            }

            @Override
            public void onDataError(String code, Object data, String message) {
                if (callBack != null) {
                    callBack.onResult(false, "");
                }
                isGet = false;
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                if (callBack != null) {
                    callBack.onResult(false, "");
                }
                isGet = false;
            }
        });
    }

    /**
     * Reads the whole file into memory, hashes it to hex and compares it case-sensitively with the
     * expected string. If reading fails, the empty buffer is hashed instead of an exception being
     * thrown.
     */
    private boolean checkFileMD5(File file, String md5) {
        byte[] buffer = new byte[0];
        try {
            buffer = FileUtils.readFileBytes(file);
        } catch(IOException e) {
            e.printStackTrace();
        }
        String md5Str = MD5Uitls.md5ToHex(buffer);
        if(!TextUtils.isEmpty(md5Str) && md5Str.equals(md5)) {
            return true;
        }
        return false;
    }
}
