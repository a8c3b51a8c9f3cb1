/*
 * Zips a list of files into a flat archive and extracts an archive into a directory, reporting
 * start, progress, end and failure through an IArchiveListener. Every callback is posted to the
 * main-looper handler inherited from BaseArchive, while the work runs on whatever thread calls in,
 * such as the pool thread ArchiveManager uses. doUnArchive extracts through unzipEntries. The
 * unzip method instead copies through copyStream into ProgressReportingOutputStream, which adds to
 * the instance-wide bytesWritten counter and posts progress against the total from
 * computeTotalSize.
 */
package net.tortara.runtopia.app.media.video.archive;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.tortara.runtopia.lib.common.util.Logger;

public class ZipArchive extends BaseArchive {

    /**
     * Running byte count across every entry written through ProgressReportingOutputStream on this
     * instance; no method here resets it, so it keeps growing over successive unzip calls on the
     * same object.
     */
    public int bytesWritten = 0;

    @Override
    public void doArchive(final File[] files, final String savePath, final IArchiveListener listener) {
        if (files == null) {
            throw new NullPointerException(" files == null");
        }

        if(mHandler!=null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartArchive();
                }
            });
        }

        // Once start has been posted, exactly one of end or fail follows, because any exception
        // from zipFiles lands in the catch below.
        try {
            zipFiles(files, new File(savePath));
            if(mHandler!=null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEndArchive();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(mHandler!=null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailArchive();
                    }
                });
            }
        }
    }

    @Override
    public void doUnArchive(final String input, final String output, final IArchiveListener listener) {
        // Logs the current thread at error level, which shows whether extraction is running on the
        // pool or on the caller's thread.
        Logger.error("zipArchive", "ZipArchive  doUnArchive thread:" + Thread.currentThread().toString());
        try {
            // unzipEntries posts start and end itself, and only failure is posted here; an
            // exception after start therefore gives the listener start then fail, never end.
            unzipEntries(input, output, listener);
        } catch (Exception e) {
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailArchive();
                    }
                });
            }
            e.printStackTrace();
        }
    }


    /**
     * Non-static inner class, so it can update the enclosing instance's bytesWritten and post
     * through its mHandler.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {

        public IArchiveListener listener;
        public int totalBytes;

        public ProgressReportingOutputStream(File file, IArchiveListener listener, int totalBytes)
                throws FileNotFoundException {
            super(file);
            this.listener = listener;
            this.totalBytes = totalBytes;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);

            // Counted only after the underlying write succeeds. With the 2048-byte buffers in
            // copyStream, a 10,000-byte entry usually arrives as about five writes: four of 2048
            // bytes and one of 1808, each posting progress.
            bytesWritten += count;

            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads bytesWritten when the Runnable runs on the main thread, not when
                        // it was posted, so the reported value may already include later writes.
                        listener.onProgressArchive(bytesWritten, totalBytes);
                    }
                });
            }
        }
    }

    /**
     * Posts start, then walks every entry, creating directory entries and streaming file entries
     * through 2048-byte buffers. End is posted only when every entry succeeds; any exception
     * propagates to doUnArchive.
     */
    private void unzipEntries(final String zipfile, final String targerDirectory, final IArchiveListener listener) throws Exception {

        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartArchive();
                }
            });
        }

        ZipFile zfile = new ZipFile(zipfile);
        try {
        Enumeration<? extends ZipEntry> zList = zfile.entries();
        ZipEntry ze = null;
        // entries must stay inside the target directory
        String targetPath = new File(targerDirectory).getCanonicalPath() + File.separator;

        while (zList.hasMoreElements()) {
            ze = zList.nextElement();
            if (ze.isDirectory()) {
                File f = new File(targerDirectory + File.separator + ze.getName());
                // The separator is appended before comparing. With a target of /data/out/, an
                // entry resolving to /data/outside/a becomes "/data/outside/a/", which does not
                // start with "/data/out/", so a sibling directory sharing the prefix is rejected.
                if (!(f.getCanonicalPath() + File.separator).startsWith(targetPath)) {
                    throw new IOException("Illegal zip entry: " + ze.getName());
                }
                f.mkdirs();
                continue;
            }
            OutputStream os = null;
            FileOutputStream fos = null;
            BufferedInputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            try {
            String fileName = targerDirectory + File.separator + ze.getName();
            File f = new File(fileName);
            if (!(f.getCanonicalPath() + File.separator).startsWith(targetPath)) {
                is.close();
                throw new IOException("Illegal zip entry: " + ze.getName());
            }
            // Parent directories are created here because an archive may list a file without a
            // separate entry for its directory.
            File parFile = f.getParentFile();
            if (parFile != null && !parFile.exists()) {
                parFile.mkdirs();
            }
            fos = new FileOutputStream(f);
            os = new BufferedOutputStream(fos, 2048);
            int readLen = 0;
            byte[] buf = new byte[2048];
            while ((readLen = is.read(buf, 0, 2048)) != -1) {
                os.write(buf, 0, readLen);
            }
            os.flush();
            } finally {
                // Closing the buffered wrapper also closes fos; fos is closed directly only when
                // the wrapper was never created.
                if (os != null) {
                    os.close();
                } else if (fos != null) {
                    fos.close();
                }
                is.close();
            }
        }
        } finally {
            // The archive is closed even when an entry throws, before the exception leaves the
            // method.
            zfile.close();
        }

        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndArchive();
                }
            });
        }
    }

    /**
     * Returns the bytes copied, or 0 without any callback when either path is empty or the source
     * does not exist. Every exception is caught and reported as fail, and execution then still
     * reaches the end callback below.
     */
    private long unzip(String zipfile, String targerDirectory, final IArchiveListener listener) {
        if (TextUtils.isEmpty(zipfile) || TextUtils.isEmpty(targerDirectory)) {
            return 0;
        }
        long nRead = 0;
        ZipFile zf = null;

        File sourceZipFile = new File(zipfile);
        if (!sourceZipFile.exists()) {
            return 0;
        }

        File targetDirectory = new File(targerDirectory);
        if (!targetDirectory.exists()) {
            if (!targetDirectory.mkdirs()) {
                Log.e(TAG, "Failed to make directories:" + targetDirectory.getAbsolutePath());
            }
        } else {
            targetDirectory.delete();
        }
        try {
            zf = new ZipFile(sourceZipFile);
            // Sums declared uncompressed sizes, so the total can fall short of the bytes actually
            // written when some entries have unknown size.
            final long mTotalSize = computeTotalSize(zf);
            Log.e(TAG, "begin start:" + mTotalSize);

            // Gives the listener the total up front as progress 0, before any bytes are copied.
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressArchive(0, (int) mTotalSize);
                    }
                });
            }

            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());

                if (!entry.isDirectory()) {
                    File destFile = new File(targetDirectory, entry.getName());
                    if (!destFile.getParentFile().exists()) {
                        Log.e(TAG, "make=" + destFile.getParentFile().getAbsolutePath());
                        destFile.getParentFile().mkdirs();
                    }

                    destFile.exists();

                    ProgressReportingOutputStream os = new ProgressReportingOutputStream(destFile, listener,
                            (int) mTotalSize);

                    // copyStream closes both its wrappers, and with them the entry stream and os.
                    nRead += copyStream(zf.getInputStream(entry), os);

                    os.close();
                }
            }
        } catch (ZipException e) {
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailArchive();
                    }
                });
            }
            e.printStackTrace();

        } catch (IOException e) {
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailArchive();
                    }
                });
            }
            e.printStackTrace();

        } catch (ArrayIndexOutOfBoundsException e) {
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailArchive();
                    }
                });
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailArchive();
                    }
                });
            }
            e.printStackTrace();

        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        Log.e(TAG, " end unzip>>>");
        // Also reached after any of the catch blocks, so on failure the listener receives fail
        // followed by end.
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndArchive();
                }
            });
        }

        return nRead;
    }

    /**
     * Entries reporting -1 (unknown size) are skipped; sizes 100, -1 and 300 give 400.
     */
    private long computeTotalSize(ZipFile zf) {
        long total = 0;
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            long size = entry.getSize();
            if (size >= 0) {
                total += size;
            }
        }
        return total;
    }

    /**
     * Returns the number of bytes copied. IO and index errors are logged and swallowed, so on
     * error the count covers only what was copied before it. Both wrappers are closed in every
     * case.
     */
    private int copyStream(InputStream is, OutputStream os) {
        int count = 0;
        byte[] buffer = new byte[2 * 1024];
        BufferedInputStream bis = new BufferedInputStream(is, buffer.length);
        BufferedOutputStream bos = new BufferedOutputStream(os, buffer.length);
        try {
            int len;
            while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
                count += len;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Each entry is named by the file's bare name, so the archive is flat. Two inputs sharing a
     * name in different directories make putNextEntry throw a ZipException for the duplicate
     * entry.
     */
    public static void zipFiles(File[] resFileList, File zipFile) throws IOException {
        byte[] buffer = new byte[1024];
        String strZipPath = zipFile.getParent() + File.separator + zipFile.getName();
        File file = new File(strZipPath);
        if (!file.exists()) {
            file.createNewFile();
        }
        // FileOutputStream truncates an existing file, so createNewFile above matters only when
        // the file is missing.
        ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(file));
        try {
        for (int i = 0; i < resFileList.length; i++) {
            Logger.info("ZipArchive", "the file name is -->>" + resFileList[i].getName());
            FileInputStream in = new FileInputStream(resFileList[i]);
            try {
            zipout.putNextEntry(new ZipEntry(resFileList[i].getName()));
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                zipout.write(buffer, 0, len);
            }
            zipout.closeEntry();
            } finally {
                in.close();
            }
        }
        } finally {
            // Closing writes the archive's central directory, without which the output cannot be
            // read as a zip.
            zipout.close();
        }

    }
}
