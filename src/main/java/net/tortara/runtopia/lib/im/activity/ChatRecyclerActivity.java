package net.tortara.runtopia.lib.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.adapter.ChatRecyclerAdapter;
import net.tortara.runtopia.lib.im.listener.base.OnUploadFileListener;
import net.tortara.runtopia.lib.im.manager.ImConnectionManager;
import net.tortara.runtopia.lib.im.model.Constant;
import net.tortara.runtopia.lib.im.model.base.MessageType;
import net.tortara.runtopia.lib.im.model.base.PrivateMsg;
import net.tortara.runtopia.lib.im.model.base.PrivatePic;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImMessageStatus;
import net.tortara.runtopia.lib.im.model.session.ImMessageType;
import net.tortara.runtopia.lib.im.model.session.ImPrivateFrom;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.im.service.ImUploadFileService;
import net.tortara.runtopia.lib.im.view.SpaceItemDecoration;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ChatRecyclerActivity extends BaseActivityFragment implements View.OnClickListener,SwipyRefreshLayout.OnRefreshListener ,
        OnUploadFileListener {

    public String TAG = ChatRecyclerActivity.class.getSimpleName();
    public Toolbar toolbar;

    public long userId;
    public LinearLayoutManager layoutManager;
    public ChatRecyclerAdapter adapter;
    public ChatAlbumFragment albumFragment;
    public int pageIndex = 0;
    public SpaceItemDecoration spaceItemDecoration;

    public RecyclerView recyclerView;
    public TextView newMsgTips;
    public TextView oldMsgTips;
    public SwipyRefreshLayout refreshLayout;

    public ImageButton sendTextButton;
    public ImageButton sendPhotoButton;
    public List<ImMessage> messages;
    public ImConnectionManager connectionManager;
    public Intent chatIntent;
    public BroadcastReceiver messageReceiver;
    public ImPrivateFrom chatPartner;
    public boolean atBottom = false;
    public int cachedChildCount = -1;
    public List<ImMessage> unreadMessages = new ArrayList<>();
    public int oldUnreadCount;//历史未读消息
    public ImMessage unreadAnchor;
    public boolean unblocked = true;

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // new message added to the list
                case 100:
                    ImMessage recvMsg = (ImMessage) msg.obj;
                    if (recvMsg == null) {
                        adapter.notifyDataSetChanged();
                        scrollToBottom(isAtBottom());
                    } else {
                        if (isAtBottom()) {
                            adapter.notifyDataSetChanged();
                            scrollToBottom(true);
                        } else {
                            if (!unreadMessages.contains(recvMsg)) {
                                unreadMessages.add(recvMsg);
                            }
                            adapter.notifyDataSetChanged();
                            refreshUnreadTips();
                        }
                    }
                    break;
                // chat records cleared
                case 2048:
                    clearMessageList();
                    break;
                // list scrolled
                case 101:
                    refreshUnreadTips();
                    break;
                // existing message updated
                case 102:
                    ImMessage msgUpdate = (ImMessage) msg.obj;
                    if (msgUpdate == null) {
                        return;
                    }
                    Logger.info(TAG, "pos == " + messages.indexOf(msgUpdate));
                    int pos = messages.indexOf(msgUpdate);
                    if (pos >= 0) {
                        messages.set(pos, msgUpdate);
                        adapter.notifyItemChanged(pos);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_chat_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chatIntent = getIntent();
        initData();
        initViews();
        initListener();
        registerBlockReceiver();
        Logger.debug("onCreate", "onCreate>>>>>>");
    }

    private void bindViews() {
        sendPhotoButton = (ImageButton) findViewById(R.id.ib_chat_send_photo);
        sendTextButton = (ImageButton) findViewById(R.id.tv_chat_send_txt);
        inputEditText = (EmojiconEditText) findViewById(R.id.et_chat_edit_text);
    }

    private void initData() {
        chatPartner = (ImPrivateFrom) chatIntent.getSerializableExtra("chatBean");
        loadChatRecords();
    }

    private void initListener() {
        sendPhotoButton.setOnClickListener(this);
        sendTextButton.setOnClickListener(this);
        newMsgTips.setOnClickListener(this);
        oldMsgTips.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputEditText.getText().toString().trim().length() == 0) {
                    sendPhotoButton.setVisibility(View.VISIBLE);
                    sendTextButton.setVisibility(View.GONE);
                } else {
                    sendPhotoButton.setVisibility(View.GONE);
                    sendTextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateOldUnreadTips();
                checkAtBottom();
                mHandler.sendEmptyMessage(101);
            }

        });

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public boolean scrolledUp = false;
            public boolean checkScrolled(int bottom ,int oldBottom){
                if (adapter.getItemCount() == 0){
                    scrolledUp = false;
                    return scrolledUp;
                }
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                Logger.debug(TAG, "firstVisiblePosition ==  " + firstVisiblePosition + " lastVisiblePosition == " + lastVisiblePosition);
                if (bottom > oldBottom) {
                    Logger.debug(TAG, "onLayoutChange ==  " + (firstVisiblePosition == 0 && adapter.getItemCount() == lastVisiblePosition + 1));
                    boolean isAtBottom = firstVisiblePosition == 0 && adapter.getItemCount() == (lastVisiblePosition + 1);
                    if (isAtBottom) {
                        scrolledUp = false;
                    }
                    else {
                        scrolledUp = true;
                    }
                }
                return scrolledUp;
            }


            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (checkScrolled(bottom,oldBottom)){
                    layoutManager.setStackFromEnd(true);
                }
                else {
                    layoutManager.setStackFromEnd(false);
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

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        Logger.info("initToolBar", " " + chatPartner.getNick());
        String nickName = "nickname";
        if (chatPartner != null) {
            nickName = chatPartner.getNick();
        }
        initActionBar(nickName, R.drawable.ic_chat_action_more, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });
    }

    private void initViews() {
        initToolBar();
        initChatViews();
        bindViews();
    }

    private void initChatViews() {
        albumFragment = new ChatAlbumFragment();
        albumFragment.setUploadListener(this);
        newMsgTips = (TextView) findViewById(R.id.tv_p2p_chat_newmsg_tips);
        oldMsgTips = (TextView) findViewById(R.id.tv_p2p_chat_oldmsg_tips);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.container);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        int margin = getResources().getDimensionPixelSize(R.dimen.im_adapter_item_divider_height);
        if (spaceItemDecoration == null) {
            spaceItemDecoration = new SpaceItemDecoration(margin);
            recyclerView.addItemDecoration(spaceItemDecoration);
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                cachedChildCount = recyclerView.getChildCount();
                oldUnreadCount = ImMessage.countSessionUnreadMsgs(userId, chatPartner.getUser_id());
                unreadAnchor = ImMessage.getMyFirstUnreadChatRecordBySessionId(userId, chatPartner.getUser_id());
                showOldUnreadTips(true);
            }
        });
        adapter = new ChatRecyclerAdapter(this, messages);
        recyclerView.setAdapter(adapter);
        adapter.setNickName(chatPartner != null ? chatPartner.getNick() : "Nick");
        scrollToBottom(false);
        checkAtBottom();

    }

    private void loadChatRecords() {

        connectionManager = ImConnectionManager.getInstance();
        boolean isLogined = MyApplication.getUserInfo() != null;
        if(!isLogined) return;

        userId = MyApplication.getUserInfo().getUser_id();

        messages = ImMessage.getMyChatRecord(userId, chatPartner.getUser_id(), pageIndex);
        Log.e("CHAT"," " + messages.size());

    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public void setAtBottom(boolean atBottom) {
        this.atBottom = atBottom;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent", intent.toString());
        chatIntent = intent;
        ImPrivateFrom inPartner = (ImPrivateFrom) chatIntent.getSerializableExtra("chatBean");
        Logger.debug("onNewIntent out", (inPartner != null ? String.valueOf(inPartner.getUser_id()) : "null") + ">>>>>>"
                + (chatPartner != null ? String.valueOf(chatPartner.getUser_id()) : "null"));
        if (chatPartner != null && inPartner != null) {
            Logger.debug("onNewIntent in", inPartner.getUser_id() + ">>>>>>" + chatPartner.getUser_id());
            if (chatPartner.getUser_id() != inPartner.getUser_id()) {
                pageIndex = 0;
                initData();
                String nickName = "nickname";
                if (chatPartner != null) {
                    nickName = chatPartner.getNick();
                }
                refreshTitle(nickName);
                initChatViews();
                unregisterReceiver(messageReceiver);
                registerBlockReceiver();
            }
        }
    }

    private void refreshUnreadTips() {
        if (isAtBottom()) {
            if (newMsgTips.isShown()) {
                newMsgTips.setVisibility(View.GONE);
            }
            unreadMessages.clear();
        } else {

            int newUnreadSize = unreadMessages.size();
            if (newUnreadSize > 0) {
                if (!newMsgTips.isShown()) {
                    newMsgTips.setVisibility(View.VISIBLE);
                }
                newMsgTips.setText(getString(R.string.im_chat_unread_new, "" + newUnreadSize));
            }

        }
    }

    private void showBlockDialog() {
        DialogUtil.createTwoButtonAlert(this, null, getString(R.string.Block_dialog_tips), getString(R.string.dialog_cancel), getString(R.string.Block), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {


            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {

                openUserFeed();
            }
        });
    }
    private void showActionSheet() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showTwoItemActionSheet(ChatRecyclerActivity.this, getString(R.string.Clear_Chat), unblocked ? getString(R.string.Block) : getString(R.string.Unblock), new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        showClearAllDialog();
                    }
                }, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (unblocked){
                            showBlockDialog();
                        }else {
                            openFeedPage();
                        }

                    }
                });
            }
        }, 100);

    }

    private void showClearAllDialog() {
        DialogUtil.createTwoButtonAlert(this, null, String.format(getString(R.string.Clear_all_message_with), chatPartner != null ? chatPartner.getNick() : "Nick"), getString(R.string.dialog_cancel), getString(R.string.Clear_Chat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                dialogInterface.dismiss();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                dialogInterface.dismiss();
                clearChatRecords();
            }
        });
    }

    private void openFeedPage() {
        if (chatPartner != null)
            FeedListManager.unblockUserWithCallback(this, (int) chatPartner.getUser_id(), null);
    }
    private void openUserFeed() {
        if (chatPartner != null)
            FeedListManager.blockUser(this, (int) chatPartner.getUser_id());
    }
    @Override
    public void finish() {
        ImMessage.setMyUnreadMsgToRead(userId, chatPartner.getUser_id());
        ImSession.setSessionUnreadCount(userId, chatPartner.getUser_id(), 0);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_chat_send_photo:
                hideKeyboard(getCurrentFocus());
                showAlbum(true);
                break;
            case R.id.tv_chat_send_txt:
                String text = inputEditText.getText().toString();

                if (text.isEmpty()) ////不可以发送空的内容
                    return;

                inputEditText.setText("");
                net.tortara.runtopia.lib.im.model.base.Message msg = buildTextMessage(text, ImMessageType.IM_TEXT);
                ImMessage imMessage = createLocalImMessage(msg);
                saveSessionMessage(text, ImMessageType.IM_TEXT);

                if (NetUtil.isNetworkAvailable(getApplicationContext()))
                    connectionManager.sendMessage(msg);
                else {
                    imMessage.updateMessageStatus(ImMessageStatus.IMMSG_ERROR.getStatus());
                    ToastUtils.showResourceToast(this, R.string.no_net);

                }

                messages.add(imMessage);
                mHandler.sendEmptyMessage(100);
                break;
            case R.id.tv_p2p_chat_newmsg_tips:
                if (unreadMessages.size() <= 0) return;
                ImMessage anchor = unreadMessages.get(0);
                int position = messages.indexOf(anchor);
                recyclerView.smoothScrollToPosition(position);
                if (newMsgTips.isShown()) {
                    newMsgTips.setVisibility(View.GONE);
                }
                unreadMessages.clear();
                break;
            case R.id.tv_p2p_chat_oldmsg_tips:
                if (unreadAnchor == null) return;
                int oldMsgPosition = findOldMsgPosition();
                if (oldMsgPosition > -1) {
                    showOldUnreadTips(false);
                    adapter.notifyDataSetChanged();
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(oldMsgPosition);
                        }
                    });
                }
                break;
        }
    }

    private int findOldMsgPosition(){
        int pos = messages.indexOf(unreadAnchor);
        if (pos > -1){
            return pos;
        }
        else {
            List<ImMessage> tempMessages = ImMessage.getMyChatRecord(userId, chatPartner.getUser_id(), pageIndex + 1);
            if (tempMessages != null && tempMessages.size() > 0) {
                pageIndex++;
                messages.addAll(0, tempMessages);
                pos = findOldMsgPosition();
            }
            return pos;
        }
    }

    public void showAlbum(final boolean isOpen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (albumFragment.isAdded()) {
            transaction.remove(albumFragment).commit();
        } else {
            transaction.add(R.id.fl_album_content, albumFragment).commit();
        }
    }
    private ImMessage createLocalImMessage(net.tortara.runtopia.lib.im.model.base.Message msg) {
        ImMessage imMessage = new ImMessage();
        imMessage.saveSendToDatabase(msg);
        return imMessage;
    }
    private void saveSessionMessage(String text, ImMessageType imType) {
        net.tortara.runtopia.lib.im.model.base.Message msg = buildSessionMessage(text, imType);
        ImSession session = new ImSession();
        session.buildImSessionMsgObj(msg);
        session.saveRecvToDatabase();
    }

    /**
     * Builds a message from the chat partner to the current user, used for the session entry.
     */
    public net.tortara.runtopia.lib.im.model.base.Message buildSessionMessage(String text, ImMessageType style) {
        PrivateMsg priMsg = new PrivateMsg.PrivateBuilder().setPrivateFromId(chatPartner.getUser_id())
                .setPrivateFromNick(chatPartner.getNick())
                .setPrivateFromAvatar(chatPartner.getAvatar())
                .setPrivateToId(userId)
                .setPriContentStyle(style.getMsgType())
                .setPriContentText(text)
                .build();

        return new net.tortara.runtopia.lib.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                .createPrivateMsgTempRecvTimeMsgId(userId, chatPartner.getUser_id())
                .setPrivate(priMsg).build();
    }

    public net.tortara.runtopia.lib.im.model.base.Message buildTextMessage(String text, ImMessageType style) {
        PrivateMsg.PrivateBuilder privateBuilder = new PrivateMsg.PrivateBuilder();
        PrivateMsg priMsg = privateBuilder.setPrivateFromId(userId)
                .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                .setPrivateToId(chatPartner.getUser_id())
                .setPriContentStyle(style.getMsgType())
                .setPriContentText(text)
                .build();

        net.tortara.runtopia.lib.im.model.base.Message.Builder messageBuilder = new net.tortara.runtopia.lib.im.model.base.Message.Builder(MessageType.MSG_PRIVATE);
        net.tortara.runtopia.lib.im.model.base.Message msg = messageBuilder.createPrivateMsgTempRecvTimeMsgId(userId, chatPartner.getUser_id())
                .setPrivate(priMsg).build();
        return msg;
    }

    private ArrayList<ImMessage> buildPicMessages(ArrayList<String> paths) {
        ArrayList<ImMessage> list = new ArrayList<>();

        for (String path : paths) {
            int[] wh = BitmapUtil.getImageSize(path);

            PrivateMsg pmsg = new PrivateMsg.PrivateBuilder()
                    .setPrivateFromId(userId)
                    .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                    .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                    .setPrivateToId(chatPartner.getUser_id())
                    .setPriContentStyle(ImMessageType.IM_PIC.getMsgType())
                    .setPriContentText("[Image]")
                    .setPriContentPic(new PrivatePic(wh[0], wh[1], "", path))
                    .build();

            net.tortara.runtopia.lib.im.model.base.Message imsg = new net.tortara.runtopia.lib.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                    .createPrivateMsgTempRecvTimeMsgId(userId, chatPartner.getUser_id())
                    .setPrivate(pmsg)
                    .build();
            ImMessage uplaodingMsg = new ImMessage();
            uplaodingMsg.setSendImMessageObj(imsg);
            uplaodingMsg.setStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
            uplaodingMsg.saveMsgToDatabase(false);
            list.add(uplaodingMsg);
        }
        return list;
    }
    @Override
    public void onPicSelected(ArrayList<String> paths) {
        //pack and cache the content.
        ArrayList<ImMessage> imMsgs = buildPicMessages(paths);
        saveSessionMessage(getString(R.string.im_chat_img_text), ImMessageType.IM_PIC);
        messages.addAll(imMsgs);
        mHandler.sendEmptyMessage(100);
        Intent intent = new Intent(getApplicationContext(), ImUploadFileService.class);
        intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
        intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, imMsgs);
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void hideKeyboard(View v) {
        if (v == null) return;
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public void scrollToBottom(boolean smoothMode){
        if (recyclerView == null)return;
        if (adapter == null)return;
        int count = adapter.getItemCount();
        if (count > 0) {
            if (smoothMode) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            } else {
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            }
        }
    }

    /**
     * apply block operate when block action received.
     * @param action
     */
    private void applyBlockAction(String action) {
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)) {
            unblocked = false;
        } else if ("net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            unblocked = true;
        }
    }
    private void updateBlockStatus(boolean block) {
        ImSession.updateSessionBlockStatus(userId, chatPartner.getUser_id(), block);
    }
    private void registerBlockReceiver() {
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                applyBlockAction(action);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");
        registerReceiver(messageReceiver, filter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageReceived(ImMessage imMessage){
        if (imMessage.getSessionId() != chatPartner.getUser_id())return;
        Message msg = Message.obtain();
        msg.obj = imMessage;
        if (!messages.contains(imMessage)) {
            messages.add(imMessage);
            msg.what = 100;
        } else {
            msg.what = 102;
        }
        mHandler.sendMessage(msg);
    }
    private void clearChatRecords() {
        showProgreessDialog("Clear chat", false);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImMessage.clearMyChatRecordWithSessionId(userId, chatPartner.getUser_id());
                        ImSession.clearImSessionUnread2Desc2Time(userId, chatPartner.getUser_id());
                        mHandler.sendEmptyMessage(2048);
                    }
                }).start();
            }
        });
    }
    private void clearMessageList() {
        messages.clear();
        adapter.notifyDataSetChanged();
        newMsgTips.setVisibility(View.GONE);
        oldMsgTips.setVisibility(View.GONE);
        oldUnreadCount = 0;
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
    }
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            List<ImMessage> tempMessages = ImMessage.getMyChatRecord(userId, chatPartner.getUser_id(), pageIndex + 1);
            if (tempMessages != null && tempMessages.size() > 0) {
                pageIndex++;
                messages.addAll(0, tempMessages);
                adapter.notifyDataSetChanged();
                layoutManager.scrollToPositionWithOffset(tempMessages.size() - 1, 0);
            }
            refreshLayout.setRefreshing(false);
        }
    }

    private void showOldUnreadTips(boolean show){
        if (show){

            if (cachedChildCount <= 0){
                cachedChildCount = recyclerView.getChildCount();
            }
            Logger.info(TAG, "mMyOldUnreadCount == " + oldUnreadCount +  " getChildCount == " + cachedChildCount);
            if (cachedChildCount > 0 && oldUnreadCount > cachedChildCount) {
                if (!oldMsgTips.isShown()) {
                    oldMsgTips.setVisibility(View.VISIBLE);
                }
                oldMsgTips.setText(getString(R.string.im_chat_unread_old, "" + oldUnreadCount));
            }
        }else {

            oldUnreadCount = 0;
            oldMsgTips.setVisibility(View.GONE);
            unreadAnchor = null;

        }
    }
    public void updateOldUnreadTips() {

        if (unreadAnchor == null) return;

        int pos = messages.indexOf(unreadAnchor);
        if (pos > -1){
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();

            if (firstPos == pos){
                showOldUnreadTips(false);
            }
        }

    }

    public boolean checkAtBottom() {
        RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
        if (recyclerAdapter == null || recyclerView.getLayoutManager() == null) {
            setAtBottom(false);
            return false;

        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        boolean isAtBottom = false;

        if (adapter.getItemCount() > 0) {
            isAtBottom = layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;

        } else {
            isAtBottom = adapter.getItemCount() == 0;

        }

        setAtBottom(isAtBottom);
        return isAtBottom;
    }

    @Override
    public void onBackPressed() {
        if (albumFragment.isVisible()) {
            showAlbum(false);
        } else {
            super.onBackPressed();
        }
    }

}
