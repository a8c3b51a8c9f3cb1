/*
 * Describes one image by id, thumbnail path, full path and a drawable int, with a selection flag
 * that starts false; Serializable so it can be passed whole.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public  String imageId;
    public  String thumbnailPath;
    public  String imagePath;
    public int drawable;
    public boolean isSelected = false;
    @Override
    public String toString() {
        return "ImageItem{" +
                "imageId='" + imageId + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
