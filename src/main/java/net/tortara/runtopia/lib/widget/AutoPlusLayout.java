/*
 * Shows a horizontal row of picked image thumbnails followed by a plus button, capped at
 * MAX_IMAGES images. New images are inserted at index 0 so the plus button stays last.
 * updatePlusButton drops the plus button once the row is full and puts it back when a slot frees.
 * Each image keeps its path as its tag, which getPathArray reads back newest first. Removed image
 * views go to recycledViews and are reused by the next addImage, and clicks on the plus button or
 * an image are reported through OnLayoutListener.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;

public class AutoPlusLayout extends LinearLayout {

    public static final int MAX_IMAGES = 3;
    public Context context;
    public int imageSize;
    public int imageMargin;
    public OnLayoutListener listener;
    public ImageView plusButton;
    /**
     * Filled by removeImageAt and drained first by addImage; a reused view gets a new tag and
     * click listener.
     */
    public List<ImageView> recycledViews = new ArrayList<>();

    public AutoPlusLayout(Context context) {
        super(context);
        init();
    }

    public AutoPlusLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoPlusLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();
        // Every thumbnail and the plus button share this square size, with the margin applied on
        // both the left and right.
        imageSize = (int) getResources().getDimension(R.dimen.dp_90);
        imageMargin = (int) getResources().getDimension(R.dimen.dp_5);
        addPlusButton();
    }

    private void addPlusButton() {
        plusButton = createImageView();
        plusButton.setImageResource(R.drawable.ic_feedback_plus);
        addView(plusButton);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onPlusClick();
            }
        });
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
        layoutParams.leftMargin = layoutParams.rightMargin = imageMargin;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private void updatePlusButton() {
        //"+"按钮总是在子view最底下，添加增加个数再+1
        int count = getChildCount();
        if (getChildCount() == MAX_IMAGES + 1) {
            removeViewAt(MAX_IMAGES);
        } else if (count == 2) {
            if (getChildAt(count - 1) != plusButton) {
                addView(plusButton, 2);
            }

        }
    }

    private int indexOfView(ImageView view) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == view) {
                return i;
            }
        }
        // Falls back to 0 when the view is not a child.
        return 0;
    }

    public void addImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Three children with something other than the plus button last means three images are
        // already shown, so the row is full and the path is dropped.
        if (getChildCount() == MAX_IMAGES && getChildAt(MAX_IMAGES - 1) != plusButton) {
            return;
        }
        ImageView imageView;
        if (recycledViews.size() > 0) {
            imageView = recycledViews.get(0);
            recycledViews.remove(0);
        } else {
            imageView = createImageView();
        }
        // The index is looked up at click time because each later addImage inserts at 0 and shifts
        // the existing images to the right.
        final ImageView clickedView = imageView;
        imageView.setTag(path);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onImageClick(clickedView, indexOfView(clickedView));
            }
        });
        addView(imageView, 0);
        GlideLoaderUtil.loadObjectImage(path, imageView);
        updatePlusButton();
    }


    public void removeImageAt(int index) {
        ImageView imageView = (ImageView) getChildAt(index);
        // The removed view goes into recycledViews, so index should name an image rather than the
        // plus button.
        removeViewAt(index);
        recycledViews.add(imageView);
        updatePlusButton();
    }

    public ArrayList<String> getPathArray() {
        ArrayList<String> pathArray = new ArrayList<>();
        // The plus button is excluded only when it is the last child; paths come out in child
        // order, newest image first.
        View lastView = getChildAt(getChildCount() - 1);
        int count = lastView == plusButton ? (getChildCount() - 1):getChildCount();
        for (int i = 0; i < count; i++) {
            View imageView = getChildAt(i);
            pathArray.add((String) imageView.getTag());
        }
        return pathArray;
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.listener = listener;
    }

    public interface OnLayoutListener {
        void onPlusClick();

        void onImageClick(ImageView imageView, int index);
    }
}
