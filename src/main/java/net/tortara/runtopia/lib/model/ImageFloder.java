package net.tortara.runtopia.lib.model;

/**
 * A folder of pictures on the device, for the album picker: its path, name, first picture and
 * number of pictures.
 */
public class ImageFloder {

    public String dir;
    public String firstImagePath;
    public String name;
    public int count;

    public String getDir() {
        return dir;
    }

    /** Sets the folder's path; its name is the last part of the path. */
    public void setDir(String dir) {
        this.dir = dir;
        int lastIndexOf = dir.lastIndexOf('/');
        this.name = lastIndexOf >= 0 ? dir.substring(lastIndexOf + 1) : dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
