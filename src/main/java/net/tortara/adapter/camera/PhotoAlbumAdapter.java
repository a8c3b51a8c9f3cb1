/*
 * Shows the images of one folder by treating each data item as a file name inside folderPath and
 * loading that file through Universal Image Loader.
 */
package net.tortara.adapter.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.LinkedList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.CommonAdapter;
import net.tortara.adapter.ViewHolder;

public class PhotoAlbumAdapter extends CommonAdapter {
	private String folderPath;
	/**
	 * Static, so one list is shared by every instance and outlives any single adapter.
	 */
	public static List<String> selectedPaths = new LinkedList<String>();

	public PhotoAlbumAdapter(Context context, List datas, int layoutId, String folderPath) {
		super(context, datas, layoutId);
		this.folderPath = folderPath;
		
	}

	public void loadImage(ViewHolder holder, String path) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)//缓存在内存
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();//解码方式
		//加载图片
		ImageLoader.getInstance().displayImage("file:///" + folderPath + "/" + path,
				(ImageView) holder.getView(R.id.mImageView), options);
	}

	@Override
	public void convert(ViewHolder holder, Object t) {
		// Items must be Strings; anything else throws ClassCastException here.
		loadImage(holder, (String)t);
	}


}
