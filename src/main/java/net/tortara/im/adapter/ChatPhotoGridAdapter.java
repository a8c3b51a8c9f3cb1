/*
 * Shows local photos in a grid where the user can pick up to five to send in chat. The list
 * selectedPaths is the only record of what is chosen, and every bind and refresh recomputes an
 * item's isSelected from it. Tapping a thumbnail toggles its path in that list and tells the
 * registered listener whether anything is selected. It then redraws just that cell's check mark
 * through the grid given to setGridView.
 */
package net.tortara.im.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.modle.ImageItem;
import net.tortara.ui.MyApplication;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class ChatPhotoGridAdapter extends BaseAdapter
{
    final String logTag = getClass().getSimpleName();

    Activity activity;
    GridView gridView;
    List<ImageItem> imageItems;
    public Map<String, String> pathMap = new LinkedHashMap<String, String>();
    /**
     * Paths in the order they were picked; the click handler caps it at five, and a path is only
     * added while its item is unselected, so entries do not repeat.
     */
    public ArrayList <String > selectedPaths = new ArrayList <String>();

    private Handler handler;
    /**
     * Told after each accepted tap whether at least one photo is selected; may be null, in which
     * case the tap only redraws the cell.
     */
    private onSendBtListener sendListener;

    public ChatPhotoGridAdapter(Activity activity, List<ImageItem> list, Handler handler)
    {
        this.activity = activity;
        this.imageItems = list;
        Logger.debug(logTag, "图片长：" + list.size());
        this.handler = handler;
    }

    public void setSendListener(onSendBtListener sendListener)
    {
        this.sendListener = sendListener;
    }


    @Override
    public int getCount()
    {
        return imageItems != null ? imageItems.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        final Holder holder;
        if (view == null)
        {
            holder = new Holder();
            view = View.inflate(activity, R.layout.adapter_image_grid, null);

            holder.thumbnail = (ImageView) view.findViewById(R.id.mSdImageGridImage);
            holder.selectView = (ImageView) view.findViewById(R.id.mIvImageSelected);
            holder.captionView = (TextView) view.findViewById(R.id.mTvAdapterImageGridText);
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }

        holder.selectView.setVisibility(View.VISIBLE);
        final ImageItem imageItem = imageItems.get(position);
        holder.thumbnail.setTag(imageItem.imagePath);
        // The placeholder is set before loading so a recycled cell does not keep showing the
        // previous photo.
        holder.thumbnail.setImageResource(R.drawable.hot_default_pic);
        if(imageItem.thumbnailPath==null ||  imageItem.thumbnailPath.contains("+"))
        {
            ImageLoaderUtil.displayImageWithOptions(
                    "file://" + imageItem.imagePath,
                    holder.thumbnail, ImageLoaderUtil.greyOptions);
        }
        else
        {
            ImageLoaderUtil.displayImageWithOptions(
                    "file://" + imageItem.thumbnailPath,
                    holder.thumbnail, ImageLoaderUtil.greyOptions);
        }
        Logger.debug("图片", "position="+position);

        // isSelected is refreshed from selectedPaths on every bind, so a reused ImageItem never
        // carries a stale flag.
        updateSelectedState(imageItem);
        Logger.debug("图片", "is selected="+imageItem.isSelected + " path=" + imageItem.imagePath);

        if (imageItem.isSelected)
        {
            holder.selectView.setImageResource(R.drawable.ic_pic_select_selected);
        }
        else
        {
            holder.selectView.setImageResource(R.drawable.ic_pic_select_normal);
        }

        // This replaces the path tag set above; the click handler reads the position back from it.
        holder.thumbnail.setTag(position);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position= (int)v.getTag();
                ImageItem imageItem=imageItems.get(position);
                String value= imageItem.imagePath;
                boolean selected = imageItem.isSelected;
                if(selected)
                {
                    selectedPaths.remove(value);
                }
                else
                {
                    // With five already chosen, a tap on an unselected photo only shows the
                    // max_5item toast and returns, leaving the list, listener and cell unchanged;
                    // deselecting works at any count.
                    if(selectedPaths.size()<5)
                    {
                        selectedPaths.add(value);
                    }else
                    {
                        ToastUtils.showToastRes(MyApplication.getInstance(),R.string.max_5item);
                        return;
                    }

                }
                if(sendListener!=null) {
                    sendListener.onSendBtVisble(selectedPaths.size() > 0);
                }

                refreshItemView(position);
            }
        });

        return view;
    }

    public void setGridView(GridView gridView)
    {
        this.gridView = gridView;
    }

    /**
     * Without a grid reference nothing is redrawn; otherwise the cell is found by its offset from
     * the first visible position, e.g. first visible 12 and position 15 gives child 3, and
     * off-screen positions wait for their next bind.
     */
    private void refreshItemView(int position)
    {
        ImageItem imageItem = imageItems.get(position);
        updateSelectedState(imageItem);

        if (gridView != null)
        {
            int count = gridView.getChildCount();
            int first = gridView.getFirstVisiblePosition();
            View view = null;
            for (int i = 0; i < count; i++)
            {
                int p = first + i;
                if (p == position)
                {
                    view = gridView.getChildAt(i);
                }
            }

            if (view != null)
            {
                ImageView select = (ImageView) view.findViewById(R.id.mIvImageSelected);

                if (imageItem.isSelected)
                {
                    select.setImageResource(R.drawable.ic_pic_select_selected);
                }
                else
                {
                    select.setImageResource(R.drawable.ic_pic_select_normal);
                }
            }

        }
    }

    /**
     * Sets isSelected to whether the item's imagePath appears in selectedPaths.
     */
    private void updateSelectedState(ImageItem imageItem)
    {
        if (selectedPaths.size() >= 0)
        {
            if (containsPath(selectedPaths, imageItem))
            {
                imageItem.isSelected = true;
            }
            else
            {
                imageItem.isSelected = false;
            }
            Logger.debug("图片", "is selected="+imageItem.isSelected);
        }
    }

    private boolean containsPath(ArrayList<String> paths, ImageItem imageItem)
    {
        return paths.contains(imageItem.imagePath);
    }

    class Holder
    {
        private ImageView thumbnail;
        private TextView captionView;
        private ImageView selectView;
    }

    /**
     * Receives true when at least one photo is selected and false once the last one is removed.
     */
    public interface onSendBtListener
    {
        void onSendBtVisble(boolean b);
    }
}
