/*
 * Callback that receives the list of image URLs chosen for upload.
 */
package net.tortara.runtopia.lib.im.listener.base;

import java.util.ArrayList;

public interface OnUploadFileListener {
    void onPicSelected(ArrayList<String> imgUrls);
}
