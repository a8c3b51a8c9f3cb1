/*
 * Shows a chat photo picker: a grid of local images grouped into albums, with a drop-down list to
 * switch albums. onCreateView inflates the layout, wires every view, then starts the storage
 * permission check. Once the permission is granted the albums are loaded and the "recent photos"
 * album is shown first. selectedImages is shared with the grid adapter and holds the current
 * album's images. Picked paths go to the upload listener, and the host activity is told to hide
 * the album.
 */
package net.tortara.runtopia.lib.im.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.ImageBucketListAdapter;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.localImage.LocalAlbumHelper;
import net.tortara.runtopia.lib.im.adapter.ChatPhotoGridAdapter;
import net.tortara.runtopia.lib.im.listener.base.OnUploadFileListener;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.permission.PermissionUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ChatAlbumFragment extends Fragment {

    /**
     * Host activity, captured in onCreateView and returned by getHostActivity. Adapters need it as
     * their context.
     */
    public Activity activity;
    public Button actionButton;
    public GridView gridView;
    public View shadeView;
    public LinearLayout folderListLayout;
    public TextView folderNameView, sendPicView;
    public ImageView arrowImage;
    public ListView folderListView;
    //图片选取展示适配器
    public ChatPhotoGridAdapter photoAdapter;
    /**
     * This same list object is given to photoAdapter, so it must be changed in place (clear and
     * addAll), never replaced, or the grid stops seeing updates.
     */
    public ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    /**
     * Filled only after the storage permission is granted. The folder adapter shares this
     * instance.
     */
    public List<ImageBucket> imageBuckets = new ArrayList<ImageBucket>();
    public ImageBucketListAdapter folderAdapter;
    public View rootView;

    /**
     * The grid adapter posts what == 0 here when a pick would go over the maximum, and a toast is
     * shown. Other message codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showResourceToast(getActivity(), R.string.blast_select_pic_more_than_max_num);
            }
        }
    };

    /**
     * Optional callbacks set by the host. Both are null-checked before use, so a host may leave
     * either unset.
     */
    public OnUploadFileListener uploadListener;
    public OnReturnListener returnListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each branch ends up storing getActivity(), so activity is whatever currently hosts the
        // fragment.
        if (getActivity() instanceof ChatRecyclerActivity) {
            activity = (ChatRecyclerActivity) getActivity();
        } else if (getActivity() instanceof ChatActivity) {
            activity = (ChatActivity) getActivity();
        } else {
            activity = getActivity();
        }
        rootView = inflater.inflate(R.layout.fragment_image_grid, container, false);
        // Views and adapters must exist before the permission check, because a granted permission
        // calls reloadImages at once, and that uses them.
        initView();
        //需要权限校验
        checkStoragePermission();
        return rootView;
    }

    public void checkStoragePermission() {
        // Goes through the dispatcher, which checks the permission and calls the annotated methods
        // below: granted, rationale, denied or never-ask-again.
        ChatAlbumFragmentPermissionsDispatcher.requestStorageWithCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without forwarding here, the dispatcher never hears the user's answer and none of the
        // annotated callbacks run after the system dialog.
        ChatAlbumFragmentPermissionsDispatcher.onStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Clearing both lists first stops a repeated grant from adding the albums twice. The empty
     * selectedImages also makes refreshView choose the default album again.
     */
    private void reloadImages() {
        selectedImages.clear();
        imageBuckets.clear();
        imageBuckets.addAll(LocalAlbumHelper.getInstance().getBuckets());
        refreshView();
    }

    private void initView() {
        //---去掉额外的加号
        ImageButton cameraBtn = rootView.findViewById(R.id.mImgBtnToCamera);
        // The camera shortcut in the shared layout is hidden in the chat picker.
        cameraBtn.setVisibility(View.GONE);
        ((RelativeLayout) rootView.findViewById(R.id.title)).setClickable(true);
        // Starts hidden or shown by the adapter's visibility callback below, which follows whether
        // any picture is picked.
        sendPicView = rootView.findViewById(R.id.tv_chat_send_pic);
        sendPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album is hidden in the host first, then the picked paths go out, so the chat
                // screen is showing when sending begins.
                if (getActivity() instanceof ChatRecyclerActivity) {
                    //---隐藏相册，显示聊天页面
                    ((ChatRecyclerActivity) getHostActivity(ChatAlbumFragment.this)).showAlbum(false);
                } else if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity) getHostActivity(ChatAlbumFragment.this)).showChatAlbum();
                }
                //---发送选中图片地址到聊天，等待发送后调整到聊天页面
                if (null != getUploadListener(ChatAlbumFragment.this)) {
                    // Hands over the adapter's own selectedPaths collection as it stands at tap
                    // time.
                    getUploadListener(ChatAlbumFragment.this).onPicSelected(photoAdapter.selectedPaths);
                }
            }
        });
        //***********************************回退到聊天界面
        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //---隐藏相册，显示聊天页面
                if (getActivity() instanceof ChatRecyclerActivity) {
                    ((ChatRecyclerActivity) getHostActivity(ChatAlbumFragment.this)).showAlbum(false);
                } else if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity) getHostActivity(ChatAlbumFragment.this)).showChatAlbum();
                }
                // Closing notifies the return listener only after the host has switched back to
                // the chat view.
                if (null != getReturnListener(ChatAlbumFragment.this)) {
                    getReturnListener(ChatAlbumFragment.this).onClosePressed();
                }
            }
        });

        arrowImage = rootView.findViewById(R.id.iv_arrow);
        folderNameView = rootView.findViewById(R.id.tv_name);
        folderListView = rootView.findViewById(R.id.mLvfolder);
        folderListLayout = rootView.findViewById(R.id.ll_list_folder);
        gridView = rootView.findViewById(R.id.gridview);
        // A transparent selector removes the grid's default highlight on press.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //图片光秃秃时候的适配器
        photoAdapter = new ChatPhotoGridAdapter(activity, selectedImages, handler);
        // The adapter reports whether the send button should show, and the fragment toggles it
        // between VISIBLE and GONE.
        photoAdapter.setSendBtListener(new ChatPhotoGridAdapter.onSendBtListener() {
            @Override
            public void onSendBtVisble(boolean isVisble) {
                if (isVisble) {
                    sendPicView.setVisibility(View.VISIBLE);
                } else {
                    sendPicView.setVisibility(View.GONE);
                }
            }
        });
        gridView.setAdapter(photoAdapter);
        // Gives the adapter a reference to its grid.
        photoAdapter.setGridView(gridView);
        // Empty on purpose as far as this code goes: taps on grid cells do nothing at this level.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });

        //---图片展示列表以文件夹列举
        folderAdapter = new ImageBucketListAdapter(activity, imageBuckets);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking an album closes the drop-down, shows the album name and swaps the grid
                // contents for that album's images, in place.
                folderListLayout.setVisibility(View.GONE);
                folderNameView.setText(imageBuckets.get(position).bucketName);
                selectedImages.clear();
                selectedImages.addAll(imageBuckets.get(position).imageList);
                // Resets the arrow to "closed" so it matches the hidden list.
                arrowImage.setImageResource(R.drawable.ic_sc_down);
                photoAdapter.notifyDataSetChanged();
            }
        });
        // The shaded area behind the drop-down closes it when tapped, without changing the album.
        shadeView = rootView.findViewById(R.id.view_shade);
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowImage.setImageResource(R.drawable.ic_sc_down);
                folderListLayout.setVisibility(View.GONE);
            }
        });
        //******************************************点击相册展开相内容
        RelativeLayout rlTitle = rootView.findViewById(R.id.rl_title);
        // Tapping the title toggles the album list: up arrow with the list shown, down arrow with
        // it hidden.
        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onStoragePermissionGranted() {
        Log.e("hero", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_storage);
        } else {
            reloadImages();
        }

    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onStoragePermissionDenied() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onStorageNeverAskAgain() {
        Log.e("hero", "---用户勾选了不再提醒");
        // Skipped once the fragment is detached, since the dialog needs a live context.
        if (getContext() == null || !isAdded()) {
            return;
        }
        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_storage);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    //----刷新界面
    private void refreshView() {

        // Runs only while nothing is shown. It looks for the first album whose name equals the
        // recent_photos string, ignoring case, so "Recent Photos" matches "recent photos". Albums
        // with empty names are skipped. With no match the grid stays empty until the user picks an
        // album.
        if (selectedImages.size() == 0) {
            //---默认展示“最近照片”相册
            for (int i = 0; i < imageBuckets.size(); i++) {
                Logger.debug("相册", "相册名称：" + imageBuckets.get(i).bucketName + "  =" + getString(R.string.recent_photos));
                if (TextUtils.isEmpty(imageBuckets.get(i).bucketName) || !imageBuckets.get(i).bucketName.toLowerCase().equals(activity.getString(R.string.recent_photos).toLowerCase()))
                    continue;
                folderNameView.setText(imageBuckets.get(i).bucketName);
                selectedImages.clear();
                selectedImages.addAll(imageBuckets.get(i).imageList);
                photoAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Both adapters are notified in every case, so the album list shows newly loaded albums
        // even when no default album matched.
        photoAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();

    }

    /**
     * Static readers of the instance fields, used by the anonymous click listeners above.
     */
    public static Activity getHostActivity(ChatAlbumFragment fragment) {
        return fragment.activity;
    }

    public static OnUploadFileListener getUploadListener(ChatAlbumFragment fragment) {
        return fragment.uploadListener;
    }

    public static OnReturnListener getReturnListener(ChatAlbumFragment fragment) {
        return fragment.returnListener;
    }

    public static TextView getSendPicView(ChatAlbumFragment fragment) {
        return fragment.sendPicView;
    }

    public void setUploadListener(OnUploadFileListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setReturnListener(OnReturnListener returnListener) {
        this.returnListener = returnListener;
    }

    /**
     * Implemented by the host to learn that the user left the picker without sending.
     */
    public interface OnReturnListener {
        void onClosePressed();
    }
}
