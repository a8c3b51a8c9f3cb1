package net.tortara.runtopia.lib.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MD5Uitls;

/**
 * Text files, digests, zip archives and cached images.
 */
public class FileUtil {

    public static final String TAG = "FileUtil";
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /** Writes the text as UTF-8, replacing the file; returns the file, or null when it failed. */
    public static File writeStringToFile(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((content == null ? "" : content).getBytes(UTF8));
            out.flush();
            return file;
        } catch (IOException e) {
            Logger.error(TAG, "writeStringToFile failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /** The file's text read as UTF-8, or null when it can't be read. */
    public static String readFileAsString(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            Logger.error(TAG, "readFileAsString failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readFileToString(File file) {
        return readFileAsString(file);
    }

    /** Lower-case hex MD5 of the file's bytes, or null when it can't be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return MD5Uitls.fileMd5(file);
    }

    /**
     * Lower-case hex MD5 of the file's bytes followed by the salt's text, so the digest of an
     * upload is tied to the record it belongs to. Null when the file can't be read.
     */
    public static String getFileMd5WithSalt(File file, Object salt) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            if (salt != null) {
                md.update(String.valueOf(salt).getBytes(UTF8));
            }
            return MD5Uitls.bytesToHex(md.digest());
        } catch (Exception e) {
            Logger.error(TAG, "getFileMd5WithSalt failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Extracts the zip into the folder (made when missing). Entries that would land outside the
     * folder are refused.
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        String canonicalDir = dir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(canonicalDir)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /**
     * Saves the coin page's header background (downloaded from url) as a PNG in the app's files;
     * returns its path, or null when it could not be saved.
     */
    public static String saveHeaderBackground(Bitmap bitmap, String url) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(FilePathConstants.getAppFileDir("image"), FilePathConstants.spcHeaderBgFileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(TAG, "saveHeaderBackground failed for " + url + ": " + e.getMessage());
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
