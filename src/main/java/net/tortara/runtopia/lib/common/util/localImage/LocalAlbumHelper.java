/*
 * Lazily created singleton that scans MediaStore images on an RxJava io thread and groups them
 * into albums. Creating the instance calls startLoading, which needs storage permission and no
 * active subscription before it runs loadImages in the background. loadImages first maps image ids
 * to thumbnail paths, then walks the images newest first, adding each usable file to its album and
 * to a combined recent-photos album. Finally it copies the bucket map into the buckets list that
 * getBuckets returns. The static loading flag and keepLoading let releaseInstance cut a scan short
 * and let the content observer decide when to rebuild.
 */
package net.tortara.runtopia.lib.common.util.localImage;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class LocalAlbumHelper {
    public static final String TAG = "LocalAlbumHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper.
     */
    public static volatile LocalAlbumHelper instance;
    public Context context;
    public ContentResolver contentResolver;
    /**
     * Maps an image id, as a decimal string, to its thumbnail path; it is filled by
     * cacheThumbnails before any image rows are read.
     */
    public HashMap<String, String> thumbnailPaths = new HashMap<>();
    /**
     * Keyed by MediaStore bucket id, plus one fixed key for the recent bucket; album buckets are
     * only put here once they hold at least one image.
     */
    public HashMap<String, ImageBucket> bucketMap = new HashMap<>();
    /**
     * getBuckets hands out this same list object, so callers see later scans clear and refill it.
     */
    public volatile List<ImageBucket> buckets = new ArrayList<>();
    /**
     * Static, so it is shared with any helper replaced through releaseInstance; loadImages sets it
     * for the length of a scan.
     */
    public static volatile boolean loading = false;
    /**
     * Checked after every image row; releaseInstance sets it to false to stop the old instance's
     * loop early.
     */
    public volatile boolean keepLoading = true;

    public Subscription subscription;

    /**
     * Uses the application context, and the constructor itself starts a scan, so the first
     * getInstance call triggers loading.
     */
    public LocalAlbumHelper() {
        Logger.error(TAG,"  初始化图片库的实例  LocalAlbumHelper" );
        this.context = MyApplication.getInstance();
        this.contentResolver = context.getContentResolver();
        startLoading();
    }

    public static LocalAlbumHelper getInstance() {
        if (instance == null) {
            synchronized (LocalAlbumHelper.class) {
                if (instance == null) {
                    instance = new LocalAlbumHelper();
                }
            }
        }
        return instance;
    }


    private void loadThumbnails() {

        Cursor cursor = queryThumbnails();
        cacheThumbnails(cursor);

        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * The synchronized keyword and the loading flag keep a second call from scanning at the same
     * time on this instance.
     */
    private synchronized void loadImages() {
        // All three collections are emptied on every call, so each scan rebuilds them from
        // scratch.
        buckets.clear();
        bucketMap.clear();
        thumbnailPaths.clear();
        if (loading) {
            Logger.error(TAG,"  正在运行中哟 不允许再次运行" +loading +"  " + this);
            return;
        }
        loading = true;
        Logger.error(TAG,"  开始加载图片哟 " );
        // start times
        long start_t = System.currentTimeMillis();
        loadThumbnails();
        final String[] IMAGE_PROJECTION = {
                Media._ID,
                Media.BUCKET_ID,
                Media.PICASA_ID,
                Media.DATA,
                Media.DISPLAY_NAME,
                Media.TITLE,
                Media.SIZE,
                Media.BUCKET_DISPLAY_NAME};

        if (contentResolver == null) return;

        // Sorting by DATE_MODIFIED descending keeps every album list, and the recent list, newest
        // first.
        Cursor cursor = contentResolver.query(
                Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                null,
                null,
                Media.DATE_MODIFIED+" DESC"
        );


        ImageBucket recent = new ImageBucket();
        recent.imageList =new ArrayList<>();
        recent.bucketName = context.getString(R.string.recent_photos);
        // The recent bucket is put under a fixed key whatever its count, so a completed scan
        // always leaves it in buckets, even with no images.
        bucketMap.put("32346576356", recent);



        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int _id;
                int bucketId;
                int picasaId;
                int size;
                int data;
                int displayName;
                int title;
                int bucketDisplayName;

                _id = cursor.getColumnIndexOrThrow(Media._ID);
                data = cursor.getColumnIndexOrThrow(Media.DATA);
                displayName = cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME);
                title = cursor.getColumnIndexOrThrow(Media.TITLE);
                size = cursor.getColumnIndexOrThrow(Media.SIZE);
                bucketDisplayName = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
                bucketId = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
                picasaId = cursor.getColumnIndexOrThrow(Media.PICASA_ID);

                do {
                    String _id_ = cursor.getString(_id);
                    String name_ = cursor.getString(displayName);
                    String path_ = cursor.getString(data);
                    String title_ = cursor.getString(title);
                    String size_ = cursor.getString(size);
                    String buckName_ = cursor.getString(bucketDisplayName);
                    String bucketId_ = cursor.getString(bucketId);
                    String picasaId_ = cursor.getString(picasaId);

                    // A null or non-numeric size leaves sizeL at 0, which excludes the row from
                    // both checks below.
                    long sizeL = 0;
                    try {
                        sizeL = Long.valueOf(size_);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Rows with no display name, or named "tmp" in any letter case, are skipped.
                    if (TextUtils.isEmpty(name_) || "tmp".equalsIgnoreCase(name_)) {
                        continue;
                    }
                    ImageBucket bucket = bucketMap.get(bucketId_);

                     // A new album bucket is only made for a positive size, and it is only put
                     // into bucketMap further down once it holds an image.
                     if (sizeL > 0 &&  bucket == null ){
                         Log.d("albumScan","bucket == null" );
                            bucket = new ImageBucket();
                            bucket.imageList = new ArrayList<ImageItem>();
                            bucket.bucketName = buckName_;
                        }
                    // A row is kept only if the file exists on disk, the size is positive and the
                    // path contains neither "webp" nor "gif" anywhere; for example, a .jpg inside
                    // a folder named "gifts" is also excluded.
                    if (path_ != null && !path_.contains("webp") && !path_.contains("gif")
                            && new File(path_).exists()&& sizeL > 0) {
                        bucket.count++;
                        ImageItem imageItem = new ImageItem();
                        imageItem.imageId = _id_;
                        imageItem.imagePath = path_;
                        imageItem.thumbnailPath = thumbnailPaths.get(_id_);
                        bucket.imageList.add(imageItem);

                        recent.count ++;
                        // The recent list gets its own ImageItem, so the two lists never share an
                        // object.
                        ImageItem imageItem2 = new ImageItem();
                        imageItem2.imageId = _id_;
                        imageItem2.imagePath = path_;
                        imageItem2.thumbnailPath = thumbnailPaths.get(_id_);
                        recent.imageList.add(imageItem2);
                        Log.d("albumScan",imageItem2.toString() );

                    }
                    if (bucket != null && bucket.count > 0) {
                        bucketMap.put(bucketId_, bucket);
                    }

                } while (!cursor.isClosed() && cursor.moveToNext() && keepLoading);
            }
            cursor.close();
        }
        // HashMap iteration order is unspecified, so the order of albums in buckets, including
        // where recent lands, is not fixed.
        Iterator<Map.Entry<String, ImageBucket>> itr = bucketMap.entrySet().iterator();
        Map.Entry<String, ImageBucket> entry;
        ImageBucket value;
        while (itr.hasNext()) {
            entry = itr.next();
            value = entry.getValue();
            buckets.add(value);
            Log.d(TAG, entry.getKey() + ", " + value.bucketName + ", "
                    + value.count + " ---------- ");
        }
        Logger.error(TAG,"  结束加载图片哟 " );
        // A scan that finishes normally clears the flag here, which lets the content observer act
        // again.
        loading = false;
        long end_t = System.currentTimeMillis();
        Log.e(TAG, "use time: " + (end_t - start_t) + " ms");
    }

    /**
     * 开始扫描了
     */
    public void startLoading() {
        // Without read permission nothing is loaded, and subscription stays as it was.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            Logger.error(TAG," 应用没有存储权限哟" );
            return;
        }
        Logger.error(TAG,"  subscribe "+(subscription == null || !subscription.isUnsubscribed()));
        // In RxJava 1 the subscription reports itself unsubscribed once the single item has
        // completed, so only a run still in progress blocks a new one.
        if (subscription != null && !subscription.isUnsubscribed()){
            Logger.error(TAG," 上次的加载还没有执行完毕哟～～");
            return;
        }

        // Runs loadImages on the Schedulers.io() scheduler rather than directly in the caller.
        subscription = Observable.just(null).subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    Logger.error(TAG," initImage  thread  "+Thread.currentThread());
                    loadImages();
                });
    }

    /**
     * Returns null when there is no resolver; loadThumbnails and cacheThumbnails both accept a
     * null cursor.
     */
    private Cursor queryThumbnails() {

        if (contentResolver == null) {
            Log.w("AlbumHelper", "cr must not null");
            return null;
        }
        String[] IMAGE_COLUMNS = {
                Media._ID,
                Thumbnails.IMAGE_ID,
                Thumbnails.DATA
        };
        return contentResolver.query(
                Thumbnails.EXTERNAL_CONTENT_URI,
                IMAGE_COLUMNS, null, null, null);

    }

    /**
     * The keys are decimal strings of the image id, so they match the string _ID values read in
     * loadImages.
     */
    private void cacheThumbnails(Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int image_id;
                int image_data;
                int _id;
                //并不从中获取信息
                _id = cursor.getColumnIndex(Thumbnails._ID);
                image_id = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
                image_data = cursor.getColumnIndex(Thumbnails.DATA);
                do {
                    cursor.getInt(_id);
                    int imageId = cursor.getInt(image_id);
                    String image_data_ = cursor.getString(image_data);
                    // Any later row with the same image id overwrites the earlier one, so the last
                    // thumbnail path seen is kept.
                    thumbnailPaths.put(imageId + "", image_data_);
                } while (!cursor.isClosed() && cursor.moveToNext());
            }
            cursor.close();
        }
    }

    public List<ImageBucket> getBuckets() {
        // An empty list starts a scan but is returned at once; because it is the same list object,
        // a caller holding it sees it fill once the scan finishes.
        if (buckets.size() <= 0) {
            startLoading();
        }
        return buckets;
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * Clears the singleton so that the next getInstance builds a new helper and scan. It also
     * resets the static loading flag, stops the current scan loop and empties the collections,
     * which callers still holding the old buckets list will see.
     */
    public void releaseInstance(){
        if (this.instance != null){
            this.loading = false;
            this.instance.keepLoading = false;
            buckets.clear();
            bucketMap.clear();
            thumbnailPaths.clear();
            this.instance = null;
        }
    }

    /**
     * Same result as getBuckets, including starting a scan when the list is empty.
     */
    public List<ImageBucket> getImageBuckets() {
        return getBuckets();
    }
}
