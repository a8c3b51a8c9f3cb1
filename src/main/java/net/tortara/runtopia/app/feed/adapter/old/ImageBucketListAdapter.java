/*
 * Backs a ListView of photo albums, where each row shows a bucket's name, its count and a preview
 * of the first image in its imageList. Rows are recycled through the view tag, which carries a
 * Holder with the child views already looked up, so findViewById runs once per inflated row. Each
 * row is read straight from the buckets list passed in.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.ImageBucket;
import net.tortara.runtopia.lib.model.ImageItem;

public class ImageBucketListAdapter extends BaseAdapter {

    public final String TAG = ImageBucketListAdapter.class.getSimpleName();
    public List<ImageBucket> buckets;
    public Activity activity;

    public ImageBucketListAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        this.buckets = buckets;
        // Logging the size dereferences buckets, so the constructor needs a non-null list even
        // though getCount tolerates null.
        Logger.debug(TAG, "图片长：" + buckets.size());
    }

    @Override
    public int getCount() {
        return buckets != null ? buckets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no bucket object, so callers read buckets by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;

        if (convertView == null) {
            holder = new Holder();
            view = View.inflate(activity, R.layout.adapter_image_bucket_list, null);
            holder.setThumbnailView((ImageView) view.findViewById(R.id.mSdAdapterImageBucketList));
            holder.setSelectedView((ImageView) view.findViewById(R.id.mIvAdapterImageBucketList));
            holder.setNameView((TextView) view.findViewById(R.id.mTvAdapterImageBucketListName));
            holder.setCountView((TextView) view.findViewById(R.id.mTvAdapterImageBucketListCount));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        ImageBucket bucket = buckets.get(position);
        // The count shown is the bucket's count field, not the size of imageList.
        holder.getCountView().setText("" + bucket.count);
        holder.getNameView().setText(bucket.bucketName);
        // The selection marker is hidden on every row.
        holder.getSelectedView().setVisibility(View.GONE);

        List<ImageItem> items = bucket.imageList;
        if (items != null && items.size() > 0) {
            String url = "file://" + items.get(0).thumbnailPath;
            String tag = items.get(0).imagePath;
            // Clearing the bitmap first keeps a recycled row from showing another bucket's preview
            // while the new one loads.
            holder.getThumbnailView().setImageBitmap(null);
            holder.getThumbnailView().setTag(tag);
            ImageLoaderUtil.displayImage("file://" + tag, holder.getThumbnailView());
        } else {
            // A null or empty imageList leaves the preview blank and logs the bucket name.
            holder.getThumbnailView().setImageBitmap(null);
            Log.e(TAG, "no images in bucket " + bucket.bucketName);
        }
        return view;
    }

    /**
     * Per-row cache of the four child views.
     */
    class Holder {
        public ImageView thumbnailView;
        public TextView nameView;
        public TextView countView;
        public ImageView selectedView;

        public ImageView getThumbnailView() {
            return thumbnailView;
        }

        public ImageView getSelectedView() {
            return selectedView;
        }

        public void setThumbnailView(ImageView thumbnailView) {
            this.thumbnailView = thumbnailView;
        }

        public void setSelectedView(ImageView selectedView) {
            this.selectedView = selectedView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getCountView() {
            return countView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public void setCountView(TextView countView) {
            this.countView = countView;
        }
    }
}
