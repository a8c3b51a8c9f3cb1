/*
 * Lets the user pick a photo by folder. A background scan of MediaStore's JPEG and PNG entries
 * builds one ImageFloder per parent directory and preselects the directory with the most matching
 * files. When the scan ends, bindAdapter fills the grid with that directory's file names and
 * setupPopup builds the folder popup; until then the album button does nothing, because
 * dirPopupWindow is still null. Choosing a folder in the popup calls selected, which rebuilds the
 * grid for it. The tap handler joins currentDir and currentImageNames into the path it stores on
 * CameraActivity.
 */
package net.tortara.ui.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.adapter.PhotoAlbumAdapter;
import net.tortara.runtopia.lib.model.ImageFloder;
import net.tortara.runtopia.app.media.camera.view.ListImageDirPopupWindow;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * 相册选择界面
 */
public class PhotoAlbumChooseFragment extends Fragment implements ListImageDirPopupWindow.OnImageDirSelected {
    private View shadeView;
    private View rootView;
    private CameraActivity cameraActivity;

    private GridView photoGrid;
    /**
     * Directory shown in the grid; null until the scan finds a folder with at least one matching
     * file, later replaced by selected.
     */
    private File currentDir;
    /**
     * Largest per-folder file count seen so far; it is used only to choose the starting folder.
     */
    private int maxCount;
    /**
     * Directories already turned into an ImageFloder, so each folder is listed once even though
     * the cursor returns one row per image.
     */
    private HashSet<String> seenDirs = new HashSet<String>();
    private List<ImageFloder> folders = new ArrayList<ImageFloder>();
    PhotoAlbumAdapter photoAdapter;
    private ListImageDirPopupWindow dirPopupWindow;
    /**
     * Bare names of currentDir's files ending in .jpg, .png or .jpeg; grid positions index into
     * it.
     */
    private List<String> currentImageNames;
    private int totalCount = 0;
    private LinearLayout chooseAlbumLayout;
    private ViewGroup container;

    public static void start4(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoAlbumChooseFragment.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        rootView = inflater.inflate(R.layout.activity_photo_album_choose, container, false);
        this.cameraActivity = (CameraActivity) getActivity();
        // Views and listeners are set up before the scan starts, since the scan's completion posts
        // to photoGrid.
        findViews(rootView);
        getImagesAndBindAdapter();
        return rootView;
    }

