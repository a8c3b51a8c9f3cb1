/*
 * Base for chat screens that fetches the system clipboard on create for subclasses to use and
 * builds a two-item context menu of copy and cancel.
 */
package net.tortara.im.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import net.tortara.R;
import net.tortara.ui.BaseFragment;

public class BaseChatActivity extends BaseFragment {
    private static final String TAG= "BaseChatActivity";
    public ClipboardManager clipboardManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids are 0 for copy and 1 for cancel; whatever handles the chosen item must match
        // these ids.
        menu.add(Menu.NONE, 0, 0, R.string.copy);
        menu.add(Menu.NONE, 1, 0, R.string.dialog_cancel);

    }

}
