/*
 * Lets the user browse local images by album, with a folder list of ImageBucket entries and a grid
 * showing the chosen bucket's ImageItem entries. onCreate fills dataList from LocalAlbumHelper
 * through applyLocale before it calls initViews, because initViews reads dataList to pick the
 * album shown first. gridDataList is the list object handed to ImageGridAdapter, so every album
 * switch clears and refills it in place and then calls notifyDataSetChanged. Tapping the title
 * shows or hides the folder list, and the confirm button finishes with RESULT_OK.
 */
package net.tortara.ui.feed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.ImageBucketListAdapter;
import net.tortara.runtopia.app.feed.adapter.old.ImageGridAdapter;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.common.util.localImage.LocalAlbumHelper;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * 首次调用多图选取器的时候，需要获取图片路径
 */
public class ImageGridActivity extends BaseCompatActivity {

    ImageBucketListAdapter adapter; // 文件夹模式列表的adapter

    /**
     * Handed to ImageGridAdapter in initViews; a message with what equal to 0 shows the over-limit
     * toast, and every other code is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showResourceToast( ImageGridActivity.this,R.string.blast_select_pic_more_than_max_num);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    ListView folderListView;
    LinearLayout folderListLayout;

    /**
     * Positions clicked in the folder list index this list directly, because
     * ImageBucketListAdapter is built on this same list.
     */
    List<ImageBucket> dataList = new ArrayList<>();


    /**
     * 列表模式===============================================
     * 这里是列表模式的相关内容
     */

    ImageGridAdapter listAdapter;     //列表模式的adapter

    GridView gridView;

    Button confirmButton;

    /**
     * The adapter was given this list object, so album switches must clear and refill it rather
     * than assign a new list.
     */
    List<ImageItem> gridDataList = new ArrayList<>();
    TextView titleText;
    ImageView arrowImage;
    LocalAlbumHelper albumHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        albumHelper = LocalAlbumHelper.getInstance();
        // LocalAlbumHelper.getInstance() has set the helper up.

        applyLocale();

        // 列表模式
        initViews();

        confirmButton = (Button) findViewById(R.id.bt);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Collection<?> c = listAdapter.selectedPaths.values();
                Iterator<?> it = c.iterator();
                ArrayList<Object> list = new ArrayList<>();
                for (; it.hasNext(); ) {
                    list.add(it.next());
                }
                albumHelper = null;
                // Only a result code is set here; no Intent data is passed back to the caller.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, INVISIBLE included, counts as hidden, so the tap
                // opens the list and turns the arrow up.
                if (folderListLayout.getVisibility() != View.VISIBLE) {
                    arrowImage.setImageResource(R.drawable.ic_sc_up);

                    folderListLayout.setVisibility(View.VISIBLE);

                } else {
                    arrowImage.setImageResource(R.drawable.ic_sc_down);
                    folderListLayout.setVisibility(View.GONE);

                }

            }
        });

    }

    private void applyLocale() {
        // Both lists are cleared before refilling, so a repeated call does not append duplicate
        // buckets; the grid stays empty until initViews picks an album.
        gridDataList.clear();
        dataList.clear();
        dataList.addAll(albumHelper.getImageBuckets());
    }



    private void initViews() {

        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        titleText = (TextView) findViewById(R.id.tv_title);

        folderListView = (ListView) findViewById(R.id.lv_folder);
        folderListLayout = (LinearLayout) findViewById(R.id.ll_list_folder);
        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the default highlight drawn behind a pressed grid cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listAdapter = new ImageGridAdapter(this, gridDataList, mHandler);
        gridView.setAdapter(listAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The tap changes no data here; it only makes the grid redraw so that state kept
            // inside listAdapter shows up.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 通知gridAdapter进行更新
                listAdapter.notifyDataSetChanged();
            }
        });

        // folderListAdapter===============
        folderListView = (ListView) findViewById(R.id.lv_folder);

        adapter = new ImageBucketListAdapter(this, dataList);
        folderListView.setAdapter(adapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing an album closes the folder list, sets the title to the album name and
                // swaps that album's images into the shared grid list.
                folderListLayout.setVisibility(View.GONE);
                titleText.setText(dataList.get(position).bucketName);

                gridDataList.clear();
                gridDataList.addAll(dataList.get(position).imageList);

                arrowImage.setImageResource(R.drawable.ic_sc_down);

                // 通知gridAdapter进行更新
                listAdapter.notifyDataSetChanged();
            }
        });

        // The first bucket is the default; with an empty dataList the title keeps its layout text
        // and the grid stays empty.
        if (dataList.size() > 0) {
            titleText.setText(dataList.get(0).bucketName);

            gridDataList.clear();
            gridDataList.addAll(dataList.get(0).imageList);
            listAdapter.notifyDataSetChanged();
        }


        // A bucket whose name equals the recent_photos string, ignoring case, overrides the
        // default; for buckets Camera and Recent Photos with the string recent photos, the second
        // is shown. The loop stops at the first match and skips buckets with a null name.
        for (int i = 0; i < dataList.size(); i++) {
            Logger.debug("相册","相册名称：" + dataList.get(i).bucketName+"  getString(R.string.recent_photos)="+getString(R.string.recent_photos));
            if (dataList.get(i).bucketName != null && dataList.get(i).bucketName.toLowerCase().equals(getString(R.string.recent_photos).toLowerCase())) {
                titleText.setText(dataList.get(i).bucketName);

                gridDataList.clear();
                gridDataList.addAll(dataList.get(i).imageList);
                listAdapter.notifyDataSetChanged();
                break;

            }
        }
    }


}
