/*
 * Shows a row of fixed-size ImageViews, one per URL, and loads each image through GlideLoaderUtil.
 * setImageUrlList grows or shrinks the children to match the URL count, taking views from
 * recycledViews and returning them there instead of discarding them, then loads every URL into the
 * child at the same index. Clicks go to the registered listener with the view's current index and
 * the current URL array.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;

public class ImageLinearLayout extends LinearLayout {

    public Context context;
    public String[] imageUrls;
    /**
     * Views removed from the layout, kept so they are added back before any new view is created.
     */
    public List<ImageView> recycledViews;
    public int imageSize;
    public int imageMargin;
    /**
     * Receives image clicks; when it is null, clicks are ignored.
     */
    public OnItemImageClickListerner listener;

    public ImageLinearLayout(Context context) {
        super(context);
        init();
    }



    public ImageLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        recycledViews = new ArrayList<ImageView>();
        context = getContext();
        imageSize = (int) getResources().getDimension(R.dimen.dp_90);
        imageMargin =  (int) getResources().getDimension(R.dimen.dp_5);
    }

    public ImageLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setImageUrlList(String[] urls) {
        if(urls == null) {
            return;
        }
        imageUrls = urls;
        // Every child is assumed to be an ImageView, because children are cast when they are
        // removed and when images are loaded.
        int childCount = getChildCount();
        if(childCount < imageUrls.length) {
            for(int index = childCount; index < imageUrls.length; index++) {
                ImageView imageView;
                if(recycledViews.size() == 0) {
                    imageView = createImageView();
                } else {
                    // Reuses the oldest returned view, which still has the size, margins and click
                    // listener set in createImageView.
                    imageView = recycledViews.get(0);
                    recycledViews.remove(0);
                }
                addView(imageView);
            }
        } else if(childCount > imageUrls.length) {
            // Removing from the end backwards keeps the lower indices valid, e.g. 5 children and 3
            // URLs move indices 4 and then 3 into the pool.
            for(int index = childCount - 1; index >= imageUrls.length; index--) {
                ImageView imageView = (ImageView) getChildAt(index);
                removeViewAt(index);
                recycledViews.add(imageView);
            }
        }

        // After the adjustment the child count equals the URL count, so each child gets the URL at
        // its own index.
        for(int index = 0; index < getChildCount(); index++) {
            ImageView imageView = (ImageView) getChildAt(index);
            GlideLoaderUtil.loadSourceImage(imageUrls[index], imageView);
        }
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LayoutParams(imageSize, imageSize);
        params.leftMargin = imageMargin;
        params.rightMargin = imageMargin;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null) {
                    return;
                }
                // The position is looked up at click time, so a reused view reports where it sits
                // now rather than where it was first added.
                int position = indexOfChild(imageView);
                listener.onImageClick((ImageView) v, position, imageUrls);
            }
        });
        return imageView;
    }

    /**
     * Copies the array into a new ArrayList in the same order; urls must not be null.
     */
    public ArrayList<String> toList(String[] urls) {
        ArrayList<String> list = new ArrayList<>();
        for(String url : urls) {
            list.add(url);
        }
        return list;
    }

    public void setOnItemImageClickListerner(OnItemImageClickListerner listerner) {
        this.listener = listerner;
    }

    public static interface OnItemImageClickListerner {
        public void onImageClick(ImageView view, int position, String[] urls);
    }
}
