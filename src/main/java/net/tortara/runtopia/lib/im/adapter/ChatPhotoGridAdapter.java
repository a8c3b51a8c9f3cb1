/*
 * Binds a GridView to a list that can hold two kinds of photo item: local images (ImageItem) and
 * club photos (ClubPhotoBean). Each item kind gets its own thumbnail loading, selection and click
 * behaviour. Selection lives in selectedPaths, and every bind or click recomputes each item's
 * isSelected flag from that list. A click changes the list, tells sendBtListener whether anything
 * is selected, then redraws only the clicked cell's icon. Targeted cell updates, for selection and
 * for upload progress, need setGridView first. Failed uploads show retry and delete icons whose
 * clicks go to photoFailedListener.
 */
package net.tortara.runtopia.lib.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubPhotoDetailActivity;
import net.tortara.runtopia.app.me.club.model.ClubPhotoBean;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ChatPhotoGridAdapter extends BaseAdapter {
    public final String TAG = ChatPhotoGridAdapter.class.getSimpleName();
    /**
     * Only equality with displayMode matters; the two constants just need to differ. For an
     * uploaded ClubPhotoBean, a mode matching neither gets no image load and no click listener.
     */
    public static final int MODE_SELECT = 0x143;
    public static final int MODE_PREVIEW = 0x2f6;

    public Context context;
    public ArrayList<Object> items;
    /**
     * Used as both width and height for every Glide load, so cells request square images; set it
     * before the grid binds.
     */
    public int imageSize = 130;
    public int displayMode = MODE_PREVIEW;
    public Map<String, String> selectedPathMap = new LinkedHashMap<String, String>();
    /**
     * Holds ImageItem.imagePath strings for local images, and pic ids as strings for club photos
     * (pic id 42 is stored as "42").
     */
    public ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Updated only by the club-photo select click, in step with selectedPaths; removal relies on
     * the bean's equals.
     */
    public ArrayList<ClubPhotoBean> selectedPhotos = new ArrayList<ClubPhotoBean>();
    public onSendBtListener sendBtListener;
    public Handler handler;
    public onPhotoFailedListener photoFailedListener;
    /**
     * Without it, refreshSelectionAt only updates flags and updateUploadStatus does nothing.
     */
    public GridView gridView;

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * The list must be non-null here because the log call reads its size, even though getCount
     * tolerates a null list set later through setItems.
     */
    public ChatPhotoGridAdapter(Activity context, ArrayList list, Handler handler) {
        this.context = context;
        items = list;
        Logger.debug(TAG, "图片长：" + list.size());
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Cached on each row view's tag so recycled rows skip the findViewById lookups.
     */
    class Holder {
        public ImageView image;
        public ImageView maskView;
        public LinearLayout retryContainer;
        public ImageView retryIcon;
        public ImageView deleteIcon;
        public ImageView selectIcon;
        public TextView text;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.adapter_image_grid, null);
            holder.image = (ImageView) view.findViewById(R.id.mSdImageGridImage);
            holder.maskView = (ImageView) view.findViewById(R.id.mSdImageGridImage_mongolia);
            holder.retryContainer = (LinearLayout) view.findViewById(R.id.iv_club_photo_upload_retry_container);
            holder.retryIcon = (ImageView) view.findViewById(R.id.iv_club_photo_upload_retry);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_club_photo_upload_delete);
            holder.selectIcon = (ImageView) view.findViewById(R.id.mIvImageSelected);
            holder.text = (TextView) view.findViewById(R.id.mTvAdapterImageGridText);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Recycled rows may carry visibility left over from the other item kind, so the three
        // overlays are reset on every bind.
        holder.selectIcon.setVisibility(View.VISIBLE);
        holder.maskView.setVisibility(View.GONE);
        holder.retryContainer.setVisibility(View.GONE);

        Object object = items.get(position);
        if (object instanceof ImageItem) {
            final ImageItem item = (ImageItem) object;

            // This tag is replaced with the position below, before the method returns; the click
            // handler reads the position.
            holder.image.setTag(item.imagePath);
            // The placeholder covers any bitmap left over from a recycled row until the async load
            // finishes.
            holder.image.setImageResource(R.drawable.hot_default_pic);
            // The thumbnail is used unless it is null or contains "+"; a thumbnail path like
            // "a+b.jpg" falls back to the full imagePath.
            if (item.thumbnailPath != null && !item.thumbnailPath.contains("+")) {
                ImageLoaderUtil.displayImageWithOptions("file://" + item.thumbnailPath, holder.image, ImageLoaderUtil.greyOptions);
            } else {
                ImageLoaderUtil.displayImageWithOptions("file://" + item.imagePath, holder.image, ImageLoaderUtil.greyOptions);
            }

            Logger.debug("图片", "position=" + position);
            // Refreshes isSelected from selectedPaths so a recycled row shows the current
            // selection.
            updateSelectState(item);
            Logger.debug("图片", "is selected=" + item.isSelected + " path=" + item.imagePath);
            if (item.isSelected) {
                holder.selectIcon.setImageResource(R.drawable.ic_pic_select_selected);
            } else {
                holder.selectIcon.setImageResource(R.drawable.ic_pic_select_normal);
            }

            // Stored in the untagged slot; club photo rows use the keyed R.id.ib_ic_tag slot.
            holder.image.setTag(position);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The index is read at click time, so the handler always uses the position of
                    // the item this view last showed.
                    int index = (int) v.getTag();

                    ImageItem item2 = (ImageItem) items.get(index);
                    String path = item2.imagePath;
                    // Toggles the selection. With 5 paths already selected, a sixth click shows a
                    // toast and returns before the listener and refresh run, so nothing changes.
                    if (item2.isSelected) {
                        selectedPaths.remove(path);
                    } else {
                        if (selectedPaths.size() >= 5) {
                            ToastUtils.showResourceToast(MyApplication.getContext(), R.string.max_5item);
                            return;
                        }
                        selectedPaths.add(path);
                    }

                    if (sendBtListener != null) {
                        // Receives true once at least one item is selected.
                        sendBtListener.onSendBtVisble(selectedPaths.size() > 0);
                    }

                    // Redraws only this cell's icon instead of rebinding the whole grid.
                    refreshSelectionAt(index);

                }
            });
        } else if (object instanceof ClubPhotoBean) {

            final ClubPhotoBean item = (ClubPhotoBean) object;
            holder.maskView.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.retryContainer.setVisibility(View.GONE);
            // Clears any handler left over from a recycled row; rows that are pending or failed
            // uploads stay unclickable apart from their retry and delete icons.
            holder.image.setOnClickListener(null);

            // a pic id of -1 marks a local photo that has not been uploaded yet
            if (item.getPic_id() == -1) {
                // The mask dims the local file while its upload is pending or failed.
                holder.maskView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImageWithOptions("file://" + item.getPic(), holder.image, ImageLoaderUtil.greyOptions);
                // upload status 2 or 4 means the upload failed
                if (item.getUploadStatus() == 2 || item.getUploadStatus() == 4) {
                    holder.retryContainer.setVisibility(View.VISIBLE);
                    bindRetryAndDelete(holder.retryIcon, holder.deleteIcon, item);
                }
            } else {

                // Uploaded photos load from the bean's pic through Glide at imageSize.
                if (displayMode == MODE_SELECT) {
                    holder.image.setImageResource(R.drawable.hot_default_pic);
                    GlideLoaderUtil.loadTaggedImage(item.getPic(), holder.image, context, imageSize, imageSize);

                    holder.selectIcon.setVisibility(View.VISIBLE);

                    updateSelectState(item);
                    if (item.isSelected) {
                        holder.selectIcon.setImageResource(R.drawable.ic_pic_select_selected);
                    } else {
                        holder.selectIcon.setImageResource(R.drawable.ic_pic_select_normal);
                    }
                    holder.image.setTag(R.id.ib_ic_tag, position);
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            int index = (int) v.getTag(R.id.ib_ic_tag);

                            ClubPhotoBean item2 = (ClubPhotoBean) items.get(index);
                            // The pic id string is the selection key; a bean with pic id 42
                            // toggles "42".
                            String picId = String.valueOf(item2.getPic_id());
                            Logger.error("picId","picId == " +picId);
                            // Both lists are toggled together; this path has no count cap.
                            if (item2.isSelected) {
                                selectedPhotos.remove(item2);
                                selectedPaths.remove(picId);
                            } else {
                                selectedPhotos.add(item2);
                                selectedPaths.add(picId);
                            }
                            if (sendBtListener != null) {
                                sendBtListener.onSendBtVisble(selectedPaths.size() > 0);
                            }

                            // Redraws only this cell's icon.
                            refreshSelectionAt(index);

                        }
                    });
                } else if (displayMode == MODE_PREVIEW) {
                    holder.image.setImageResource(R.drawable.hot_default_pic);
                    GlideLoaderUtil.loadTaggedImage(item.getPic(), holder.image, context, imageSize, imageSize);

                    holder.image.setTag(R.id.ib_ic_tag, position);
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int index = (int) v.getTag(R.id.ib_ic_tag);
                            // Passes the full item list and the clicked index to the detail
                            // screen.
                            ClubPhotoDetailActivity.start(context, items, index);
                        }
                    });
                }
            }
        }

        return view;
    }

    /**
     * Stores the bean on both icons under a keyed tag and reads it back at click time. A recycled
     * row therefore acts on the bean bound to it most recently. Clicks do nothing while
     * photoFailedListener is null.
     */
    private void bindRetryAndDelete(ImageView retryIcon, ImageView deleteIcon, ClubPhotoBean item) {
        retryIcon.setTag(R.id.id_dir_item_name, item);
        deleteIcon.setTag(R.id.id_dir_item_name, item);

        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClubPhotoBean uploadTask = (ClubPhotoBean) v.getTag(R.id.id_dir_item_name);
                if (photoFailedListener != null) {
                    photoFailedListener.onRetryClick(uploadTask);
                }
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ClubPhotoBean uploadTask = (ClubPhotoBean) v.getTag(R.id.id_dir_item_name);
                if (photoFailedListener != null) {
                    photoFailedListener.onDeleteClick(uploadTask);
                }
            }
        });
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Finds the visible child whose item has the same sd_path as uploadTask and updates only that
     * cell's overlays. Every visible item must be a ClubPhotoBean or the cast throws. An empty
     * sd_path never matches, and an off-screen item is skipped and left for getView to draw when
     * it scrolls into view.
     */
    public void updateUploadStatus(ClubPhotoBean uploadTask) {
        if (gridView != null) {
            int count = gridView.getChildCount();

            int offset = gridView.getFirstVisiblePosition();

            int position = -1;
            View childView = null;
            for (int i = 0; i < count; i++) {
                // Maps child i to adapter index offset + i: with the first visible position at 12,
                // child 3 shows item 15.
                ClubPhotoBean item = (ClubPhotoBean) items.get(offset + i);
                if (!TextUtils.isEmpty(uploadTask.getSd_path()) && uploadTask.getSd_path().equals(item.getSd_path())) {
                    position = offset + i;
                    childView = gridView.getChildAt(i);
                    break;
                }
            }

            if (childView == null) {
                return;
            }
            ImageView maskView = (ImageView) childView.findViewById(R.id.mSdImageGridImage_mongolia);
            LinearLayout retryContainer = (LinearLayout) childView.findViewById(R.id.iv_club_photo_upload_retry_container);

            // 2 or 4: upload failed, 3: upload finished, anything else: still uploading
            if (uploadTask.getUploadStatus() == 2
                    || uploadTask.getUploadStatus() == 4) {
                maskView.setVisibility(View.VISIBLE);
                retryContainer.setVisibility(View.VISIBLE);
                bindRetryAndDelete((ImageView) childView.findViewById(R.id.iv_club_photo_upload_retry),
                        (ImageView) childView.findViewById(R.id.iv_club_photo_upload_delete), uploadTask);
            } else if (uploadTask.getUploadStatus() == 3) {
                maskView.setVisibility(View.GONE);
                ImageView image = (ImageView) childView.findViewById(R.id.mSdImageGridImage);
                // The matched adapter position becomes the tag, so the detail screen opens at the
                // right item.
                final int index = position;

                image.setTag(R.id.ib_ic_tag, index);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int index = (int) v.getTag(R.id.ib_ic_tag);
                        ClubPhotoDetailActivity.start(context, items, index);
                    }
                });
            } else {
                // Other statuses keep the mask on and the retry icons hidden while the upload
                // continues.
                maskView.setVisibility(View.VISIBLE);
                retryContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the item's flag even without a grid, then redraws the select icon if the item is on
     * screen. Off-screen items get their icon from getView later.
     */
    private void refreshSelectionAt(int index) {
        updateSelectState(items.get(index));
        if (gridView != null) {
            int viewStart = gridView.getFirstVisiblePosition();
            // A child count rather than a position, so the loop scans each visible child and
            // compares first visible + i to index: with first visible 8, index 10 matches child 2.
            int viewEnd = gridView.getChildCount();
            View childView = null;
            for (int i = 0; i < viewEnd; i++) {
                if (i + viewStart == index) {
                    childView = gridView.getChildAt(i);
                }
            }
            if (childView == null) {
                return;
            }

            ImageView selectIcon = (ImageView) childView
                    .findViewById(R.id.mIvImageSelected);
            Object object = items.get(index);
            if (object instanceof ImageItem) {
                if (((ImageItem) object).isSelected) {
                    selectIcon.setImageResource(R.drawable.ic_pic_select_selected);
                } else {
                    selectIcon.setImageResource(R.drawable.ic_pic_select_normal);
                }
            } else if (object instanceof ClubPhotoBean) {
                if (((ClubPhotoBean) object).isSelected) {
                    selectIcon.setImageResource(R.drawable.ic_pic_select_selected);
                } else {
                    selectIcon.setImageResource(R.drawable.ic_pic_select_normal);
                }
            }
        }
    }

    /**
     * ImageItem matches by imagePath and ClubPhotoBean by pic id string; any other object is left
     * untouched.
     */
    private void updateSelectState(Object object) {
        if (selectedPaths.size() < 0) return;
        if (object instanceof ImageItem) {
            ImageItem item = (ImageItem) object;
            if (isPathSelected(selectedPaths, item)) {
                item.isSelected = true;
            } else {
                item.isSelected = false;

            }
            Logger.debug("图片", "is selected=" + item.isSelected);
        } else if (object instanceof ClubPhotoBean) {
            ClubPhotoBean item = (ClubPhotoBean) object;
            if (selectedPaths.contains(String.valueOf(item.getPic_id()))) {
                item.isSelected = true;
            } else {
                item.isSelected = false;

            }
            Logger.debug("图片", "is selected=" + item.isSelected);
        }
    }

    /**
     * Membership uses String.equals, so paths must match exactly.
     */
    private boolean isPathSelected(ArrayList<String> list, ImageItem item) {
        if (list.contains(item.imagePath)) {
            return true;
        }

        return false;
    }

    /**
     * Rows already bound keep their old click behaviour until the grid rebinds them.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    /**
     * Does not notify the grid, and keeps selectedPaths, so earlier selections carry over to new
     * items with the same keys.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setSendBtListener(onSendBtListener sendBtListener) {
        this.sendBtListener = sendBtListener;
    }

    public void setPhotoFailedListener(onPhotoFailedListener photoFailedListener) {
        this.photoFailedListener = photoFailedListener;
    }

    /**
     * Called after each successful toggle with whether selectedPaths is non-empty.
     */
    public interface onSendBtListener {
        void onSendBtVisble(boolean isVisble);
    }

    /**
     * Receives the bean bound to the failed cell when its retry or delete icon is clicked.
     */
    public interface onPhotoFailedListener {
        void onRetryClick(ClubPhotoBean photoBean);

        void onDeleteClick(ClubPhotoBean photoBean);
    }
}
