/*
 * Groups ImageItem entries under a bucket name; count starts at 0, and nothing here keeps it equal
 * to the size of imageList.
 */
package net.tortara.modle;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
