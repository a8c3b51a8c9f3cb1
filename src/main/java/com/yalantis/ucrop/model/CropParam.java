/*
 * Carries the source path, the crop rectangle (top, left, witdh, height) and the shoudcrop flag
 * from Bitmap1080CropTask, which computes them, to Bitmap1080CombineTask, which decodes the file
 * and applies them.
 */
package com.yalantis.ucrop.model;

import java.io.Serializable;

public class CropParam implements Serializable{
    public String mImageInputPath;
     public int top;
    public int left;
    public int witdh;
    public int height;
    public boolean shoudcrop;


    public CropParam(String mImageInputPath, int top, int left, int witdh, int height, boolean shoudcrop) {
        this.mImageInputPath = mImageInputPath;
        this.top = top;
        this.left = left;
        this.witdh = witdh;
        this.height = height;
        this.shoudcrop = shoudcrop;
    }
}
