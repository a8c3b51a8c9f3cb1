package net.tortara.runtopia.app.accessory;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.login.OpenScreen.FileDownLoadManager;
import net.tortara.runtopia.lib.common.util.Logger;

import okhttp3.Call;

/**
 * Fetches a device's firmware file from the address the server gave for it, checking its MD5
 * when one was given, and reports progress (0-10000) and the result (0 and the file's path on
 * success, -1 on failure).
 */
public class AccessoryWareManager {
    public static final String TAG = "AccessoryWareManager";

    public interface DownLoadCallBack {
        void downLoadProgress(int progress);

        void downLoadResult(int ret, String bootFilePath);
    }

    /**
     * Starts the download; false when there is nothing to download.
     */
    public static boolean downLoadOtaBinFromService(Context context, final EquipsOtaDB ota, String localPath,
                                                    boolean overwrite, final DownLoadCallBack callBack) {
        if (ota == null || TextUtils.isEmpty(ota.downloadUrl) || TextUtils.isEmpty(localPath)) {
            return false;
        }
        final File file = new File(localPath);
        if (!overwrite && file.exists() && md5Matches(file, ota.md5)) {
            callBack.downLoadResult(0, file.getAbsolutePath());
            return true;
        }
        if (file.exists()) {
            file.delete();
        }
        new FileDownLoadManager().downloadFile(ota.downloadUrl, file, new FileDownLoadManager.ResultCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Logger.error(TAG, "download failed: " + e);
                callBack.downLoadResult(-1, null);
            }

            @Override
            public void onProgress(double total, double current) {
                if (total > 0) {
                    callBack.downLoadProgress((int) (current * 10000 / total));
                }
            }

            @Override
            public void onResponse(Object response) {
                String path = response != null ? String.valueOf(response) : null;
                if (!TextUtils.isEmpty(path) && md5Matches(new File(path), ota.md5)) {
                    callBack.downLoadResult(0, path);
                } else {
                    callBack.downLoadResult(-1, null);
                }
            }
        });
        return true;
    }

    static boolean md5Matches(File file, String md5) {
        if (!file.isFile()) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString().equalsIgnoreCase(md5);
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }
}
