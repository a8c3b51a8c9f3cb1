/*
 * Callbacks an item receives when its view at a list index is shown or hidden.
 */
package net.tortara.runtopia.app.feed.items;

import android.view.View;

public interface ListItem {

    void onDisplay(View view, int index);

    void onHide(View view, int index);

}
