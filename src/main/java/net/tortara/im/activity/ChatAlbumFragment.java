/*
 * Shows image folders from AlbumHelper as a picker inside a chat screen: a photo grid for one
 * folder, a drop-down folder list opened from the title bar, and a send button. Folders are loaded
 * in onCreateView and then the views are wired; selectedImages is the very list the grid adapter
 * draws, so choosing a folder refills it in place. Sending closes the album in the hosting chat
 * activity and hands the adapter's chosen paths to the listener set through
 * setOnUploadFileListener.
 */
package net.tortara.im.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import net.tortara.adapter.feed.ImageBucketListAdapter;
import net.tortara.im.adapter.ChatPhotoGridAdapter;
import net.tortara.im.listener.base.OnUploadFileListener;
import net.tortara.modle.ImageBucket;
import net.tortara.modle.ImageItem;
import net.tortara.util.AlbumHelper;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class ChatAlbumFragment extends Fragment {
    GridView photoGrid;
    ListView folderList;
    Button selectButton;
    TextView titleView;
    ImageView arrowView;
    LinearLayout folderListLayout;
    /**
     * Images of the chosen folder; the grid adapter gets this same list, so it is changed in place
     * and then announced with notifyDataSetChanged.
     */
    List<ImageItem> selectedImages = new ArrayList<>();
    /**
     * All image folders found by albumHelper, shown by folderAdapter and indexed by list position.
     */
    List<ImageBucket> buckets = new ArrayList<>();
    ImageBucketListAdapter folderAdapter;
    ChatPhotoGridAdapter photoAdapter;
    private View rootView;
    private Activity activity;
    private OnUploadFileListener uploadFileListener;
    AlbumHelper albumHelper;

    /**
     * Message 0 shows the over-limit toast; the handler is passed to the grid adapter, and other
     * codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    ToastUtils.showToastRes(getActivity(), R.string.blast_select_pic_more_than_max_num);
                    break;
                default:
                    break;
            }
        }
    };
    private View shadeView;
    private TextView sendPicView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_image_grid, container, false);
        // Each branch stores the host activity in the same field, whichever chat screen hosts the
        // fragment.
        if (getActivity() instanceof ChatRecyclerActivity) {
            activity = (ChatRecyclerActivity) getActivity();
        } else if (getActivity() instanceof ChatActivity) {
            activity = (ChatActivity) getActivity();
        } else {
            activity = getActivity();
        }

        // The helper is initialised before loadImages, and images load before initViews, since
        // initViews builds adapters over the filled bucket and image lists.
        albumHelper = new AlbumHelper();
        albumHelper.init(activity);
        loadImages();
        initViews();
        return rootView;
    }

    private void loadImages() {
        // Clearing first keeps buckets from doubling when the view is created again.
        selectedImages.clear();
        buckets.clear();
        buckets.addAll(albumHelper.getImageBuckets(true));
    }

    private void initViews() {
        ImageButton imgBtnToCamera = (ImageButton) rootView.findViewById(R.id.mImgBtnToCamera);
        imgBtnToCamera.setVisibility(View.GONE);
        RelativeLayout title = (RelativeLayout) rootView.findViewById(R.id.title);
        title.setClickable(true);
        sendPicView = (TextView) rootView.findViewById(R.id.tv_chat_send_pic);
        sendPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host closes the album before the chosen paths go to the listener; with no
                // listener set, nothing is sent.
                if (getActivity() instanceof ChatRecyclerActivity) {
                    ((ChatRecyclerActivity) activity).toggleAlbum(false);
                } else if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity) activity).toggleAlbum(false);
                }
                if (uploadFileListener != null) {
                    uploadFileListener.onPicSelected(photoAdapter.selectedPaths);
                }
            }
        });
        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes the album and sends nothing.
                if (getActivity() instanceof ChatRecyclerActivity) {
                    ((ChatRecyclerActivity) activity).toggleAlbum(false);
                } else if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity) activity).toggleAlbum(false);
                }
            }
        });
        arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        folderList = (ListView) rootView.findViewById(R.id.mLvfolder);
        folderListLayout = (LinearLayout) rootView.findViewById(R.id.ll_list_folder);
        photoGrid = (GridView) rootView.findViewById(R.id.gridview);
        // A transparent selector hides the default press highlight on grid cells.
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new ChatPhotoGridAdapter(activity, selectedImages, handler);
        // The adapter decides when the send button shows; this callback only toggles its
        // visibility.
        photoAdapter.setSendListener(new ChatPhotoGridAdapter.onSendBtListener() {
            @Override
            public void onSendBtVisble(boolean isShow) {
                if (isShow) {
                    sendPicView.setVisibility(View.VISIBLE);
                } else {
                    sendPicView.setVisibility(View.GONE);
                }
            }
        });
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.setGridView(photoGrid);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        folderAdapter = new ImageBucketListAdapter(activity, buckets);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a folder closes the list, shows its name and swaps its images into the
                // shared list before redrawing the grid.
                folderListLayout.setVisibility(View.GONE);
                titleView.setText(buckets.get(position).bucketName);
                selectedImages.clear();
                selectedImages.addAll(buckets.get(position).imageList);
                arrowView.setImageResource(R.drawable.ic_sc_down);
                photoAdapter.notifyDataSetChanged();
            }
        });
        // The list is empty here because loadImages cleared it, so the first folder whose name
        // matches the recent photos string, ignoring case, becomes the default; if none matches
        // the grid starts empty.
        if (selectedImages.size() == 0) {
            for (int i = 0; i < buckets.size(); i++) {
                // Each folder name is logged next to the recent photos string for comparison.
                Logger.log("相册","相册名称："+buckets.get(i).bucketName+"  ="+getString(R.string.recent_photos));
                // isEmpty skips null or blank names before toLowerCase is called on them.
                if (!TextUtils.isEmpty(buckets.get(i).bucketName)&&buckets.get(i).bucketName.toLowerCase().equals(activity.getString(R.string.recent_photos).toLowerCase())) {
                    titleView.setText(buckets.get(i).bucketName);
                    selectedImages.clear();
                    selectedImages.addAll(buckets.get(i).imageList);
                    photoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        shadeView = rootView.findViewById(R.id.view_shade);
        // Tapping the shade closes the folder list and turns the arrow down.
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowView.setImageResource(R.drawable.ic_sc_down);
                folderListLayout.setVisibility(View.GONE);
            }
        });
        ((RelativeLayout) rootView.findViewById(R.id.rl_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title tap logs an analytics event and then toggles the folder list, with
                // the arrow pointing up while it is open.
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_album_choose_bucket));
                if (folderListLayout.getVisibility() != View.VISIBLE) {
                    arrowView.setImageResource(R.drawable.ic_sc_up);
                    folderListLayout.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setImageResource(R.drawable.ic_sc_down);
                    folderListLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Must be set before the send button is used, or the chosen paths are not delivered.
     */
    public void setOnUploadFileListener(OnUploadFileListener onUploadFileListener) {
        this.uploadFileListener = onUploadFileListener;
    }
}
