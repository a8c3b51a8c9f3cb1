/*
 * Runs a one-to-one chat screen: it reads the chat partner from the launching intent, loads that
 * conversation from the local message store page by page, and shows it in a RecyclerView where
 * pulling from the top loads older pages. Outgoing text and picked images are built into private
 * messages, stored, appended to the shared messages list and then announced to the Handler, which
 * redraws the list and either scrolls or counts the message as new while the user is scrolled up.
 * Incoming messages reach an EventBus-annotated subscriber and take the same Handler path. The
 * atBottom flag, set by checkAtBottom after setup and on every scroll, drives that choice and the
 * new-messages tip, while firstUnreadMessage and myOldUnreadCount drive the older-unread tip. A
 * broadcast receiver tracks block state for the options sheet, clearing history runs on a worker
 * thread and reports back through the Handler, and finish marks the conversation read.
 */
package net.tortara.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.im.adapter.ChatRecyclerAdapter;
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
import net.tortara.im.view.SpaceItemDecoration;
import net.tortara.manager.FeedListManager;
import net.tortara.ui.BaseFragment;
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
 * Chat screen for one partner; it listens to its own buttons and tips, to album picks through
 * OnUploadFileListener and to pull-to-refresh, and keeps all list state in the fields below.
 */
public class ChatRecyclerActivity extends BaseFragment implements View.OnClickListener,
        OnUploadFileListener, SwipyRefreshLayout.OnRefreshListener {
    private String tag2 = getClass().getSimpleName();
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private ChatRecyclerAdapter adapter;
    private List<ImMessage> messages;
    private LinearLayoutManager layoutManager;
    /**
     * Highest page index already loaded from the local store; 0 is the first page, and it grows by
     * one each time an older non-empty page is prepended.
     */
    private int loadedPages = 0;
    /**
     * Written only through setAtBottom, mostly by checkAtBottom, and read through applyLocale to
     * decide between scrolling and queuing a tip.
     */
    private boolean atBottom = false;
    /**
     * Starts at -1 meaning not yet measured; updateUnreadTips re-reads the RecyclerView child
     * count whenever it is still zero or below.
     */
    private int childCount = -1;
    private SpaceItemDecoration spaceItemDecoration;
    /**
     * Base
     */
    private ImPrivateFrom chatPartner;
    /**
     * View
     */
    private Toolbar toolbar;//标题
    private ImageButton sendPhotoButton;//发送图片
    private ImageButton sendTextButton;//发送消息
    /**
     * New Messages
     */
    List<ImMessage> unreadNewMessages = new ArrayList<>();//新消息
    /**
     * Oldest unread message of the session; the older-unread tip targets it and it is reset to
     * null once that tip is dismissed.
     */
    private ImMessage firstUnreadMessage;//第一条未读消息
    /**
     * Unread count read from the store when the list is first laid out; it is set to 0 when the
     * older-unread tip is dismissed or the chat is cleared.
     */
    private int myOldUnreadCount;//旧消息数目，mMyOldUnreadCount=count
    /**
     * When true the options sheet offers Block, otherwise Unblock; handleBlockAction flips it from
     * the block and unblock broadcasts.
     */
    private boolean blocked = true;//黑名单
    private BroadcastReceiver blockStatusReceiver;
    /**
     * Data
     */
    private long myUserId;
    private ImConnectionManager connectionManager;
    /**
     * 图片相关
     */
    private ChatAlbumFragment albumFragment;
    /**
     * other
     */
    private TextView newMsgTips, oldMsgTips;
    private Intent intent;
    /**
     * Created on the thread that builds the screen, so worker threads and callbacks use it to get
     * back to the UI. The what codes are: 2048 after a clear, 100 when the list grew, 102 when a
     * known message changed, and 101 to refresh the new-messages tip.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2048:
                    //清空之后
                    resetChatAfterClear();
                    break;

                // A null obj means the list grew from a local send, which scrolls only if the view
                // was already at the bottom; a non-null obj is an incoming message.
                case 100:
                    ImMessage mImMessageFrom = (ImMessage) msg.obj;
                    if (mImMessageFrom == null) {
                        //发送消息
                        adapter.notifyDataSetChanged();
                        scrollToBottom(applyLocale());
                    } else {
                        //接收消息
                        if (applyLocale()) {
                            adapter.notifyDataSetChanged();
                            scrollToBottom(true);
                        } else {
                            if (!unreadNewMessages.contains(mImMessageFrom)) {
                                unreadNewMessages.add(mImMessageFrom);
                            }
                            adapter.notifyDataSetChanged();
                            refreshNewMsgTips();
                        }
                    }
                    break;

                case 102:
                    ImMessage mImMessage = (ImMessage) msg.obj;
                    if (mImMessage != null) {
                        // Replaces the stored item with the updated copy so the row is redrawn in
                        // place; a message not found in the list (pos -1) is ignored.
                        int pos = messages.indexOf(mImMessage);
                        Logger.a(tag2, "pos == " + pos);
                        if (pos >= 0) {
                            messages.set(pos, mImMessage);
                            adapter.notifyItemChanged(pos);
                        }
                    }
                    break;

                case 101:
                    refreshNewMsgTips();
                    break;
            }
        }
    };

    /**
     * @return boolean 在最后
     */
    public boolean applyLocale() {
        // Returns the last bottom state stored by checkAtBottom without measuring again, so it is
        // only as fresh as the last scroll or setup.
        return atBottom;
    }
    public void setAtBottom(final boolean v) {
        atBottom = v;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the partner and messages must be loaded before the views are built,
        // because initViews reads chatPartner and wraps the messages list in the adapter, and
        // bindListeners needs the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_chat_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        intent = getIntent();
        loadChatPartner();
        initViews();
        bindListeners();
        createLoadingDialog();
        Logger.d("onCreate", "onCreate>>>>>>");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent", intent.toString());
        this.intent = intent;
        ImPrivateFrom initChatPartner=(ImPrivateFrom) this.intent.getSerializableExtra("chatBean");
        // Logs both the incoming partner id and the current one, or the word null when either is
        // missing.
        Logger.d("onNewIntent out", (initChatPartner != null ? String.valueOf(initChatPartner.getUser_id()) : "null") + ">>>>>>" + (chatPartner != null ? String.valueOf(chatPartner.getUser_id()) : "null"));
        // The screen is rebuilt only when both partners are known and their ids differ; a repeat
        // intent for the same partner keeps the current list and scroll position.
        if (null != chatPartner && null != initChatPartner) {
            Logger.d("onNewIntent in", initChatPartner.getUser_id() + ">>>>>>" + chatPartner.getUser_id());
            if (chatPartner.getUser_id() != initChatPartner.getUser_id()) {
                // Reset before loading so the new partner's history starts from its first page
                // rather than the previous partner's page depth.
                loadedPages = 0;
                loadChatPartner();
                updateTitleText(chatPartner != null ? chatPartner.getNick() : "nickname");
                initRecyclerView();
                // Re-registers the block receiver; createLoadingDialog unregisters the old one
                // first, so the receiver is never registered twice.
                createLoadingDialog();
            }
        }
    }
    private void createLoadingDialog() {
        // Unregisters the earlier receiver when this runs again from onNewIntent; without it the
        // previous instance would stay registered and its reference would be lost.
        if (blockStatusReceiver != null) {
            unregisterReceiver(blockStatusReceiver);
        }
        blockStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                handleBlockAction(action);
            }
        };
        // 过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");
        registerReceiver(blockStatusReceiver, filter);
    }

    /**
     * 封禁Action
     *
     * @param action
     */
    private void handleBlockAction(String action) {
        // Compares case-insensitively; any other action leaves the flag as it was.
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)) {
            blocked = false;
        } else if ("net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            blocked = true;
        }
    }
    /**
     * Load chatPartner (session)
     */
    private void loadChatPartner() {
        // Reads the partner from whatever intent is current, so after onNewIntent it picks up the
        // new partner.
        chatPartner = (ImPrivateFrom) intent.getSerializableExtra("chatBean");
        // Reloads the messages list from page loadedPages for this partner, which the adapter
        // built afterwards then shows.
        initChatData();
    }
    /**
     * 初始化控件
     */
    private void initViews() {
        initToolbar();
        initRecyclerView();
        initInputViews();
    }

    /**
     * 数据失效
     */
    private void initChatData() {
        connectionManager = ImConnectionManager.getInstance();
        myUserId = MyApplication.getUserInfo().getUser_id();
        // Fetches one page of the conversation between the signed-in user and chatPartner; page 0
        // on first load.
        messages = ImMessage.getMyChatRecord(myUserId, chatPartner.getUser_id(), loadedPages);
        Log.e("CHAT", " " + messages.size());
    }

    /**
     * 初始化标题
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        Logger.a("initToolBar", " " + chatPartner.getNick());
        // Falls back to the literal title nickname when no partner is set; the action icon opens
        // the clear/block sheet.
        initTitleBarWithLogging(
                chatPartner != null ? chatPartner.getNick() : "nickname",
                R.drawable.ic_chat_action_more,
                toolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showChatOptions();
                    }
                }
        );
    }

    /**
     * 显示操作标题（清空聊天/封禁）
     */

    private void showChatOptions() {
        //隐藏表情键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard first, and the sheet is shown 100 ms later, after that hide
        // request has been issued.
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        handler.postDelayed(new Runnable() {
            public void run() {
                DialogUtil.showActionSheet(ChatRecyclerActivity.this,
                        getString(R.string.Clear_Chat),
                        blocked ? getString(R.string.Block) : getString(R.string.Unblock),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                confirmClearChat();
                            }
                        },
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (blocked) {
                                    confirmBlock();
                                } else {
                                    unblockUser();
                                }
                            }
                        });
            }
        }, 100);
    }

    /**
     * 确认清空聊天记录
     */
    private void confirmClearChat() {
        DialogUtil.showConfirmDialog(
                this,
                null,
                String.format(getString(R.string.Clear_all_message_with), chatPartner != null ? chatPartner.getNick() : "Nick"),
                getString(R.string.dialog_cancel),
                getString(R.string.Clear_Chat),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs the analytics event before clearing, and the dialog is dismissed so
                        // the loading dialog can take its place.
                        FlurryTypes.logEvent(getString(R.string.Chat_Clear_chat));
                        dialog.dismiss();
                        clearChatRecords();
                    }
                }
        );
    }

    /**
     * 确定封禁
     */
    private void confirmBlock() {
        DialogUtil.showConfirmDialog(
                this,
                null,
                getString(R.string.Block_dialog_tips),
                getString(R.string.dialog_cancel),
                getString(R.string.Block),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FlurryTypes.logEvent(getString(R.string.Chat_Block));
                        // Blocking happens only after confirmation; unblocking from the sheet
                        // skips this dialog.
                        blockUser();
                    }
                }
        );
    }

    /**
     * 清空聊天记录->数据
     */
    private void clearChatRecords() {
        // Shown here and dismissed in resetChatAfterClear once the worker thread reports back with
        // code 2048.
        showLoadingDialog("Clear chat", false);//清楚中...
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both store deletions run off the UI thread; the empty message 2048 then returns
                // to the Handler's thread for the UI reset.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImMessage.clearMyChatRecordWithSessionId(myUserId, chatPartner.getUser_id());
                        // Besides deleting messages, resets the session's unread count,
                        // description and time for this partner.
                        ImSession.clearImSessionUnread2Desc2Time(myUserId, chatPartner.getUser_id());
                        handler.sendEmptyMessage(2048);
                    }
                }).start();
            }
        });
    }

    /**
     * 清空聊天记录->UI
     */

    private void resetChatAfterClear() {
        // Empties the in-memory list and hides both tips so nothing points at deleted messages;
        // myOldUnreadCount is zeroed so a later tip check stays hidden.
        messages.clear();
        adapter.notifyDataSetChanged();
        newMsgTips.setVisibility(View.GONE);
        oldMsgTips.setVisibility(View.GONE);
        myOldUnreadCount = 0;
        dismissLoadingDialog();
    }

    /**
     * 更新封禁状态?
     *
     * @param isBlocked
     */
    private void updateBlockStatus(boolean isBlocked) {
        ImSession.updateSessionBlockStatus(myUserId, chatPartner.getUser_id(), isBlocked);
    }

    /**
     * 封禁
     */
    private void blockUser() {
        if (chatPartner != null) {
            // The partner's user id is cast to int for the blocking call; the result is expected
            // back as a broadcast that handleBlockAction reads.
            FeedListManager.blockUser(ChatRecyclerActivity.this, (int) chatPartner.getUser_id());
       }
    }

    /**
     * 解除封禁
     */

    private void unblockUser() {
        if (chatPartner != null) {
            FeedListManager.unblockUser((Context) this, (int) chatPartner.getUser_id(), (View)null);
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // A fresh album fragment is made on each setup, registered so picked images come back
        // through onPicSelected.
        albumFragment = new ChatAlbumFragment();
        albumFragment.setOnUploadFileListener(this);

        newMsgTips = (TextView) findViewById(R.id.tv_p2p_chat_newmsg_tips);
        oldMsgTips = (TextView) findViewById(R.id.tv_p2p_chat_oldmsg_tips);
        /**
         * 下拉刷新
         */
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        // Pulling from the top calls onRefresh, which prepends the next older page.
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.container);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        //添加分割线
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.im_adapter_item_divider_height);
        // The spacing decoration is created and attached once; when this method runs again from
        // onNewIntent on the same RecyclerView, it is not added a second time.
        if (spaceItemDecoration == null) {
            spaceItemDecoration = new SpaceItemDecoration(spacingInPixels);
            recyclerView.a(spaceItemDecoration);
        }

        // Runs after the first layout pass so the child count reflects rendered rows; it then
        // reads the unread count and first unread message and may show the older-unread tip.
        recyclerView.post(new Runnable() {  //数据
            @Override
            public void run() {
                childCount = recyclerView.getChildCount();
                myOldUnreadCount = ImMessage.countSessionUnreadMsgs(myUserId, chatPartner.getUser_id());
                firstUnreadMessage = ImMessage.getMyFirstUnreadChatRecordBySessionId(myUserId, chatPartner.getUser_id());
                updateUnreadTips(true);
            }
        });

        // The adapter is built over the current messages list, so later changes to that list
        // appear after a notify call.
        adapter = new ChatRecyclerAdapter(this, messages);//数据
        recyclerView.setAdapter(adapter);
        adapter.setTargetName(chatPartner != null ? chatPartner.getNick() : "Nick");
        // Jumps without animation to the newest message, then records whether the view ended at
        // the bottom.
        scrollToBottom(false);
        checkAtBottom();
    }

    private void initInputViews() {
        sendPhotoButton = (ImageButton) findViewById(R.id.ib_chat_send_photo);
        sendTextButton = (ImageButton) findViewById(R.id.tv_chat_send_txt);
        inputEditText = (EmojiconEditText) findViewById(R.id.et_chat_edit_text);
        emojiToggleButton = (ImageButton) findViewById(R.id.ib_chat_ic_emotion);
        // Tag 0 is the emoji button's starting state.
        emojiToggleButton.setTag(0);
        //emoji
        initEmojicons();
    }
    private void initEmojicons() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        // Save the fragment container layout
        if (emojiFragment.isAdded()){
            bindInputListeners();
        }else{
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.emojicons, emojiFragment)
                    .commit();
            bindInputListeners();
        }
    }

    /**
     * 绑定监听器
     */

    private void bindListeners() {
       sendPhotoButton.setOnClickListener(this);
       sendTextButton.setOnClickListener(this);
       newMsgTips.setOnClickListener(this);
       oldMsgTips.setOnClickListener(this);
       // Swaps the photo and send buttons: whitespace-only text shows the photo button, and any
       // visible character shows the send button.
       inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (inputEditText.getText().toString().trim().length() == 0) {
                    sendPhotoButton.setVisibility(View.VISIBLE);
                    sendTextButton.setVisibility(View.GONE);
                } else {
                    sendPhotoButton.setVisibility(View.GONE);
                    sendTextButton.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
       // On every scroll the older-unread tip is checked first, then the bottom flag is updated,
       // and only then is code 101 posted, so the new-messages tip reads the fresh flag.
       recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateOldUnreadTips();
                checkAtBottom();
                handler.sendEmptyMessage(101);

            }
        });
       recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Kept between layout changes: it is reset only when the list is empty or the list's
            // bottom edge moves up, and otherwise keeps its previous value.
            private boolean autoScroll = false;

            public boolean shouldAutoScroll(int oldBottom, int newBottom) {
                if (adapter.getItemCount() == 0) {
                    autoScroll = false;
                } else {
                    int firstVisiblePosition = layoutManager.c_3();
                    int lastVisiblePosition = layoutManager.e_2();
                    Logger.d(tag2, "firstVisiblePosition ==  " + firstVisiblePosition + " lastVisiblePosition == " + lastVisiblePosition);
                    // Only a shrinking layout updates the choice. If the first and last items are
                    // both on screen (for example items 0 to 4 of 5), the list fits and auto
                    // scroll stays off; otherwise it is turned on.
                    if (oldBottom > newBottom) {
                        Logger.d(tag2, "onLayoutChange ==  " + (firstVisiblePosition == 0 && adapter.getItemCount() == lastVisiblePosition + 1));
                        if (firstVisiblePosition == 0 && adapter.getItemCount() == lastVisiblePosition + 1) {
                            autoScroll = false;
                        } else {
                            autoScroll = true;
                        }
                    }
                }
                return autoScroll;
            }

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The choice goes straight to the layout manager; when auto scroll is off and the
                // layout shrank, the list is moved to its last item after the layout settles.
                if (shouldAutoScroll(oldBottom, bottom)) {
                    layoutManager.a(true);
                } else {
                    layoutManager.a(false);
                    if (bottom < oldBottom) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom(false);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 是否在底部？
     *
     * @return 是否在底部
     */
    public boolean checkAtBottom() {
        boolean atBottom = true;
        // Without an adapter or layout manager nothing can be measured, so the flag is stored as
        // false.
        if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
            atBottom = false;
            setAtBottom(atBottom);
            return atBottom;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter.getItemCount() > 0) {
            // With items, the flag is true only when the position from the field layoutManager
            // equals the last index, for example 19 with 20 items; an empty list counts as at the
            // bottom.
            atBottom = layoutManager.e_2() == adapter.getItemCount() - 1;
        } else if (adapter.getItemCount() == 0) {
            atBottom = true;
        }
        setAtBottom(atBottom);
        return atBottom;
    }

    /**
     * 滚动到第一条未读消息时隐藏旧消息提示
     */
    public void updateOldUnreadTips() {
        // Nothing to track once the first unread message is unknown or the tip was already
        // dismissed.
        if (firstUnreadMessage == null) {
            return;
        }
        int pos = messages.indexOf(firstUnreadMessage);
        if (pos > -1) {
            // Dismisses the older-unread tip once the position from the layout manager equals the
            // first unread message's index; if that message is not in the loaded pages (index -1),
            // nothing changes.
            if (layoutManager.d_2() == pos) {
                updateUnreadTips(false);
            }
        }
    }

    /**
     * 刷新未读提示
     *
     * @param visible 可见
     */
    private void updateUnreadTips(boolean visible) {
        if (visible) {
            if (childCount <= 0) {
                childCount = recyclerView.getChildCount();
            }

            Logger.a(tag2, "mMyOldUnreadCount == " + myOldUnreadCount + " getChildCount == " + childCount);

            // The tip appears only when the unread count is larger than the number of rows on
            // screen, for example 15 unread with 8 rows shows the tip with 15, while 5 unread
            // shows nothing.
            if (childCount > 0 && (myOldUnreadCount > childCount)) {
                if (!oldMsgTips.isShown()) {
                    oldMsgTips.setVisibility(View.VISIBLE);
                }
                oldMsgTips.setText(getString(R.string.im_chat_unread_old, myOldUnreadCount));
            }
        } else {
            // Dismissing resets the count and the target message, so later scrolls no longer check
            // for it.
            myOldUnreadCount = 0;
            oldMsgTips.setVisibility(View.GONE);
            firstUnreadMessage = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_chat_send_photo:
                // Hides the keyboard for the focused view, then opens or closes the album panel.
                hideKeyboard(getCurrentFocus());
                toggleAlbum(true);
                break;
            case R.id.tv_chat_send_txt:
                String content = inputEditText.getText().toString();
                // The raw text is checked here, not the trimmed text; the button itself is visible
                // only when the trimmed text is non-empty.
                if (!content.isEmpty()) {
                    FlurryTypes.logEvent(getString(R.string.Chat_Send));
                    // The input is cleared after the text is read and before the message is built.
                    inputEditText.setText("");
                    net.tortara.im.model.base.Message message = buildSendMessage(content, ImMessageType.IM_TEXT);
                    ImMessage imMessage = toImMessage(message);
                    // Also stores a session record built by buildReceivedMessage with the same
                    // text.
                    saveReceivedMessage(content, ImMessageType.IM_TEXT);
                    // Without a network the message is not sent: its status becomes error and a
                    // toast is shown, but it is still added to the list so it appears in the chat.
                    if(NetUtil.isNetworkConnected(getApplicationContext())){
                        connectionManager.sendMessage(message);
                    }else{
                        imMessage.updateMessageStatus(ImMessageStatus.IMMSG_ERROR.getStatus());
                        ToastUtils.showToastRes(this,R.string.no_net);
                    }
                    messages.add(imMessage);
                    // An empty 100 takes the local-send path: redraw, and scroll only if the view
                    // was at the bottom.
                    handler.sendEmptyMessage(100);
                }
                break;
            case R.id.tv_p2p_chat_oldmsg_tips:
                if (firstUnreadMessage != null) {
                    // Loads older pages until the first unread message is in the list; -1 means it
                    // was never found and the tip stays as it is.
                    final int position = loadUntilFirstUnread();
                    if (position > -1) {
                        //隐藏更新ui
                        updateUnreadTips(false);
                        adapter.notifyDataSetChanged();
                        // The scroll is posted so it runs after the list has redrawn with the
                        // newly prepended pages.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.c(position);
                            }
                        });
                    }
                }
                break;
            case R.id.tv_p2p_chat_newmsg_tips:
                if (unreadNewMessages.size() > 0) {
                    // Jumps to the earliest message that arrived while scrolled up, then hides the
                    // tip and forgets the queue.
                    ImMessage message = unreadNewMessages.get(0);
                    int pos = messages.indexOf(message);
                    recyclerView.c(pos);
                    if (newMsgTips.isShown()) {
                        newMsgTips.setVisibility(View.GONE);
                    }
                    unreadNewMessages.clear();
                }
                break;
        }
    }

    private void hideKeyboard(View currentFocus) {
        // Uses the focused view's window token, so a focused view must be present when the photo
        // button is pressed.
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * 加载到不需要加载
     */
    private int loadUntilFirstUnread() {
        // Recurses one page at a time, prepending each older page at index 0 and raising
        // loadedPages, until the message is found or a page comes back null or empty. For example,
        // with loadedPages 0 and the message on page 2, it loads page 1, then page 2, and returns
        // the message's index.
        int index = messages.indexOf(firstUnreadMessage);
        if (index <= -1) {
            List<ImMessage> tempMessages = ImMessage.getMyChatRecord(myUserId, chatPartner.getUser_id(), loadedPages + 1);
            if ((tempMessages != null) && (tempMessages.size() > 0)) {
                loadedPages++;
                messages.addAll(0, tempMessages);
                index = loadUntilFirstUnread();
            }
        }
        return index;
    }

    /**
     * 获取Message对象
     *
     * @param message
     * @return 转换IMMessage对象
     */
    private ImMessage toImMessage(net.tortara.im.model.base.Message message) {
        ImMessage imMessage = new ImMessage();
        // The new ImMessage is filled from the outgoing message and stored by saveSendToDatabase
        // before it is added to the list.
        imMessage.saveSendToDatabase(message);
        return imMessage;
    }

    /**
     * 本地保存会话
     *
     * @param content
     * @param type
     */
    private void saveReceivedMessage(String content, ImMessageType type) {
        // Builds a message with the partner as sender and the user as receiver, wraps it in a
        // session object and stores that session.
        net.tortara.im.model.base.Message msg = buildReceivedMessage(content, type);
        ImSession session = new ImSession();
        session.buildImSessionMsgObj(msg);
        session.saveRecvToDatabase();
    }

    /**
     * Send Message obj
     *
     * @param content 文本
     * @param msgType 类型
     * @return Message对象
     */
    public net.tortara.im.model.base.Message buildSendMessage(String content, ImMessageType msgType) {
        // Sender is the signed-in user with their nickname and avatar from the app's user info;
        // receiver is the partner. The content style comes from the given type.
        PrivateMsg privateMsg = new PrivateMsg.PrivateBuilder()
                .setPrivateFromId(myUserId)
                .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                .setPrivateToId(chatPartner.getUser_id())
                .setPriContentStyle(msgType.getMsgType())
                .setPriContentText(content)
                .build();
        // The message id and time are created from the user and partner ids; buildReceivedMessage
        // creates them the same way.
        net.tortara.im.model.base.Message message = new net.tortara.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                .createPrivateMsgTempRecvTimeMsgId(myUserId, chatPartner.getUser_id())
                .setPrivate(privateMsg)
                .build();
        return message;
    }

    /**
     * Received一个Message对象
     *
     * @param content 文本
     * @param msgType 类型
     * @return Message对象
     */
    public net.tortara.im.model.base.Message buildReceivedMessage(String content, ImMessageType msgType) {
        // Mirror of buildSendMessage with sender and receiver swapped, taking the partner's
        // nickname and avatar.
        PrivateMsg privateMsg = new PrivateMsg.PrivateBuilder()
                .setPrivateFromId(chatPartner.getUser_id())
                .setPrivateFromNick(chatPartner.getNick())
                .setPrivateFromAvatar(chatPartner.getAvatar())
                .setPrivateToId(myUserId)
                .setPriContentStyle(msgType.getMsgType())
                .setPriContentText(content)
                .build();
        net.tortara.im.model.base.Message message = new net.tortara.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                .createPrivateMsgTempRecvTimeMsgId(myUserId, chatPartner.getUser_id())
                .setPrivate(privateMsg)
                .build();
        return message;
    }

    /**
     * 收到消息
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageReceived(ImMessage message) {
        // Drops events for other conversations by comparing the message's session id with the
        // partner's user id.
        if (message.getSessionId() != chatPartner.getUser_id()) { //非本人Session
            return;
        }
        android.os.Message msg = android.os.Message.obtain();
        msg.obj = message;

        // A message not yet in the list is appended and sent as 100 with the message attached; one
        // already present, as judged by contains, is sent as 102 so its row is updated in place.
        if (!messages.contains(message)) {
            messages.add(message);
            msg.what = 100;
        } else {
            msg.what = 102;
        }
        handler.sendMessage(msg);
    }
    ///////////////////////////////////////////////其他///////////////////////////////////////////////////////
    /**
     * scroll2Bottom
     *
     * @param smoothScroll
     */
    public void scrollToBottom(final boolean smoothScroll) {
        if (recyclerView != null) {
            // Does nothing before setup or when the list is empty, so there is never a negative
            // target index; the flag picks the animated or the instant call.
            if (adapter != null && adapter.getItemCount() > 0) {
                if (smoothScroll) {
                    recyclerView.c(adapter.getItemCount() - 1);
                } else {
                    layoutManager.a(adapter.getItemCount() - 1, 0);
                }
            }
        }
    }

    /**
     * 下拉刷新
     *
     * @param direction
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Loads the next older page only on a top pull; a null or empty page leaves
            // loadedPages unchanged, so the next pull asks for the same page again.
            List<ImMessage> tempMessages = ImMessage.getMyChatRecord(myUserId, chatPartner.getUser_id(), loadedPages + 1);
            if (tempMessages != null && tempMessages.size() > 0) {
                loadedPages++;
                messages.addAll(0, tempMessages);
                adapter.notifyDataSetChanged();
                // Positions using the index of the last prepended item, for example 19 after 20
                // older messages are added.
                layoutManager.a(tempMessages.size() - 1, 0);
            }
            // The spinner is stopped on every top pull, whether or not a page was found.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 刷新新消息提示
     */
    private void refreshNewMsgTips() {
        // At the bottom the queued messages count as seen, so the queue is cleared and the tip
        // hidden; otherwise the tip shows the queue size, for example 3.
        if (applyLocale()) {
            if (newMsgTips.isShown()) {
                newMsgTips.setVisibility(View.GONE);
            }
            unreadNewMessages.clear();
        } else {
            int count = unreadNewMessages.size();
            if (count > 0) {
                if (!newMsgTips.isShown()) {
                    newMsgTips.setVisibility(View.VISIBLE);
                }
                newMsgTips.setText(getString(R.string.im_chat_unread_new, count));
            }
        }
    }

    /**
     * 获取退出
     */
    @Override
    public void finish() {
        // Before closing, marks this conversation's unread messages as read and sets the session's
        // unread count to 0.
        ImMessage.setMyUnreadMsgToRead(myUserId, chatPartner.getUser_id());
        ImSession.setSessionUnreadCount(myUserId, chatPartner.getUser_id(), 0);
        super.finish();
    }


    /**
     * @param show 显示
     */
    public void toggleAlbum(boolean show) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Toggles by the fragment's added state: an added album is removed, otherwise it is added
        // with a fade.
        if (albumFragment.isAdded()) {
            ft.remove(albumFragment).commit();
        } else {
            ft.add(R.id.fl_album_content, albumFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album first; only when it is not visible does the screen handle back
        // as usual.
        if (albumFragment.isVisible()) {
            toggleAlbum(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPicSelected(ArrayList<String> selectedPaths) {
        FlurryTypes.logEvent(getString(R.string.Chat_Send));
        // Each picked path becomes a stored message in uploading state before anything is
        // uploaded.
        ArrayList<ImMessage> tempMsgs = buildImageMessages(selectedPaths);
        saveReceivedMessage(getString(R.string.im_chat_img_text), ImMessageType.IM_PIC);
        // The new image messages are shown at once through the local-send path, before the upload
        // service starts.
        messages.addAll(tempMsgs);
        handler.sendEmptyMessage(100);
        // start upload file
        Intent intent = new Intent(getApplicationContext(), ImUploadFileService.class);
        // The service gets the picture message type and the list of messages to upload.
        intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
        intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, tempMsgs);
        startService(intent);
    }

    private ArrayList<ImMessage> buildImageMessages(ArrayList<String> paths) {
        ArrayList<ImMessage> tempMsgs = new ArrayList<>();
        for (String path : paths) {
            // The two values from getImageSize become the first two arguments of PrivatePic,
            // together with the local file path.
            int[] sizePics = BitmapUtil.getImageSize(path);
            PrivateMsg privateMsg = new PrivateMsg.PrivateBuilder()
                    .setPrivateFromId(myUserId)
                    .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                    .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                    .setPrivateToId(chatPartner.getUser_id())
                    .setPriContentStyle(ImMessageType.IM_PIC.getMsgType())
                    .setPriContentText("[Image]")
                    .setPriContentPic(
                            new PrivatePic(sizePics[0], sizePics[1], "", path))
                    .build();
            net.tortara.im.model.base.Message message = new net.tortara.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                    .createPrivateMsgTempRecvTimeMsgId(myUserId, chatPartner.getUser_id())
                    .setPrivate(privateMsg)
                    .build();
            ImMessage imMessage = new ImMessage();
            imMessage.setSendImMessageObj(message);
            // Marked as uploading and stored before being returned, so the rows can show upload
            // state while the service works.
            imMessage.setStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
            imMessage.saveMsgToDatabase(false);
            tempMsgs.add(imMessage);
        }
        return tempMsgs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that createLoadingDialog last registered.
        unregisterReceiver(blockStatusReceiver);
    }

}
