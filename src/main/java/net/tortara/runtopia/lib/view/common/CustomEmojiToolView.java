/*
 * A toolbar view that inflates an emoji-capable text field alongside send, tag, location,
 * remaining-count and comment-count controls, and shows one of two layouts picked by viewType from
 * XML attributes. The constructor inflates the layout and reads viewType, and initViews then looks
 * up the children and shows the set that fits that type. setSendMode must be called next, because
 * it is the only place that finds the emoji container and attaches the click, long-click, focus
 * and text listeners. From then on, focus changes on the text field drive showTool, hideTool and
 * onFocusChanged, which swap the photo and text send buttons and notify the registered listeners.
 */
package net.tortara.runtopia.lib.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.EmojiconEditText;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class CustomEmojiToolView extends RelativeLayout {

    /**
     * Send modes kept in sendMode and read by updateSendButtons and onFocusChanged; MODE_COMMENT
     * hides both send buttons and may show the comment count in their place.
     */
    public static final int MODE_TEXT_SEND = 1;
    public static final int MODE_PHOTO_SEND = 2;
    public static final int MODE_PHOTO_ONLY = 3;
    public static final int DEFAULT_DELAY_MS = 1000;
    public static final int TYPE_EDIT_TEXT = 0;
    public static final int TYPE_TAG_LOCATION = 1;
    public static final int MAX_CHAR_COUNT = 100;
    public static final int MODE_COMMENT = 4;
    /**
     * Values for themeStyle; only STYLE_DARK makes applyTheme restyle views, and both values
     * decide which idle send icon is used.
     */
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_DARK = 1;
    public View topDivider;
    public Context context;
    /**
     * 创建模式，共有 TYPE_EDIT_TEXT 与 TYPE_TAG_LOCATION 两种type
     */
    public int viewType = TYPE_EDIT_TEXT;
    public String logTag = "CustomEmojiToolView";
    /**
     * 为true时长按edittext不触发显示工具栏
     */
    public boolean focusBlocked = false;
    public boolean needFastEmoji = false;
    /**
     * emoji表情
     */
    public FrameLayout emojiContainer;
    /**
     * Starts at 0, which matches no mode constant, so until setSendMode runs updateSendButtons
     * would take its default branch.
     */
    public int sendMode = 0;
    /**
     * 评论数量
     */
    public TextView commentNumView;
    /**
     * 是否显示评论数量view
     */
    public boolean showNumView = true;
    public LinearLayout toolBarLayout;
    /**
     * 评论相关
     */
    public EmojiconEditText editText;
    public ImageButton sendPhotoButton;
    public ImageButton sendTextButton;
    public FrameLayout sendLayout;
    public InputMethodManager inputMethodManager;
    public OnEmojiFrameChangeListener frameChangeListener;
    public OnToolHideListener toolHideListener;
    public ShowListener showListener;
    /**
     * 发布跑步相关
     */
    public ImageButton tagButton;//标签
    public ImageButton locateButton;//定位
    public TextView restCharCountView;//剩余字符数
    public EmojiListener emojiListener;

    /**
     * Reset to STYLE_LIGHT by initViews, so a dark style only sticks when applyTheme is called
     * after inflation.
     */
    public int themeStyle;
    //  评论相关

    public int commentsNum;

    /**
     * A view created in code, rather than inflated from XML, gets no onFinishInflate call, which
     * is why initViews runs here after the chained constructor has inflated the layout and read
     * viewType.
     */
    public CustomEmojiToolView(Context context) {
        this(context, null);
        initViews();
    }

    public CustomEmojiToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads viewType right after inflating, so it is set before initViews consults it.
     */
    public CustomEmojiToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.common_emoji_toolbar, this);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * 初始化各个view资源
     */
    private void initViews() {
        // Every child view is looked up only here, from onFinishInflate or, for a view built in
        // code, from the one-argument constructor.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //评论相关
        editText = (EmojiconEditText) findViewById(R.id.et_edit_text);
        sendLayout = (FrameLayout) findViewById(R.id.fl_send_layout);
        sendPhotoButton = (ImageButton) findViewById(R.id.ib_send_photo);
        sendTextButton = (ImageButton) findViewById(R.id.tv_send_txt);
        //发布跑步相关
        tagButton = (ImageButton) findViewById(R.id.ib_ic_tag);
        locateButton = (ImageButton) findViewById(R.id.ib_ic_location);
        restCharCountView = (TextView) findViewById(R.id.tv_rest_char_count);
        commentNumView = (TextView) findViewById(R.id.mToolBarCommentNumTv);
        topDivider = findViewById(R.id.mToolBarTopV);
        toolBarLayout = (LinearLayout) findViewById(R.id.mToolBarLLayout);
        themeStyle = STYLE_LIGHT;

        // Only makes the chosen type's controls visible and hides nothing, so any other viewType
        // leaves every child as the layout inflated it.
        switch (viewType) {
            case TYPE_EDIT_TEXT:
                editText.setVisibility(VISIBLE);
                sendLayout.setVisibility(VISIBLE);
                break;
            case TYPE_TAG_LOCATION:
                tagButton.setVisibility(VISIBLE);
                locateButton.setVisibility(VISIBLE);
                restCharCountView.setVisibility(VISIBLE);
                break;
        }
    }

    private void notifyToolHidden() {
        if (null != toolHideListener) {
            toolHideListener.onToolHide();
        }
    }

    /**
     * MODE_PHOTO_SEND and MODE_PHOTO_ONLY show the photo button and hide the text button.
     * Any other value, including the initial 0, falls to the default branch: photo shown,
     * text hidden.
     */
    private void updateSendButtons() {
        switch (sendMode) {
            case MODE_TEXT_SEND:
                sendPhotoButton.setVisibility(GONE);
                sendTextButton.setVisibility(VISIBLE);
                break;
            case MODE_PHOTO_SEND:
                sendPhotoButton.setVisibility(VISIBLE);
                sendTextButton.setVisibility(GONE);
                break;
            case MODE_PHOTO_ONLY:
                sendPhotoButton.setVisibility(VISIBLE);
                sendTextButton.setVisibility(GONE);
                break;
            case MODE_COMMENT:
                sendPhotoButton.setVisibility(GONE);
                sendTextButton.setVisibility(GONE);
                // A count of 0 or below, or showNumView false, leaves the count view as it was
                // rather than hiding it; for example commentsNum 3 with showNumView true shows it.
                if (0 != commentsNum && commentsNum > 0 && showNumView) {
                    commentNumView.setVisibility(VISIBLE);
                }
                break;
            default:
                sendPhotoButton.setVisibility(VISIBLE);
                sendTextButton.setVisibility(GONE);
                break;
        }
    }

    private void showEmojiPanel() {
        if (null != frameChangeListener) {
            frameChangeListener.OnEmojiShow();
        }
        if (sendMode == MODE_COMMENT && null != editText) {
            editText.requestFocus();
        }
        emojiContainer.setVisibility(VISIBLE);
    }

    /**
     * Fires OnEmojiHide only when the container was visible, so repeated calls notify once;
     * emojiContainer is assigned only in setSendMode, so this needs setSendMode to have run first.
     */
    public void hideEmojiPanel() {
        if (null != frameChangeListener && emojiContainer.getVisibility() == VISIBLE) {
            frameChangeListener.OnEmojiHide();
        }
        emojiContainer.setVisibility(GONE);
    }

    /**
     * Uses the text field's window token with HIDE_NOT_ALWAYS, so a keyboard that was opened with
     * SHOW_FORCED stays up.
     */
    public void hideKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only the tag-and-location type hides itself; for TYPE_EDIT_TEXT the bar stays visible, and
     * losing focus is handled by onFocusChanged instead.
     */
    public void hideTool() {
        switch (viewType) {
            case TYPE_EDIT_TEXT:
                break;
            case TYPE_TAG_LOCATION:
                hideEmojiPanel();
                hideKeyboard();
                setVisibility(GONE);
                notifyToolHidden();

                if (null != showListener) {
                    showListener.show(false);
                }
                break;
        }
    }

    /**
     * Reads viewType at call time, so the text watcher is added only for TYPE_EDIT_TEXT; it runs
     * from setSendMode and binds to whichever field editText refers to at that moment.
     */
    public void bindListeners() {
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.debug("focus", "onclick");
                hideEmojiPanel();
                showTool();
            }
        });
        editText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.debug("focus", "onLongClick:");
                // Returning false leaves the long press unconsumed, so the field's default
                // long-press handling still runs; focusBlocked only skips the toolbar work.
                if (focusBlocked) return false;

                hideEmojiPanel();
                showTool();
                return false;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug("focus", "onFocusChange:" + hasFocus);
                // For TYPE_EDIT_TEXT showTool and hideTool do nothing, so the visible effect of a
                // focus change here comes from onFocusChanged swapping the send buttons.
                if (viewType == TYPE_EDIT_TEXT) {
                    if (hasFocus) {
                        hideEmojiPanel();
                        showTool();
                    } else {
                        hideTool();
                    }
                    onFocusChanged(hasFocus);
                } else if (viewType == TYPE_TAG_LOCATION) {
                    if (hasFocus) {
                        showTool();
                    } else {
                        hideTool();
                    }
                }
            }
        });
        if (viewType == TYPE_EDIT_TEXT) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Logger.error(logTag, "mEtReply.hasFocus() : " + editText.hasFocus());
                    // Any edit, even one that empties the field, swaps to the text button; isShown
                    // is false while any ancestor is hidden, so in that case the photo button
                    // keeps its visibility while the text button is still set VISIBLE.
                    if (sendPhotoButton.isShown()) {
                        sendPhotoButton.setVisibility(GONE);
                    }
                    if (!sendTextButton.isShown()) {
                        sendTextButton.setVisibility(VISIBLE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed length picks the icon: a field holding only spaces gets the idle
                    // icon for the theme, while "ok" gets the selector.
                    if (editText.getText().toString().trim().length() == 0) {
                        if (themeStyle == CustomEmojiToolView.STYLE_DARK) {
                            sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal_black);
                        } else {
                            sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
                        }

                    } else {
                        sendTextButton.setImageResource(R.drawable.ic_send_txt_selector);
                    }
                }
            });
        }

    }

    /**
     * One-way: nothing in this class clears focusBlocked again.
     */
    public void blockFocusTrigger() {
        this.focusBlocked = true;
    }

    /**
     * toggleSoftInput flips the keyboard's state, so this hides a keyboard that is already open;
     * it has no effect for TYPE_EDIT_TEXT.
     */
    public void showKeyboardIfTool() {
        if (viewType == TYPE_TAG_LOCATION) {
            toggleKeyboard();
        }
    }

    public void showKeyboardHideEmoji() {
        if (viewType == TYPE_TAG_LOCATION) {
            toggleKeyboard();
            hideEmojiPanel();
        }
    }

    public void requestHideKeyboard() {
        if (viewType == TYPE_TAG_LOCATION && editText != null) {
            CommonUtil.setEditTextFocus(editText);
        }
    }

    /**
     * 切换软件盘
     */
    public void toggleKeyboard() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Gaining focus always shows the text button and hides the photo button, and in comment mode
     * the count too; losing focus restores the mode's buttons through updateSendButtons and resets
     * the text icon to the idle one for the theme.
     */
    public void onFocusChanged(boolean gainFocus) {
        if (gainFocus) {
            sendPhotoButton.setVisibility(GONE);
            sendTextButton.setVisibility(VISIBLE);
            if (sendMode == MODE_COMMENT) {
                commentNumView.setVisibility(GONE);
            }

            // Checks the untrimmed text, so a field holding only spaces counts as non-empty here
            // and gets the selector icon.
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                sendTextButton.setImageResource(R.drawable.ic_send_txt_selector);
            } else {
                if (themeStyle == CustomEmojiToolView.STYLE_DARK) {
                    sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal_black);
                } else {
                    sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
                }
            }
        } else {
            updateSendButtons();
            if (themeStyle == CustomEmojiToolView.STYLE_DARK) {
                sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal_black);
            } else {
                sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
            }
        }
    }

    /**
     * Mirror of hideTool: only TYPE_TAG_LOCATION changes visibility and reports true to
     * showListener.
     */
    public void showTool() {
        switch (viewType) {
            case TYPE_EDIT_TEXT:
                break;
            case TYPE_TAG_LOCATION:
                setVisibility(VISIBLE);
                if (null != showListener) {
                    showListener.show(true);
                }
                break;
        }
    }

    /**
     * isShown is true only when the container and all its ancestors are visible, so it is false
     * while the whole bar is GONE even if the container itself is VISIBLE; it needs emojiContainer
     * from setSendMode.
     */
    public boolean isEmojiShown() {
        return emojiContainer.isShown();
    }

    public int getEmojiStatus() {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setBackKeyToGoneToolView(boolean enable) {
        if (editText != null)
            editText.setBackKeyToGoneToolView(enable);
    }

    public void setCommentNumListener(OnClickListener listener) {
        commentNumView.setOnClickListener(listener);
    }

    /**
     * A positive count shows the view if showNumView allows; zero hides both the count and the
     * text send button; a negative value changes no visibility. The text is set in every case (12
     * shows "12"), and the stored value feeds updateSendButtons.
     */
    public void setCommentsNum(int num) {
        if (0 != num && num > 0 && showNumView) {
            commentNumView.setVisibility(VISIBLE);
        } else if (0 == num) {
            commentNumView.setVisibility(GONE);
            sendTextButton.setVisibility(GONE);
        }
        commentNumView.setText(String.valueOf(num));
        commentsNum = num;
    }

    public void setEditHint(@StringRes int resId) {
        editText.setHint(resId);
    }

    /**
     * Only swaps the reference; listeners attach to whichever field editText holds when
     * bindListeners runs, and hint, theme and keyboard calls use it as well.
     */
    public void setEmojiEditText(EmojiconEditText editText) {
        this.editText = editText;
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    /**
     * Registers the panel show and hide callbacks; this is separate from setEmojiListener, whose
     * EmojiListener is only stored in this class.
     */
    public void setEmojiListner(OnEmojiFrameChangeListener emojiListner) {
        this.frameChangeListener = emojiListner;
    }

    public void setHideListener(OnToolHideListener hideListener) {
        this.toolHideListener = hideListener;
    }

    public void setIsShowNumView(boolean val) {
        this.showNumView = val;
    }

    public void setLocateBtEnable(boolean bt) {
        if (null != locateButton) {
            locateButton.setEnabled(bt);
        }
    }

    public void setLocateBtVisibility(int visibility) {
        if (null != locateButton) {
            locateButton.setVisibility(visibility);
        }
    }

    public void setNeedfastemoji(boolean needfastemoji) {
        this.needFastEmoji = needfastemoji;
    }

    /**
     * 定位按钮监听
     *
     * @param listener 监听
     */
    public void setOnLocateClickListener(OnClickListener listener) {
        locateButton.setOnClickListener(listener);
    }

    /**
     * 标签按钮监听
     *
     * @param listener 监听
     */
    public void setOnTagClickListener(OnClickListener listener) {
        tagButton.setOnClickListener(listener);
    }

    /**
     * The int overload below formats its number with String.valueOf; this one sets the given text
     * as is.
     */
    public void setRestCharCount(String count) {
        restCharCountView.setText(count);
    }

    public void setRestCharTvVisibility(int visibility) {
        if (null != restCharCountView) {
            restCharCountView.setVisibility(visibility);
        }
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    public void setTagBtVisibility(int visibility) {
        if (null != tagButton) {
            tagButton.setVisibility(visibility);
        }
    }

    /**
     * Send text listener.发送文本监听事件.
     *
     * @param listener the listener
     */
    public void setTextPostListener(OnClickListener listener) {
        sendTextButton.setOnClickListener(listener);
    }

    /**
     * Only STYLE_DARK changes colours and backgrounds; any other value just records the style for
     * the send-icon choice and leaves earlier dark styling in place.
     */
    public void applyTheme(int style) {
        themeStyle = style;
        if (themeStyle == CustomEmojiToolView.STYLE_DARK) {
            topDivider.setBackgroundResource(R.color.c232324);
            editText.setHintTextColor(getResources().getColor(R.color.c444444));
            editText.setTextColor(getResources().getColor(R.color.white));
            commentNumView.setTextColor(getResources().getColor(R.color.white));
            commentNumView.setBackgroundResource(R.drawable.shape_comment_num_black);
            Drawable drawable = getResources().getDrawable(R.drawable.comment_icon_black);
            // Drawables set through setCompoundDrawables need explicit bounds; here they are the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            commentNumView.setCompoundDrawables(drawable, null, null, null);
            toolBarLayout.setBackgroundResource(R.color.c232324);
        }
    }

    public void setRestCharCount(int count) {
        restCharCountView.setText(String.valueOf(count));
    }


    /**
     * Read attributes.
     *
     * @param context the context
     * @param attrs   the attrs
     * @param defStyle the def style
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // attrs may be null for a view built in code; the value is read at index 0 of the
        // CustomEmojiToolView styleable with TYPE_EDIT_TEXT as fallback, and the TypedArray is
        // recycled because it is pooled.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomEmojiToolView, defStyle, 0);
        viewType = a.getInt(0, TYPE_EDIT_TEXT);
        a.recycle();
    }

    /**
     * Sets send mode.
     *
     * @param newValue the new value
     */
    public void setSendMode(int newValue) {
        // The mode is stored before updateSendButtons reads it, and the emoji container is looked
        // up here before any panel method can touch it.
        this.sendMode = newValue;
        emojiContainer = (FrameLayout) this.findViewById(R.id.emojicons);
        updateSendButtons();
        bindListeners();
    }

    /**
     * The interface On emoji frame change listener.
     * emoji表情界面是否显示的监听接口
     */
    public interface OnEmojiFrameChangeListener {
        /**
         * Emoji show.
         * emoji界面显示
         */
        public void OnEmojiShow();

        /**
         * Emoji hide.
         * emoji界面隐藏
         */
        public void OnEmojiHide();
    }


    /**
     * The interface Hide listener.
     * 工具栏隐藏监听接口
     */
    public static interface OnToolHideListener {
        /**
         * On tool hide.
         * 工具栏隐藏
         */
        public void onToolHide();
    }


    /**
     * The interface Visibility listener.
     * 工具栏是否显示监听接口
     */
    public static interface ShowListener {
        /**
         * Show.
         *
         * @param show the show
         */
        public void show(boolean show);
    }

    /**
     * 初始化 EmojiFragment 的监听接口
     */
    public interface EmojiListener {
        void initEmojiFragment(Fragment changedEmojiFragment);
    }
}
