/*
 * Decodes image files into bitmaps shrunk by a power of two, so that neither side exceeds a limit
 * that defaults to 1024. Each method first reads only the bounds from one stream. It then picks
 * the smallest shift that brings both width and height under the limit, and opens a fresh stream
 * for the real decode. decodeSampledRotated rotates the result afterwards, and getSampleOptions
 * stops once the sample size is chosen and returns the options.
 */
package net.tortara.runtopia.app.media.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;

public class Bimp {

	public static boolean enabled = true;
	public static List<String> paths = new ArrayList<>();

	public static final int MAX_SIZE = 1024;// 默认最大宽高

	/**
	 * 按最大宽高以2的次方采样解码图片
	 * @param maxCapacity 最大宽高限制
	 */
	public static Bitmap decodeSampled(String path, Integer maxCapacity) throws IOException {
		if (maxCapacity == null) {
			maxCapacity = Bimp.MAX_SIZE;
		}
		BufferedInputStream bistream = new BufferedInputStream(
				new FileInputStream(new File(path)));

		// 只加载图片的宽高信息
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bistream, null, opts);
		// The bounds pass consumes the stream, so it is closed here and a new stream is opened for
		// the pixel decode.
		bistream.close();
		
		// 计算最佳缩放比，以2的次方为因子
		int optimalScale = 0;

		// Each right shift halves both sides until they fit. For 4000×3000 with a limit of 1024
		// the sides go to 2000×1500 and then 1000×750, so optimalScale ends at 2 and inSampleSize
		// at 4.
		while (opts.outWidth >> optimalScale > maxCapacity 
				|| opts.outHeight >> optimalScale > maxCapacity) {
			optimalScale += 1;
		}

		bistream = new BufferedInputStream(new FileInputStream(new File(path)));
		opts.inSampleSize = (int) Math.pow(2.0D, optimalScale);
		Logger.info("bimp:", String.valueOf(opts.inSampleSize));
		opts.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel and no alpha, which halves memory compared with the
		// default ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			// BitmapFactory returns null when the data cannot be decoded. The finally block closes
			// the stream in either case.
			return BitmapFactory.decodeStream(bistream, null, opts);
		} finally {
			bistream.close();
		}
	}

	public static Bitmap decodeSampledRotated(String path, Integer maxCapacity, int setDegree) throws IOException {
		if (maxCapacity == null) {
			maxCapacity = Bimp.MAX_SIZE;
		}
		BufferedInputStream bistream = new BufferedInputStream(
				new FileInputStream(new File(path)));

		// 只加载图片的宽高信息
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bistream, null, opts);
		bistream.close();
		
		// 计算最佳缩放比，以2的次方为因子
		int optimalScale = 0;

		while (opts.outWidth >> optimalScale > maxCapacity
				|| opts.outHeight >> optimalScale > maxCapacity) {
			optimalScale += 1;
		}

		bistream = new BufferedInputStream(new FileInputStream(new File(path)));
		opts.inSampleSize = (int) Math.pow(2.0D, optimalScale);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap tempBitmap;
		try {
			tempBitmap = BitmapFactory.decodeStream(bistream, null, opts);
		} finally {
			bistream.close();
		}
		// Rotation builds a second bitmap through a matrix with filtering on. A degree of 0
		// returns the decoded bitmap as is.
		if (setDegree != 0) {
			Logger.debug("pic_chat", "degree:"+setDegree);
			android.graphics.Matrix m = new android.graphics.Matrix();
			m.postRotate(setDegree);
			tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m, true);// 按角度旋转
		}
		return tempBitmap;
	}


    /**
     * 按最大宽高计算采样参数，不解码图片
     * @param maxCapacity 最大宽高限制
     */
    public static BitmapFactory.Options getSampleOptions(String path, Integer maxCapacity) throws IOException {
        if (maxCapacity == null) {
            maxCapacity = Bimp.MAX_SIZE;
        }
        BufferedInputStream bistream = new BufferedInputStream(
                new FileInputStream(new File(path)));
    
        // 只加载图片的宽高信息
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bistream, null, opts);
        bistream.close();
    
        // 计算最佳缩放比，以2的次方为因子
        int optimalScale = 0;
    
        while (opts.outWidth >> optimalScale > maxCapacity
                || opts.outHeight >> optimalScale > maxCapacity) {
            optimalScale += 1;
        }
    
        // outWidth and outHeight still hold the original size. inJustDecodeBounds is reset so the
        // caller can decode with these options directly, and no color config is set here, unlike
        // in the decode methods.
        opts.inSampleSize = (int) Math.pow(2.0D, optimalScale);
    
        opts.inJustDecodeBounds = false;
        return opts;
    }



}
