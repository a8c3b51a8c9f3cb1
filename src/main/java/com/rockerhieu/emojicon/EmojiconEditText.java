package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's edit text for comments: emoji characters are drawn as emoji spans (as in the published
 * emojicon library, whose members setEmojiconSize and setUseSystemDefault it keeps), and it can
 * hold a reply prefix such as "Reply Ann:" ahead of what the user types. a(prefix, callback) sets
 * the prefix, a() gives the typed text without it, and deleting into the prefix drops it and tells
 * the callback. b(userId, nick) inserts an "@nick " mention at the cursor.
 */
public class EmojiconEditText extends EditText {

    private int mEmojiconSize;
    private boolean mUseSystemDefault = false;
    private String prefix;
    private EmojiTextClearCallBack clearCallBack;

    public EmojiconEditText(Context context) {
        super(context);
        mEmojiconSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmojiconSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mEmojiconSize = (int) getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (mEmojiconSize > 0 && getText() != null) {
            EmojiconHandler.addEmojis(getContext(), getText(), mEmojiconSize, (int) getTextSize(), mUseSystemDefault);
        }
        if (prefix != null && !text.toString().startsWith(prefix)) {
            prefix = null;
            if (clearCallBack != null) {
                EmojiTextClearCallBack callBack = clearCallBack;
                clearCallBack = null;
                callBack.onClear();
            }
        }
    }

    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
    }

    private boolean backKeyToGoneToolView;

    /** With enable, the back key that closes the keyboard also takes the focus from this field. */
    public void setBackKeyToGoneToolView(boolean enable) {
        backKeyToGoneToolView = enable;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, android.view.KeyEvent event) {
        if (backKeyToGoneToolView && keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /** The text after the reply prefix, or the whole text when there is none. */
    public String a() {
        String text = getText() == null ? "" : getText().toString();
        return prefix != null && text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /** Replaces the text with the reply prefix and puts the cursor after it. */
    public void a(String replyPrefix, EmojiTextClearCallBack callBack) {
        prefix = null;
        clearCallBack = null;
        setText(replyPrefix);
        prefix = replyPrefix;
        clearCallBack = callBack;
        setSelection(length());
    }

    /** Inserts "@nick " at the cursor for the user picked to mention. */
    public void b(long userId, String nick) {
        Editable editable = getEditableText();
        int at = Math.max(getSelectionStart(), 0);
        editable.insert(at, "@" + nick + " ");
    }

    public interface EmojiTextClearCallBack {
        void onClear();
    }
}
