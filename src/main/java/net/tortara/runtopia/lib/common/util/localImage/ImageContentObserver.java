/*
 * Content observer that reacts to a change notification whose URI contains "images" while no album
 * scan is running. It discards the LocalAlbumHelper singleton and creates a new one, whose
 * constructor starts a fresh background scan.
 */
package net.tortara.runtopia.lib.common.util.localImage;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import net.tortara.runtopia.lib.common.util.Logger;

public class ImageContentObserver extends ContentObserver {


    public ImageContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Logger.error("imageObserver", " 本地图片库 有变化哟 " + LocalAlbumHelper.getInstance().isLoading() + "  " + uri);
        // The isLoading check leaves a running scan alone; calling getInstance straight after
        // releaseInstance builds the replacement, and so starts its scan, at once.
        if (!LocalAlbumHelper.getInstance().isLoading() && uri.toString().contains("images")) {
            LocalAlbumHelper.getInstance().releaseInstance();//在次加载
            LocalAlbumHelper.getInstance();
        }
    }
}
