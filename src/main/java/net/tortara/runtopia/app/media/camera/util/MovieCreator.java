package net.tortara.runtopia.app.media.camera.util;

import com.googlecode.mp4parser.authoring.Movie;

/**
 * Reads an mp4 clip into a Movie; null when the file can't be read or parsed.
 */
public class MovieCreator {
    public static Movie build(String path) {
        try {
            return com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
