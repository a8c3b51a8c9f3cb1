/*
 * Groups ImageItem entries under a bucket name; count starts at 0 and is not tied to imageList
 * here.
 */
package net.tortara.runtopia.lib.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
