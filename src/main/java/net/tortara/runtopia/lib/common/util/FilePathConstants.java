/*
 * Builds the app's storage directories and file paths and creates them. There are three roots: a
 * fixed public root under external storage, an app-specific root chosen by getBlastStorageRoot,
 * and a private root under the app's files directory. Most getters build a path, call mkdirs when
 * it is missing and return the absolute path, so calling one also creates the folder. Two methods
 * fall back from external to internal storage when a test file cannot be opened for writing. The
 * block at the end holds aliases that forward to the main methods, and several of them need
 * MyApplication.getInstance() to be set.
 */
package net.tortara.runtopia.lib.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.MyApplication;

public class FilePathConstants {

    public static final String TAG = FilePathConstants.class.getName();

    public static final String sharePosterFileName = "sharePoster.png";

    public static final String spcHeaderBgFileName = "spcHeaderBg.png";

    public static final String shareMedalFileName = "shareMedal.png";

    public static final String tmpDirName = "tmp";

    /**
     * Read once when the class loads; blastRootPath and apkDirPath are built from it, so they do
     * not follow later storage changes.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String blastRootPath = FilePathConstants.externalStoragePath + "/Blast";

    public static final String apkDirPath = FilePathConstants.externalStoragePath
            + File.separator + "Blast" + File.separator + "apk";

    /**
     * Both storage permissions are requested together under request code 1, which is the code the
     * activity's permission result callback receives.
     */
    public static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final int permissionRequestCode = 1;

