/*
 * Backs a grid of local images, one cell per ImageItem, loading each cell's picture asynchronously
 * through ImageLoaderUtil with the grid display options. Cells are recycled through a tag-stored
 * Holder. A public map of selected paths can be checked against an item to set that item's
 * isSelected flag.
 */
package net.tortara.adapter.feed;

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
import net.tortara.modle.ImageItem;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;

public class ImageGridAdapter extends BaseAdapter {
    private TextCallback callback = null;
    final String logTag = getClass().getSimpleName();
    List<ImageItem> items;
    /**
     * Insertion-ordered, so its values come out in the order they were put in; updateSelection
     * matches items against the values, not the keys.
     */
    public Map<String,String> selectedPaths = new LinkedHashMap<>();
    private int selectedCount = 0;
    Activity activity;
    private Handler handler;

    public ImageGridAdapter(Activity activity, List<ImageItem> list,Handler handler) {
        this.activity = activity;
        items = list;
        Logger.log(logTag, "图片长："+list.size());
        this.handler = handler;
    }

    /**
     * 设置监听器
     */
    public void setTextCallback(TextCallback listener) {
        callback = listener;
    }

    @Override
    public int getCount() {
        return items != null?items.size():0;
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
        // Inflation and view lookup happen once per cell; a recycled cell reuses the Holder from
        // its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.adapter_image_grid, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.mSdImageGridImage);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.mIvImageSelected);
            holder.nameView = (TextView) convertView.findViewById(R.id.mTvAdapterImageGridText);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageItem item = items.get(position);
        holder.thumbnail.setTag(item.imagePath);
        // The placeholder is set before loading so a recycled cell does not briefly show the
        // picture of the item it was last bound to.
        holder.thumbnail.setImageResource(R.drawable.hot_default_pic);
        // The thumbnail is preferred, but when it is null or contains a '+' the full image path is
        // loaded instead.
        if(item.thumbnailPath!=null && !item.thumbnailPath.contains("+")){
            ImageLoaderUtil.displayImageWithOptions("file://" + item.thumbnailPath, holder.thumbnail, ImageLoaderUtil.gridImageOptions);
        }else{
            ImageLoaderUtil.displayImageWithOptions("file://" + item.imagePath, holder.thumbnail, ImageLoaderUtil.gridImageOptions);
        }
        return convertView;
    }

    /**
     * Copies the map's values into a list, then sets isSelected from whether the item's imagePath
     * is among them. When the map is empty the list stays null, so the item is marked unselected.
     */
    private void updateSelection(ImageItem mitem){
        ArrayList<String> paths = null;
        if(selectedPaths != null && selectedPaths.size() > 0){
            paths = new ArrayList<>();
            for( String each: selectedPaths.values()){
                paths.add(each);
            }
        }

        if(containsItem(paths, mitem)){
            mitem.isSelected = true;
        }else{
            mitem.isSelected = false;
        }
        Logger.log("图片","is selected="+mitem.isSelected);
    }

    /**
     * Returns true only for a non-empty list that holds the item's imagePath; a null or empty list
     * gives false.
     */
    private boolean containsItem(ArrayList<String> selectedPaths, ImageItem item) {
        boolean result = false;
        if(null != selectedPaths  && selectedPaths.size() > 0 ){
            if(selectedPaths.contains(item.imagePath)) return true;
        }
        return result;
    }

    /**
     * Listener that receives an int count through onListen; the adapter keeps it in callback once
     * it is registered.
     */
    public static interface TextCallback {
        public void onListen(int count);
    }

    class Holder {
        private ImageView thumbnail;
        private TextView nameView;
        private ImageView selectedMark;
    }

}
