/*
 * Base chat screen that gets the system clipboard when it is created. It gives every long-pressed
 * view a two-item menu, copy and cancel.
 */
package net.tortara.runtopia.lib.im.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;

/**
 * Chat Activity
 */
public class BaseChatActivity extends BaseActivityFragment {
	public static final String TAG = "BaseChatActivity";
	/**
	 * Set in onCreate, so it is null until then; used for copying message text.
	 */
	public ClipboardManager clipboardManager;

	/**
	 * 初始化粘贴板
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first so the activity is set up before getSystemService is called.
		super.onCreate(savedInstanceState);
		//初始化粘贴板
		clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Chat activity 中的长按操作
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 0 and 1 are what getItemId returns in the selection callback, so copy and
		// cancel are told apart by them.
		menu.add(0,0, 0, R.string.copy);//添加一个复制的Item
		menu.add(0,1, 0, R.string.dialog_cancel);//添加一个取消的Item
	}

	
}
