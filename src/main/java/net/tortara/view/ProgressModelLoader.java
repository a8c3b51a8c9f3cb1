/*
 * Glide model loader that treats each model as a URL string and gives every fetcher it makes the
 * same progress Handler.
 */
package net.tortara.view;

import android.os.Handler;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressModelLoader implements StreamModelLoader {

    private Handler handler;

    public ProgressModelLoader(Handler handler) {
        this.handler = handler;
    }

    public DataFetcher<InputStream> createFetcher(String glideUrl, int width, int height) {
        return new ProgressDataFetcher(glideUrl, handler);
    }

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        // A model that is not a String fails here with ClassCastException.
        return createFetcher((String) model, width, height);
    }
}
