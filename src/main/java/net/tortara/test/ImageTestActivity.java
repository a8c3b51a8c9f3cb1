/*
 * Test screen whose three buttons drive the LocalAlbumHelper singleton: one calls startLoading,
 * one logs the size of getBuckets, and one calls releaseInstance. No reference is kept here; every
 * action fetches the singleton through getInstance at click time.
 */
package net.tortara.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.localImage.LocalAlbumHelper;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ImageTestActivity extends BaseCompatActivity implements View.OnClickListener {


    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, ImageTestActivity.class));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.init_image:
                LocalAlbumHelper.getInstance();
                LocalAlbumHelper.getInstance().startLoading();
                break;
            case R.id.get_image:
                // Calls size() directly, so getBuckets must not return null at this point.
                Logger.error("hero", "  获取到到图片哟 " + LocalAlbumHelper.getInstance().getBuckets().size());
                break;
            case R.id.destroy_image:
                LocalAlbumHelper.getInstance().releaseInstance();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_test);
        // All three buttons share this activity as listener, and onClick dispatches on the view
        // id.
        findViewById(R.id.init_image).setOnClickListener(this);
        findViewById(R.id.get_image).setOnClickListener(this);
        findViewById(R.id.destroy_image).setOnClickListener(this);
    }


}
