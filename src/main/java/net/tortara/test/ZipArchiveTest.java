/*
 * Manual helpers for testing archiving. archiveSportData writes two small text files into an
 * external subdirectory, then asks ArchiveManager to zip them into sport.zip in the same folder,
 * logging when archiving starts and ends. writeStringToFile copies a string's bytes into a file
 * and returns that file, or null if an I/O error occurs. initVideoManager only forwards a context
 * to VideoManager.
 */
package net.tortara.test;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tortara.runtopia.app.media.video.archive.ArchiveManager;
import net.tortara.runtopia.app.media.video.archive.IArchiveListener;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;

public class ZipArchiveTest {

    public static final String TAG = "ZipArchiveTest";

    public static final String ROOT_DIR = FilePathConstants.getBlastStorageRoot();
    /**
     * Computed once at class load from the storage root. With root R, this gives R/zipTest, and
     * the next two constants give R/zipTest/source.zip and R/zipTest/unzip.
     */
    public static final String TEST_DIR = ROOT_DIR + File.separator + "zipTest";
    public static final String SOURCE_ZIP_PATH = TEST_DIR + File.separator + "source.zip";
    public static final String UNZIP_DIR = TEST_DIR + File.separator + "unzip";

    public static void initVideoManager(Context context) {
        VideoManager.getInstance().requestAllInfo(context, 0);
    }

    public static void archiveSportData() {
        String dir = FilePathConstants.getExternalSubDir("zipTest");
        final File file1 = writeStringToFile("11|213|5456|524|25425|2142|", dir + File.separator + "heartRate.json");
        final File file2 = writeStringToFile("asd:asd:asd:dsa", dir + File.separator + "gps.json");
        // A failed write leaves null in its slot of this array, and the array is still passed to
        // the archiver.
        File[] files = new File[]{file1, file2};
        final String zipPath = dir + File.separator + "sport.zip";
        ArchiveManager.getInstance().doArchive(files, zipPath, new IArchiveListener() {
            @Override
            public void onEndArchive() {
                Logger.error("devlog", "  压缩结束 onEndArchive ");
                File file = new File(zipPath);
                file.exists();
            }

            @Override
            public void onStartArchive() {
                Logger.error("devlog", "  开始压缩 onStartArchive");
            }

            @Override
            public void onFailArchive() {

            }

            @Override
            public void onProgressArchive(int done, int total) {

            }
        });
    }


    public static File writeStringToFile(String content, String path) {
        // getBytes uses the platform default charset, which on Android is UTF-8.
        ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            fos = new FileOutputStream(file);

            // The content is copied in chunks of up to 2048 bytes. The short strings written here
            // fit in one read, so the loop writes once and then gets -1.
            byte[] buf = new byte[2048];
            int len = -0;
            while ((len = bais.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // The finally block closes fos again. Closing a FileOutputStream a second time has no
            // further effect.
            fos.close();
            bais.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the exceptions is caught, so the caller gets null instead of a
        // file.
        return null;
    }

}
