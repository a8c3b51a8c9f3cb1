/*
 * Shared activity base that lets a screen switch between the soft keyboard and an emoji panel for
 * a text field. Subclasses assign inputEditText, emojiContainer, emojiToggleButton and optionally
 * emojiToolView, then call bindInputListeners; each show or hide step skips whichever of these is
 * null. The toggle button's tag records the mode: hideEmojiPanel sets it to 0, the show paths set
 * it to 1, and applyLocale swaps its icon to the keyboard image. Emoji clicks and backspaces from
 * the emoji grid go into both edit texts when both exist, and the back key closes the panel before
 * leaving the screen.
 */
package net.tortara.ui;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.MyEmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

/**
 * 带表情面板的公共基类，处理表情布局与输入法之间的切换
 */
public class BaseFragment extends BaseCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        MyEmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Built in onCreate; nothing in this class adds it to a layout.
     */
    protected Fragment emojiFragment;
    protected InputMethodManager inputMethodManager;
    protected boolean emojiPanelVisible = false;
    protected FrameLayout emojiContainer;
    protected ImageButton emojiToggleButton;
    protected EmojiconEditText inputEditText;
    /**
     * Calls applyLocale when a message arrives, which lets the toggle button show the panel after
     * a delay.
     */
    private Handler emojiPanelHandler;

    /**
     * Receives true whenever applyLocale shows the panel and false whenever hideEmojiPanel hides
     * it, including hides caused by clicks or focus on the edit text.
     */
    public interface EmojiPanelListener{
        void emojiPanelShow(boolean show);
    }

    public void setEmojiPanelListener(EmojiPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    private EmojiPanelListener panelListener;

    /**
     * Optional second target: its editText receives the same emoji input, and its emojiContainer
     * is shown and hidden together with emojiContainer.
     */
    public CustomEmojiToolView emojiToolView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emojiFragment = MyEmojiconsFragment.newInstance(false);

        // Must be set before toggleEmojiPanel or the toggle button click runs, because both use it
        // without a null check.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Created on the thread running onCreate, so delayed messages call applyLocale there. The
        // message's what value is ignored, and returning false lets the Handler's own
        // handleMessage run as well.
        emojiPanelHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                applyLocale();
                return false;
            }
        });
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        Logger.debug("emoji", "onEmojiconBackspaceClicked");
        // Both targets are edited when both are set, so one backspace removes a character from
        // each.
        if (inputEditText != null) {
            EmojiconsFragment.backspace(inputEditText);
        }
        if (emojiToolView != null) {
            EmojiconsFragment.backspace(emojiToolView.editText);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        Logger.debug("emoji", "onEmojiconClicked");
        // Same fan-out as backspace: the chosen emoji is inserted into each non-null target.
        if (inputEditText != null) {
            EmojiconsFragment.input(inputEditText, emojicon);
        }
        if (emojiToolView != null) {
            EmojiconsFragment.input(emojiToolView.editText, emojicon);
        }
    }

    /**
     * 设置表情布局显示或隐藏
     * <p>
     * show为true时隐藏表情布局并显示输入法，false时隐藏输入法并显示表情布局
     */
    protected void toggleEmojiPanel(boolean show) {
        Logger.debug("emoji", "setEmojiconFragment");
        // The panel appears at once here, unlike the button path, which waits 250 ms.
        // inputEditText must be set because its window token is read without a check.
        if (!show) {
            // 隐藏输入法，并显示表情布局
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            applyLocale();
            if (emojiToggleButton != null) {
                // Tag 1 makes the next toggle button click take the keyboard branch.
                emojiToggleButton.setTag(1);
            }
        } else {
            // 隐藏表情布局，并显示输入法
            hideEmojiPanel();
            // toggleSoftInput flips the keyboard state rather than forcing it open, so a keyboard
            // that is already up is closed by this call.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputEditText.requestFocus();
        }

    }

    /**
     * Call this after the fields are assigned, because listeners are attached only to the views
     * that are non-null at this moment.
     */
    protected void bindInputListeners() {
        if (inputEditText != null) {
            inputEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.debug("focus", "onclick");
                    hideEmojiPanel();

                }
            });
            inputEditText.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Logger.debug("focus", "onLongClick:");
                    hideEmojiPanel();
                    // Returning false leaves the long click unconsumed, so the edit text's default
                    // long-click handling still runs.
                    return false;
                }
            });
            inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.debug("focus", "onFocusChange:" + hasFocus);
                    if (hasFocus) {
                        hideEmojiPanel();
                        // Gaining focus hides the panel first. Both branches then forward the new
                        // state to onInputFocusChanged, so subclasses see every change.
                        onInputFocusChanged(hasFocus);
                    } else {
                        onInputFocusChanged(hasFocus);
                    }
                }
            });

        }

        if (emojiToggleButton != null) {

            emojiToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag must already hold an Integer before the first click, because the
                    // unboxing cast has no null check. hideEmojiPanel is one place that sets it to
                    // 0.
                    int tag = (int) v.getTag();
                    Logger.debug("tag", "tag=" + tag);
                    if (tag == 0) {
                        // 隐藏输入法，并显示表情布局
                        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // The panel is shown 250 ms later through emojiPanelHandler; the tag flips
                        // to 1 right away, before the panel appears.
                        emojiPanelHandler.sendEmptyMessageDelayed(0,250);
                        emojiToggleButton.setTag(1);
                    } else {
                        // 隐藏表情布局，并显示输入法
                        hideEmojiPanel();
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        inputEditText.requestFocus();
                    }


                }
            });

        }
    }

    /**
     * Empty hook called from the focus listener with the new focus state, for subclasses to
     * override.
     */
    public void onInputFocusChanged(boolean hasFocus) {

    }

    /**
     * Calling this while the panel is already hidden simply repeats every step, including the
     * listener callback with false.
     */
    protected void hideEmojiPanel() {
        if (null !=  emojiToolView) {
            emojiToolView.emojiContainer.setVisibility(View.GONE);
        }
        if (emojiContainer != null) {
            emojiContainer.setVisibility(View.GONE);
        }

        if(panelListener !=null){
            panelListener.emojiPanelShow(false);
        }

        if (emojiToggleButton != null) {
            emojiToggleButton.setTag(0);
            emojiToggleButton.setImageResource(R.drawable.selector_message_bq);
        }

    }

    // 显示表情布局
    private void applyLocale() {
        if (null  !=  emojiToolView) {
            emojiToolView.emojiContainer.setVisibility(View.VISIBLE);
        }
        if (emojiContainer != null) {

            emojiContainer.setVisibility(View.VISIBLE);

        }
        if(panelListener !=null){
            panelListener.emojiPanelShow(true);
        }
        if (emojiToggleButton != null) {
            emojiToggleButton.setImageResource(R.drawable.selector_message_keyboard_bg);
        }
    }
    /**
     * Built by createLoadingDialog; nothing in this class shows or dismisses it.
     */
    protected Dialog loadingDialog;
    private void createLoadingDialog() {

        loadingDialog = new Dialog(this, R.style.dialog);

        View v = LayoutInflater.from(this).inflate(
                R.layout.loading_dialog, null);

        loadingDialog.setContentView(v);

        Window loadingDialogWindow = loadingDialog.getWindow();

        WindowManager.LayoutParams lp = loadingDialogWindow.getAttributes();

        // Square window: 120 dp converted to pixels and rounded, giving for example 360 px at a
        // density of 3.0, used for both width and height.
        lp.width = CommonUtil.dpToPxRounded(this, 120.0F);
        lp.height = lp.width;

        loadingDialogWindow.setAttributes(lp);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // On dismiss the frame animation is stopped and the image cleared. The cast
                // assumes the view with id image holds an AnimationDrawable, and a null drawable
                // skips the cleanup.
                ImageView img = (ImageView) loadingDialog
                        .findViewById(R.id.image);

                AnimationDrawable spinner = (AnimationDrawable) img
                        .getDrawable();

                if (spinner != null) {

                    spinner.stop();

                    img.setImageDrawable(null);

                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        /* 如果此时表情布局在显示着则隐藏表情布局 */
        if (emojiContainer != null && emojiContainer.getVisibility() == View.VISIBLE ) {
            hideEmojiPanel();
        }else{
            super.onBackPressed();
        }
    }

}
