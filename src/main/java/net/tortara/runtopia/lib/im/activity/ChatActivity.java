/*
 * Runs a one-to-one chat screen. It loads the stored conversation with the partner passed in the
 * "chatBean" extra, lists it, and sends text or pictures to that partner. Stored records are read
 * a page at a time into the shared messages list, which backs the ChatAdapter. Incoming messages
 * from onImMessageReceived, list scrolling and the end of a clear are all turned into mHandler
 * messages, which refresh the list, the bottom state and the two unread tips. Text goes to
 * ImConnectionManager, and pictures are stored as uploading and handed to ImUploadFileService
 * after a storage-then-camera permission chain run by the generated PermissionsDispatcher class.
 * initData must run before the view setup, because the views read chatPartner, messages and
 * currentUserId.
 */
package net.tortara.runtopia.lib.im.activity;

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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.adapter.ChatAdapter;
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
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 聊天室
 */
@RuntimePermissions
public class ChatActivity extends BaseChatActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, OnUploadFileListener {

    /**
     * Used as the log tag and also as the label of the clip created when a message is copied in
     * onContextItemSelected.
     */
    public String TAG = ChatActivity.class.getSimpleName();

    /**
     * Latest launch intent; onNewIntent replaces it before initData reads the "chatBean" extra
     * from it.
     */
    public Intent intent;
    /**
     * The peer read from the "chatBean" extra; its user id is the session id that incoming
     * messages are filtered by and the key for every stored-record query here.
     */
    public ImPrivateFrom chatPartner;
    public EmojiconEditText replyInput;
    public long currentUserId;
    /**
     * Passed to the camera screen; handleCameraResult compares against the literal 31, so the two
     * must stay equal.
     */
    public final int requestCodeCamera = 31;
    public SwipyRefreshLayout refreshLayout;
    public ListView chatListView;
    /**
     * Shared list that backs the adapter; initData replaces it, while sends, receipts and older
     * pages change it in place (appended at the end, older pages inserted at index 0).
     */
    public List<ImMessage> messages;
    public ChatAdapter adapter;
    public ImConnectionManager connectionManager;

    /**
     * Number of the oldest loaded page; onRefresh and findOldMsgIndex ask for historyPage + 1 and
     * raise it only when that page is non-empty, and a partner change resets it to 0.
     */
    public int historyPage = 0;
    public ChatAlbumFragment albumFragment;

    /**
     * Rewritten on every onScroll callback; decides whether a new message scrolls the list or is
     * counted as unread.
     */
    public boolean atBottom = false;
    /**
     * First unread stored record found when the list is first laid out; cleared once that row
     * reaches the top of the list or the old-message tip is tapped.
     */
    public ImMessage oldMsgAnchor;
    public int oldUnreadCount;
    /**
     * Stays -1 until the first post-layout read of the list's child count; updateOldMsgTips
     * compares the old unread count against it.
     */
    public int visibleItemCount = -1;

