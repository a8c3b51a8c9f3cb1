/*
 * Describes one image by id, thumbnail path, full path and an int drawable, with an isSelected
 * flag that starts false. The class is Serializable, and toString leaves out drawable.
 */
package net.tortara.modle;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public int drawable;
    public boolean isSelected = false;


    @Override
    public String toString() {
        return "ImageItem{" + "imageId='" + imageId + '\'' + ", thumbnailPath='" + thumbnailPath + '\'' + ", imagePath='" + imagePath + '\'' + ", isSelected=" + isSelected + '}';
    }
}
