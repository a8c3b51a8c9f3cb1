/*
 * Shows a club album's photos in a grid, pages older photos in from the club manager, lets
 * managers select photos for the delete button, and in upload mode lets the user pick local images
 * and upload them. onCreate reads the album id and upload flag. Upload mode first shows a picker
 * fragment and builds the grid only after a pick, while normal mode builds the grid and requests
 * the first page at once. Each page goes through photosCallback to handlePhotos, which appends it,
 * moves the lastPicId cursor and decides manager status once. Each picked photo is uploaded in two
 * stages: the file through UpLoadImageManager, then a server record through
 * clubManager.updateClub, with each status change pushed to the adapter. dataChanged is shared by
 * the callbacks and read in onDestroy.
 */
package net.tortara.runtopia.app.me.club.actfrag;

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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubAlbumPhotos;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.app.me.club.model.ClubPhotoBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.activity.ChatAlbumFragment;
import net.tortara.runtopia.lib.im.adapter.ChatPhotoGridAdapter;
import net.tortara.runtopia.lib.im.listener.base.OnUploadFileListener;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

public class ClubAlbumPhotosActivity extends BaseCompatActivity {
    /**
     * Intent extra keys; startWithAlbum writes both and onCreate reads them back.
     */
    public static String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";
    public static String EXTRA_ALBUM_UPLOAD = "EXTRA_ALBUM_UPLOAD";
    /**
     * Same object as this, set in onCreate, so the anonymous callbacks and listeners below can
     * pass it as a Context.
     */
    public Activity activity;
    public GridView gridView;
    public RelativeLayout noContentLayout;
    public SwipyRefreshLayout refreshLayout;
    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     * Uploaded placeholders are put at the front and fetched pages at the end.
     */
    public ArrayList<ClubPhotoBean> photoList = new ArrayList();
    public ChatPhotoGridAdapter photoAdapter;
    /**
     * Given to the adapter; a message with what 0 shows the selection-limit toast, and any other
     * what value is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showResourceToast(activity, R.string.blast_select_pic_more_than_max_num);
            }
        }
    };
    public ClubManager clubManager;
    /**
     * Paging callback: success goes to handlePhotos, and failures only stop the spinner. A network
     * error toasts only when its message equals the no_net string; other errors stay silent.
     */
    public RespCallback<ClubAlbumPhotos> photosCallback = new RespCallback<ClubAlbumPhotos>() {
        @Override
        public void onSuccess(String requestType, ClubAlbumPhotos model, String desc) {
            handlePhotos(model);
        }

        @Override
        public void onDataError(String requestType, Object o, String desc) {
            refreshLayout.setRefreshing(false);
            if (!TextUtils.isEmpty(desc)) {
                ToastUtils.showToastText(activity, desc);
            }
        }

        @Override
        public void onError(RetrofitError mError) {
            refreshLayout.setRefreshing(false);
            if (activity.getString(R.string.no_net).equals(mError.getMessage())) {
                ToastUtils.showToastText(activity, activity.getString(R.string.no_net));
            }
        }
    };
    /**
     * -1 when the intent has no album id.
     */
    public long albumId = -1L;
    /**
     * Paging cursor: 0 for the first request, then the pic_id of the last photo in the newest
     * page.
     */
    public long lastPicId = 0;
    /**
     * -1 means not yet decided, 1 manager, 0 not a manager; handlePhotos sets it only once.
     */
    public int managerFlag = -1;
    /**
     * Callback for the delete button's request: on success it removes the selected photos from the
     * local list instead of refetching, then leaves selection mode if it is active.
     */
    public RespCallback<ClubAlbumPhotos> reloadCallback = new RespCallback<ClubAlbumPhotos>() {
        @Override
        public void onSuccess(String requestType, ClubAlbumPhotos model, String desc) {
            photoAdapter.selectedPaths.clear();
            // removeAll drops every list entry equal to one in selectedPhotos, so the grid loses
            // them without a new page load.
            photoList.removeAll(photoAdapter.selectedPhotos);
            photoAdapter.selectedPhotos.clear();
            if (photoAdapter.getDisplayMode() == 323) {
                photoAdapter.setDisplayMode(758);
                setRightText(getString(R.string.club_photo_select));
                deleteImageView.setVisibility(View.GONE);
            }
            dismissProgressDialog();
            photoAdapter.notifyDataSetChanged();
            // Makes onDestroy post the change event.
            dataChanged = true;
            updateNoContentView();
        }

        @Override
        public void onDataError(String requestType, Object o, String desc) {
            dismissProgressDialog();
        }

        @Override
        public void onError(RetrofitError mError) {
            dismissProgressDialog();
            if (activity.getString(R.string.no_net).equals(mError.getMessage())) {
                ToastUtils.showToastText(activity, activity.getString(R.string.no_net));
            }
        }
    };
    public ImageView deleteImageView;
    public ChatAlbumFragment albumFragment;
    public boolean uploadMode;
    /**
     * Replaced with a new list on each pick; uploadPendingPhotos walks the latest one.
     */
    public ArrayList<ClubPhotoBean> pendingPhotos;
    /**
     * Set after a successful delete or a successful server record of an upload.
     */
    public boolean dataChanged = false;

