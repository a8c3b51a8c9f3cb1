/*
 * Builds an input bar around an emoji edit text that switches between the soft keyboard and an
 * emoji panel, plus send, tag and location buttons. The layout is inflated in the constructor, and
 * the children are bound in initViews, where toolType decides which controls show. Callers then
 * call initEmojiView with a send mode; it finds the panel container, hands the fragment to
 * EmojiListener, sets the send buttons and attaches the listeners. The emotion button's tag and
 * emojiStatus both record keyboard (0) or panel (1), and showEmojiFrame and hideEmojiFrame flip
 * them together with the icon. In feed mode the whole bar hides when the edit text loses focus,
 * while in inline mode focus and typing swap the photo and text send buttons.
 */
package net.tortara.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.MyEmojiconsFragment;

import net.tortara.R;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

/**
 * 自定义的Emoji工具栏，依赖com.rockerhieu.emojicon包中的表情Fragment
 * <br/>
 * 1. 工具栏类型(toolType)：0为消息工具栏，1为Feed工具栏
 * 2. 表情按钮的tag标识当前状态：0为键盘，1为表情区域
 * 3. 发送按钮的显示由发送模式和输入框焦点共同决定
 *
 * @see #hideEmojiFrame
 * @see #hideKeyboard
 * @see #setEmotionIcon
 * @see #setSendButtonByFocus
 * @see #updateSendButtons
 */
public class CustomEmojiToolView extends RelativeLayout {

    //表情区域
    public FrameLayout emojiContainer;

    //显示/隐藏键盘的图标
    public ImageButton emotionButton;

    //编辑框
    public EmojiconEditText editText;

    //发送按钮
    public ImageButton sendTextButton;

    //标签按钮
    private ImageButton tagButton;

    //地点按钮
    private ImageButton locationButton;

    //发送图片按钮
    private ImageButton sendPhotoButton;
    //发送按钮的父布局
    private FrameLayout sendLayout;

    /**
     * Shown only in feed mode, and updated through the two setRestCharCount overloads.
     */
    private TextView restCharCountView;//字数提示

    private String logTag = "CustomEmojiToolView";

    private Context context;

    /**
     * Fetched in bindViews, so hideKeyboard and toggleKeyboard need the views to be bound before
     * they are called.
     */
    protected InputMethodManager inputMethodManager;

    /**
     * Read once in readAttributes and never changed. It selects TOOL_TYPE_INLINE or TOOL_TYPE_FEED
     * behaviour in bindViews, the focus listener, hideTool, showTool and the icon choice.
     */
    private int toolType;

    public static final int MAX_COUNT = 100;

    //发送模式，见updateSendButtons
    public static final int MODE_TEXT = 1;
    public static final int MODE_PHOTO = 2;
    public static final int MODE_PHOTO_ALT = 3;

    /**
     * Stays 0 until initEmojiView runs, and updateSendButtons treats 0 like the photo modes.
     */
    private int sendMode = 0;

    /**
     * tag标签:
     * 0：表示键盘已经显示
     * 1：表示Frame已经显示
     */
    public int emojiStatus = 0;

    /**
     * Must be set before initEmojiView, because that is the only place it is consulted.
     */
    private EmojiListener emojiListener;

    /**
     * Assigned in bindViews, and initEmojiView hands it to EmojiListener only while it is not yet
     * added.
     */
    protected Fragment emojiFragment;

    /**
     * Notified by showEmojiFrame on every show, but by hideEmojiFrame only when the container was
     * visible.
     */
    OnEmojiFrameChangeListener frameChangeListener;

    public OnToolHideListener toolHideListener;

    //工具栏类型
    public static final int TOOL_TYPE_INLINE = 0;
    public static final int TOOL_TYPE_FEED = 1;

    public static final int HIDE_DELAY_MS = 1000;

    /**
     * Every message, whatever its what value, shows the panel. The button handler posts what=0,
     * and hideEmojiFrame removes what=0 to cancel a show that is still pending.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(final Message msg) {
            showEmojiFrame();
        }
    };

    /**
     * When true, the panel is shown by an immediate message. Otherwise the show is posted 250 ms
     * after the keyboard hide request.
     */
    private boolean fastEmoji = false;

    public CustomEmojiToolView(Context context) {
        // This chain passes null attrs, so no layout attribute reaches readAttributes, and
        // toolType falls back to TOOL_TYPE_INLINE unless a style supplies it.
        this(context, null);
        initViews();
    }

