/*
 * Shows the device's images grouped into albums (buckets) from AlbumHelper: a grid holds one
 * bucket's images and a drop-down list switches between buckets. onCreateView loads the buckets
 * before building the views, because initViews gives the bucket list and the still empty image
 * list to their adapters and then picks the default bucket. Choosing a bucket refills imageItems
 * in place and notifies the grid adapter. Tapping an image stores its path on the hosting
 * CameraActivity. The title bar toggles the bucket list, and a bucket choice or a tap on the shade
 * hides it again.
 */
package net.tortara.ui.camera;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.ImageBucketListAdapter;
import net.tortara.runtopia.app.feed.adapter.old.ImageGridAdapter;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.util.AlbumHelper;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * Photo grid with an album (bucket) chooser
 */
public class NewPhotoAlbumFragment extends Fragment {

    Button button;
    GridView photoGrid;
    ImageGridAdapter imageAdapter;

    /**
     * Images of the bucket on screen; it is cleared and refilled in place on each bucket change
     * rather than replaced, and grid taps index into it by position.
     */
    List<ImageItem> imageItems = new ArrayList<ImageItem>();
    /**
     * All buckets from AlbumHelper, filled once by loadImages; bucket list positions index into
     * it.
     */
    List<ImageBucket> buckets = new ArrayList<ImageBucket>();

    AlbumHelper albumHelper;
    private View rootView;
    private CameraActivity cameraActivity;
    private View shadeView;
    /**
     * 相册选择
     */
    ImageView arrowIcon;
    TextView titleText;
    ListView folderList;
    LinearLayout folderListLayout;
    ImageBucketListAdapter bucketAdapter;

    /**
     * Passed to the grid adapter; a message whose what is 0 shows the too-many-selected toast, and
     * any other value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showResourceToast(getActivity(), R.string.blast_select_pic_more_than_max_num);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_grid, container, false);
        // The cast means the host must be a CameraActivity; any other host throws
        // ClassCastException here.
        cameraActivity = (CameraActivity) getActivity();
        albumHelper = new AlbumHelper();
        albumHelper.init(cameraActivity);
        loadImages();
        initViews();
        return rootView;
    }

    private void loadImages() {
        // Both lists are cleared first so a repeated call does not append duplicates; imageItems
        // stays empty so initViews picks the default bucket.
        imageItems.clear();
        buckets.clear();
        buckets.addAll(albumHelper.getImagesBucketList(true));

    }

    private void initViews() {

        // to camera
        ImageButton toCameraButton = (ImageButton) rootView.findViewById(R.id.mImgBtnToCamera);
        // The camera button and the back button both return through the same showCameraAndReset
        // call.
        toCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraActivity.showCameraAndReset();
            }
        });

        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraActivity.showCameraAndReset();
            }
        });

        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_arrow);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        folderList = (ListView) rootView.findViewById(R.id.mLvfolder);
        folderListLayout = (LinearLayout) rootView.findViewById(R.id.ll_list_folder);
        photoGrid = (GridView) rootView.findViewById(R.id.gridview);
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageGridAdapter(cameraActivity, imageItems, handler);
        photoGrid.setAdapter(imageAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes imageItems, which holds the images of the bucket now chosen.
                String imagePath = imageItems.get(position).imagePath;
                Logger.debug("huan", "选中的图片:" + imagePath);
                // The selection is handed over by field: photoPath is set first, then applyLocale
                // is called.
                cameraActivity.photoPath = imagePath;
                cameraActivity.applyLocale();

            }
        });

        bucketAdapter = new ImageBucketListAdapter(cameraActivity, buckets);
        folderList.setAdapter(bucketAdapter);

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A bucket choice closes the list, resets the arrow to down, shows the bucket name
                // as title and swaps the grid contents; notifyDataSetChanged comes last, once
                // imageItems holds the new bucket.
                folderListLayout.setVisibility(View.GONE);
                titleText.setText(buckets.get(position).bucketName);
                imageItems.clear();
                imageItems.addAll(buckets.get(position).imageList);
                arrowIcon.setImageResource(R.drawable.ic_sc_down);
                imageAdapter.notifyDataSetChanged();

            }
        });

        // show recent photos as default
        if (imageItems.size() == 0) {
            // Looks for a bucket whose name equals "Recent" ignoring case: "RECENT" matches but
            // "Recent photos" does not. Null names are skipped and the first match wins. With no
            // match the grid stays empty and the title keeps what the layout set. The
            // recent_photos string is only logged, never compared.
            for (int i = 0; i < buckets.size(); i++) {
                Logger.debug("相册", "相册名称：" + buckets.get(i).bucketName + "  =" + getString(R.string.recent_photos));
                if (buckets.get(i).bucketName != null && buckets.get(i).bucketName.toLowerCase().equals("Recent".toLowerCase())) {
                    titleText.setText(buckets.get(i).bucketName);
                    imageItems.clear();
                    imageItems.addAll(buckets.get(i).imageList);
                    imageAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        shadeView = rootView.findViewById(R.id.view_shade);
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the list the same way a bucket choice does but leaves the grid unchanged.
                arrowIcon.setImageResource(R.drawable.ic_sc_down);
                folderListLayout.setVisibility(View.GONE);
            }
        });

        ((RelativeLayout) rootView.findViewById(R.id.rl_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every title tap, whether the tap opens or
                // closes the list.
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_album_choose_bucket));
                // Any state other than VISIBLE, INVISIBLE included, counts as closed, so the tap
                // opens the list with the arrow pointing up.
                if (folderListLayout.getVisibility() != View.VISIBLE) {
                    arrowIcon.setImageResource(R.drawable.ic_sc_up);
                    folderListLayout.setVisibility(View.VISIBLE);
                } else {
                    arrowIcon.setImageResource(R.drawable.ic_sc_down);
                    folderListLayout.setVisibility(View.GONE);
                }
            }
        });

    }

}
