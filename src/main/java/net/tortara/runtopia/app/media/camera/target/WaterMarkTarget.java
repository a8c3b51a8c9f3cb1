/*
 * A Glide target for a File result whose onResourceReady is empty, so the resource it receives is
 * kept nowhere.
 */
package net.tortara.runtopia.app.media.camera.target;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class WaterMarkTarget extends SimpleTarget<File> {
    
    @Override public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
    }
    
}