    /**
     * Returns true only when write permission is already granted.
     * shouldShowRequestPermissionRationale is false both before the first request and after "don't
     * ask again", and in both cases the system request is sent. The app dialog is shown only after
     * an earlier denial. Returns false whether it shows the dialog or sends the request.
     */
    public static boolean checkStoragePermission(Activity activity) {

        //判断是否有写入文件权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //跳转到权限提示dialog
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogUtil.showPermissionDialogById(activity, R.string.nopermission_storage);
            } else {
                //动态申请相关权限
                ActivityCompat.requestPermissions(activity, storagePermissions, permissionRequestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * True from API 23 up, because LOLLIPOP_MR1 is API 22 and the test is strictly greater.
     */
    private boolean supportsRuntimePermission() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Returns <filesDir>/Blast/<fileName> and creates it; because mkdirs creates every missing
     * level, fileName may contain separators.
     */
    public static String getAppFileDir(String fileName) {
        //1、创建目录
        String dirPath = getInternalBlastDir() + File.separator + fileName;
        //创建file
        File dir = new File(dirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    /**
     * Same pattern under getBlastStorageRoot, so the parent may be app-specific external storage,
     * the public external root or internal storage, depending on the storage state.
     */
    public static String getExternalSubDir(String sub) {
        String dirPath = getBlastStorageRoot() + File.separator + sub;
        File dir = new File(dirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    /**
     * Same pattern under the fixed public root; for example sub "tmp" gives <external>/Blast/tmp.
     */
    public static String getSdcardSubDir(String sub) {
        //1、创建目录
        String dirPath = getBlastRootPath() + File.separator + sub;
        //创建file
        File dir = new File(dirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    public static String getBlastRootPath() {
        return blastRootPath;
    }

    /**
     * Cache for getPhotoShareDir; it is null until first use and no method here clears it, so the
     * path chosen first stays in use.
     */
    public static String photoSharePath = null;

    /**
     * 生成照片分享目录
     */
    public static String getPhotoShareDir(Context context) {
        // Filled on first call with <external>/Blast/shareToFriend/PhotoShare; the context
        // argument is not read.
        if (photoSharePath == null || TextUtils.isEmpty(photoSharePath)) {
            photoSharePath = getShareToFriendFile("PhotoShare");
        }
        return photoSharePath;
    }

    /**
     * 获取分享目录
     */
    public static String getShareToFriendDir(Context context) {
        //1、创建目录
        String dirPath = getSdcardSubDir("shareToFriend") + File.separator + "shareToFriend";
        //创建file
        File dir = new File(dirPath);
        // The folder name is nested twice: <external>/Blast/shareToFriend/shareToFriend.
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns <external>/Blast/tmp when a file can be opened for writing there, and
     * <filesDir>/Blast/tmp otherwise; the context argument is not read.
     */
    public static String getWritableTempDir(Context context) {
        //1、创建目录
        String dirPath = getSdcardSubDir("tmp");
        //创建file
        File dir = new File(dirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        // Opening test.jpg for output creates or truncates it and is the actual writability test;
        // the empty file is left in place.
        String testFileName = "/test.jpg";
        String testPath = dirPath + testFileName;
        //创建file
        File testFile = new File(testPath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(testFile.getAbsolutePath());
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException here means the file could not be opened, for example without
            // storage permission or with storage unmounted, so the internal tmp folder is used
            // instead.
            Logger.debug("dsfs7", "外部写入有问题，写入内部存储");
            dirPath = getAppFileDir("tmp");
            dir = new File(dirPath);
            if (!dir.exists()) {  //判断文件夹是否存在
                dir.mkdirs();   //创建文件夹
            }
        }

        // dir is reassigned in the catch block, so this returns either the external folder that
        // passed the test or the internal fallback.
        return dir.getAbsolutePath();
    }

    /**
     * With storage mounted or not removable, the base is the application's
     * getExternalFilesDir(""). It falls back to the public external root when the application is
     * not set or that call returns null. Otherwise the internal files directory is used, and
     * "/Blast" is appended in every case.
     */
    public static String getBlastStorageRoot() {
        String dirPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (MyApplication.getInstance() == null) {

                File sdcardDir = Environment.getExternalStorageDirectory();
                dirPath = sdcardDir.getPath();
            } else {
                // getExternalFilesDir can return null when the shared storage is not available,
                // which is why the null check and fallback follow.
                File sdcardDir = MyApplication.getInstance().getExternalFilesDir("");
                if (sdcardDir == null) {
                    Logger.error("externalPath>>>>exception", ("cannot get external files dir, external storage state is " + Environment.getExternalStorageState()));
                    sdcardDir = Environment.getExternalStorageDirectory();
                }
                dirPath = sdcardDir.getPath();
            }
        } else if (MyApplication.getInstance() != null) {
            File cacheDir = MyApplication.getInstance().getFilesDir();

            dirPath = cacheDir.getPath();
        } else {
            dirPath = null;
        }
        return dirPath + File.separator + "Blast";
    }

    /**
     * Returns <storage root>/Blast/image; getExternalSubDir has already created it, so this check
     * only matters if that creation failed.
     */
    public static String getImageDir(Context context) {
        String dirPath = FilePathConstants.getExternalSubDir("image");
        File dir = new File(dirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    /**
     * Built from the fixed apkDirPath, so it always points into the public external root.
     */
    public static String getApkDir() {
        File dir = new File(FilePathConstants.apkDirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    /**
     * Only the fully mounted state counts; read-only media return false.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 内存目录生成规则：/data/data/<package_name>/files/Blast
     */
    public static String getInternalBlastDir() {
        //内存私有目录：/data/data/<package_name>/files/Blast
        String absoluteDir = MyApplication.getInstance().getFilesDir().getAbsolutePath();
        // Creates the files directory first, then Blast inside it; MyApplication.getInstance()
        // must be set, or the line above throws NullPointerException.
        File file = new File(absoluteDir);
        if (!file.exists()) {  //判断文件夹是否存在
            file.mkdirs();  //创建文件夹
        }
        file = new File(absoluteDir, "Blast");
        if (!file.exists()) {  //判断文件夹是否存在
            file.mkdirs();  //创建文件夹
        }
        return file.getAbsolutePath();
    }

    /**
     * Builds a path only, named by the current time in milliseconds, for example
     * 12345_blast_gps.jpeg; two calls in the same millisecond give the same path.
     */
    public static String generateGpsImagePath(Context context) {
        return FilePathConstants.getInternalBlastDir() + File.separator + System.currentTimeMillis() + "_blast_gps.jpeg";
    }

    /**
     * Same naming inside shareToFriend/shareToFriend; this call creates the folder but not the
     * file.
     */
    public static String generateShareGpsImagePath(Context context) {
        return FilePathConstants.getShareToFriendDir(context) + File.separator + System.currentTimeMillis() + "_blast_gps.jpeg";
    }

    /**
     * Uses the given context rather than MyApplication, so context must not be null.
     */
    public static String getSoundDir(Context context) {
        //内存私有目录：/data/data/<package_name>/files/sound
        String path = context.getFilesDir() + File.separator + "sound";
        File file = new File(path);
        if (!file.exists()) {  //判断文件夹是否存在
            file.mkdirs();  //创建文件夹
        }
        return file.getAbsolutePath();
    }

    /**
     * Builds the path only and does not create the folder, unlike getPicturesRuntopiaDir; the
     * result ends with a slash.
     */
    public static String getDcimRuntopiaDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "Runtopia" + "/";

    }

    public static String getPicturesRuntopiaDir() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "Runtopia" + "/";
        File file = new File(path);
        if (!file.exists()) {  //判断文件夹是否存在
            file.mkdirs();  //创建文件夹
        }
        return path;

    }

    /**
     * Path only; the temp folder is not created here and there is no trailing slash.
     */
    public static String getPicturesTempDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "Runtopia" + "/temp";
    }

    /**
     * Returns a new time-stamped path in the photo share folder after checking that a file can be
     * opened there, which leaves an empty file behind. If it cannot be opened, a path in
     * <filesDir>/Blast is returned and no file is made.
     */
    public static String createGpsPhotoFile(Context context) {
        String filePath = FilePathConstants.getPhotoShareDir(context) + File.separator + System
                .currentTimeMillis() + "_blast_gps.jpeg";
        //创建file
        File file = new File(filePath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Logger.debug("dsfs7", "外部存储无效");
            filePath = FilePathConstants.generateGpsImagePath(context);
        }
        return filePath;
    }

    /**
     * 拷贝文件
     */
    public static void copyFile(File srcFile, File dstFile, Boolean forceCopy) {
        // This moves rather than copies. A missing, non-regular or unreadable source returns
        // without doing anything, and the source is deleted once the copy succeeds.
        if (!srcFile.exists()) {
            return;
        }
        if (!srcFile.isFile()) {
            return;
        }
        if (!srcFile.canRead()) {
            return;
        }
        // getParentFile() must not be null here, so dstFile needs a parent in its path.
        if (!dstFile.getParentFile().exists()) {
            dstFile.getParentFile().mkdirs();
        }
        // With forceCopy an existing target is replaced; without it the call returns and both
        // files stay as they were.
        if (dstFile.exists() && forceCopy) {
            dstFile.delete();
        } else if (dstFile.exists()) {
            return;
        }
        boolean copied = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(dstFile);
            // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = fis.read(buf)) > 0) {
                fos.write(buf, 0, count);
            }
            copied = true;
        } catch (FileNotFoundException e) {
            Logger.error(FilePathConstants.TAG, "eee>>" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.error(FilePathConstants.TAG, "eee  IO>>" + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // The source is deleted only if the loop finished without an exception and the target is
        // non-empty, so an empty source is copied but kept.
        if (copied && dstFile.exists() && dstFile.length() > 0) {
            //拷贝成功之后，删除原文件
            deleteFile(srcFile);
        }
    }

    /**
     * Returns <external>/Blast/accessory/<sport_key>. The path is returned whether or not mkdirs
     * succeeds, so the result does not show whether the folder exists.
     */
    public static String getAccessoryDir(String sport_key) {

        String rootPath = getSdcardSubDir("accessory");
        File rootFile = new File(rootPath);

        if (!rootFile.exists()) {  //判断文件夹是否存在
            rootFile.mkdirs();
        }

        File file = new File(rootPath, sport_key);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        } else {
            return file.getAbsolutePath();
        }
    }

    /**
     * Only regular files are deleted; directories and missing paths are left alone, and each
     * delete is logged at error level.
     */
    public static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (!file.isFile()) {
            return;
        }
        if (file.exists()) {
            Logger.error(TAG, "DELETE_FILE" + file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * Returns null for a null context; otherwise <filesDir>/Blast/shareToFriend, taken from
     * MyApplication rather than from the given context.
     */
    public static String getShareToFriendCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        //1、创建目录
        String dirPath = getAppFileDir("shareToFriend");
        //创建file
        File dir = new File(dirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    /**
     * Same as above for any sub folder name; null context gives null.
     */
    public static String getAppFileSubDir(Context context, String sub) {
        if (context == null) {
            return null;
        }
        //1、创建目录
        String dirPath = getAppFileDir(sub);
        //创建file
        File dir = new File(dirPath);
        if (!dir.exists()) {  //判断文件夹是否存在
            dir.mkdirs();   //创建文件夹
        }
        return dir.getAbsolutePath();
    }

    /**
     * Like getAccessoryDir but under shareToFriend; the name becomes a folder, not a file, and
     * that folder is created.
     */
    public static String getShareToFriendFile(String sport_record_key) {
        //1、创建目录
        String rootPath = getSdcardSubDir("shareToFriend");
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) {  //判断文件夹是否存在
            rootFile.mkdirs();
        }

        File file = new File(rootPath, sport_record_key);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        } else {
            return file.getAbsolutePath();
        }
    }

    // Names the callers use for the members above.

    /** The public root, <external>/Blast. */
    public static final String ROOT_PATH = blastRootPath;
    public static final String BASE_DIR = blastRootPath;

    /** True when write permission is granted; otherwise it is asked for and false is returned. */
    public static boolean canWriteStorage(Activity activity) {
        // canWriteStorage, checkStorageReady and isShareAvailable all share the permission check's
        // side effect: a false result means a dialog or a system request has already been started.
        return checkStoragePermission(activity);
    }

    public static boolean checkStorageReady(Activity activity) {
        return checkStoragePermission(activity);
    }

    public static boolean isShareAvailable(Activity activity) {
        return checkStoragePermission(activity);
    }

    /** <filesDir>/Blast/shareToFriend, where images are put for sharing. */
    public static String getCachePath(Context context) {
        return getShareToFriendCacheDir(context);
    }

    /** A writable temporary directory, external when it can be written, internal otherwise. */
    public static String getCachePath() {
        return getWritableTempDir(MyApplication.getInstance());
    }

    /**
     * getCompressDir, getTempDir, getTempDirectory, getTempImageDir and getCachePath() all return
     * the same tmp folder, so files from different callers share one directory.
     */
    public static String getCompressDir() {
        return getWritableTempDir(MyApplication.getInstance());
    }

    public static String getTempDir() {
        return getWritableTempDir(MyApplication.getInstance());
    }

    public static String getTempDirectory(Context context) {
        return getWritableTempDir(context);
    }

    public static String getTempImageDir(Context context) {
        return getWritableTempDir(context);
    }

    /**
     * getDir, getDirectory and getDirectoryPath give the same result, using the root chosen by
     * getBlastStorageRoot rather than the fixed public root.
     */
    public static String getDir(String sub) {
        return getExternalSubDir(sub);
    }

    public static String getDirectory(String sub) {
        return getExternalSubDir(sub);
    }

    public static String getDirectoryPath(String sub) {
        return getExternalSubDir(sub);
    }

    public static String getVideoDir() {
        return getExternalSubDir("video");
    }

    /**
     * Private storage under <filesDir>/Blast; a null context gives null.
     */
    public static String getDirPath(Context context, String sub) {
        return getAppFileSubDir(context, sub);
    }

    /**
     * The download directory is the apk folder under the public root.
     */
    public static String getDownloadDir() {
        return getApkDir();
    }

    public static String getImageCacheDir(Context context) {
        return getImageDir(context);
    }

    public static String getPictureDir() {
        return getPicturesRuntopiaDir();
    }

    /** A new, writable file path for a map or screen capture. */
    public static String getScreenShotPath(Context context) {
        return createGpsPhotoFile(context);
    }

    public static String getScreenshotPath(Context context) {
        return createGpsPhotoFile(context);
    }

    /**
     * Despite the name, this returns a new file path, not a directory, and may leave an empty file
     * at that path.
     */
    public static String getScreenshotDir(Context context) {
        return createGpsPhotoFile(context);
    }

    public static String newImagePath(Context context) {
        return createGpsPhotoFile(context);
    }

    /** Sets up the photo share directory before photos are written. */
    public static void initPaths(Context context) {
        // Fills the cached photoSharePath, so later calls to getPhotoShareDir return the same
        // path.
        getPhotoShareDir(context);
    }

    public static void init(Context context) {
        getPhotoShareDir(context);
    }

    /**
     * This overload returns an accessory folder, unlike getDirPath(Context, String), which returns
     * a private folder.
     */
    public static String getDirPath(String sub) {
        return getAccessoryDir(sub);
    }

    public static String getImageDir() {
        // MyApplication.getInstance() is passed as the context, which getImageDir does not read.
        return getImageDir(MyApplication.getInstance());
    }
}
