/*
 * Wraps one inflated list-item view with a cache of its child views, so an adapter can bind data
 * by view id without repeated findViewById calls. obtain either inflates a new item and stores the
 * holder as the view's tag, or takes the holder back from a recycled view's tag and updates its
 * position. getView finds a child once and caches it in a SparseArray keyed by id. Every setter
 * goes through getView and returns this, so binding calls can be chained, for example
 * obtain(...).setText2(id, s).setVisible(id2, true).
 */
package net.tortara.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import net.tortara.ui.camera.util.ImageLoader;

public class ViewHolder {

    private Context context;
    private SparseArray<View> views;
    private int position;
    private int layoutId;
    private View convertView;

    /**
     * Inflates against parent without attaching, so the parent's layout params apply while the
     * adapter still decides where the view goes. The tag set here is what obtain reads back on
     * reuse.
     */
    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * On reuse the view's tag must be a ViewHolder made by this class, otherwise the cast fails.
     * The layoutId argument is not checked then, so getLayoutId keeps reporting the id the view
     * was first inflated with.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public int getPosition() {
        return position;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 通过viewId获取holder里面的控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // A miss searches the item view and stores the result, so later calls with that id are a
        // map lookup. If no view is found, null is stored and the next call searches again. The
        // cast is unchecked, so asking for a TextView on an ImageView id throws ClassCastException
        // at the caller's assignment.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }



    /**
     * 通过viewId设置TextView的文本内容
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText2(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 通过viewId给ImageView设置图片资源
     *
     * @param viewId
     * @param resId
     * @return
     */
    public ViewHolder setImageResource2(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * 通过viewId给ImageView设置Bitmap图片
     *
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap2(int viewId, Bitmap bm) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bm);
        return this;
    }

    /**
     * 通过viewId给ImageView设置Drawable图片
     *
     * @param viewId
     * @param drawable
     * @return
     */
    public ViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView iv = getView(viewId);
        iv.setImageDrawable(drawable);
        return this;
    }

    /**
     * 通过viewId给View设置BackgroundColor
     *
     * @param viewId
     * @param color
     * @return
     */
    public ViewHolder setBackgroundColor2(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 通过viewId给View设置BackgroundResource
     *
     * @param viewId
     * @param backgroundRes
     * @return
     */
    public ViewHolder setBackgroundResource2(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 通过viewId给TextView设置字体颜色
     *
     * @param viewId
     * @param textColor
     * @return
     */
    public ViewHolder setTextColor2(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 通过viewId给TextView从资源文件设置字体颜色
     *
     * @param viewId
     * @param textColorRes
     * @return
     */
    public ViewHolder setTextColorFromResource(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // Resolves the colour resource through the context's Resources first, unlike
        // setTextColor2, which takes a colour value directly.
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * 通过viewId设置View的透明度
     *
     * @param viewId
     * @param value:0-1之间
     * @return
     */
    @SuppressLint("NewApi")
    public ViewHolder setAlpha2(int viewId, float value) {
        View view = getView(viewId);
        // From API level 11 the view's own alpha is set. Older versions use a zero-length
        // AlphaAnimation with value as both start and end, and fillAfter keeps that alpha after it
        // ends.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            view.startAnimation(alpha);
        }
        return this;
    }

    /**
     * 通过viewId设置View的可见性
     *
     * @param viewId
     * @param visible
     * @return
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they also give up their space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 通过viewId给TextView设置链接
     *
     * @param viewId
     * @return
     */
    public ViewHolder addLinks(int viewId) {
        TextView tv = getView(viewId);
        // Linkify scans the text present at this moment, so call this after the text is set.
        Linkify.addLinks(tv, Linkify.ALL);
        return this;
    }

    /**
     * 通过viewId给TextView设置字体
     *
     * @param tf    字体
     * @param viewIds
     * @return
     */
    public ViewHolder setTypeface(Typeface tf, int... viewIds) {
        // Every listed TextView gets the same typeface. The flag bit is ORed into the existing
        // paint flags, so flags already set stay on. With no ids given, nothing changes.
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(tf);
            view.setPaintFlags(view.getPaintFlags() | 0x80);
        }
        return this;
    }

    /**
     * 通过viewId给ProgressBar设置进度
     *
     * @param viewId
     * @param progress
     * @return
     */
    public ViewHolder setProgress2(int viewId, int progress) {
        ProgressBar pb = getView(viewId);
        pb.setProgress(progress);
        return this;
    }

    /**
     * 通过viewId给ProgressBar设置当前进度和最大值
     *
     * @param viewId
     * @param progress
     * @param max
     * @return
     */
    public ViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar pb = getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, with an old max of 100, setting progress 150 first would store 100.
        pb.setMax(max);
        pb.setProgress(progress);
        return this;
    }

    /**
     * 通过viewId给ProgressBar设置最大进度
     *
     * @param viewId
     * @param max
     * @return
     */
    public ViewHolder setMax2(int viewId, int max) {
        ProgressBar pb = getView(viewId);
        pb.setMax(max);
        return this;
    }

    /**
     * 通过viewId给RatingBar(星星)设置进度
     *
     * @param viewId
     * @param rating
     * @return
     */
    public ViewHolder setRating2(int viewId, float rating) {
        RatingBar ratingBar = getView(viewId);
        ratingBar.setRating(rating);
        return this;
    }

    /**
     * 通过viewId给RatingBar(星星)设置进度和最大值进度
     *
     * @param viewId
     * @param rating
     * @param max
     * @return
     */
    public ViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar ratingBar = getView(viewId);
        // Same order as setProgressWithMax, so a smaller earlier max cannot clamp the new rating.
        ratingBar.setMax(max);
        ratingBar.setRating(rating);
        return this;
    }

    /**
     * 通过viewId给View设置tag值
     *
     * @param viewId
     * @param tag
     * @return
     */
    public ViewHolder setTag2(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 通过viewId和指定key给View设置tag值
     *
     * @param viewId
     * @param key
     * @param tag
     * @return
     */
    public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // Stores tag under key beside the plain tag, so it does not overwrite what setTag2 sets.
        // Android requires key to be an id resource.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 通过viewId给Checkable设置是否选中
     *
     * @param viewId
     * @param checked
     * @return
     */
    public ViewHolder setChecked2(int viewId, boolean checked) {
        // Works for any view implementing Checkable, such as a CheckBox. The cast fails for a view
        // that does not implement it.
        Checkable cb = getView(viewId);
        cb.setChecked(checked);
        return this;
    }

    /**
     * 通过viewId给View设置事件监听器
     *
     * @param viewId
     * @param listener
     * @return
     */
    public ViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 通过viewId给View设置事件监听器
     *
     * @param viewId
     * @param listener
     * @return
     */
    public ViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * 通过viewId给View设置事件监听器
     *
     * @param viewId
     * @param listener
     * @return
     */
    public ViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder loadImage(int viewId, String url){
        // Gets the loader from the project's ImageLoader with arguments 3 and LIFO, then passes it
        // the url and this item's ImageView.
        ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        ImageView view = getView(viewId);
        loader.loadImage(url,view);
        return this;
    }
}
