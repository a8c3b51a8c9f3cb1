package net.tortara.runtopia.lib.common.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * File checks, reads, deletes and sizes.
 */
public class FileUtils {

    public static final int SIZE_TYPE_B = 1;
    public static final int SIZE_TYPE_KB = 2;
    public static final int SIZE_TYPE_MB = 3;
    public static final int SIZE_TYPE_GB = 4;

    public static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    /** Deletes the file, or the folder with everything in it. True when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static boolean deleteFileByPath(String path) {
        return deleteFile(path);
    }

    public static byte[] readFileBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Bytes taken by the file, or by everything in the folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Size of the file or folder in the unit sizeType names (SIZE_TYPE_B … SIZE_TYPE_GB), with two
     * decimals: "1.50" for 1.5 MB with SIZE_TYPE_MB. A missing path gives "0.00".
     */
    public static String getFormattedFileSize(String path, int sizeType) {
        long size = TextUtils.isEmpty(path) ? 0 : getFileSize(new File(path));
        double divisor;
        switch (sizeType) {
            case SIZE_TYPE_KB:
                divisor = 1024d;
                break;
            case SIZE_TYPE_MB:
                divisor = 1024d * 1024d;
                break;
            case SIZE_TYPE_GB:
                divisor = 1024d * 1024d * 1024d;
                break;
            default:
                divisor = 1d;
                break;
        }
        return new BigDecimal(size / divisor).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
