/*
 * RecyclerView adapter for a photo picker grid whose adapter position 0 is a screen-wide square
 * header cell, and whose position p ≥ 1 shows imageItems[p - 1] as a quarter-screen-width square.
 * Selection is single-choice and stored as image paths in selectedPaths. A tap on a photo runs
 * gridClickListener, which updates selectedPaths and lastSelectedPosition and notifies the old and
 * new cells. On rebind, onBindViewHolder recomputes each ImageItem's isSelected flag from
 * selectedPaths and shows or hides its check mark. Optional listeners report taps and whether a
 * send button should be visible.
 */
package net.tortara.ui.camera.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.modle.ImageItem;
import net.tortara.ui.MyApplication;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;

public class CameraPhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final String logTag = getClass().getSimpleName();
    public Map<String, String> pathMap = new LinkedHashMap<>();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Holds an adapter position (item index + 1), so it always refers to a photo cell, never the
     * header.
     */
    private int lastSelectedPosition = 1;
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PHOTO = 2;
    /**
     * Computed once when the class loads, from the screen width at that time; four cells fill one
     * row.
     */
    private static final int itemSize = MyApplication.getInstance().getScreenWidth() / 4;
    Activity activity;
    List<ImageItem> imageItems;
    private boolean showCamera;
    private View headerView;
    private Handler handler;
    private HashMap<ImageView, String> imageLoadTasks;
    private onSendBtListener sendListener;

    private onImageItemClickListener itemClickListener;

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Adds the path without notifying the adapter, so the check mark appears only when that cell
     * is next bound.
     */
    public void addSelected(ImageItem item) {
        selectedPaths.add(item.imagePath);
        lastSelectedPosition = 1;
    }

    public void clearSelection() {
    }

    public void setOnSendBtListener(onSendBtListener sendListener) {
        this.sendListener = sendListener;
    }

    public CameraPhotoGridAdapter(Activity activity, List<ImageItem> imageItems, Handler handler) {
        this.activity = activity;
        this.imageItems = imageItems;
        Logger.i(logTag,"图片长："+imageItems.size());
        this.handler = handler;
    }


    /**
     * Handles taps on photo cells; the view's tag holds the item index set in onBindViewHolder.
     * The item click listener is always told first, with the adapter position. Tapping an already
     * selected photo changes nothing else. Example: with item 0 selected, tapping item 3 clears
     * the list, rebinds position 1 as unselected, stores item 3's path, sets lastSelectedPosition
     * to 4 and rebinds position 4 as selected.
     */
    View.OnClickListener gridClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            ImageItem imageItem = imageItems.get(pos);
            String path = imageItem.imagePath;
            if (itemClickListener!=null) {
                itemClickListener.onImgClick(imageItem,pos+1);

            }
            if (!imageItem.isSelected) {
                if (selectedPaths.size() != 0 ) {
                    selectedPaths.clear();
                    notifyItemChanged(lastSelectedPosition);
                }
                selectedPaths.add(path);
                lastSelectedPosition = pos + 1;
                if (sendListener != null) {
                    // Right after an add the list holds one path, so the listener is told true
                    // here.
                    sendListener.onSendBtVisble(selectedPaths.size() > 0);
                }
                notifyItemChanged(pos + 1);
                return;

            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Returns literals equal to TYPE_CAMERA for the header and TYPE_PHOTO for every other
        // position.
        if (position == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            int width = MyApplication.getInstance().getScreenWidth();
            // The header is an empty FrameLayout, as wide and tall as the screen, built from the
            // application context.
            FrameLayout root = new FrameLayout(MyApplication.getInstance());
            root.setLayoutParams(new FrameLayout.LayoutParams(width, width));
            return new GridHolder(root);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_grid_camera, parent,
                    false);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = itemSize;
            lp.width = itemSize;
            v.setLayoutParams(lp);
            return new GridHolder(v);
        }
    }

    ////////// ImageLoader ////////////
    private synchronized void putLoadingTask(String path, ImageView iv) {
        if (imageLoadTasks == null) {
            imageLoadTasks = new HashMap<>();
        }
        imageLoadTasks.put(iv, path);
    }

    private synchronized void cancelAllLoading() {
        if (imageLoadTasks != null) {
            Iterator<HashMap.Entry<ImageView, String>> iter = imageLoadTasks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<ImageView, String> p = iter.next();
                ImageLoaderUtil.displayImage(p.getValue(), p.getKey());
                iter.remove();
            }
        }
    }

    /**
     * Only photo positions are bound; the header cell receives no data.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            final GridHolder gridHolder = (GridHolder) holder;
            ImageItem item = imageItems.get(position - 1);
            gridHolder.imageView.setTag(item.imagePath);
            // The placeholder is set first so a recycled cell does not briefly show its previous
            // photo.
            gridHolder.imageView.setImageResource(R.drawable.hot_default_pic);
            // A thumbnail path without "+" is loaded directly; otherwise the full image is loaded
            // and sized to itemSize by itemSize.
            if (item.thumbnailPath != null && !item.thumbnailPath.contains("+")){
                ImageLoaderUtil.displayImageWithOptions("file://"+ item.thumbnailPath,
                        gridHolder.imageView,ImageLoaderUtil.defaultOptions);
            }else{
                ImageLoaderUtil.displayImageSizedWithOptions("file://" + item.imagePath, itemSize, itemSize,ImageLoaderUtil.defaultOptions,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String url, View view) {
                        if (gridHolder.imageView != null) {
                            gridHolder.imageView.setImageResource(R.drawable.hot_default_pic);
                        }
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (gridHolder.imageView != null) {
                            gridHolder.imageView.setImageResource(R.drawable.hot_default_pic);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bm) {
                        if (gridHolder.imageView != null && bm != null) {
                            gridHolder.imageView.setImageBitmap(bm);
                        }
                    }

                });
            }

            Logger.i("图片", "position=" + position);
            // isSelected is rewritten from selectedPaths on every bind, so the flag stays in step
            // with the path list after a selection change.
            updateSelectedState(item);
            Logger.i("图片", "is selected=" + (item.isSelected) + " path=" + item.imagePath);
            if (item.isSelected) {
                gridHolder.selectedImage.setVisibility(View.VISIBLE);
            } else {
                gridHolder.selectedImage.setVisibility(View.GONE);
            }

            // This integer tag replaces the path tag set above; gridClickListener reads it as the
            // index into imageItems.
            gridHolder.imageView.setTag(position - 1);
            gridHolder.imageView.setOnClickListener(gridClickListener);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // One extra slot for the header, so a null list still yields one cell.
        return (imageItems == null ? 0 : imageItems.size()) + 1;
    }
    public interface onSendBtListener {
        void onSendBtVisble(boolean isVisble);
    }

    public interface onImageItemClickListener{
        /**
         * position is the adapter position, one more than the index into the item list.
         */
        void onImgClick(ImageItem imageItem,int position);
    }

    public void setOnImageItemClickListener(onImageItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    class GridHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView selectedImage;

        public GridHolder(View itemView) {
            super(itemView);
            // headerView is never assigned, so the lookups run for every holder; on the childless
            // header FrameLayout both give null, which is harmless because header positions are
            // never bound.
            if (itemView != headerView) {
                imageView = (ImageView) itemView.findViewById(R.id.mSdImageGridImage);
                selectedImage = (ImageView) itemView.findViewById(R.id.mIvImageSelected);
            }
        }
    }


    private void updateSelectedState(ImageItem item) {
        if (selectedPaths.size() >= 0) {
            if (containsPath(selectedPaths, item)){
                item.isSelected = true;
            }else{
                item.isSelected = false;
            }
            Logger.i("图片", "is selected=" + (item.isSelected));
        }
    }

    private boolean containsPath(ArrayList<String> selectedPaths2, ImageItem item) {
        boolean exisits = false;
        // Matching is by path string equality, so two items with the same imagePath are selected
        // together.
        if (selectedPaths2.contains(item.imagePath)){
            exisits = true;
        }
        return exisits;
    }
}