    /**
     * Starts with no extras, so albumId stays -1 and uploadMode false.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ClubAlbumPhotosActivity.class);
        context.startActivity(intent);
    }

    public static void startWithAlbum(Context context, long id, boolean isUploadMode) {
        Intent intent = new Intent();
        intent.setClass(context, ClubAlbumPhotosActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, id);
        intent.putExtra(EXTRA_ALBUM_UPLOAD, isUploadMode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_album_image_grid);
        activity = this;
        Intent intent = getIntent();
        // With no intent, nothing beyond the layout is set up.
        if (intent == null) {
            return;
        }
        clubManager = ClubManager.getInstance();
        albumId = intent.getLongExtra(EXTRA_ALBUM_ID, -1);
        uploadMode = intent.getBooleanExtra(EXTRA_ALBUM_UPLOAD, false);
        // Upload mode defers initView until the picker returns paths, so the grid is first built
        // with the placeholders already in photoList.
        if (uploadMode) {
            initUploadMode();
        } else {
            initView();
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // Posts a UserEvent with code 45 only if something changed while the screen was open.
        if (dataChanged) {
            EventBus.getDefault().post(new UserEvent(45));
        }
        super.onDestroy();
    }

    private void initUploadMode() {
        albumFragment = new ChatAlbumFragment();
        albumFragment.setReturnListener(new ChatAlbumFragment.OnReturnListener() {
            @Override
            public void onClosePressed() {
                finish();
            }
        });
        albumFragment.setUploadListener(new OnUploadFileListener() {
            @Override
            public void onPicSelected(ArrayList<String> list) {
                // An empty or null pick returns early and leaves the picker shown.
                if (list == null || list.isEmpty()) {
                    return;
                }

                // Each picked path becomes a placeholder bean with pic_id -1, the current user as
                // owner, and the local path in both pic and sd_path.
                pendingPhotos = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    String filePath = list.get(i);

                    ClubPhotoBean clubPhotoBean = new ClubPhotoBean();
                    clubPhotoBean.setPic_id(-1);
                    clubPhotoBean.setAlbum_id(albumId);
                    clubPhotoBean.setNick(MyApplication.getUserInfo().getNick());
                    clubPhotoBean.setUser_id(MyApplication.getUserInfo().getUser_id());
                    clubPhotoBean.setPic(filePath);
                    clubPhotoBean.setSd_path(filePath);
                    pendingPhotos.add(clubPhotoBean);
                }

                // Both branches give the same order; picks [a, b] with list [x] give [a, b, x].
                if (photoList.isEmpty()) {
                    photoList.addAll(pendingPhotos);
                } else {
                    photoList.addAll(0, pendingPhotos);
                }

                initView();

                // First page request with lastPicId 0; its photos are appended after the
                // placeholders.
                clubManager.getClubAlbumPhotos(activity, albumId, lastPicId, photosCallback);

                // Uploads start before the picker is removed; each upload runs on its own
                // listener.
                uploadPendingPhotos();
                hideUploadFragment();
            }
        });

        showUploadFragment();
    }

    /**
     * The isAdded check stops the fragment from being added twice.
     */
    public void showUploadFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!albumFragment.isAdded()) {
            fragmentTransaction.add(R.id.fl_album_upload_content, albumFragment).commit();
        }
    }

    public void hideUploadFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (albumFragment.isAdded()) {
            fragmentTransaction.remove(albumFragment).commit();
        }
    }

    private void uploadPendingPhotos() {
        for (ClubPhotoBean photo : pendingPhotos) {
            uploadPhoto(photo);
        }
    }

    /**
     * A new manager and a listener bound to this bean per photo, so each callback updates the
     * right grid item. A bean with an empty sd_path is skipped and keeps its status.
     */
    public void uploadPhoto(ClubPhotoBean photoBean) {
        UpLoadImageManager upLoadImageManager = new UpLoadImageManager();
        UploadClubPhotoListener listener = new UploadClubPhotoListener(photoBean);
        String filePath = photoBean.getSd_path();
        if (TextUtils.isEmpty(filePath))
            return;
        upLoadImageManager.uploadImage(filePath, CommonUtil.getScreenWidth(getApplicationContext()), false, listener);
    }

    private void initView() {
        initActionBar(getString(R.string.Photos), (Toolbar) findViewById(R.id.toolbar));
        noContentLayout = findViewById(R.id.view_club_album_nocontent);
        TextView textView = noContentLayout.findViewById(R.id.mTvViewNoContentInfo);
        if (textView != null) {
            textView.setText(getString(R.string.No_photos_yet));
        }
        gridView = findViewById(R.id.gridview);
        refreshLayout = findViewById(R.id.srl_club_album_photo_refresh);
        deleteImageView = findViewById(R.id.iv_delete_club_photo);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reloadCallback dismisses this dialog on every outcome.
                showProgreessDialog("", true);
                clubManager.uploadClubAlbumPhotos(activity, albumId, photoAdapter.selectedPaths, reloadCallback);
            }
        });

        this.photoAdapter = new ChatPhotoGridAdapter(activity, photoList, mHandler);

        // Posted so the column width is read after layout; getColumnWidth needs API 16, and widths
        // of 130 or less leave the adapter's default size.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && gridView.getColumnWidth() > 130) {
                    photoAdapter.setImageSize(gridView.getColumnWidth());
                }
            }
        });
        gridView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Enables the swipe layout only while the last item is visible, so a
                        // bottom swipe can load more only at the end; with 20 items and position
                        // 19 visible it is enabled. An empty grid gives -1 == -1 and is enabled
                        // too.
                        if (gridView.getLastVisiblePosition() == (totalItemCount - 1)) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                });
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(this.photoAdapter);
        this.photoAdapter.setGridView(gridView);
        // Adapter reports whether anything is selected; the delete button is enabled and coloured
        // to match.
        this.photoAdapter.setSendBtListener(new ChatPhotoGridAdapter.onSendBtListener() {
            @Override
            public void onSendBtVisble(boolean is_visble) {
                if (is_visble == true) {
                    deleteImageView.setEnabled(true);
                    deleteImageView.setBackgroundColor(activity.getResources().getColor(R.color.cfe5555));
                } else {
                    deleteImageView.setEnabled(false);
                    deleteImageView.setBackgroundColor(activity.getResources().getColor(R.color.d9d9df));
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a bottom swipe loads, using the current cursor, so pages go on from the
                // last loaded photo.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    clubManager.getClubAlbumPhotos(activity, albumId, lastPicId, photosCallback);
                }
            }
        });
        // The spinner is shown only when a network is connected; posted so the layout exists when
        // it starts.
        if (NetUtil.isNetworkConnected(activity)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Clears the list and asks for the first page from cursor 0.
     */
    private void initData() {
        photoList.clear();
        clubManager.getClubAlbumPhotos(activity, albumId, lastPicId, photosCallback);
    }

    private void handlePhotos(ClubAlbumPhotos model) {
        // The spinner stops 600 ms later rather than at once.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 600);
        }
        // Set again on every page. Retry resets status to 0 and reruns the whole
        // two-stage upload.
        photoAdapter.setPhotoFailedListener(new ChatPhotoGridAdapter.onPhotoFailedListener() {
            @Override
            public void onDeleteClick(ClubPhotoBean failedBean) {
                photoList.remove(failedBean);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRetryClick(ClubPhotoBean failedBean) {
                failedBean.setUploadStatus(0);
                photoAdapter.updateUploadStatus(failedBean);
                uploadPhoto(failedBean);
            }
        });
        // A null model still stops the spinner and sets the listener, but changes nothing else.
        if (model == null) {
            return;
        }
        List<ClubPhotoBean> photos = model.getPic_list();
        // An empty page keeps lastPicId as it was, so the next bottom swipe asks again from the
        // same cursor.
        if (photos == null || photos.isEmpty()) {
            updateNoContentView();
            return;
        }
        // For a page with ids [50, 47, 41] the cursor becomes 41 for the next request.
        lastPicId = photos.get(photos.size() - 1).getPic_id();
        photoList.addAll(photos);
        photoAdapter.setItems(photoList);
        photoAdapter.notifyDataSetChanged();
        // Manager status comes from the first non-empty page only; a manager gets a toolbar action
        // that switches the select and normal modes.
        if (managerFlag == -1) {
            if (model.isManagerMember()) {
                managerFlag = 1;
                initActionBar(getString(R.string.Photos), getString(R.string.club_photo_select), (Toolbar) findViewById(R.id.toolbar), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is cleared on each toggle, so entering or leaving selection
                        // mode always starts with nothing chosen.
                        photoAdapter.selectedPaths.clear();
                        // 323 is the selection mode with the delete button shown, 758 the normal mode
                        if (photoAdapter.getDisplayMode() == 323) {
                            photoAdapter.setDisplayMode(758);
                            setRightText(getString(R.string.club_photo_select));
                            deleteImageView.setVisibility(View.GONE);
                        } else if (photoAdapter.getDisplayMode() == 758) {
                            photoAdapter.setDisplayMode(323);
                            setRightText(getString(R.string.dialog_cancel));
                            deleteImageView.setVisibility(View.VISIBLE);
                            // Entering selection mode shows the delete button disabled until the
                            // adapter reports a selection.
                            deleteImageView.setEnabled(false);
                            deleteImageView.setBackgroundColor(activity.getResources().getColor(R.color.c373741));
                        }
                        photoAdapter.notifyDataSetChanged();

                    }
                });
            } else {
                managerFlag = 0;
            }
        }

    }

    /**
     * Hides the empty view when the adapter has items; otherwise shows it and clears the toolbar's
     * right text so no select action shows with nothing to select.
     */
    private void updateNoContentView() {
        if (this.photoAdapter != null && this.photoAdapter.getCount() > 0) {
            this.noContentLayout.setVisibility(View.GONE);
        } else {
            this.noContentLayout.setVisibility(View.VISIBLE);
            setRightText("");
        }
    }

    /**
     * First-stage callback for one photo: a file upload success starts the server record request,
     * and the statuses set here drive the adapter's display of that item.
     */
    private class UploadClubPhotoListener implements UpLoadImageManager.IPictureCallBack {
        public final ClubPhotoBean photo;

        public UploadClubPhotoListener(ClubPhotoBean photo) {
            this.photo = photo;
        }

        @Override
        public void onSuccess(String objKey, String filePath) {

            // The local path in pic is replaced by the uploaded object key; status 1 marks the
            // file as uploaded but not yet recorded.
            photo.setPic(objKey);
            photo.setUploadStatus(1);
            RespCallback callback = new RespCallback<ClubCreateParseBean>() {
                @Override
                public void onSuccess(String requestType, ClubCreateParseBean model, String desc) {
                    // Status 3 on success, and the server id replaces the placeholder's -1 pic_id.
                    photo.setUploadStatus(3);
                    photo.setPic_id(model.getId());
                    photoAdapter.updateUploadStatus(photo);
                    dataChanged = true;
                }

                @Override
                public void onDataError(String requestType, Object o, String desc) {
                    // Status 4 means the file uploaded but the server record failed.
                    photo.setUploadStatus(4);
                    photoAdapter.updateUploadStatus(photo);
                }

                @Override
                public void onError(RetrofitError mError) {
                    photo.setUploadStatus(4);
                    photoAdapter.updateUploadStatus(photo);
                }
            };
            // Second stage: records the object key against this album.
            clubManager.updateClub(activity, albumId, objKey, callback);
        }

        @Override
        public void onError(String errorMsg) {
            // Status 2 means the file upload itself failed; the retry button sets status 0 and
            // repeats both stages.
            photo.setUploadStatus(2);
            photoAdapter.updateUploadStatus(photo);
        }

    }
}