    private void findViews(View rootView) {
        shadeView = rootView.findViewById(R.id.bgCover);
        chooseAlbumLayout = (LinearLayout) rootView.findViewById(R.id.mLlChooseAlbum);
        final RelativeLayout title = (RelativeLayout) rootView.findViewById(R.id.title);

        chooseAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built only after the scan has finished, so taps before then, or
                // after the unmounted-storage exit, are ignored.
                if (dirPopupWindow == null)
                    return;
                dirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                // Shown under the title bar; the shade made visible here is hidden again by the
                // popup's dismiss listener.
                dirPopupWindow.showAsDropDown(title, 0, 0);
                shadeView.setVisibility(View.VISIBLE);
            }
        });

        photoGrid = (GridView) rootView.findViewById(R.id.gridview);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, a currentDir of /x/Camera and the name a.jpg at this position give
                // /x/Camera/a.jpg.
                String imagePath = currentDir.getAbsolutePath() + File.separator + currentImageNames.get(position);
                Logger.debug("huan", "选中的图片:" + imagePath);
                cameraActivity.photoPath = imagePath;
                cameraActivity.applyLocale();
            }
        });

        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only calls applyLocale and leaves photoPath as it was.
                cameraActivity.applyLocale();
            }
        });
    }

    /**
     * 为View绑定数据
     */
    private void getImagesAndBindAdapter() {
        // Without mounted external storage no scan runs, so no progress dialog is shown and the
        // popup is never built.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToastText(cameraActivity,"not available");
            return;
        }
        // Dismissed at the start of bindAdapter, once the scan has posted back.
        cameraActivity.showProgreessDialog("", false);
        loadImageFolders();

    }

    private void loadImageFolders() {
        // The query and the file listing run on a new thread; every view update waits for the
        // Runnable posted at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = cameraActivity.getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                // Rows are sorted by DATE_MODIFIED in SQL's default ascending order, so the first
                // row seen for a folder, whose path becomes its first image, is its oldest
                // matching entry.
                Logger.debug("TAG", mCursor.getCount() + "");
                String firstImage = null;
                // 每次调用moveToNext时，都会使游标指向下一行，这样，可以循环查询到每一行
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    // 拿到第一张图片的路径
                    if (firstImage == null)
                        firstImage = path;
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    // A path without a parent cannot be grouped, so its row is skipped.
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    // 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
                    if (seenDirs.contains(dirPath)) {
                        continue;
                    } else {
                        seenDirs.add(dirPath);
                        // 初始化imageFloder
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }
                    // The count comes from listing the folder on disk, not from the cursor, and
                    // the suffix test is case-sensitive: a name ending in .JPG is not counted.
                    String[] picNames = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    });
                    // list returns null when the directory cannot be read; such a folder is
                    // dropped, though its path stays in seenDirs.
                    if (picNames == null)
                        continue;
                    int picSize = picNames.length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    folders.add(imageFloder);

                    // The strict comparison keeps the earlier folder on a tie: counts 3, 5, 5 make
                    // the second folder current with maxCount 5. Because maxCount starts at 0, a
                    // folder with no matching files never becomes current.
                    if (picSize > maxCount) {
                        maxCount = picSize;
                        currentDir = parentFile;
                    }
                }
                mCursor.close();

                // 扫描完成，辅助的HashSet也就可以释放内存了
                seenDirs = null;

                // 扫描完成，回到主线程绑定数据
                photoGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both calls run on the UI thread through photoGrid's queue, bindAdapter
                        // first; setupPopup still runs when bindAdapter returns early.
                        bindAdapter();
                        setupPopup();
                    }
                });

            }
        }).start();
    }

    /**
     * 为View绑定数据
     */
    private void bindAdapter() {
        // Dismissed first so the dialog closes even when no image was found.
        cameraActivity.dismissProgressDialog();
        // currentDir stays null when no folder had a matching file, and the grid then gets no
        // adapter.
        if (currentDir == null) {
            ToastUtils.showToastText(cameraActivity,"擦，一张图片没扫描到");
            return;
        }
        // Like selected(), this lists only the entries in the default folder that match the
        // suffix filter.
        currentImageNames = Arrays.asList(currentDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg");
            }
        }));
        photoAdapter = new PhotoAlbumAdapter(cameraActivity, currentImageNames,
                R.layout.photo_grid_item, currentDir.getAbsolutePath());
        photoGrid.setAdapter(photoAdapter);
    }

    private void setupPopup(){
        final int FULL_WIDTH = LinearLayout.LayoutParams.MATCH_PARENT;
        // Full width, and height 70% of the activity's screenHeight: a screenHeight of 1920 gives
        // 1344. It lists the folders built by the scan.
        dirPopupWindow = new ListImageDirPopupWindow(FULL_WIDTH, (int) (cameraActivity.screenHeight * 0.7), folders,
                LayoutInflater.from(cameraActivity).inflate(R.layout.list_dir, null, false));

        dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, including the one in selected, hides the shade again.
                shadeView.setVisibility(View.GONE);
            }
        });
        // 设置选择文件夹的回调
        dirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    public void selected(ImageFloder floder) {

        // currentDir and currentImageNames are both replaced before the new adapter is built, so
        // later grid taps resolve against the chosen folder.
        currentDir = new File(floder.getDir());
        currentImageNames = Arrays.asList(currentDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        }));
        photoAdapter = new PhotoAlbumAdapter(cameraActivity, currentImageNames,
                R.layout.photo_grid_item, currentDir.getAbsolutePath());
        photoGrid.setAdapter(photoAdapter);
        dirPopupWindow.dismiss();
    }
}
