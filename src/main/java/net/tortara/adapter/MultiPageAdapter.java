package net.tortara.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.view.photoview.PhotoView;
import net.tortara.runtopia.lib.view.photoview.PhotoViewAttacher;

public class MultiPageAdapter extends PagerAdapter {
    private String[] urls;
    private Context context;
    /**
     * The array is kept as passed, so pages follow its order and count.
     */
    public MultiPageAdapter(Context mContext,String... urls){
        this.urls = urls;
        this.context = mContext;
    }
    @Override
    public void destroyItem(ViewGroup container, int position,Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(container.getContext());
        String url = urls[position];
        if(!urls[position].startsWith("http")){
            url = "file://" + urls[position];
        }
        ((ShowImageActivity)context).showProgreessDialog(null, true);
        // Every terminal callback dismisses the dialog so it does not outlive a finished, failed
        // or cancelled load; progress updates are ignored.
        ImageLoaderUtil.displayImageWithProgress(url, photoView, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((ShowImageActivity)context).dismissProgressDialog();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ShowImageActivity)context).dismissProgressDialog();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ((ShowImageActivity)context).dismissProgressDialog();
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });

        // Any tap on the image closes the viewer.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ((Activity)context).finish();
            }
        });
        // CENTER shows the image at its own size without scaling it to the page.
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        // The added view is also returned as the page key, which lets isViewFromObject match it by
        // identity and lets destroyItem remove it.
        container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return photoView;
    }
}
