/*
 * Glide module hook: applyOptions changes the GlideBuilder's decode format before Glide is built,
 * trading memory for full-colour bitmaps, and registerComponents adds nothing, so Glide's default
 * loaders stay in place.
 */
package net.tortara.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 这里我们配置Glide的加载图片的格式为8888
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);


    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

}
