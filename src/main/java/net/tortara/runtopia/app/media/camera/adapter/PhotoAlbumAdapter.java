package net.tortara.runtopia.app.media.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.LinkedList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.CommonAdapter;
import net.tortara.runtopia.lib.common.adapter.ViewHolder;

public class PhotoAlbumAdapter extends CommonAdapter<String> {

    /**
     * Static, so the selection is shared by all instances and outlives any single adapter.
     */
    public static List<String> selectedPhotos = new LinkedList<String>(); // 已经选择的图片列表

    public String folderPath;

    public PhotoAlbumAdapter(Context context, List datas, int itemLayoutId,String folder) {
        super(context, datas, itemLayoutId);
        folderPath = folder;
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        // Memory caching, integer-factor subsampling and 16-bit RGB_565 pixels keep decoded images
        // small; the options are rebuilt on every bind.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage("file:///"+folderPath+"/"+item, (ImageView)holder.findView(R.id.mImageView), options);
    }

}
