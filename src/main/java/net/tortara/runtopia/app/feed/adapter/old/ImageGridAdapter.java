package net.tortara.runtopia.app.feed.adapter.old;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.ImageItem;

public class ImageGridAdapter extends BaseAdapter {

    public final String TAG = ImageGridAdapter.class.getSimpleName();
    public List<ImageItem> items;
    public Activity activity;
    public Handler handler;
    public TextCallback callback = null;
    /**
     * LinkedHashMap keeps selections in the order they were added, and only the values are matched
     * against imagePath.
     */
    public Map<String, String> selectedPaths = new LinkedHashMap<String, String>();
    public int selectedCount = 0;

    public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler) {
        this.activity = activity;
        this.items = items;
        // Dereferences items, so the list passed in must not be null.
        Logger.debug(TAG, "图片长：" + items.size());
        this.handler = handler;
    }

    public void setCallback(TextCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;

        if (convertView == null) {
            holder = new Holder();
            view = View.inflate(activity, R.layout.adapter_image_grid, null);
            holder.setImageView((ImageView) view.findViewById(R.id.mSdImageGridImage));
            holder.setSelectedView((ImageView) view.findViewById(R.id.mIvImageSelected));
            holder.setTextView((TextView) view.findViewById(R.id.mTvAdapterImageGridText));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        final ImageItem item = items.get(position);
        // Tagging with imagePath records which image the recycled cell now belongs to.
        holder.getImageView().setTag(item.imagePath);

        //判断是否有封面，没有则显示原图
        holder.getImageView().setImageResource(R.color.F4F4F5);
        if (item.thumbnailPath == null || item.thumbnailPath.contains("+")) {
            ImageLoaderUtil.displayImageWithOptions("file://" + item.imagePath, holder.getImageView(), ImageLoaderUtil.greyOptions);
        } else {
            ImageLoaderUtil.displayImageWithOptions("file://" + item.thumbnailPath, holder.getImageView(), ImageLoaderUtil.greyOptions);
        }

        return view;
    }

    /**
     * Copies the map values into a list and sets isSelected to whether imagePath is among them. A
     * null or empty map leaves the list null, so the item is marked unselected.
     */
    private void updateSelection(ImageItem item) {
        ArrayList<String> selections = null;
        // 取出选中的
        if (selectedPaths != null && selectedPaths.size() > 0) {
            selections = new ArrayList<String>();
            for (String path : selectedPaths.values()) {
                selections.add(path);
            }
        }

        if (containsItem(selections, item)) {   // 如果被选中
            item.isSelected = true;
        } else {    // 没被选中
            item.isSelected = false;
        }
        Logger.debug("图片", "is selected=" + item.isSelected);
    }

    /**
     * A null or empty list yields false without looking at the item.
     */
    private boolean containsItem(ArrayList<String> selectPath, ImageItem item) {
        if (selectPath != null && selectPath.size() > 0) {
            return selectPath.contains(item.imagePath);
        }
        return false;
    }

    /**
     * Per-cell cache of the image, selection and text views.
     */
    class Holder {
        public ImageView imageView;
        public ImageView selectedView;
        public TextView textView;

        public ImageView getImageView() {
            return imageView;
        }

        public void setSelectedView(ImageView selectedView) {
            this.selectedView = selectedView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Receives an int count and is registered through setCallback.
     */
    public interface TextCallback {
        public void onListen(int count);
    }
}
