/*
 * Shows a one-to-one chat with the partner passed in the launch intent, loading stored messages
 * page by page into the shared messages list that backs ChatAdapter. Typed text is saved locally
 * and sent through ImConnectionManager when the network is up; pictures picked in
 * ChatAlbumFragment are saved as uploading messages and handed to ImUploadFileService. Incoming
 * messages arrive as EventBus events and, like scroll changes and the end of a clear, are routed
 * through messageHandler codes so list updates run on the main thread. Scroll position drives two
 * tips: one for unread messages older than the visible rows, one for messages that arrived while
 * the list was away from the bottom. A broadcast receiver flips the Block/Unblock option, and
 * finishing marks the session read.
 */
package net.tortara.im.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.im.adapter.ChatAdapter;
import net.tortara.im.listener.base.OnUploadFileListener;
import net.tortara.im.manager.ImConnectionManager;
import net.tortara.im.model.Constant;
import net.tortara.im.model.base.MessageType;
import net.tortara.im.model.base.PrivateMsg;
import net.tortara.im.model.base.PrivatePic;
import net.tortara.im.model.session.ImMessage;
import net.tortara.im.model.session.ImMessageStatus;
import net.tortara.im.model.session.ImMessageType;
import net.tortara.im.model.session.ImPrivateFrom;
import net.tortara.im.model.session.ImSession;
import net.tortara.im.service.ImUploadFileService;
import net.tortara.manager.FeedListManager;
import net.tortara.ui.MyApplication;
import net.tortara.util.BitmapUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.ActionSheetDialog;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天
 */