    public TextView newMsgTips;
    public TextView oldMsgTips;
    /**
     * Messages that arrived while the list was away from the bottom; its size is the number on the
     * new-message tip, and it is emptied on reaching the bottom or tapping the tip.
     */
    public List<ImMessage> unreadNewMessages = new ArrayList<>();
    public Toolbar toolbar;
    public RelativeLayout bottomLayout;
    public ImageButton sendPhotoButton;
    public ImageButton sendTextButton;
    public BroadcastReceiver blockReceiver;
    /**
     * Switched by the block and unblock broadcasts; picks the Block or Unblock item and its action
     * in the more menu.
     */
    public boolean notBlocked = true;//默认不屏蔽

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_chat_layout);
        intent = getIntent();
        // loadChatData dereferences the signed-in user's info, so without it the screen stops here
        // with only the layout set and nothing bound.
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        initData();
        initViews();
        initListener();
        // Registered last; onDestroy unregisters it only when it exists, which covers the early
        // return above.
        registerBlockReceiver();
        Logger.error("onCreate", "onCreate>>>>>>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blockReceiver != null) {
            unregisterReceiver(blockReceiver);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error("onNewIntent", intent.toString());
        // Stored first so that initData, if called below, reads the partner from the new intent.
        this.intent = intent;
        ImPrivateFrom curr = (ImPrivateFrom) this.intent.getSerializableExtra("chatBean");
        Logger.error("onNewIntent out", (curr != null ? String.valueOf(curr.getUser_id()) : "null") + ">>>>>>"
                + (chatPartner != null ? String.valueOf(chatPartner.getUser_id()) : "null"));
        // Without both the old and the new partner there is nothing to compare, and the screen is
        // left as it was.
        if (chatPartner == null || curr == null) {
            return;
        }
        Logger.error("onNewIntent in", curr.getUser_id() + ">>>>>>" + chatPartner.getUser_id());
        // A different partner rebuilds data, title, list and receiver. The same partner only
        // updates the stored intent.
        if (chatPartner.getUser_id() != curr.getUser_id()) {
            // A new partner starts again from the newest page of stored records.
            historyPage = 0;
            initData();
            refreshTitle(chatPartner != null ? chatPartner.getNick() : "nickname");
            // Builds a fresh adapter over the list just loaded, a new album fragment, and new tip
            // and scroll state.
            initChatList();
            // The old receiver is removed before a new one is made, so only one listens at a time.
            unregisterReceiver(blockReceiver);
            registerBlockReceiver();
        }
    }

    private void initListener() {
        sendPhotoButton.setOnClickListener(this);
        sendTextButton.setOnClickListener(this);
        newMsgTips.setOnClickListener(this);
        oldMsgTips.setOnClickListener(this);

        replyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.error(TAG, "mEtReply.hasFocus() : " + replyInput.hasFocus());
                // Blank or whitespace-only text lets focus decide the icon; any other text passes
                // true, and since the field is then non-empty the active send icon is chosen.
                if (replyInput.getText().toString().trim().length() == 0) {
                    updateSendButtonIcon(replyInput.hasFocus());
                } else {
                    updateSendButtonIcon(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.tb_normal);
        Log.e("initToolBar", " " + chatPartner.getNick());
        String nick = "nickname";
        if (chatPartner != null) {
            nick = chatPartner.getNick();
        }
        // The toolbar's extra button opens the clear and block menu built in showMoreMenu.
        initActionBar(nick, R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });
    }

    private void initViews() {
        initToolBar();
        initChatList();
        bindBottomViews();
    }

    private void openUserFeed() {
        // Passes the partner id, narrowed to int, to FeedListManager.blockUser; this runs when the
        // Block confirmation is accepted.
        if (chatPartner != null) FeedListManager.blockUser(this, (int) chatPartner.getUser_id());
    }

    private void clearChatRecords() {
        // The record deletes run on a worker thread; when they finish, message 2048 makes mHandler
        // run resetChatView on the main thread, which also dismisses this dialog.
        showProgreessDialog("Clear chat", false);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the stored messages and then clears the session's unread count
                        // and summary for this partner before the list is reset.
                        ImMessage.clearMyChatRecordWithSessionId(currentUserId, chatPartner.getUser_id());
                        ImSession.clearImSessionUnread2Desc2Time(currentUserId, chatPartner.getUser_id());
                        mHandler.sendEmptyMessage(2048);
                    }
                }).start();
            }
        });
    }

    private void resetChatView() {
        // Empties the shared list, hides both tips and zeroes the old unread count to match the
        // deleted records.
        messages.clear();
        adapter.notifyDataSetChanged();
        newMsgTips.setVisibility(View.GONE);
        oldMsgTips.setVisibility(View.GONE);
        oldUnreadCount = 0;
        dismissProgressDialog();
    }

    private void registerBlockReceiver() {
        blockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                handleBlockAction(action);
            }
        };

        // Listens for the two block-state actions only; handleBlockAction maps each one onto
        // notBlocked.
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");
        registerReceiver(blockReceiver, filter);
    }

    private void handleBlockAction(String action) {
        // Matching ignores case, and any other action leaves notBlocked unchanged.
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)) {
            notBlocked = false;
        } else if ("net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            notBlocked = true;
        }
    }

    private void initData() {
        chatPartner = (ImPrivateFrom) intent.getSerializableExtra("chatBean");
        // Also sets the manager and the current user id, and loads the page given by historyPage.
        loadChatData();
    }

    private void bindBottomViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_p2p_chat_bottom);
        // Official accounts, as isOfficialAccount decides, get no input bar, so nothing can be
        // sent to them.
        if (isOfficialAccount()) {//官方账号不能发私信
            bottomLayout.setVisibility(View.GONE);
        }
        sendPhotoButton = (ImageButton) findViewById(R.id.ib_chat_send_photo);
        sendTextButton = (ImageButton) findViewById(R.id.tv_chat_send_txt);
        replyInput = (EmojiconEditText) findViewById(R.id.et_chat_edit_text);
    }

    private void initChatList() {
        albumFragment = new ChatAlbumFragment();
        // The fragment reports chosen pictures back through this activity's onPicSelected.
        albumFragment.setUploadListener(this);
        newMsgTips = (TextView) findViewById(R.id.tv_p2p_chat_newmsg_tips);
        oldMsgTips = (TextView) findViewById(R.id.tv_p2p_chat_oldmsg_tips);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        chatListView = (ListView) findViewById(R.id.container);
        // Posted so it runs after the first layout, when getChildCount gives the number of rows on
        // screen; the old-message tip needs that count and the stored unread figures.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                visibleItemCount = chatListView.getChildCount();
                oldUnreadCount = ImMessage.countSessionUnreadMsgs(currentUserId, chatPartner.getUser_id());
                oldMsgAnchor = ImMessage.getMyFirstUnreadChatRecordBySessionId(currentUserId, chatPartner.getUser_id());
                updateOldMsgTips(true);
            }
        });
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (oldMsgAnchor != null) {
                    // When the first visible row is the first unread record, that record has been
                    // seen, so the old tip is hidden and the anchor cleared.
                    int oldUnreadIndex = messages.indexOf(oldMsgAnchor);
                    if (oldUnreadIndex > -1 && firstVisibleItem == oldUnreadIndex) {
                        updateOldMsgTips(false);
                    }
                }
                // The list counts as at the bottom when the last
                // visible position is the last index. An empty list gives -1 == -1, so it also
                // counts as at the bottom.
                if (chatListView.getLastVisiblePosition() == totalItemCount - 1) {
                    setAtBottom(true);
                } else {
                    setAtBottom(false);
                }
                // Message 101 makes the handler recompute the new-message tip against the bottom
                // state just set.
                mHandler.sendEmptyMessage(101);
            }
        });
        adapter = new ChatAdapter(this, messages);
        chatListView.setAdapter(adapter);
        adapter.setPeerName(chatPartner != null ? chatPartner.getNick() : "Nick");
        // The list opens on its newest message.
        scrollToBottom();
        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Returning false for text rows lets the long press go on to the context menu
                // registered below; other types consume it, so they get no menu.
                if (((ImMessage) adapter.getItem(i)).getMsgType() == ImMessageType.IM_TEXT) {
                    return false;
                }
                return true;
            }
        });
        // The menu item with id 0 is the one handled in onContextItemSelected, which copies the
        // message text.
        chatListView.setOnCreateContextMenuListener(this);
    }

    private void loadChatData() {
        connectionManager = ImConnectionManager.getInstance();
        currentUserId = MyApplication.getUserInfo().getUser_id();
        // With historyPage 0 this is the newest page; older pages are added later by onRefresh or
        // findOldMsgIndex.
        messages = ImMessage.getMyChatRecord(currentUserId, chatPartner.getUser_id(), historyPage);
        Log.e("CHAT", " " + messages.size());
    }

    private void updateNewMsgTips() {
        // At the bottom every new message is visible, so the tip is hidden and the pending list
        // dropped.
        if (isAtBottom()) {
            if (newMsgTips.isShown()) {
                newMsgTips.setVisibility(View.GONE);
            }
            unreadNewMessages.clear();
        } else {
            int newUnreadCount = unreadNewMessages.size();
            // With no pending messages the tip is left as it is rather than changed.
            if (newUnreadCount > 0) {
                if (!newMsgTips.isShown()) {
                    newMsgTips.setVisibility(View.VISIBLE);
                }
                newMsgTips.setText(getString(R.string.im_chat_unread_new, String.valueOf(newUnreadCount)));
            }
        }
    }

    private void showBlockDialog() {
        // Cancel does nothing; the Block button records the action and calls openUserFeed.
        DialogUtil.createTwoButtonAlert(this, null, getString(R.string.Block_dialog_tips), getString(R.string.dialog_cancel), getString(R.string.Block), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                trackAction("\u79c1\u4fe1\u5bf9\u8bdd", "\u5c4f\u853d");
                openUserFeed();
            }
        });
    }

    private void openUserActivities() {
        // Used for the Unblock item when notBlocked is false; passes the partner id, narrowed to
        // int, with a null view.
        if (chatPartner != null) FeedListManager.unblockUserWithView(this, (int) chatPartner.getUser_id(), null);
    }

    private void showMoreMenu() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
        // The keyboard hide is requested first and the menu appears 100 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Official accounts see only Clear Chat; everyone else also sees Block or Unblock,
                // chosen by notBlocked.
                if (isOfficialAccount()) {
                    DialogUtil.showActionSheet(ChatActivity.this, ChatActivity.this.getString(R.string.Clear_Chat), new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showClearChatDialog();
                        }
                    });
                } else {
                    DialogUtil.showTwoItemActionSheet(ChatActivity.this,
                            ChatActivity.this.getString(R.string.Clear_Chat)
                            , notBlocked ? getString(R.string.Block) : getString(R.string.Unblock)
                            , new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    showClearChatDialog();
                                }
                            }
                            , new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (notBlocked)
                                        showBlockDialog();
                                    else
                                        openUserActivities();
                                }
                            });
                }
            }
        }, 100);
    }

    private void showClearChatDialog() {
        // The prompt names the partner, or "Nick" when there is no partner.
        DialogUtil.createTwoButtonAlert(ChatActivity.this, null,
                String.format(ChatActivity.this.getString(R.string.Clear_all_message_with), chatPartner != null ? chatPartner.getNick() : "Nick")
                , ChatActivity.this.getString(R.string.dialog_cancel),
                ChatActivity.this.getString(R.string.Clear_Chat),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trackAction("\u79c1\u4fe1\u5bf9\u8bdd", "Clear chat");
                        dialog.dismiss();
                        // The dialog is dismissed first, then clearChatRecords shows its own
                        // progress dialog.
                        clearChatRecords();
                    }

                });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and only while the emoji text field has
        // focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EmojiconEditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                // Raw screen coordinates are compared with global visible rectangles, so both are
                // in screen space.
                boolean isTouchEditText = outRect.contains((int) ev.getRawX(), (int) ev.getRawY());

                Rect sendTxtButtonRect = new Rect();
                sendTextButton.getGlobalVisibleRect(sendTxtButtonRect);
                boolean isTouchSendTxtBtn = sendTxtButtonRect.contains((int) ev.getRawX(), (int) ev.getRawY());

                // Touches on the field or the send button keep focus and the keyboard; a touch
                // anywhere else drops both and resets the send icon.
                if (!(isTouchEditText || isTouchSendTxtBtn)) {
                    v.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(replyInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    updateSendButtonIcon(false);
                }
            }
        }
        // The event is passed on in every case, so the touch still reaches its target.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        if (chatPartner != null) {
            // Leaving the screen marks this partner's stored messages read and sets the session's
            // unread count to 0.
            ImMessage.setMyUnreadMsgToRead(currentUserId, chatPartner.getUser_id());
            ImSession.setSessionUnreadCount(currentUserId, chatPartner.getUser_id(), 0);
        }
        super.finish();
    }

    /**
     * 从相册获取
     */
    public void choosePhotoFromAlbum() {
        // The flag tells onStoragePermissionGranted which path to take once storage access is
        // granted.
        takingPhoto = false;
        ChatActivityPermissionsDispatcher.requestStoragePermission(ChatActivity.this);
    }

    /**
     * 打开摄像头拍照
     */
    public void takePhotoWithCamera() {
        takingPhoto = true;
        ChatActivityPermissionsDispatcher.requestStoragePermission(ChatActivity.this);
    }

    public volatile boolean takingPhoto = false;

    @RequiresApi(api = 16)
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void onStoragePermissionGranted() {
        Log.e("hero", "---\u62ff\u5230\u4e86\u5b58\u50a8\u6743\u9650");
        // The permission is checked again here; if it is still missing, a dialog explains the need
        // instead.
        if (!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        } else {
            if (takingPhoto) {
                // The camera path needs storage first and then the camera permission, which leads
                // to openCamera.
                ChatActivityPermissionsDispatcher.requestCameraPermission(ChatActivity.this);
            } else {
                showChatAlbum();
            }

        }
    }

    public void showChatAlbum() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Each call toggles the album: it is added when absent and removed when present, and
        // onBackPressed uses this to close it.
        if (albumFragment.isAdded()) {
            transaction.remove(albumFragment).commit();
        } else {
            transaction.add(R.id.fl_album_content, albumFragment).commit();
        }
    }

    @RequiresApi(api = 16)
    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showDeniedForStorage() {
        Log.e("hero", "---\u7528\u6237\u62d2\u7edd\u7ed9\u62cd\u7167\u7684\u6743\u9650");
    }

    @RequiresApi(api = 16)
    @OnNeverAskAgain("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showNeverAskForStorage() {
        Log.e("hero", "---\u7528\u6237\u52fe\u9009\u4e86\u4e0d\u518d\u63d0\u9192");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    @RequiresApi(api = 16)
    @OnShowRationale("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---\u7533\u8bf7\u5f39\u6846");
        // The rationale step continues to the system request right away, without showing any text.
        request.proceed();
    }


    @NeedsPermission("android.permission.CAMERA")
    public void openCamera() {
        Log.e("hero", "---\u5df2\u6709\u6743\u9650 \u5f00\u542f\u6444\u50cf\u5934");
        if (!PermissionUtils.hasPermission("android.permission.CAMERA")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        } else {
            // The result comes back through onActivityResult with code 31 and is read by
            // handleCameraResult.
            NewCameraActivity.startCameraActivity(this, requestCodeCamera, CameraParamFactory.createMinimal());
        }
    }

    @OnShowRationale("android.permission.CAMERA")
    public void showRationaleForCamera(PermissionRequest request) {
        Log.e("hero", "---\u7533\u8bf7\u5f39\u6846");
        request.proceed();
    }

    @OnPermissionDenied("android.permission.CAMERA")
    public void onCameraPermissionDenied() {
        Log.e("hero", "---\u7528\u6237\u62d2\u7edd\u7ed9\u62cd\u7167\u7684\u6743\u9650");
    }

    @OnNeverAskAgain("android.permission.CAMERA")
    public void onCameraNeverAskAgain() {
        Log.e("hero", "---\u7528\u6237\u52fe\u9009\u4e86\u4e0d\u518d\u63d0\u9192");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which calls the matching annotated method
        // for the request.
        ChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /////////////////////////////////////////////////////////////方法区///////////////////////////////////////////////////////////////////////////////

    public void scrollToBottom() {
        if (chatListView != null && adapter != null)
            chatListView.setSelection(adapter.getCount() - 1);
    }

    public void setAtBottom(boolean atBottom) {
        this.atBottom = atBottom;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public boolean isOfficialAccount() {
        if (chatPartner != null) {
            long id = chatPartner.getUser_id();
            // Ids 0 through 70 count as official except 2 and 3; for example 1 and 70 give true,
            // while 2, 3, 71 and any negative id give false.
            if (id >= 0 && id <= 70 && id != 3 && id != 2) return true;
        }
        return false;
    }

    public void updateSendButtonIcon(boolean isHasFocus) {
        if (isHasFocus) {
            // The active icon needs both focus and non-empty text; every other case shows the
            // normal icon.
            if (!TextUtils.isEmpty(replyInput.getText().toString())) {
                sendTextButton.setImageResource(R.drawable.ic_send_txt_selector);
            } else {
                sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
            }
        } else {
            sendTextButton.setImageResource(R.drawable.ic_im_send_txt_normal);
        }
    }

    private void hideKeyboard(View view) {
        // A tap outside the text field has already cleared its focus (dispatchTouchEvent), so
        // there may be no focused view and no keyboard to hide.
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void updateOldMsgTips(boolean needFind) {
        if (needFind) {
            // A count still at -1 or 0 is read again from the list before it is compared.
            if (visibleItemCount <= 0) {
                visibleItemCount = chatListView.getChildCount();
            }
            Logger.info(TAG, "mMyOldUnreadCount == " + oldUnreadCount + " getChildCount == " + visibleItemCount);
            // The tip appears only when more messages are unread than rows fit on screen: 12
            // unread with 8 rows visible shows 12, while 5 unread with 8 rows shows nothing.
            if (visibleItemCount > 0 && oldUnreadCount > visibleItemCount) {
                if (!oldMsgTips.isShown())
                    oldMsgTips.setVisibility(View.VISIBLE);
                oldMsgTips.setText(getString(R.string.im_chat_unread_old, String.valueOf(oldUnreadCount)));
            }
        } else {
            // The false branch means the old unread messages have been reached, so the count, the
            // tip and the anchor are all cleared.
            oldUnreadCount = 0;
            oldMsgTips.setVisibility(View.GONE);
            oldMsgAnchor = null;
        }
    }

    private int findOldMsgIndex() {
        // Searches the loaded list first; if the anchor is not there, older pages are loaded one
        // at a time until it turns up or a page comes back empty.
        int i = messages.indexOf(oldMsgAnchor);
        if (i > -1) return i;
        else {
            List<ImMessage> list = ImMessage.getMyChatRecord(currentUserId, chatPartner.getUser_id(), historyPage + 1);
            if (null != list && list.size() > 0) {
                historyPage++;
                // Each loaded page is put at the front and historyPage goes up; for example, with
                // the anchor on page 2 and historyPage 0, pages 1 and 2 are loaded before its
                // index is returned.
                messages.addAll(0, list);
                return findOldMsgIndex();
            }
        }
        // Reached only when no older page exists, so the result is -1 and the caller does nothing.
        return i;
    }

    /**
     * 转换聊天对象
     */
    private ImMessage toImMessage(net.tortara.runtopia.lib.im.model.base.Message msg) {
        ImMessage finalMsg = new ImMessage();
        // The wrapper is filled and stored as a sent message, and the same object is then shown in
        // the list.
        finalMsg.saveSendToDatabase(msg);
        return finalMsg;
    }

    private void saveSessionMessage(String content, ImMessageType msgType) {
        // The summary message names the partner as sender and the current user as recipient, and
        // it is stored through ImSession.
        net.tortara.runtopia.lib.im.model.base.Message msg = buildPartnerMessage(content, msgType);
        ImSession imSession = new ImSession();
        imSession.buildImSessionMsgObj(msg);
        imSession.saveRecvToDatabase();
    }

    public net.tortara.runtopia.lib.im.model.base.Message buildPartnerMessage(String content, ImMessageType msgType) {
        // The partner is the sender and the current user the recipient; the content style comes
        // from msgType.
        PrivateMsg privateMsg = new PrivateMsg
                .PrivateBuilder()
                .setPrivateFromId(chatPartner.getUser_id())
                .setPrivateFromNick(chatPartner.getNick())
                .setPrivateFromAvatar(chatPartner.getAvatar())
                .setPrivateToId(currentUserId)
                .setPriContentStyle(msgType.getMsgType())
                .setPriContentText(content)
                .build();

        // Both builders pass currentUserId and then the partner id to
        // createPrivateMsgTempRecvTimeMsgId, whichever side sent the message.
        return new net.tortara.runtopia.lib.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                .createPrivateMsgTempRecvTimeMsgId(currentUserId, chatPartner.getUser_id())
                .setPrivate(privateMsg)
                .build();
    }

    public net.tortara.runtopia.lib.im.model.base.Message buildOutgoingMessage(String content, ImMessageType msgType) {
        // The current user is the sender, with nick and avatar taken from the signed-in user's
        // info.
        PrivateMsg privateMsg = new PrivateMsg
                .PrivateBuilder()
                .setPrivateFromId(currentUserId)
                .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                .setPrivateToId(chatPartner.getUser_id())
                .setPriContentStyle(msgType.getMsgType())
                .setPriContentText(content)
                .build();

        return new net.tortara.runtopia.lib.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                .createPrivateMsgTempRecvTimeMsgId(currentUserId, chatPartner.getUser_id())
                .setPrivate(privateMsg)
                .build();
    }

    private ArrayList<ImMessage> buildPicMessages(ArrayList<String> photos) {
        ArrayList<ImMessage> imMessages = new ArrayList<>();
        // Builds one message per path in input order; an empty list of paths gives an empty
        // result.
        for (String path : photos) {
            int[] size = BitmapUtil.getImageSize(path);
            // The picture carries the width and height read from the file, an empty string and the
            // local path.
            PrivateMsg privateMsg = new PrivateMsg
                    .PrivateBuilder()
                    .setPrivateFromId(currentUserId)
                    .setPrivateFromNick(MyApplication.getUserInfo().getNick())
                    .setPrivateFromAvatar(MyApplication.getUserInfo().getAvatar())
                    .setPrivateToId(chatPartner.getUser_id())
                    .setPriContentStyle(ImMessageType.IM_PIC.getMsgType())
                    .setPriContentText("[Image]")
                    .setPriContentPic(new PrivatePic(size[0], size[1], "", path))
                    .build();

            net.tortara.runtopia.lib.im.model.base.Message message = new net.tortara.runtopia.lib.im.model.base.Message.Builder(MessageType.MSG_PRIVATE)
                    .createPrivateMsgTempRecvTimeMsgId(currentUserId, chatPartner.getUser_id())
                    .setPrivate(privateMsg)
                    .build();

            ImMessage imMessage = new ImMessage();
            imMessage.setSendImMessageObj(message);
            // Each picture is stored with the uploading status before the upload service starts,
            // so it shows as pending.
            imMessage.setStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
            imMessage.saveMsgToDatabase(false);
            imMessages.add(imMessage);
        }
        return imMessages;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The long-pressed row comes from the menu info, and only item id 0 copies text; every
        // selection is reported as handled.
        ImMessage message = (ImMessage) adapter.getItem(info.position);
        if (item.getItemId() == 0) {
            String content = message.getPrivateMsgContent();
            clipboardManager.setPrimaryClip(ClipData.newPlainText(TAG, content));
        }
        return true;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a pull from the top loads anything, and it always stops the spinner afterwards.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            List<ImMessage> list = ImMessage.getMyChatRecord(currentUserId, chatPartner.getUser_id(), historyPage + 1);
            if (null != list && list.size() > 0) {
                historyPage++;
                messages.addAll(0, list);
                adapter.notifyDataSetChanged();
                // Selecting the last prepended row keeps the place: with a page of 20 added, row
                // 19 is at the top and the former first message sits right below it.
                chatListView.setSelection(list.size() - 1);
            }
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPicSelected(ArrayList<String> photos) {
        // Stores the picture messages, updates the session summary, then appends them to the list.
        ArrayList<ImMessage> imMessages = buildPicMessages(photos);
        saveSessionMessage("[Image]", ImMessageType.IM_PIC);

        //更新列表
        messages.addAll(imMessages);
        // Message 100 with no object refreshes the list and scrolls to the newest row.
        mHandler.sendEmptyMessage(100);
        //启动服务上传图片
        Intent intent = new Intent(getApplicationContext(), ImUploadFileService.class);
        intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
        intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, imMessages);

        try {
            // Any failure to start the upload is caught and only printed; the messages stay in the
            // list with the uploading status.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleCameraResult(requestCode, resultCode, data);
    }

    public ArrayList<String> pictures = new ArrayList<>();

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request code together with result code 555 is handled; any other result
        // is ignored.
        if (31 == requestCode && resultCode == 555) {
            String photo_url = data.getStringExtra("photo_url");
            // The shared one-item list is refilled with the captured photo's path.
            pictures.clear();
            pictures.add(photo_url);
            onPicSelected(pictures);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open album first, and closes the screen only when the album is not
        // visible.
        if (albumFragment != null && albumFragment.isVisible()) {
            showChatAlbum();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_chat_send_photo:
                // Hides the keyboard for whatever view has focus before the photo choice sheet
                // appears.
                hideKeyboard(getCurrentFocus());
                DialogUtil.showTwoItemActionSheet(this, getString(R.string.chat_photo), getString(R.string.camera),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                trackAction("\u79c1\u4fe1\u5bf9\u8bdd", "\u9009\u62e9\u76f8\u518c");
                                choosePhotoFromAlbum();
                            }
                        }, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                trackAction("\u79c1\u4fe1\u5bf9\u8bdd", "\u9009\u62e9\u62cd\u7167");
                                takePhotoWithCamera();
                            }
                        });
                break;

            case R.id.tv_chat_send_txt:
                String content = replyInput.getText().toString();
                // Only empty text is ignored; text made of spaces is still sent.
                if (content.isEmpty()) return;
                trackAction("\u6d88\u606f", "Chat\u79c1\u4fe1");
                // The text is already captured, so the field is cleared before the message is
                // built.
                replyInput.setText("");
                net.tortara.runtopia.lib.im.model.base.Message message = buildOutgoingMessage(content, ImMessageType.IM_TEXT);
                ImMessage finalMessage = toImMessage(message);
                // The message and the session summary are stored before any network attempt;
                // offline, the stored message is marked with the error status and a toast is
                // shown.
                saveSessionMessage(content, ImMessageType.IM_TEXT);

                if (NetUtil.isNetworkConnected(getApplicationContext())) {
                    connectionManager.sendMessage(message);
                } else {
                    finalMessage.updateMessageStatus(ImMessageStatus.IMMSG_ERROR.getStatus());
                    ToastUtils.showResourceToast(this, R.string.no_net);
                }
                // The message is added to the list whether it was sent or marked failed.
                messages.add(finalMessage);
                adapter.notifyDataSetChanged();
                scrollToBottom();
                break;
            case R.id.tv_p2p_chat_newmsg_tips:
                if (unreadNewMessages.size() > 0) {
                    ImMessage firstNewMsg = unreadNewMessages.get(0);
                    // Jumps to the oldest of the pending new messages and then clears the tip and
                    // the pending list.
                    int anchor = messages.indexOf(firstNewMsg);
                    chatListView.setSelection(anchor);
                    if (newMsgTips.isShown()) {
                        newMsgTips.setVisibility(View.GONE);
                    }
                    unreadNewMessages.clear();
                }
                break;
            case R.id.tv_p2p_chat_oldmsg_tips:
                if (oldMsgAnchor != null) {
                    // findOldMsgIndex may insert older pages, so the adapter is notified first and
                    // the jump is posted so it runs after the list has been rebuilt.
                    final int anchorIndex = findOldMsgIndex();
                    if (anchorIndex > -1) {
                        updateOldMsgTips(false);
                        adapter.notifyDataSetChanged();
                        chatListView.post(new Runnable() {
                            @Override
                            public void run() {
                                chatListView.setSelection(anchorIndex);
                            }
                        });
                    }
                }
                break;
        }
    }


    /**
     * 接收到im新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageReceived(ImMessage message) {
        // Messages from other sessions are ignored.
        if (message.getSessionId() != chatPartner.getUser_id()) return;
        Message msg = Message.obtain();
        msg.obj = message;
        // A message already in the list becomes update message 102; a new one is appended and sent
        // as message 100.
        if (!messages.contains(message)) {
            messages.add(message);
            msg.what = 100;
        } else {
            msg.what = 102;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, which is
     * the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://新消息
                    ImMessage message = (ImMessage) msg.obj;
                    // A null object comes from the send paths, which always scroll to their own
                    // new rows.
                    if (message == null) {//发送消息更新
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
                    } else if (isAtBottom()) {
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
                    } else {//未读消息提醒
                        // Away from the bottom a new message does not move the list; it joins the
                        // pending list once, and the new-message tip shows the count.
                        if (!unreadNewMessages.contains(message)) {
                            unreadNewMessages.add(message);
                        }
                        adapter.notifyDataSetChanged();
                        updateNewMsgTips();
                    }
                    break;
                case 101://列表滚动
                    updateNewMsgTips();
                    break;
                case 102://已有消息更新
                    ImMessage msgDb = (ImMessage) msg.obj;
                    // Update message 102 replaces the row that equals the received object, then
                    // redraws the list.
                    if (msgDb == null) return;
                    int pos = messages.indexOf(msgDb);
                    Logger.info(TAG, "pos == " + pos);
                    if (pos >= 0) {
                        messages.set(pos, msgDb);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2048://聊天记录已清空
                    // Sent when the background clear in clearChatRecords has finished.
                    resetChatView();
                    break;
            }
        }
    };
}