    public CustomEmojiToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEmojiToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Inflating the layout here adds the child views, but they are bound only later in
        // onFinishInflate. The framework calls that hook only when this view comes from XML, so the
        // one-argument constructor, used from code, binds them itself.
        inflate(context, R.layout.common_emoji_toolbar, this);

        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The TypedArray must be recycled once the value is read. Index 0 is the first attribute
        // of the CustomEmojiToolView styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEmojiToolView, defStyle, 0);
        //第一个属性：工具栏类型
        toolType = a.getInt(0, TOOL_TYPE_INLINE);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {

        bindViews();
    }

    private void bindViews() {

        // Runs on every bindViews call, so a second binding replaces the fragment reference.
        emojiFragment = MyEmojiconsFragment.a(false);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        emotionButton = (ImageButton) findViewById(R.id.ib_ic_emotion);
        // The tag starts at 0, meaning keyboard, and emojiStatus is copied from it so the two
        // always agree.
        emotionButton.setTag(Integer.valueOf(0));
        emojiStatus = ((Integer) emotionButton.getTag()).intValue();

        tagButton = (ImageButton) findViewById(R.id.ib_ic_tag);
        locationButton = (ImageButton) findViewById(R.id.ib_ic_location);

        editText = (EmojiconEditText) findViewById(R.id.et_edit_text);

        sendLayout = (FrameLayout) findViewById(R.id.fl_send_layout);
        sendPhotoButton = (ImageButton) findViewById(R.id.ib_send_photo);
        sendTextButton = (ImageButton) findViewById(R.id.tv_send_txt);

        restCharCountView = (TextView) findViewById(R.id.tv_rest_char_count);

        Log.e(logTag, "initView: mToolType == " + toolType);

        // Inline mode shows the edit text and send area. Feed mode swaps in the feed emoji icon
        // and shows the tag, location and remaining-character controls. Any other toolType leaves
        // the layout as inflated.
        switch (toolType){
            case TOOL_TYPE_INLINE: //消息工具栏
                editText.setVisibility(VISIBLE);
                sendLayout.setVisibility(VISIBLE);
                break;
            case TOOL_TYPE_FEED: //Feed工具栏
                setEmotionIcon(R.drawable.selector_feedtool_emoji_bg);
                tagButton.setVisibility(VISIBLE);
                locationButton.setVisibility(VISIBLE);

                restCharCountView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化表情区域并绑定监听
     *
     * @param sendMode 发送模式
     */
    public void initEmojiView(int sendMode) {
        this.sendMode = sendMode;

        // The container is found only here, so hideEmojiFrame, showEmojiFrame and
        // isEmojiFrameShown need initEmojiView to have run first.
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);

        // If the fragment is already added or no EmojiListener is set, the fragment is not handed
        // over again.
        if (!emojiFragment.isAdded() && emojiListener != null) {
            emojiListener.initEmojiFragment(emojiFragment);
        }

        updateSendButtons();

        bindListeners();
    }

    protected void bindListeners() {

        // Tapping or long-pressing the edit text always closes the panel. The long-press handler
        // returns false, so the default long-press handling still runs.
        editText.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                Logger.log("focus", "onclick");
                hideEmojiFrame();
                showTool();
            }
        });

        editText.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(final View v) {
                Logger.log("focus", "onLongClick:");
                hideEmojiFrame();
                showTool();
                return false;
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(final View v, final boolean hasFocus) {
                Logger.log("focus", "onFocusChange:" + hasFocus);
                // In inline mode showTool and hideTool do nothing. Here focus only closes the
                // panel and switches the send buttons through setSendButtonByFocus.
                if (toolType == TOOL_TYPE_INLINE){
                    if (hasFocus) { //有焦点后键盘显示，Frame隐藏
                        hideEmojiFrame();
                        showTool();
                    } else {
                        hideTool();
                    }
                    setSendButtonByFocus(hasFocus);
                } else if (toolType == TOOL_TYPE_FEED){
                    // In feed mode, losing focus hides the whole bar through hideTool. That hides
                    // the panel and keyboard, sets the view GONE and notifies toolHideListener.
                    if(hasFocus){
                        showTool();
                    }else{
                        hideTool();
                    }
                }
            }
        });

        if (toolType == TOOL_TYPE_INLINE){
            // addTextChangedListener adds rather than replaces, so each initEmojiView call in
            // inline mode registers one more watcher.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Logger.d(logTag, "mEtReply.hasFocus() : " + editText.hasFocus());

                    // Any text change in inline mode forces the text send button to be visible,
                    // whatever sendMode says.
                    if (sendPhotoButton.isShown()) {
                        sendPhotoButton.setVisibility(View.GONE);
                    }

                    if (!sendTextButton.isShown()) {
                        sendTextButton.setVisibility(View.VISIBLE);
                    }

                    // The text is trimmed before the check. For example, "  " has a trimmed length
                    // of 0 and keeps the normal icon, while setSendButtonByFocus does not trim and
                    // would show the selector icon for the same text.
                    if (editText.getText().toString().trim().length() == 0) {
                        sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
                    } else {
                        sendTextButton.setImageResource(R.drawable.ic_send_txt_selector);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
        }


        emotionButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The tag is read from the clicked view, so it reflects the last showEmojiFrame,
                // hideEmojiFrame or tag change.
                int i = ((Integer) v.getTag()).intValue();
                Logger.log("tag", "tag=" + i);
                switch (i) {
                    /**
                     * 点击按钮显示表情区域
                     * 首先隐藏当前的软键盘
                     * 其次显示emoji表情区域
                     * 其中，fastEmoji参数是标识快速弹出，不需要等待
                     */
                    case 0:
                        if (emotionButton != null) {
                            // The tag becomes 1 before the panel is actually shown, so a tap
                            // within the 250 ms delay takes the default branch and hides the panel
                            // instead.
                            emotionButton.setTag(Integer.valueOf(1));
                            emojiStatus = ((Integer) emotionButton.getTag()).intValue();
                        }

                        hideKeyboard();

                        if(fastEmoji){
                            messageHandler.sendEmptyMessage(0);
                        }else {
                            messageHandler.sendEmptyMessageDelayed(0, 250L);
                        }

                        break;
                    /**
                     * 点击按钮显示软键盘
                     * 首先隐藏当前的表情区域
                     * 其次切换键盘状态到软键盘
                     */
                    default:
                        // This branch toggles the keyboard rather than forcing it open, then
                        // requestFocus may fire the focus listener above.
                        hideEmojiFrame();

                        toggleKeyboard();

                        editText.requestFocus();
                        break;
                }

            }
        });

    }

    public void setNeedfastemoji(boolean need){
        this.fastEmoji = need;
    }

    public void setEmojiListner(OnEmojiFrameChangeListener listner){
        this.frameChangeListener = listner;
    }

    public void hideTool(){
        // Only feed mode reacts, and hideEmojiFrame runs first so a pending delayed show is
        // cancelled before the view goes GONE.
        switch (toolType){
            case TOOL_TYPE_FEED:
                hideEmojiFrame();
                hideKeyboard();
                setVisibility(GONE);
                notifyToolHide();
                break;
            default:
                break;
        }
    }

    private void notifyToolHide() {
        // The listener is optional, and it is reached only through hideTool in feed mode.
        if (this.toolHideListener != null){
            toolHideListener.onToolHide();
        }
    }

    public void setHideListener(OnToolHideListener hideListener){
        this.toolHideListener = hideListener;
    }

    public void showTool(){
        switch (toolType){
            case TOOL_TYPE_FEED:
                setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The check skips the call when the input method is not active. HIDE_NOT_ALWAYS leaves a
        // keyboard that the user opened explicitly.
        if (this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换键盘
     */
    public void toggleKeyboard() {
        // The first argument 0 gives no show flags, so this opens the keyboard if it is hidden and
        // closes it if it is shown.
        this.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏表情区域
     * 首先通知表情区域隐藏，其次隐藏表情区域，最后emoji状态标识转变为0
     * 同时表情按钮的图标也发生切换
     */
    public void hideEmojiFrame() {

        // Removing what=0 cancels a delayed showEmojiFrame from the button handler, so a hide
        // always wins over a pending show.
        messageHandler.removeMessages(0);

        // The visibility check means repeated hides send OnEmojiHide only once, but emojiContainer
        // must already be bound by initEmojiView.
        if (this.frameChangeListener != null && emojiContainer.getVisibility() == View.VISIBLE){
            frameChangeListener.OnEmojiHide();
        }

        emojiContainer.setVisibility(View.GONE);

        if (emotionButton != null) {
            // Resetting the tag to 0 makes the next button tap take the show-panel branch. The
            // emoji-style icon is restored for the tool type, and unknown types use the inline
            // icon.
            emotionButton.setTag(Integer.valueOf(0));
            emojiStatus = ((Integer) emotionButton.getTag()).intValue();
            switch (toolType){
                case TOOL_TYPE_INLINE:
                    setEmotionIcon(R.drawable.selector_message_bq);
                    break;
                case TOOL_TYPE_FEED:
                    setEmotionIcon(R.drawable.selector_feedtool_emoji_bg);
                    break;
                default:
                    setEmotionIcon(R.drawable.selector_message_bq);
            }
        }
    }

    /**
     * 显示表情区域
     */
    private void showEmojiFrame() {

        // Unlike hideEmojiFrame, this notifies on every call, even if the panel is already
        // visible.
        if (this.frameChangeListener != null ){
            frameChangeListener.OnEmojiShow();
        }

        emojiContainer.setVisibility(View.VISIBLE);
        if (emotionButton != null) {
            // With the tag at 1, the button shows a keyboard icon, and the next tap returns to the
            // keyboard.
            emotionButton.setTag(Integer.valueOf(1));
            emojiStatus = ((Integer) emotionButton.getTag()).intValue();
            switch (toolType){
                case TOOL_TYPE_INLINE:
                    setEmotionIcon(R.drawable.selector_message_keyboard_bg);
                    break;
                case TOOL_TYPE_FEED:
                    setEmotionIcon(R.drawable.selector_feedtool_keyboard_bg);
                    break;
                default:
                    setEmotionIcon(R.drawable.selector_message_keyboard_bg);
            }
        }
    }

    /**
     * 当焦点发生更改的时候，发送按钮同样发生改变
     * @param focusChange 焦点状态
     */
    public void setSendButtonByFocus(boolean focusChange) {
        // Gaining focus always shows the text button. Losing focus falls back to sendMode, and the
        // icon resets to normal because typing state no longer matters.
        if (focusChange) {
            sendPhotoButton.setVisibility(View.GONE);
            sendTextButton.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(editText.getText().toString())) {
                sendTextButton.setImageResource(R.drawable.ic_send_txt_selector);
            } else {
                sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
            }
        } else {
            updateSendButtons(); //失去焦点时由发送模式决定发送按钮的显示
            sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
        }

    }

    /**
     * sendMode 0, the default before initEmojiView, shows the photo button and hides the text
     * button. MODE_PHOTO and MODE_PHOTO_ALT do the same.
     */
    private void updateSendButtons() {
        switch (sendMode) {
            // MODE_TEXT is the only value that shows the text button. Any value without a case,
            // for example 5, reaches default and shows the photo button.
            case MODE_TEXT:
                sendPhotoButton.setVisibility(View.GONE);
                sendTextButton.setVisibility(View.VISIBLE);
                break;
            case MODE_PHOTO:
                sendPhotoButton.setVisibility(View.VISIBLE);
                sendTextButton.setVisibility(View.GONE);
                break;
            case MODE_PHOTO_ALT:
                sendPhotoButton.setVisibility(View.VISIBLE);
                sendTextButton.setVisibility(View.GONE);
                break;
            default:
                sendPhotoButton.setVisibility(View.VISIBLE);
                sendTextButton.setVisibility(View.GONE);
                break;
        }
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    /**
     * 设置文本提交按钮点击回调
     * @param sendClickListener
     */
    public void setTextPostListener(OnClickListener sendClickListener) {
        // This replaces any earlier click listener, and it needs sendTextButton to have been bound
        // by initViews.
        sendTextButton.setOnClickListener(sendClickListener);
    }

    public void setEditHint(@StringRes int strId) {
        editText.setHint(strId);
    }

    public void setBackKeyToGoneToolView(boolean isTrue) {
        if (editText != null) {
            // The call is forwarded to the EmojiconEditText, which holds the back-key behaviour.
            editText.setBackKeyToGoneToolView(isTrue);
        }
    }

    public void setEmotionIcon(int resource) {
        if (emotionButton != null) {
            // Only the image changes, and the tag and emojiStatus are left as they are.
            emotionButton.setImageResource(resource);
        }
    }
//===========================多提供pub接口用于设置=====================================//

    public void setOnTagClickListener(OnClickListener clickListener){
        // Throws if the views are not bound yet, unlike the visibility setters below, which check
        // for null.
        this.tagButton.setOnClickListener(clickListener);
    }

    public void setOnLocateClickListener(OnClickListener clickListener){
        this.locationButton.setOnClickListener(clickListener);
    }

    public void setTagBtVisibility(int visibility){
        if (tagButton != null){
            tagButton.setVisibility(visibility);
        }
    }

    public void setLocateBtVisibility(int visibility){
        if (locationButton != null){
            locationButton.setVisibility(visibility);
        }
    }

    public void setLocateBtEnable(boolean enable){
        if (locationButton != null){
            locationButton.setEnabled(enable);
        }
    }

    public void setRestCharTvVisibility(int visibility){
        if (restCharCountView != null){
            restCharCountView.setVisibility(visibility);
        }
    }

    public void setRestCharCount(String count){
        // Neither overload checks for null, so both need the views to be bound. The int overload
        // writes the decimal text, for example 42 becomes "42".
        restCharCountView.setText(count);
    }

    public void setRestCharCount(int rest){
        restCharCountView.setText(String.valueOf(rest));
    }

    public void setEmojiEditText(EmojiconEditText et){
        // The listeners from bindListeners attach to whichever edit text this field holds at that
        // moment. Replacing it after initEmojiView leaves them on the old one, while hideKeyboard
        // and later calls use the new one.
        this.editText = et;
    }

    /**
     * 判断emoji面板是否正在显示
     * @return
     * true: 显示
     * false: 不显示
     */
    public boolean isEmojiFrameShown(){
        // isShown also requires every ancestor to be visible, so after hideTool sets the bar GONE
        // this returns false even though the container itself is VISIBLE.
        return emojiContainer.isShown();
    }

    public int getEmojiStatus(){
        return emojiStatus;
    }

    /**
     * 根据表情按钮的tag切换键盘或显示表情区域
     */
    public void toggleEmojiFrame(){
        // Only feed mode acts. Tag 0 toggles the keyboard, tag 1 hides the keyboard and shows the
        // panel again, and any other tag does nothing.
        if(emotionButton!=null&&toolType == TOOL_TYPE_FEED){
            int tag = (Integer)emotionButton.getTag();
            Logger.d("CustomEmojiToolView","tag:"+tag);
            switch (tag){
                case 0:
                    toggleKeyboard();
                    break;
                case 1:
                    hideKeyboard();
                    showEmojiFrame();
                    break;
            }
        }
    }

    /**
     * 根据表情按钮的tag显示键盘或表情区域
     * tag=0显示键盘，tag=1显示表情区域
     */
    public void showEmojiFrameByTag(){
        // Only feed mode acts. Tag 0 opens the keyboard on editText through CommonUtil rather than
        // toggling it, which differs from toggleEmojiFrame.
        if(emotionButton!=null && toolType == TOOL_TYPE_FEED){
            int tag = (Integer)emotionButton.getTag();
            Logger.d("CustomEmojiToolView   showFrameByStatusTag4TagView","tag:"+tag);
            switch (tag){
                case 0:
                    Logger.d("CustomEmojiToolView   showFrameByStatusTag4TagView","show KeyBoard");
                    if (editText !=null){
                        CommonUtil.showKeyboard(editText);
                    }
                    break;
                case 1:
                    Logger.d("CustomEmojiToolView   showFrameByStatusTag4TagView","show Frame");
                    hideKeyboard();
                    showEmojiFrame();

                    break;
            }
        }
    }

//===========================多提供pub接口用于设置 end =====================================//

    public interface OnEmojiFrameChangeListener{
        /**
         * OnEmojiHide fires only when a visible panel is hidden, while OnEmojiShow fires on every
         * show.
         */
        void OnEmojiHide();
        void OnEmojiShow();
    }

    /**
     * Registered through setHideListener and called only from hideTool in feed mode, after the
     * view is set GONE.
     */
    public interface OnToolHideListener{
        void onToolHide();
    }

    public interface EmojiListener {
        /**
         * Receives emojiFragment from initEmojiView while the fragment is not yet added.
         */
        void initEmojiFragment(Fragment f);
    }
}
