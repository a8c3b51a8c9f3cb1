/*
 * Stand-in written for this project: replaces OnCompressListener of Luban (served only by jcenter,
 * which is gone). Called on the main thread: onStart and then onSuccess or onError, once per
 * image.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
