package net.tortara.adapter.feed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.modle.ImageBucket;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;

public class ImageBucketListAdapter extends BaseAdapter {
    final String logTag = getClass().getSimpleName();
    List<ImageBucket> buckets;
    Activity activity;

    public ImageBucketListAdapter(Activity activity, List<ImageBucket> list) {
        this.activity = activity;
        buckets = list;
        Logger.log(logTag, "图片长："+list.size());
    }

    @Override
    public int getCount() {
        return buckets != null?buckets.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read the bucket from their own list by position
        // rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A view is inflated and its children looked up only on first use; recycled views reuse
        // the Holder kept in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.adapter_image_bucket_list, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.mSdAdapterImageBucketList);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.mIvAdapterImageBucketList);
            holder.nameView = (TextView) convertView.findViewById(R.id.mTvAdapterImageBucketListName);
            holder.countView = (TextView) convertView.findViewById(R.id.mTvAdapterImageBucketListCount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageBucket bucket = buckets.get(position);
        holder.countView.setText(""+bucket.count);
        holder.nameView.setText(bucket.bucketName);
        // The selection mark is always hidden in this list.
        holder.selectedMark.setVisibility(View.GONE);
        // Only a bucket that has at least one image gets a cover; its first entry supplies the
        // path.
        if(bucket!=null&&bucket.imageList!=null&&bucket.imageList.size()>0)
        {
            //封面图片
            final String thumUrl = "file://" + bucket.imageList.get(0).thumbnailPath;
            final String imageUrl = bucket.imageList.get(0).imagePath;
            // Clearing the bitmap first keeps a recycled row from showing the previous bucket's
            // cover while the new one loads.
            holder.thumbnail.setImageBitmap(null);
            // The full image path is stored on the ImageView as its tag, and the cover is loaded
            // from that same path rather than from the thumbnail.
            holder.thumbnail.setTag(imageUrl);
            ImageLoaderUtil.displayImage("file://" + imageUrl, holder.thumbnail);
        }else{
            Log.e(logTag,"no images in bucket "+bucket.bucketName);
        }
        return convertView;
    }



    class Holder {
        private ImageView thumbnail;
        private TextView nameView;
        private ImageView selectedMark;
        private TextView countView;
    }

}
