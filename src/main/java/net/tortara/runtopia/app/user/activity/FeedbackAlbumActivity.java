/*
 * Lets the user pick one local image and hands its path back to the calling activity as the
 * "photo_url" extra with result code 555. onCreate inflates the layout and wires the views, then
 * asks for storage write permission through the generated dispatcher. Only once that permission is
 * granted does initData load the albums from LocalAlbumHelper, and refreshView fills the grid with
 * the album whose name matches the recent-photos string. imageItems is the list object the grid
 * adapter shows, so every album switch clears and refills it in place and then notifies the
 * adapter. Tapping the title bar toggles the album list, and tapping the shade hides it.
 */
package net.tortara.runtopia.app.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.ImageBucketListAdapter;
import net.tortara.runtopia.app.feed.adapter.old.ImageGridAdapter;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.localImage.LocalAlbumHelper;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FeedbackAlbumActivity extends BaseCompatActivity {

    public ImageGridAdapter gridAdapter;

    public GridView gridView;

    public ListView folderListView;

    public LinearLayout folderListLayout;
    public ImageView arrowImage;
    public View shadeView;

    public TextView titleText;

    public ImageBucketListAdapter bucketAdapter;
    public List<ImageItem> imageItems = new ArrayList<ImageItem>();
    public List<ImageBucket> albumBuckets = new ArrayList<ImageBucket>();
    public Context context;

    public Button button;


    /**
     * This handler is passed to the grid adapter; a message with what 0 shows the toast about
     * picking more than the maximum number of pictures, and any other what value is ignored.
     */
    public Handler mHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {

        	switch (msg.what)
            {

                case 0:
                    ToastUtils.showToastFromRes(FeedbackAlbumActivity.this, R.string.blast_select_pic_more_than_max_num);
                    break;

            }
        }

    };

    /**
     * The caller receives the picked path in onActivityResult under its own requestCode, with
     * result code 555 rather than RESULT_OK.
     */
    public static void startForResult(Activity activity, int requestCode){

        activity.startActivityForResult(new Intent(activity,FeedbackAlbumActivity.class),requestCode);


    }



    /**
     * Both lists are cleared before refilling, so a second permission grant does not duplicate
     * albums. It must run after initView, because refreshView writes to titleText and gridAdapter.
     */
    private void initData() {

        // 清空数据
        imageItems.clear();
        albumBuckets.clear();

        // 得到相册数据
        albumBuckets.addAll(LocalAlbumHelper.getInstance().getBuckets());
        refreshView();

    }


    private void initView() {

        ImageButton imgBtnToCamera = (ImageButton)this.findViewById(R.id.mImgBtnToCamera);
        imgBtnToCamera.setVisibility(View.GONE);
        findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                FeedbackAlbumActivity.this.finish();

			}
		});

        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        titleText = (TextView) findViewById(R.id.tv_name);
        folderListView = (ListView) findViewById(R.id.mLvfolder);
        folderListLayout = (LinearLayout) findViewById(R.id.ll_list_folder);


        //默认选择最近照片

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter keeps this same imageItems list, which is why later code only clears and
        // refills it and never assigns a new list. context is already this activity (set in
        // onCreate), so the cast holds.
        gridAdapter = new ImageGridAdapter((Activity) context, imageItems, mHandler);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes imageItems, which always holds the images of the album
                // currently shown.
                String path = imageItems.get(position).imagePath;
                Logger.debug("huan", "选中的图片:" + path);
                Intent i = new Intent();
                i.putExtra("photo_url", path);
                // 555 is the success code the caller must check for; the back button finishes
                // without setting a result.
                setResult(555, i);

                FeedbackAlbumActivity.this.finish();
            }
        });


        bucketAdapter = new ImageBucketListAdapter((Activity) context, albumBuckets);
        folderListView.setAdapter(bucketAdapter);
        folderListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Choosing an album closes the dropdown, shows the album name as the title and
                // resets the arrow to its closed state.
                folderListLayout.setVisibility(View.GONE);
                titleText.setText(albumBuckets.get(position).bucketName);
                imageItems.clear();
                // addAll copies the album's entries into the shared list, so the earlier clear on
                // imageItems never empties the album's own imageList.
                imageItems.addAll(albumBuckets.get(position).imageList);
                arrowImage.setImageResource(R.drawable.ic_sc_down);
                gridAdapter.notifyDataSetChanged();
            }
        });

        shadeView = findViewById(R.id.view_shade);


        shadeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                arrowImage.setImageResource(R.drawable.ic_sc_down);
                folderListLayout.setVisibility(View.GONE);
            }
        });


        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_title);
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any state other than VISIBLE counts as closed, so the first tap opens the list
                // and flips the arrow up.
                if( folderListLayout.getVisibility()!=View.VISIBLE){

                    arrowImage.setImageResource(R.drawable.ic_sc_up);
                    folderListLayout.setVisibility(View.VISIBLE);

                }else{

                    arrowImage.setImageResource(R.drawable.ic_sc_down);
                    folderListLayout.setVisibility(View.GONE);
                }
            }
        });





    }

    /**
     * Runs only while the grid is empty. It takes the first album whose name equals the
     * recent_photos string, ignoring case. For example, an album named "Recent Photos" matches a
     * string "recent photos". If no album matches, the grid stays empty and the title is
     * unchanged.
     */
    private void refreshView()
    {

        if(imageItems.size() == 0) {


            for(int i = 0;i<albumBuckets.size();i++){


                Logger.info("相册","相册名称：" + albumBuckets.get(i).bucketName + "  =" + getString(R.string.recent_photos));
                // The isEmpty check stops a null or empty album name before toLowerCase is called
                // on it.
                if(!TextUtils.isEmpty(albumBuckets.get(i).bucketName) && albumBuckets.get(i).bucketName.toLowerCase().equals(context.getString(
                        R.string.recent_photos).toLowerCase())){

                    titleText.setText(albumBuckets.get(i).bucketName);
                    imageItems.clear();
                    imageItems.addAll(albumBuckets.get(i).imageList);
                    gridAdapter.notifyDataSetChanged();


                    break;
                }
            }


        }

    }

    public void checkPermission() {
        FeedbackAlbumActivityPermissionsDispatcher.requestStoragePermissionWithCheck(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_image_grid);
        // context must be set before initView, because both adapters are built from it.
        context = this;
        initView();

        //本地图片
        checkPermission();

    }

    /**
     * 权限管理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher only reacts to its own storage request code and ignores others.
        FeedbackAlbumActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        // With "don't ask again" chosen, the system dialog can no longer appear, so the user is
        // shown an in-app dialog instead.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // Continues straight to the system permission request without showing any explanation
        // first.
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStoragePermissionGranted() {
        Log.e("hero", "---拿到了存储权限");
        // Checks the grant a second time; if it is missing, the dialog is shown and the albums are
        // not loaded, leaving the grid empty.
        boolean permission = PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permission) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
            return;
        }
        initData();
    }

}
