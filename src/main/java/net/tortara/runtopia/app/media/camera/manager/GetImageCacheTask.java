/*
 * Downloads one image URL into Glide's disk cache on a background thread and logs the cached
 * file's path. Any exception makes doInBackground return null, and onPostExecute then does
 * nothing.
 */
package net.tortara.runtopia.app.media.camera.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import net.tortara.runtopia.lib.common.util.Logger;

public class GetImageCacheTask extends AsyncTask<String, Void, File> {
    public final Context context;
    public String url;

    public GetImageCacheTask(Context context) {
        this.context = context;
    }

    @Override
    public File doInBackground(String... params) {
        // Only the first parameter is used. get() blocks this background thread until Glide's
        // download finishes.
        this.url = params[0];
        try {
            return Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void onPostExecute(File result) {
        if (result == null){
            return;
        }
        Logger.error("postExecute:","path:>>>>>" + result.getPath() + ",imageUrl:" + url);
    }
}
