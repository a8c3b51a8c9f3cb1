package net.tortara.ui.feed;

import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.feed.UserAllLikesActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.im.activity.ChatActivity;
import net.tortara.runtopia.lib.im.model.base.PrivateFrom;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImPrivateFrom;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.app.feed.manager.message.MessageManager;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.model.NotificationBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.anim.Techniques;
import net.tortara.runtopia.lib.common.util.anim.YoYo;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListCopyActivity extends BaseCompatActivity {

    private static final String TAG = MessageListCopyActivity.class.getName();

    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private SwipyRefreshLayout refreshLayout;

    private BroadcastReceiver receiver;

    private List<ImSession> sessions = new ArrayList<>();
    private int newCommentNum = 0;
    private int newNotificationNum = 0;
    private int newLikesNum = 0;
    public static final String EXTRA_JUMP = "jump";

    static final int FIRST_TAB = 0;
    static final int SECOND_TAB = 1;

    int paused = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_list);
        applyLocale();

        Logger.debug(TAG, "onCreate");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug(TAG, "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug(TAG, "onResume");

        if (paused == 1) {
            Logger.debug(TAG, "onResume   inner");
            loadSessions();
            refreshUnreadBadges();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");

        paused = 1;
    }

    private void applyLocale() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.Messages), toolbar);

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.mMsgRefresh);
        refreshLayout.setRefreshing(false);

        recyclerView = (RecyclerView) findViewById(R.id.mMsgRecyclerView);

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        adapter = new MessageAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setMode(Attributes.Mode.Single);

        refreshLatestNotices();

        refreshUnreadBadges();
        registerReceivers();
    }

    private void refreshLatestNotices() {
        loadSessions();
        adapter.setNotices(MessageManager.getInstance().getLatestNotify(),
                MessageManager.getInstance().getLatestComment());
    }

    private void addDemoData() {
        PrivateFrom groupProfile = new PrivateFrom(1L, "Alex Rowan", "http://p3.gexing.com/G1/M00/F7/BF/rBACE1I5hrnz1c9VAAAju3o4X-A828_200x200_3.jpg?recache=20131108");
        PrivateFrom tutorProfile = new PrivateFrom(2L, "Morgan Hale", "http://p2.gexing.com/G1/M00/43/39/rBACFFOLHk2i34HeAAAd0wGPTTw022_200x200_3.jpg?recache=20131108");
        PrivateFrom userProfile = new PrivateFrom(2L, "Casey Brook", "http://img2.imgtn.bdimg.com/it/u=2945064692,408820758&fm=21&gp=0.jpg");

        loadSessions();
        adapter.setNotices(MessageManager.getInstance().getLatestNotify(),
                MessageManager.getInstance().getLatestComment());
    }

    private void loadSessions() {
        if (!CommonUtil.isAnonymous() && MyApplication.getUserInfo() != null) {
            sessions = ImSession.getMySessionRecord(MyApplication.getUserInfo().getUser_id());
            adapter.setSessions(sessions);
        }
    }

    private void registerReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action) ||
                        "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
                    // load session
                    Logger.debug(TAG, "onReceive" + action);
                    loadSessions();
                    refreshUnreadBadges();
                } else {
                    handleAction(action);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.read.comments.action");
        filter.addAction("net.blast.app.read.notification.action");
        filter.addAction("net.blast.app.read.like.action");

        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");

        filter.addAction("net.tortara.unread.comment.num.action");
        registerReceiver(receiver, filter);
    }

    public void handleAction(String action) {
        if ("net.tortara.unread.comment.num.action".equalsIgnoreCase(action)) {
            refreshUnreadBadges();
        } else if ("net.blast.app.read.comments.action".equalsIgnoreCase(action)) {
            updateCommentBadge(false);
        } else if ("net.blast.app.read.notification.action".equalsIgnoreCase(action)) {
            updateNotificationBadge(false);
        } else if ("net.blast.app.read.like.action".equalsIgnoreCase(action)) {
            updateLikesBadge(false);
        }
    }

    private void updateLikesBadge(boolean show) {
        if (adapter != null) {
            adapter.setLikeBadgeVisible(show);
        }
    }

    private void updateNotificationBadge(boolean show) {
        if (adapter != null) {
            adapter.setNotificationBadgeVisible(show);
        }
    }

    private void updateCommentBadge(boolean show) {
        if (adapter != null) {
            adapter.setCommentBadgeVisible(show);
        }
    }

    private void refreshUnreadBadges() {
        newCommentNum = SharePreUtil.getInstance(this).getUnReadCommentsNum();
        newNotificationNum = SharePreUtil.getInstance(this).getUnReadNotificationNum();
        newLikesNum = SharePreUtil.getInstance(this).getUnReadLikesNum();

        Logger.error(TAG, "mNewCommentNum=" + newCommentNum + ",mNewNotificationNum>>>>" + newNotificationNum + ",mNewLikesNum=" + newLikesNum);
        if (newCommentNum > 0) {
            updateCommentBadge(true);
        } else {
            updateCommentBadge(false);
        }

        if (newNotificationNum > 0) {
            updateNotificationBadge(true);
        } else {
            updateNotificationBadge(false);
        }

        if (newLikesNum > 0) {
            updateLikesBadge(true);
        } else {
            updateLikesBadge(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImMessage msg) {
        if (msg != null) {
            loadSessions();
        }
    }

    //#####################  Adapter
    class MessageAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

        private static final int TYPE_COMMENT = 0;
        private static final int TYPE_LIKE = 1;
        private static final int TYPE_NOTIFY = 2;
        private static final int TYPE_CHAT = 3;
        private static final int HEADER_COUNT = 3;

        private List<ImSession> sessions = new ArrayList<>();
        private NotificationBean sysInfo;
        private boolean notificationBadgeVisible = false;
        private boolean commentBadgeVisible = false;
        private boolean likeBadgeVisible = false;
        private MyBlastComments comments;

        public void setNotices(NotificationBean sys, MyBlastComments comments) {
            this.sysInfo = sys;
            this.comments = comments;
            notifyDataSetChanged();
        }

        public void setSysInfo(NotificationBean sys) {
            this.sysInfo = sys;
            notifyDataSetChanged();
        }

        public void setComments(MyBlastComments comments) {
            this.comments = comments;
        }

        public void setLikeBadgeVisible(boolean visible) {
            this.likeBadgeVisible = visible;
            notifyItemChanged(TYPE_LIKE);
        }

        public void setNotificationBadgeVisible(boolean visible) {
            this.notificationBadgeVisible = visible;
            notifyItemChanged(TYPE_NOTIFY);
        }

        public void setCommentBadgeVisible(boolean visible) {
            this.commentBadgeVisible = visible;
            notifyItemChanged(TYPE_COMMENT);
        }

        public void appendSessions(List<ImSession> moreSessions) {
            if (moreSessions != null) {

                this.sessions.addAll(moreSessions);
                notifyDataSetChanged();
            }

        }

        public void setSessions(List<ImSession> sessions) {
            if (this.sessions == null) {
                this.sessions = new ArrayList<>();
            }
            this.sessions.clear();
            if (sessions != null) {
                this.sessions.addAll(sessions);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (sessions != null && sessions.size() > 0) {
                return sessions.size() + HEADER_COUNT;
            }
            return HEADER_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            switch (position) {
                case 0:
                    type = TYPE_COMMENT;
                    break;
                case 1:
                    type = TYPE_LIKE;
                    break;
                case 2:
                    type = TYPE_NOTIFY;
                    break;
                default:
                    type = TYPE_CHAT;
                    break;
            }

            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_CHAT) {
                holder = new ChatItemViewHolder(LayoutInflater.from(MessageListCopyActivity.this).inflate(R.layout.message_list_item, parent, false));

            } else if (viewType == TYPE_COMMENT) {
                holder = new CommentViewHolder(LayoutInflater.from(MessageListCopyActivity.this).inflate(R.layout.message_list_notice_item, parent, false));
            } else if (viewType == TYPE_LIKE) {
                holder = new LikeViewHolder(LayoutInflater.from(MessageListCopyActivity.this).inflate(R.layout.message_list_notice_item, parent, false));
            } else if (viewType == TYPE_NOTIFY) {
                holder = new NotifyViewHolder(LayoutInflater.from(MessageListCopyActivity.this).inflate(R.layout.message_list_notice_item, parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder(viewHolder, position);
        }

        private void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ChatItemViewHolder) {
                int pos = position - HEADER_COUNT;
                ImSession session = sessions.get(pos);
                bindChatHolder((ChatItemViewHolder) holder, session, position);
            } else if (holder instanceof CommentViewHolder) {
                 bindCommentHolder(comments, (CommentViewHolder) holder);

            } else if (holder instanceof LikeViewHolder) {
                bindLikeHolder((LikeViewHolder) holder);
            } else if (holder instanceof NotifyViewHolder) {
                bindNotifyHolder(sysInfo, (NotifyViewHolder) holder);
            }

        }

        private void bindCommentHolder(MyBlastComments comments, CommentViewHolder holder) {
            holder.titleView.setText(getString(R.string.all_comment_tab_comments));
            holder.iconView.setImageResource(R.drawable.ic_notice_push);

            if (commentBadgeVisible) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }

            if (comments != null) {
                long create_time = comments.getCreate_time() * 1000L;
                String timeDesc = CommonUtil.formatRelativeTimeAgo(MessageListCopyActivity.this, create_time);
                holder.setComments(comments);
            }


        }

        private void bindLikeHolder(LikeViewHolder holder) {
            holder.titleView.setText(getString(R.string.Likes));
            holder.iconView.setImageResource(R.drawable.ic_like);
            if (likeBadgeVisible) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }


        }

        private void bindNotifyHolder(NotificationBean sysInfo, NotifyViewHolder holder) {
            holder.titleView.setText(getString(R.string.all_comment_tab_notification));
            holder.iconView.setImageResource(R.drawable.icon_notify);

            if (notificationBadgeVisible) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }

            if (sysInfo != null) {
                long create_time = sysInfo.getNotification_time() * 1000L;
                String timeDesc = CommonUtil.formatRelativeTimeAgo(MessageListCopyActivity.this, create_time);
                holder.setSysInfo(sysInfo);
            }


        }

        private void bindChatHolder(final ChatItemViewHolder holder, final ImSession session, int position) {
            if (session != null) {

                holder.setSession(session);
                holder.titleView.setText(session.getTitle());
                CommonUtil.loadAvatarImage(3, holder.avatarView, session.getAvatar(), MessageListCopyActivity.this);

                int unRead = session.getUnread();
                if (unRead == 0) {
                    holder.unreadView.setVisibility(View.GONE);
                } else {
                    holder.unreadView.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = null;
                    if (unRead >= 10) {
                        params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_24_8), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                    } else {
                        params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_14_6), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                    }

                    if (params != null) {
                        params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_27_3), 0, 0, 0);
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.mMsgAvatarIv);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.mMsgAvatarIv);
                        holder.unreadView.setLayoutParams(params);
                    }


                    String unReadStr;
                    if (unRead >= 100) {
                        unReadStr = getString(R.string.msg_num_dot);
                    } else {
                        unReadStr = String.valueOf(unRead);
                    }
                    holder.unreadView.setText(unReadStr);
                }


                final String desc = session.getDesc();
                holder.contentView.setText(desc);


                String timeStr = CommonUtil.formatRelativeTimeAgoOrJustNow(MessageListCopyActivity.this, session.getTimeStamp());
                holder.timeView.setText(timeStr);


            }

            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada)
                            .duration(400L)
                            .delay(70L)
                            .playOn(layout.findViewById(R.id.mMsgTrashIv));
                }


            });

            holder.setPosition(position);
            mItemManger.bindView(holder.itemView, position);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.mMsgSwipeLayout;
        }

        public void moveSessionToTop(ImSession session) {
            if (sessions != null && sessions.size() > 0) {
                int position = sessions.indexOf(session);
                Logger.debug("refreshNewImSession", "position=>>" + position);
                if (position >= 0) {
                    sessions.remove(position);
                    sessions.add(0, session);
                    notifyDataSetChanged();
                }
            }

        }

        //####################### holder

        class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iconView;
            View badgeView;
            TextView titleView;

            public LikeViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                badgeView = itemView.findViewById(R.id.mMsgFlagDot);
                titleView = (TextView) itemView.findViewById(R.id.mMsgTitleTv);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Message_Likes__));

                UserAllLikesActivity.startActivity(MessageListCopyActivity.this, FIRST_TAB);
            }
        }

        class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iconView;
            View badgeView;
            TextView titleView;

            MyBlastComments comments;

            public CommentViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                badgeView = itemView.findViewById(R.id.mMsgFlagDot);
                titleView = (TextView) itemView.findViewById(R.id.mMsgTitleTv);

                itemView.setOnClickListener(this);
            }

            public void setComments(MyBlastComments comments) {
                this.comments = comments;
            }

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Message_Comments__));

                UserAllCommentsActivity.startActivity(MessageListCopyActivity.this, FIRST_TAB);
            }
        }

        class NotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iconView;
            View badgeView;
            TextView titleView;

            NotificationBean sysInfo;

            public NotifyViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                badgeView = itemView.findViewById(R.id.mMsgFlagDot);
                titleView = (TextView) itemView.findViewById(R.id.mMsgTitleTv);

                itemView.setOnClickListener(this);
            }

            public void setSysInfo(NotificationBean sysInfo) {
                this.sysInfo = sysInfo;
            }

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Message_Notifications__));

                UserAllCommentsActivity.startActivity(MessageListCopyActivity.this, SECOND_TAB);
            }
        }

        class ChatItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            LinearLayout topLayout;
            ImageView avatarView;
            TextView unreadView;
            TextView titleView;
            EmojiconTextView contentView;
            TextView timeView;
            SwipeLayout swipeLayout;
            ImageView trashButton;
            ImSession session;

            int position;

            public ChatItemViewHolder(View itemView) {
                super(itemView);

                topLayout = (LinearLayout) itemView.findViewById(R.id.mMsgTopLLayout);
                avatarView = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                unreadView = (TextView) itemView.findViewById(R.id.mMsgFlagDot);
                titleView = (TextView) itemView.findViewById(R.id.mMsgTitleTv);
                contentView = (EmojiconTextView) itemView.findViewById(R.id.mMsgContentTv);
                timeView = (TextView) itemView.findViewById(R.id.mMsgTimeTv);

                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.mMsgSwipeLayout);
                trashButton = (ImageView) itemView.findViewById(R.id.mMsgTrashIv);

                trashButton.setOnClickListener(this);
                topLayout.setOnClickListener(this);
                topLayout.setOnLongClickListener(this);
            }

            public void setSession(ImSession session) {
                this.session = session;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mMsgTrashIv:
                        confirmDeleteChat();
                        break;
                    case R.id.mMsgTopLLayout:
                        openChat();

                        break;
                }
            }

            private void openChat() {
                CommonUtil.showLoginInfoDialog(MessageListCopyActivity.this, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(getString(R.string.Message_Chat__));

                        mItemManger.closeAllItems();
                        //enter chat activity
                        ImPrivateFrom chatBean = new ImPrivateFrom(session.getSessionId(), session.getTitle(), session.getAvatar());
                        Intent intent = new Intent(MessageListCopyActivity.this, ChatActivity.class);
                        intent.putExtra("chatBean", chatBean);
                        startActivity(intent);

                    }
                });

            }

            private void confirmDeleteChat() {
                DialogUtil.createTwoButtonAlert(MessageListCopyActivity.this, null,
                        String.format(getString(R.string.Delete_all_message_with), session.getTitle()),
                        getString(R.string.dialog_cancel), getString(R.string.Delete_Chat), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mItemManger.closeAllItems();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                FlurryTypes.logEvent(getString(R.string.Message_Delete_chat));

                                deleteChat();
                            }
                        });
            }

            private void confirmBlockUser() {
                DialogUtil.createTwoButtonAlert(MessageListCopyActivity.this, null,
                        getString(R.string.Block_dialog_tips),
                        getString(R.string.dialog_cancel), getString(R.string.Block), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mItemManger.closeAllItems();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                blockUser();
                                deleteChat();
                            }
                        });
            }

            private void deleteChat() {
                mItemManger.removeShownLayouts(swipeLayout);
                sessions.remove(position-HEADER_COUNT);
                MessageListCopyActivity.this.sessions.remove(position-HEADER_COUNT);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, sessions.size());
                mItemManger.closeAllItems();
                if (MyApplication.getUserInfo() != null) {
                    //delete msg
                    ImMessage.clearMyChatRecordWithSessionId(MyApplication.getUserInfo().getUser_id(), session.getSessionId());
                    ImSession.deleteSomeSession(MyApplication.getUserInfo().getUser_id(), session.getSessionId());
                }
            }

            private void blockUser() {
                FeedListManager.blockUser(MessageListCopyActivity.this, (int) session.getSessionId());
            }

            @Override
            public boolean onLongClick(View v) {
                showActionSheet();

                return true;
            }

            private void showActionSheet() {
                DialogUtil.showActionSheet(MessageListCopyActivity.this, getString(R.string.Delete_Chat),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                confirmDeleteChat();
                            }
                        });
            }

            private void showClearChatDialog() {

                DialogUtil.showListAlert(MessageListCopyActivity.this, "Choose", new String[]{"Clear chat"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        switch (position) {
                            case 0:
                                confirmDeleteChat();
                                break;
                        }

                    }
                }).show();
            }
        }

    }
}
