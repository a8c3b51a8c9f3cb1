/*
 * Base activity that switches a chat-style input between the soft keyboard and an emoji panel. A
 * subclass assigns inputEditText, emojiSwitchButton, emojiPanel and emojiToolView after
 * super.onCreate, which creates inputMethodManager and mHandler, and then calls
 * bindEmojiListeners. The switch button's tag holds the mode. At 0 (keyboard side), a press hides
 * the keyboard, shows the panel 250 ms later through mHandler and sets the tag to 1. At 1, a press
 * hides the panel and brings the keyboard back. hideEmojiPanel resets the tag to 0, and focus,
 * clicks, long clicks and the back key also close the panel.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rockerhieu.emojicon.EmojiconEditText;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

public class BaseActivityFragment extends BaseCompatActivity{

    /**
     * Set in onCreate, so every method that hides or toggles the keyboard needs onCreate to have
     * run first.
     */
    public InputMethodManager inputMethodManager;


    public FrameLayout emojiPanel;

    public ImageButton emojiSwitchButton;
    public Dialog loadingDialog;




    public EmojiconEditText inputEditText;

    public boolean emojiPanelEnabled = false;
    /**
     * Told true when the panel is shown and false when it is hidden; may be left null.
     */
    public EmojiPanelListener emojiPanelListener;
    public CustomEmojiToolView emojiToolView;

    public interface EmojiPanelListener {
        void emojiPanelShow(boolean isShow);
    }

    /* 输入框焦点变化时回调，子类可重写 */
    public void onKeyboardToggled(boolean isKeyboardToggled) {
    }


    /**
     * Created in onCreate; any message sent to it shows the emoji panel, whatever its what value.
     */
    public Handler mHandler;
    private void showLoadingDialog() {
        loadingDialog = new Dialog(this, R.style.dialog);
        View frameAnimation = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
        loadingDialog.setContentView(frameAnimation);
        Window loadingWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = loadingWindow.getAttributes();
        int width = CommonUtil.dpToPxRounded(this, 120.0F);
        lp.width = width;
        lp.height = lp.width;
        loadingWindow.setAttributes(lp);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ImageView mImageView = ((ImageView)(loadingDialog.findViewById(R.id.image)));
                AnimationDrawable mAnimationDrawable = ((AnimationDrawable)(mImageView.getDrawable()));
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                    mImageView.setImageDrawable(null);
                }
            }
        });
    }

    public static void showEmojiPanelFor(BaseActivityFragment activity) {
        activity.showEmojiPanel();
    }

    public static Handler getHandler(final BaseActivityFragment activityFragment) {
        return activityFragment.mHandler;
    }


    /**
     * Each view is null-checked, so a subclass may supply only some of them. The switch icon
     * becomes the keyboard icon while the panel is open, but the switch tag is not changed here.
     */
    private void showEmojiPanel() {
        if (emojiToolView!=null)
            emojiToolView.emojiContainer.setVisibility(View.VISIBLE);
        if (emojiPanel!=null)
            emojiPanel.setVisibility(View.VISIBLE);
        if (emojiPanelListener != null) {
            emojiPanelListener.emojiPanelShow(true);
        }
        if (emojiSwitchButton!=null)
            emojiSwitchButton.setImageResource(R.drawable.selector_message_keyboard_bg);

    }

    /**
     * Reverse of showEmojiPanel; it also sets the switch tag to 0, which the switch click handler
     * reads as keyboard mode.
     */
    public void hideEmojiPanel() {
        if (emojiToolView!=null)
            emojiToolView.emojiContainer.setVisibility(View.GONE);
        if (emojiPanel!=null)
            emojiPanel.setVisibility(View.GONE);
        if (emojiPanelListener != null) {
            emojiPanelListener.emojiPanelShow(false);
        }
        if (emojiSwitchButton!=null){
            emojiSwitchButton.setTag(0);
            emojiSwitchButton.setImageResource(R.drawable.selector_message_bq);
        }

    }

    /*处理输入法的弹出与键盘收回的切换 */
    public void setEmojiconVisible(boolean isKeyboardToggle) {
        Logger.debug("emoji", "setEmojiconFragment");
        // false hides the keyboard and shows the panel at once, without the 250 ms delay the
        // switch button uses; true hides the panel, toggles the keyboard and focuses the input.
        if (!isKeyboardToggle) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // 弹出emoji表情供输入
            showEmojiPanel();
        } else {
            hideEmojiPanel();
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // When bindEmojiListeners has run, gaining focus fires its listener, which hides the
            // panel again and calls onKeyboardToggled(true).
            inputEditText.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible emoji panel; only when none is shown does the activity
        // handle back as usual.
        if (emojiPanel!=null&&emojiPanel.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取输入管理器
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                showEmojiPanelFor(BaseActivityFragment.this);
                // Returning false marks the message as not handled by this callback, so Handler
                // also calls its own handleMessage, which does nothing by default.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public void setEmojiPanelListener(EmojiPanelListener emojiPanelListener) {
        this.emojiPanelListener = emojiPanelListener;
    }

    /**
     * Call after the views are assigned; listeners are attached only to the views that are
     * non-null at that moment.
     */
    public void bindEmojiListeners() {
        if (inputEditText !=null){
            inputEditText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    hideEmojiPanel();
                }
            });

            inputEditText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    hideEmojiPanel();
                    // Returning false leaves the long click unconsumed, so the field's own
                    // long-press behaviour, such as text selection, still runs.
                    return false;
                }
            });

            inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus closes the panel; both branches pass the new focus state to
                    // onKeyboardToggled.
                    if (hasFocus) {
                        hideEmojiPanel();
                        onKeyboardToggled(hasFocus);
                    } else {
                        onKeyboardToggled(hasFocus);
                    }
                }
            });
        }
        if (emojiSwitchButton!=null){
            emojiSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set to 0 by hideEmojiPanel and to 1 a few lines below.
                    if ((Integer) v.getTag() == 0) {
                        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // The panel appears 250 ms after the keyboard is asked to hide rather than
                        // at once; the message goes to the handler created in onCreate.
                        getHandler(BaseActivityFragment.this).sendEmptyMessageDelayed(0, 250L);
                        // Set immediately, before the delayed panel appears, so a second press
                        // within the delay takes the keyboard branch.
                        emojiSwitchButton.setTag(1);
                    } else {
                        hideEmojiPanel();
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        inputEditText.requestFocus();
                    }
                }
            });
        }
    }
}