public class ChatActivity extends BaseChatActivity implements View.OnClickListener, OnUploadFileListener,
        SwipyRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private ListView listView;
    private TextView newMsgTips, oldMsgTips;

    private String logTag = this.getClass().getSimpleName();

    private RelativeLayout bottomLayout;

    private SwipyRefreshLayout refreshLayout;
    private int pageIndex = 0;//消息列表页码
    //未读消息数量，与首条未读消息，相对应
    private int unreadCount;
    //是否在底部
    private boolean atBottom = false;
    //列表当前可见子项数量
    private int visibleChildCount = -1;

    private ChatAdapter chatAdapter;
    /**
     * Messages that arrived while the list was not at the bottom; the first one is the jump target
     * of the new-message tip, and the list is emptied once the bottom is reached or the tip is
     * tapped.
     */
    List<ImMessage> newMessages = new ArrayList<>();
    /**
     * Shared with ChatAdapter, so every change here must be followed by notifyDataSetChanged;
     * older pages are inserted at index 0, new messages appended at the end.
     */
    private List<ImMessage> messages;
    /**
     * Looked up by indexOf in messages, so it only has a position once the page holding it has
     * been loaded.
     */
    private ImMessage firstUnreadMsg;

    /**
     * The flag is set by the scroll listener on every scroll callback, so it reflects the last
     * reported scroll state rather than a fresh measurement.
     */
    public boolean applyLocale() {
        return atBottom;//true:到底部，不提示最新消息，反之显示
    }

    public void setAtBottom(boolean atBottom) {
        this.atBottom = atBottom;
    }

    /**
     * Replaced in onNewIntent, and loadChatPartner always reads the partner from whatever this
     * field holds at that moment.
     */
    private Intent intent;//启动参数
    private ImConnectionManager connectionManager;//IM连接管理，用于发送消息

    private ImPrivateFrom chatPartner;//聊天对象
    private long myUserId;//本地玩家id

    private ImageButton sendPhotoButton, sendTxtButton;//发送图片、发送文本按钮

    /**
     * A new receiver object is created on every registration, so the previous one has to be
     * unregistered first.
     */
    private BroadcastReceiver blockReceiver;
    /**
     * True means the options sheet offers Block; it starts true and is only changed by the success
     * broadcasts handled in handleBlockAction.
     */
    private boolean isBlocked = true;

    //官方账号：隐藏输入栏与屏蔽选项
    public boolean isSystemUser() {
        boolean isSystem = false;

        if (null != chatPartner) {
            long userId = chatPartner.getUser_id();
            // A partner counts as a system user when the id is between 0 and 70 inclusive and is
            // neither 2 nor 3; for example 5 gives true, 3 gives false and 71 gives false.
            if (userId >= 0 && userId <= 70 && (userId != 3 && userId != 2)) {
                isSystem = true;
            }
        }

        return isSystem;
    }

    private ChatAlbumFragment albumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the partner and first page must be loaded before the views are
        // built, since the toolbar reads the nick and the adapter wraps messages, and views must
        // exist before listeners are attached to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_chat_layout);

        intent = getIntent();

        loadChatPartner();
        initViews();
        bindInputListeners2();
        createLoadingDialog();
        Logger.d("onCreate", "onCreate>>>>>>");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent", intent.toString());
        this.intent = intent;
        // Read here only for comparison; the actual switch happens in loadChatPartner, which reads
        // the extra again from the stored intent.
        ImPrivateFrom new_contact = (ImPrivateFrom) this.intent.getSerializableExtra("chatBean");
        Logger.d("onNewIntent out", (null != new_contact ? String.valueOf(new_contact.getUser_id()) : "null")
                + ">>>>>>" + (null != chatPartner ? String.valueOf(chatPartner.getUser_id()) : "null"));
        if (null != chatPartner && null != new_contact) {
            Logger.d("onNewIntent in", new_contact.getUser_id() + ">>>>>>" + chatPartner.getUser_id());
            long id1 = chatPartner.getUser_id();
            long id2 = new_contact.getUser_id();
            // The same partner keeps the current screen. A different partner reloads messages
            // and rebuilds the list and album.
            if (id1 == id2) {
                return;
            }
            // Resetting to page 0 makes loadMessages fetch the newest page of the new partner
            // instead of the page depth reached in the previous chat.
            pageIndex = 0;
            loadChatPartner();
            updateTitleText(chatPartner != null ? chatPartner.getNick() : "nickname");
            initListAndAlbum();
            // The old receiver is dropped before createLoadingDialog registers a new one, which
            // keeps a single registration for onDestroy to undo.
            unregisterReceiver(blockReceiver);
            createLoadingDialog();
        }
    }

    /**
     * 注册屏蔽/解除屏蔽成功广播
     */
    private void createLoadingDialog() {

        // Each call registers a fresh receiver; onDestroy unregisters only the latest, so any
        // earlier one must already have been removed, as onNewIntent does.
        blockReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                ChatActivity.this.handleBlockAction(action);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");
        registerReceiver(blockReceiver, filter);
    }

    private void handleBlockAction(String action) {

        // Actions are compared case-insensitively, and any other action leaves the flag untouched;
        // a block success flips the sheet to offer Unblock and an unblock success flips it back.
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)) {
            isBlocked = false;
        } else if ("net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            isBlocked = true;
        }
    }

    /**
     * 加载聊天对象信息
     */
    private void loadChatPartner() {
        // loadMessages reads this partner's id right away, so the extra is needed before the call.
        chatPartner = (ImPrivateFrom) intent.getSerializableExtra("chatBean");
        loadMessages();
    }

    private void initViews() {
        initToolbar();
        initListAndAlbum();
        initBottomBar();
    }

    private void loadMessages() {
        connectionManager = ImConnectionManager.getInstance();
        myUserId = MyApplication.getUserInfo().getUser_id();
        // Replaces the list object rather than filling the old one, so the adapter only shows the
        // new messages after initListAndAlbum builds a new ChatAdapter.
        messages = ImMessage.getMyChatRecord(myUserId, chatPartner.getUser_id(), pageIndex);
        Log.e("CHAT", " " + messages.size());
    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        Log.e("initToolBar", " " + chatPartner.getNick());

        initTitleBarWithLogging(chatPartner != null ? chatPartner.getNick() : "nickname",
                R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChatOptions();
                    }
                });
    }

    private void showChatOptions() {

        // The keyboard is hidden first and the sheet is shown 100 ms later on messageHandler.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // System users get only Clear Chat; everyone else also gets a second item whose
                // text and action follow isBlocked.
                if (ChatActivity.this.isSystemUser()) {

                    DialogUtil.showActionSheet(ChatActivity.this, getString(R.string.Clear_Chat),
                            new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {

                                    confirmClearChat();
                                }
                            });
                } else {
                    DialogUtil.showActionSheet(ChatActivity.this, getString(R.string.Clear_Chat),
                            isBlocked ? getString(R.string.Block) : getString(R.string.Unblock),
                            new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    //清空临时数据或记录
                                    confirmClearChat();
                                }
                            }, new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    // Neither branch changes isBlocked here; the flag only flips
                                    // when the matching success broadcast arrives.
                                    if (isBlocked) {
                                        confirmBlockUser();
                                    } else {
                                        openUserFeedNoView();
                                    }
                                }
                            });
                }
            }
        }, 100);
    }

    private void confirmClearChat() {

        // Cancel just dismisses; the confirm button logs an event, dismisses and starts
        // clearChatRecords.
        DialogUtil.showConfirmDialog(ChatActivity.this, null, String.format(getString(R.string.Clear_all_message_with),
                chatPartner != null ? chatPartner.getNick() : "Nick"), getString(R.string.dialog_cancel),
                getString(R.string.Clear_Chat), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        FlurryTypes.logEvent(getString(R.string.Chat_Clear_chat));
                        dialogInterface.dismiss();
                        //清空临时数据或记录
                        clearChatRecords();
                    }
                });
    }

    private void confirmBlockUser() {

        // The cancel listener does nothing, so the dialog is left to close on its own; confirm
        // logs an event and asks FeedListManager to block the partner.
        DialogUtil.showConfirmDialog(ChatActivity.this, null, getString(R.string.Block_dialog_tips),
                getString(R.string.dialog_cancel), getString(R.string.Block),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FlurryTypes.logEvent(getString(R.string.Chat_Block));

                        openUserFeed();
                    }
                });
    }

    /**
     * 清空聊天对象相关聊天记录
     */
    private void clearChatRecords() {
        // The progress dialog stays up until onChatCleared runs after the database work finishes.
        showProgressDialog("Clear chat", false);

        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both deletes run on a background thread; the in-memory list is not touched here,
                // because code 2048 hands the rest back to messageHandler on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImMessage.clearMyChatRecordWithSessionId(myUserId, chatPartner.getUser_id());
                        ImSession.clearImSessionUnread2Desc2Time(myUserId, chatPartner.getUser_id());

                        messageHandler.sendEmptyMessage(2048);
                    }
                }).start();
            }
        });
    }

    /**
     * Runs on the main thread after the stored records are gone; it empties the shared list, hides
     * both tips and resets the unread count so later tip updates start from zero.
     */
    private void onChatCleared() {
        messages.clear();
        chatAdapter.notifyDataSetChanged();
        newMsgTips.setVisibility(View.GONE);
        oldMsgTips.setVisibility(View.GONE);
        unreadCount = 0;
        dismissProgressDialog();
    }

    /**
     * 屏蔽/解除屏蔽当前聊天对象
     *
     * @param isBlock 是否屏蔽玩家
     */
    private void updateBlockStatus(boolean isBlock) {
        // Writes the block flag on the session stored under the local user and partner ids.
        ImSession.updateSessionBlockStatus(myUserId, chatPartner.getUser_id(), isBlock);

    }

    private void openUserFeed() {

        if (chatPartner != null) {

            // The partner id is passed to FeedListManager cast to int.
            FeedListManager.blockUser(ChatActivity.this, (int) chatPartner.getUser_id());
        }
    }

    private void openUserFeedNoView() {

        if (chatPartner != null) {

            FeedListManager.unblockUser(ChatActivity.this, (int) chatPartner.getUser_id(), null);
        }
    }

    /**
     * Called from onCreate and again when the partner changes, so every call builds a new album
     * fragment, a new adapter over the current messages and fresh listeners on the same views.
     */
    private void initListAndAlbum() {

        albumFragment = new ChatAlbumFragment();
        albumFragment.setOnUploadFileListener(this);
        newMsgTips = (TextView) this.findViewById(R.id.tv_p2p_chat_newmsg_tips);
        oldMsgTips = (TextView) this.findViewById(R.id.tv_p2p_chat_oldmsg_tips);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) this.findViewById(R.id.container);
        // Posted so it runs after the list has laid out its rows, which makes getChildCount the
        // number of rows on screen; the unread count and first unread record come from the
        // database at the same time.
        listView.post(new Runnable() {
            @Override
            public void run() {
                visibleChildCount = listView.getChildCount();
                unreadCount = ImMessage.countSessionUnreadMsgs(myUserId, chatPartner.getUser_id());
                firstUnreadMsg = ImMessage.getMyFirstUnreadChatRecordBySessionId(myUserId, chatPartner.getUser_id());
                updateUnreadTips(true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (firstUnreadMsg != null) {//首条未读消息
                    // Gives -1 when the first unread message is on a page not yet loaded; once it
                    // becomes the first visible row the old-message tip is cleared for good.
                    int pos = messages.indexOf(firstUnreadMsg);
                    if (pos > -1 && firstVisibleItem == pos) {//如果在当前集合里面，并且已经在显示当中，隐藏未读提示
                        updateUnreadTips(false);
                    }
                }

                // At the bottom when the last visible row is the last item; with 20 items, last
                // visible position 19 counts as bottom and 18 does not.
                if (listView.getLastVisiblePosition() == totalItemCount - 1) {
                    ChatActivity.this.setAtBottom(true);
                } else {
                    ChatActivity.this.setAtBottom(false);
                }
                // Every scroll callback posts code 101, so the new-message tip is re-evaluated
                // against the updated bottom flag.
                messageHandler.sendEmptyMessage(101);
            }
        });
        chatAdapter = new ChatAdapter(this, messages);
        listView.setAdapter(chatAdapter);
        chatAdapter.setNick(chatPartner != null ? chatPartner.getNick() : "Nick");
        scrollToBottom();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                ImMessage message = (ImMessage) chatAdapter.getItem(position);
                // Returning true consumes the long press for non-text items, so only text messages
                // go on to the context menu handled in onContextItemSelected.
                return message.getMsgType() != ImMessageType.IM_TEXT;
            }
        });

        // The activity supplies the context menu; the item with id 0 copies the message text.
        listView.setOnCreateContextMenuListener(this);
    }

    private void updateUnreadTips(boolean enableCheck) {
        // With checking on, the old-message tip only appears when more messages are unread than
        // rows fit on screen; with 12 unread and 8 visible rows it shows 12, with 5 unread it
        // stays as it was.
        if (enableCheck) {
            // The count measured in the posted runnable may still be 0 or -1 if the list was not
            // laid out yet, so it is measured again here.
            if (visibleChildCount <= 0) {
                visibleChildCount = listView.getChildCount();
            }
            Logger.i(logTag, "mMyOldUnreadCount == " + unreadCount + " getChildCount == " + visibleChildCount);
            if (visibleChildCount > 0 && unreadCount > visibleChildCount) {
                if (!oldMsgTips.isShown()) {
                    oldMsgTips.setVisibility(View.VISIBLE);
                }
                oldMsgTips.setText(getString(R.string.im_chat_unread_old, String.valueOf(unreadCount)));
            }
        } else {
            // Turning the check off resets the unread state completely, so the tip cannot come
            // back until the runnable in initListAndAlbum counts again.
            unreadCount = 0;
            oldMsgTips.setVisibility(View.GONE);
            firstUnreadMsg = null;
        }
    }

    private void initBottomBar() {

        bottomLayout = (RelativeLayout) this.findViewById(R.id.rl_p2p_chat_bottom);
        // System users get no input bar at all, so the chat is read-only for them.
        if (isSystemUser()) {
            bottomLayout.setVisibility(View.GONE);
        }

        sendPhotoButton = (ImageButton) this.findViewById(R.id.ib_chat_send_photo);
        sendTxtButton = (ImageButton) this.findViewById(R.id.tv_chat_send_txt);
        inputEditText = (EmojiconEditText) this.findViewById(R.id.et_chat_edit_text);
        emojiToggleButton = (ImageButton) this.findViewById(R.id.ib_chat_ic_emotion);
        emojiToggleButton.setTag(Integer.valueOf(0));
        initEmojiPanel();
    }

    private void initEmojiPanel() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        // The emoji fragment is added only once; bindEmojiPanel runs in both branches, right after
        // the commit call in the second.
        if (emojiFragment.isAdded()) {
            bindEmojiPanel();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
            bindEmojiPanel();
        }
    }

    @Override
    public void updateSendButton(boolean flag) {
        // When true the text button replaces the photo button, with the active image only if the
        // field holds any text, spaces included; when false the photo button returns.
        if (flag) {
            sendPhotoButton.setVisibility(View.GONE);
            sendTxtButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(inputEditText.getText().toString())) {//否则显示灰色
                sendTxtButton.setImageResource(R.drawable.ic_send_txt_selector);
            } else {
                sendTxtButton.setImageResource(R.drawable.ic_im_send_txt_normal);
            }
        } else {
            sendPhotoButton.setVisibility(View.VISIBLE);
            sendTxtButton.setVisibility(View.GONE);
            sendTxtButton.setImageResource(R.drawable.ic_im_send_txt_normal);
        }
    }

    private void bindInputListeners2() {
        sendPhotoButton.setOnClickListener(this);
        sendTxtButton.setOnClickListener(this);
        newMsgTips.setOnClickListener(this);
        oldMsgTips.setOnClickListener(this);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logger.d(logTag, "mEtReply.hasFocus() : " + inputEditText.hasFocus());
                // Each edit first forces the text button on screen; updateSendButton then decides
                // the final state.
                if (sendPhotoButton.isShown()) {
                    sendPhotoButton.setVisibility(View.GONE);
                }

                if (!sendTxtButton.isShown()) {
                    sendTxtButton.setVisibility(View.VISIBLE);
                }

                // Whitespace-only text is treated as empty here: with focus the text button stays
                // in its grey state, without focus the photo button comes back.
                if (inputEditText.getText().toString().trim().length() == 0) {
                    updateSendButton(inputEditText.hasFocus());

                } else {
                    updateSendButton(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_chat_send_photo:
                // getCurrentFocus can return no view when nothing has focus, and hideKeyboard
                // reads its window token.
                hideKeyboard(getCurrentFocus());
                toggleAlbum(true);
                break;
            case R.id.tv_chat_send_txt: {
                String txt = inputEditText.getText().toString();
                // Only a fully empty string is skipped; the field is cleared before the message is
                // built, and the text was already copied into txt.
                if (!txt.isEmpty()) {//不发送空内容
                    FlurryTypes.logEvent(getString(R.string.Chat_Send));
                    inputEditText.setText("");
                    net.tortara.im.model.base.Message m = buildSentPrivateMessage(txt, ImMessageType.IM_TEXT);
                    // toImMessage stores the outgoing message in the database, and
                    // saveReceivedToSession updates the session entry for the list of chats.
                    ImMessage msg = toImMessage(m);
                    saveReceivedToSession(txt, ImMessageType.IM_TEXT);

                    // Without a network the stored message is marked as failed and a toast shown;
                    // in both cases it is appended and the list scrolls to the end.
                    if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                        connectionManager.sendMessage(m);
                    } else {
                        msg.updateMessageStatus(ImMessageStatus.IMMSG_ERROR.getStatus());
                        ToastUtils.showToast(ChatActivity.this, R.string.no_net);
                    }
                    messages.add(msg);
                    chatAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
                break;
            }
            case R.id.tv_p2p_chat_oldmsg_tips:
                if (firstUnreadMsg != null) {
                    // May prepend several older pages before returning; -1 means the message was
                    // never found and nothing changes.
                    final int position = loadUntilUnread();
                    if (position > -1) {
                        updateUnreadTips(false);
                        chatAdapter.notifyDataSetChanged();
                        // Posted so the selection is applied after the adapter has reported the
                        // prepended rows.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(position);
                            }
                        });
                    }
                }
                break;
            case R.id.tv_p2p_chat_newmsg_tips:
                if (newMessages.size() > 0) {
                    ImMessage msg = newMessages.get(0);
                    // The first message that arrived while away is looked up in the shared list
                    // and selected directly.
                    int indexNew = messages.indexOf(msg);
                    listView.setSelection(indexNew);
                    if (newMsgTips.isShown()) {
                        newMsgTips.setVisibility(View.GONE);
                    }
                    newMessages.clear();
                }
                break;
        }
    }


    private void hideKeyboard(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Recursive: each step loads page pageIndex + 1, prepends it and searches again, stopping when
     * the message is found or a page comes back empty; with the unread message on page 2 and
     * pageIndex 0, pages 1 and 2 are loaded and pageIndex ends at 2.
     */
    private int loadUntilUnread() {
        int position = messages.indexOf(firstUnreadMsg);

        if (position <= -1) {
            List<ImMessage> msgs = ImMessage.getMyChatRecord(myUserId, chatPartner.getUser_id(), pageIndex + 1);
            if (msgs != null && msgs.size() > 0) {
                pageIndex += 1;
                messages.addAll(0, msgs);
                position = loadUntilUnread();
            }
        }

        return position;
    }

    /**
     * The new ImMessage is filled from the outgoing message and saved to the database as a sent
     * record in one step.
     */
    private ImMessage toImMessage(net.tortara.im.model.base.Message m) {
        ImMessage msg = new ImMessage();
        msg.saveSendToDatabase(m);
        return msg;
    }

    /**
     * Builds a message with the partner as sender and the local user as receiver and stores it as
     * the session's latest entry; pictures pass the placeholder text used for image messages.
     */
    private void saveReceivedToSession(String msg, ImMessageType type) {
        net.tortara.im.model.base.Message m = buildReceivedPrivateMessage(msg, type);
        ImSession imSession = new ImSession();
        imSession.buildImSessionMsgObj(m);
        imSession.saveRecvToDatabase();
    }

    /**
     * Local user as sender and partner as receiver; the message id and time are generated from
     * both user ids by the message builder.
     */
    public net.tortara.im.model.base.Message buildSentPrivateMessage(String message, ImMessageType messageType) {
        PrivateMsg privateMsg = new PrivateMsg.PrivateBuilder()
                .setPrivateFromId(myUserId)
                .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                .setPrivateToId(chatPartner.getUser_id())
                .setPriContentStyle(messageType.getMsgType())
                .setPriContentText(message)
                .build();

        return new net.tortara.im.model.base.Message.Builder(MessageType.MSG_PRIVATE).createPrivateMsgTempRecvTimeMsgId(myUserId, chatPartner.getUser_id()).setPrivate(privateMsg).build();
    }

    /**
     * Mirror of buildSentPrivateMessage with sender and receiver swapped, so the session entry
     * carries the partner's nick and avatar.
     */
    public net.tortara.im.model.base.Message buildReceivedPrivateMessage(String message, ImMessageType messageType) {
        PrivateMsg privateMsg = new PrivateMsg.PrivateBuilder()
                .setPrivateFromId(chatPartner.getUser_id())
                .setPrivateFromNick(chatPartner.getNick())
                .setPrivateFromAvatar(chatPartner.getAvatar())
                .setPrivateToId(myUserId)
                .setPriContentStyle(messageType.getMsgType())
                .setPriContentText(message)
                .build();


        return new net.tortara.im.model.base.Message.Builder(MessageType.MSG_PRIVATE).createPrivateMsgTempRecvTimeMsgId(myUserId, chatPartner.getUser_id()).setPrivate(privateMsg).build();
    }

    /**
     * Delivered on the main thread; messages for other sessions are ignored, since the session id
     * is compared with the partner's user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(final ImMessage msg) {
        if (msg.getSessionId() == chatPartner.getUser_id()) {
            final Message m = Message.obtain();
            m.obj = (msg);
            // contains depends on ImMessage equality; an unknown message is appended at once and
            // flagged 100, a known one is flagged 102 so its stored copy can be replaced.
            if (!messages.contains(msg)) {
                messages.add(msg);
                m.what = 100;
            } else {
                m.what = 102;
            }
            messageHandler.sendMessage(m);
        }
    }

    /**
     * With an empty adapter this selects position -1.
     */
    public void scrollToBottom() {
        if (listView != null && chatAdapter != null) {
            listView.setSelection(chatAdapter.getCount() - 1);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {

            // Loads the next older page on the calling thread; an empty or null page leaves
            // pageIndex and the list unchanged.
            final List<ImMessage> list = ImMessage.getMyChatRecord(myUserId, chatPartner.getUser_id(), pageIndex + 1);
            if (list != null && list.size() > 0) {
                ++pageIndex;
                messages.addAll(0, list);
                chatAdapter.notifyDataSetChanged();
                // Selects the newest row of the prepended page; with a page of 20 that is position
                // 19, right above the rows that were showing.
                listView.setSelection(list.size() - 1);
            }
            // The refresh indicator is stopped whether or not an older page was found.
            refreshLayout.setRefreshing(false);
        }
    }

    private void refreshNewMsgTips() {
        // At the bottom every pending new message counts as seen, so the list is emptied and the
        // tip hidden; otherwise the tip shows how many are pending.
        if (applyLocale()) {
            if (newMsgTips.isShown()) {
                newMsgTips.setVisibility(View.GONE);
            }
            newMessages.clear();
        } else {
            int number = newMessages.size();
            if (number > 0) {
                if (!newMsgTips.isShown()) {
                    newMsgTips.setVisibility(View.VISIBLE);
                }
                newMsgTips.setText(getString(R.string.im_chat_unread_new, String.valueOf(number)));
            }
        }
    }

    /**
     * Created during construction on the main thread, so every case here runs on the main thread
     * and may touch the list and views.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://新消息
                    ImMessage imMsg = (ImMessage) msg.obj;
                    // A message without an object comes from onPicSelected, whose rows are already
                    // in the list, so it only refreshes and scrolls.
                    if (imMsg == null) {
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        break;
                    }
                    // At the bottom the new message scrolls into view; elsewhere it is only
                    // counted in newMessages so the user's scroll position is kept.
                    if (applyLocale()) {
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom();
                    } else {
                        if (!newMessages.contains(imMsg))
                            newMessages.add(imMsg);
                        chatAdapter.notifyDataSetChanged();
                        refreshNewMsgTips();
                    }
                    break;

                case 102://已有消息更新
                    ImMessage oldMsg = (ImMessage) msg.obj;
                    if (oldMsg != null) {
                        int pos = messages.indexOf(oldMsg);
                        Logger.i("ChatActivity", "pos == " + pos);
                        if (pos >= 0) {
                            // Replaces the stored element with the event instance, which is equal
                            // to it but may carry a newer status.
                            messages.set(pos, oldMsg);
                        }
                        chatAdapter.notifyDataSetChanged();
                    }
                    break;
                case 101://列表滚动
                    refreshNewMsgTips();//刷新新消息提示
                    break;

                case 2048://聊天记录已清空
                    onChatCleared();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Unread messages are marked read and the session's unread counter zeroed before the
        // activity closes.
        ImMessage.setMyUnreadMsgToRead(myUserId, chatPartner.getUser_id());
        ImSession.setSessionUnreadCount(myUserId, chatPartner.getUser_id(), 0);
        super.finish();
    }

    public void toggleAlbum(boolean show) {

        // Adds the album fragment when it is not added and removes it when it is, each with a fade
        // animation.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);

        if (albumFragment.isAdded()) {
            transaction.remove(albumFragment).commit();
        } else {
            transaction.add(R.id.fl_album_content, albumFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible album first and only leaves the screen when no album is showing.
        if (albumFragment.isVisible())
            toggleAlbum(false);
        else
            super.onBackPressed();
    }

    @Override
    public void onPicSelected(ArrayList<String> selectedList) {
        FlurryTypes.logEvent(getString(R.string.Chat_Send));
        // Each picture is saved as an uploading message before the service starts, so the rows can
        // appear before any upload finishes.
        ArrayList<ImMessage> picMessages = buildPicMessages(selectedList);
        saveReceivedToSession("[Image]", ImMessageType.IM_PIC);
        messages.addAll(picMessages);
        // Code 100 with no object just refreshes the adapter and scrolls to the bottom.
        messageHandler.sendEmptyMessage(100);

        Intent sendPicIntent = new Intent(getApplicationContext(), ImUploadFileService.class);
        sendPicIntent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
        // The whole list of saved picture messages goes to the upload service under the picture
        // type.
        sendPicIntent.putExtra(Constant.Im_PIC_UPLOAD_KEY, picMessages);
        startService(sendPicIntent);
    }

    private ArrayList<ImMessage> buildPicMessages(ArrayList<String> selectList) {
        ArrayList<ImMessage> picMessages = new ArrayList<>();
        for (String picPath : selectList) {
            // The two values read from the image file are passed as the first two PrivatePic
            // arguments, with an empty string third and the local path last.
            int[] size = BitmapUtil.getImageSize(picPath);
            PrivateMsg privateMsg = new PrivateMsg.PrivateBuilder()
                    .setPrivateFromId(myUserId)
                    .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                    .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                    .setPrivateToId(chatPartner.getUser_id())
                    .setPriContentStyle(ImMessageType.IM_PIC.getMsgType())
                    .setPriContentText("[Image]")
                    .setPriContentPic(new PrivatePic(size[0], size[1], "", picPath))
                    .build();

            net.tortara.im.model.base.Message m = new net.tortara.im.model.base.Message.Builder(MessageType.MSG_PRIVATE).createPrivateMsgTempRecvTimeMsgId(myUserId, chatPartner.getUser_id()).setPrivate(privateMsg).build();
            ImMessage imMessage = new ImMessage();
            imMessage.setSendImMessageObj(m);
            // Marked uploading and saved with saveMsgToDatabase(false).
            imMessage.setStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
            imMessage.saveMsgToDatabase(false);
            picMessages.add(imMessage);
        }
        return picMessages;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made by the most recent createLoadingDialog call.
        unregisterReceiver(blockReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down while the emoji text field has focus, a touch outside both the field and
        // the send button clears focus and hides the keyboard and emoji panel; the send button is
        // excluded so tapping it keeps the input open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EmojiconEditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                boolean insideEdit = outRect.contains((int) ev.getRawX(), (int) ev.getRawY());
                Rect rectSend = new Rect();
                sendTxtButton.getGlobalVisibleRect(rectSend);
                boolean inRect = rectSend.contains((int) ev.getRawX(), (int) ev.getRawY());
                if (!insideEdit && !inRect) {
                    v.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    hideEmojiPanel();
                }
            }
        }
        // The event is always passed on, so the touched view still handles the tap.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The message comes from the adapter position stored in the context menu info.
        ImMessage message = (ImMessage) chatAdapter.getItem(menuInfo.position);

        switch (item.getItemId()) {
            case 0:
                // Item id 0 copies the message text to the clipboard with logTag as the clip
                // label; every item is reported as handled.
                String text = message.getPrivateMsgContent();
                ClipData clip = ClipData.newPlainText(logTag, text);
                clipboardManager.setPrimaryClip(clip);
                break;
        }
        return true;
    }
}
