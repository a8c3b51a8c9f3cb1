/*
 * Wraps one inflated row for AdapterView adapters. get inflates a row on first use and stores the
 * holder as the row's tag; on reuse it returns that tag with the position updated. Child views are
 * fetched through findView, which caches each id's view in a SparseArray. The set methods bind
 * text, images, progress, ratings, tags and listeners, and each returns the holder so calls can be
 * chained.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import net.tortara.runtopia.app.media.camera.util.ImageLoader;

public class ViewHolder
{
    public SparseArray<View> views;
    public View convertView;
    public int position;
    public Context context;
    public int layoutId;

    /**
     * The row is inflated against the parent for layout params without being attached, then tagged
     * with this holder so get can find it again.
     */
    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
    {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Any non-null convertView must have been built by this class, or its tag is not a ViewHolder
     * and the cast fails. layoutId is not compared, so an adapter using several layouts must not
     * pass a row of one layout where another is expected.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        // Only the position changes on reuse. The context, layoutId and cached child views stay as
        // they were at creation, which holds because the row itself is the same.
        vh.position = position;
        return vh;
    }
    public int getPosition()
    {
        return position;
    }
    public ViewHolder setImageRes(int viewId, int resId)
    {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }
    public ViewHolder setProgressMax(int viewId, int max)
    {
        ProgressBar progressBar = findView(viewId);
        progressBar.setMax(max);
        return this;
    }
    public ViewHolder setProgress2(int viewId, int progress)
    {
        ProgressBar progressBar = findView(viewId);
        progressBar.setProgress(progress);
        return this;
    }
    public ViewHolder setTextColor2(int viewId, int color)
    {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }
    public ViewHolder setTextColorRes(int viewId, int colorId)
    {
        TextView view = findView(viewId);
        // Takes a colour resource id and resolves it through the context, whereas setTextColor2
        // takes a colour value that is already resolved.
        int textColor = context.getResources().getColor(colorId);
        view.setTextColor(textColor);
        return this;
    }
    public ViewHolder setText2(int viewId, String text)
    {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }
    public int getLayoutId()
    {
        return layoutId;
    }
    public ViewHolder setBackgroundRes(int viewId, int resId)
    {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }
    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T findView(int viewId)
    {
        View view = views.get(viewId);
        if (view == null)
        {
            // On a cache miss the row is searched and the result is stored. If the id is not in
            // the row, null is stored and returned. The next call searches again, because a null
            // entry reads as a miss.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so the caller's declared type decides T. Asking for the wrong
        // widget type fails with ClassCastException at the caller's assignment.
        return (T) view;
    }
    public ViewHolder setVisible(int resId, boolean visible)
    {
        View childView = findView(resId);
        // false uses GONE, so a hidden view also gives up its space in the layout.
        childView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
    public View getConvertView()
    {
        return convertView;
    }
    public ViewHolder setRating2(int viewId, float rating)
    {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }
    public ViewHolder setImageBitmap2(int viewId, Bitmap bm)
    {
        ImageView view = findView(viewId);
        view.setImageBitmap(bm);
        return this;
    }
    public ViewHolder setImageDrawable2(int viewId, Drawable drawable)
    {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }
    public ViewHolder setBackgroundColor2(int viewId, int color)
    {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }
    /**
     * 为View设置透明度。
     *
     * @param viewId
     * @param value 0.0到1.0之间。
     * @return
     */
    @SuppressLint("NewApi")
    public ViewHolder setAlpha2(int viewId, float value)
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            findView(viewId).setAlpha(value);
        }
        else
        {
            // Pre-Honeycomb
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation
            // ends
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }
    public ViewHolder linkify(int viewId)
    {
        TextView view = findView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }
    /**
     * 为TextView设置字体
     *
     * @param typeface
     * @return
     */
    public ViewHolder setTypeface(Typeface typeface, int... viewIds)
    {
        for (int viewId : viewIds)
        {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            // Each listed TextView gets the typeface, and OR-ing in SUBPIXEL_TEXT_FLAG keeps its
            // other paint flags.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }
    public ViewHolder setProgressAndMax(int viewId, int progress, int max)
    {
        ProgressBar bar = findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setting progress 150 first would leave 100 before max became 200.
        bar.setMax(max);
        bar.setProgress(progress);
        return this;
    }
    public ViewHolder setRatingAndMax(int viewId, float rating, int max)
    {
        RatingBar ratingBar = findView(viewId);
        // Uses the same order as setProgressAndMax, so the rating is checked against the new
        // maximum rather than the old one.
        ratingBar.setMax(max);
        ratingBar.setRating(rating);
        return this;
    }
    /**
     * 设置对应view标记数据
     *
     * @param viewId
     * @param object
     * @return
     */
    public ViewHolder setTag2(int viewId, Object object)
    {
        View view = findView(viewId);
        view.setTag(object);
        return this;
    }
    /**
     * 设置对应view标记数据
     *
     * @param viewId
     * @param key
     * @param object
     * @return
     */
    public ViewHolder setTagWithKey(int viewId, int key, Object object)
    {
        // View.setTag(int, Object) requires the key to be a resource id and throws
        // IllegalArgumentException for other values.
        findView(viewId).setTag(key, object);
        return this;
    }
    public ViewHolder setChecked2(int viewId, boolean checked)
    {
        // The view must implement Checkable, as a CheckBox does. Any other view throws
        // ClassCastException here.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
        return this;
    }
    /**
     * 关于事件的
     */
    public ViewHolder setOnClickListener2(int viewId, View.OnClickListener listener)
    {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
    public ViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener)
    {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }
    public ViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener)
    {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
    public ViewHolder loadImage(int viewId, String url)
    {
        ImageView view = findView(viewId);
        // Hands the url and target view to the camera package's ImageLoader, passing the same two
        // getInstance arguments on every call.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                url, view);
        return this;
    }
}
