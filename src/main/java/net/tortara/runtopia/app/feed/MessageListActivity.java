package net.tortara.runtopia.app.feed;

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

/**
 * 消息列表：顶部为评论、点赞和通知入口，下面是聊天会话列表，会话可左滑删除。
 */

public class MessageListActivity extends BaseCompatActivity {
    private static final String TAG = MessageListActivity.class.getName();

    private Toolbar toolbar;
    private TextView emptyView;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MessageAdapter adapter;

    private List<ImSession> sessions = new ArrayList<>();

    private int newCommentNum;
    private int newNotificationNum ;
    private int newLikesNum;

    static final int INDEX_ZERO = 0;
    static final int INDEX_ONE = 1;
    public static final String EXTRA_JUMP = "jump";

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, MessageListActivity.class));
    }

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
        // 只在页面暂停过之后返回时刷新
        if (paused == 1) {
            Logger.debug(TAG, "onResume   inner");
            loadSessions();
            updateUnreadDots();
        }

    }

    int paused = 0;

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        paused = 1;
    }

    private void applyLocale() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.Messages), toolbar);

        emptyView = (TextView) findViewById(R.id.tv_msg_list_empty);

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
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setMode(Attributes.Mode.Single);

        refreshHeader();

        updateUnreadDots();

        registerActionReceiver();
    }

    private void refreshHeader() {
        loadSessions();
        adapter.setNotifyAndComments(MessageManager.getInstance().getLatestNotify(),
                MessageManager.getInstance().getLatestComment());
    }

    private void addTestData() {
        //load 假数据
        PrivateFrom from1 = new PrivateFrom(1L, "Sam Rivers", "http://p3.gexing.com/G1/M00/F7/BF/rBACE1I5hrnz1c9VAAAju3o4X-A828_200x200_3.jpg?recache=20131108");
        PrivateFrom from2 = new PrivateFrom(2L, "Nora Field", "http://p2.gexing.com/G1/M00/43/39/rBACFFOLHk2i34HeAAAd0wGPTTw022_200x200_3.jpg?recache=20131108");
        PrivateFrom from3 = new PrivateFrom(2L, "Leo Grant", "http://img2.imgtn.bdimg.com/it/u=2945064692,408820758&fm=21&gp=0.jpg");
        loadSessions();
        adapter.setNotifyAndComments(MessageManager.getInstance().getLatestNotify(),
                MessageManager.getInstance().getLatestComment());
    }

    private void loadSessions() {
        if (CommonUtil.isAnonymous() || MyApplication.getUserInfo() == null) {
            return;
        }
        sessions = ImSession.getMySessionRecord(MyApplication.getUserInfo().getUser_id());
        adapter.setSessions(sessions);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (sessions != null && sessions.size()>0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver actionReceiver;

    private void registerActionReceiver() {
        // 数据变更
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if("net.blast.app.block.user.success.action".equalsIgnoreCase(action) || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
                    Logger.debug(TAG,"onReceive" + action);
                    loadSessions();
                    updateUnreadDots();
                } else {
                    handleAction(action);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.read.comments.action");
        intentFilter.addAction("net.blast.app.read.notification.action");
        intentFilter.addAction("net.blast.app.read.like.action");
        intentFilter.addAction("net.blast.app.block.user.success.action");
        intentFilter.addAction("net.blast.app.unblock.user.success.action");
        intentFilter.addAction("net.tortara.unread.comment.num.action");
        registerReceiver(actionReceiver, intentFilter);
    }

    public void handleAction(String action) {
        if ("net.tortara.unread.comment.num.action".equalsIgnoreCase(action)) {
            updateUnreadDots();
        } else if ("net.blast.app.read.comments.action".equalsIgnoreCase(action)) {
            setCommentDotVisible(false);
        } else if ("net.blast.app.read.notification.action".equalsIgnoreCase(action)) {
            setNotifyDotVisible(false);
        } else if ("net.blast.app.read.like.action".equalsIgnoreCase(action)) {
            setLikeDotVisible(false);
        }
    }

    private void setLikeDotVisible(boolean visible) {
        if (adapter != null) {
            adapter.setLikeDotVisible(visible);
        }
    }

    private void setNotifyDotVisible(boolean visible) {
        if (adapter != null) {
            adapter.setNotifyDotVisible(visible);
        }
    }

    private void setCommentDotVisible(boolean visible) {
        if (adapter != null) {
            adapter.setCommentDotVisible(visible);
        }
    }

    private void updateUnreadDots() {
        newCommentNum = SharePreUtil.getInstance( this).getUnReadCommentsNum();
        newNotificationNum = SharePreUtil.getInstance( this).getUnReadNotificationNum();
        newLikesNum = SharePreUtil.getInstance( this).getUnReadLikesNum();
        Logger.info(TAG, "mNewCommentNum=" + newCommentNum+",mNewNotificationNum>>>>"+newNotificationNum+",mNewLikesNum="+newLikesNum);
        if (newCommentNum > 0) {
            setCommentDotVisible(true);
        } else {
            setCommentDotVisible(false);
        }
        if (newNotificationNum > 0) {
            setNotifyDotVisible(true);
        } else {
            setNotifyDotVisible(false);
        }
        if (newLikesNum > 0) {
            setLikeDotVisible(true);
        } else {
            setLikeDotVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }


    class MessageAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
        private static final int INDEX_TWO = 2;
        private final static int VIEW_TYPE_LIKE = 1;
        private NotificationBean sysInfo;
        private MyBlastComments comments;
        private boolean notifyDotVisible = false;
        private boolean commentDotVisible = false;
        private boolean likeDotVisible = false;

        public void setNotifyAndComments(NotificationBean sysInfo, MyBlastComments comments) {
            this.sysInfo = sysInfo;
            this.comments = comments;
            notifyDataSetChanged();
        }

        public void setSysInfo(NotificationBean sysInfo) {
            this.sysInfo = sysInfo;
            notifyDataSetChanged();
        }


        public void setComments(MyBlastComments comments) {
            this.comments = comments;
        }

        public void setLikeDotVisible(boolean visible) {
            likeDotVisible = visible;
            notifyItemChanged(INDEX_ZERO);
        }

        public void setNotifyDotVisible(boolean visible) {
            notifyDotVisible = visible;
            notifyItemChanged(INDEX_ZERO);
        }

        public void setCommentDotVisible(boolean visible) {
            commentDotVisible = visible;
            notifyItemChanged(INDEX_ZERO);
        }

        private List<ImSession> sessions = new ArrayList<>();

        /**
         * 向recyclerview中加入新的更新数据
         */
        public void appendSessions(List<ImSession> dataList) {
            if (dataList != null) {
                sessions.addAll(dataList);
                notifyDataSetChanged();
            }
        }

        public void setSessions(List<ImSession> dataList) {
            if (sessions == null) {
                sessions = new ArrayList<>();
            }
            sessions.clear();
            if (dataList != null) {
                sessions.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return sessions != null && sessions.size() > 0 ? sessions.size() + 1 : 1;
        }

        private static final int VIEW_TYPE_CHAT = 3;
        private static final int VIEW_TYPE_TOP = 4;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_TOP : VIEW_TYPE_CHAT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return type == VIEW_TYPE_CHAT ?
                    new ChatItemViewHolder(LayoutInflater.from(MessageListActivity.this).inflate(R.layout.message_list_item, parent, false))
                    : type == VIEW_TYPE_TOP ? new TopMixViewHolder(LayoutInflater.from(MessageListActivity.this).inflate(R.layout.message_list_notice_item_2_0, parent, false)) : null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem(holder, position);
        }


        private void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ChatItemViewHolder) {
                ImSession session = sessions.get(position - 1);
                bindChatItem((ChatItemViewHolder) holder, session, position);
            }  else if (holder instanceof TopMixViewHolder) {
                bindTopMix((TopMixViewHolder)holder);
            }
        }

        private void bindTopMix(TopMixViewHolder holder) {
            if (commentDotVisible) {
                holder.commentFlagDot.setVisibility(View.VISIBLE);
            } else {
                holder.commentFlagDot.setVisibility(View.GONE);
            }
            if (likeDotVisible) {
                holder.likeFlagDot.setVisibility(View.VISIBLE);
            } else {
                holder.likeFlagDot.setVisibility(View.GONE);
            }
            if (notifyDotVisible) {
                holder.pushFlagDot.setVisibility(View.VISIBLE);
            } else {
                holder.pushFlagDot.setVisibility(View.GONE);
            }
        }

        private void bindCommentRow(MyBlastComments comments, CommentViewHolder holder) {
            holder.title.setText(getString(R.string.all_comment_tab_comments));
            holder.avatar.setImageResource(R.drawable.ic_notice_push);
            if (commentDotVisible) {
                holder.flagDot.setVisibility(View.VISIBLE);
            } else {
                holder.flagDot.setVisibility(View.GONE);
            }
            if (comments != null) {
                long mill = comments.getCreate_time() * 1000L;
                CommonUtil.formatRelativeTimeAgo(MessageListActivity.this, mill);
                holder.setComments(comments);
            }
        }

        private void bindLikeRow(LikeViewHolder holder) {
            holder.title.setText(getString(R.string.Likes));
            holder.icon.setImageResource(R.drawable.ic_like);
            if (likeDotVisible) {
                holder.flagDot.setVisibility(View.VISIBLE);
            } else {
                holder.flagDot.setVisibility(View.GONE);
            }
        }

        private void bindNotifyRow(NotificationBean info, NotifyViewHolder holder) {
            holder.title.setText(getString(R.string.all_comment_tab_notification));
            holder.avatar.setImageResource(R.drawable.icon_notify);
            if (notifyDotVisible) {
                holder.flagDot.setVisibility(View.VISIBLE);
            } else {
                holder.flagDot.setVisibility(View.GONE);
            }
            if (info != null) {
                long mill = info.getNotification_time() * 1000L;
                CommonUtil.formatRelativeTimeAgo(MessageListActivity.this, mill);
                holder.setSysInfo(info);
            }
        }


        private void bindChatItem(ChatItemViewHolder holder, ImSession session, int position) {
            if (session != null) {
                holder.setSession(session);
                holder.title.setText(session.getTitle());
                CommonUtil.loadAvatarImage(3, holder.avatar, session.getAvatar(),MessageListActivity.this);
                int unreadNum = session.getUnread();
                if (unreadNum == 0) {
                    holder.flagDot.setVisibility(View.GONE);
                } else {
                    holder.flagDot.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = null;
                    if(unreadNum >= 10) {
                        lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_24_8), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                    } else {
                        lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_14_6), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                    }

                    if (lp != null) {
                        //相对于头像
                        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.mMsgAvatarIv);
                        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.mMsgAvatarIv);
                        holder.flagDot.setLayoutParams(lp);
                    }
                    if (unreadNum >= 100) {
                        holder.flagDot.setText(getString(R.string.msg_num_dot));
                    } else {
                        holder.flagDot.setText(String.valueOf(unreadNum));
                    }


                }
                String desc = session.getDesc();
                holder.content.setText(desc);
                holder.time.setText(CommonUtil.formatRelativeTimeAgoOrJustNow(MessageListActivity.this, session.getTimeStamp()));
            }
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada ).duration(400L).delay(70L).playOn(layout.findViewById(R.id.mMsgTrashIv));
                }
            });
            holder.setPosition(position);
            mItemManger.bindView(holder.itemView, position);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.mMsgSwipeLayout;
        }


        public void moveToTop(ImSession imSession) {
            if (sessions != null && sessions.size() > 0) {
                int position = sessions.indexOf(imSession);
                Logger.debug("refreshNewImSession", "position=>>" + position);
                if (position >= 0) {
                    sessions.remove(position);
                    sessions.add(0, imSession);
                    notifyDataSetChanged();
                }
            }
        }


        /**
         * 聊天会话列表
         */
        class ChatItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            LinearLayout topLayout;
            ImageView avatar;
            TextView flagDot;
            TextView title;
            EmojiconTextView content;
            TextView time;
            SwipeLayout swipeLayout;
            ImageView trashIcon;

            ImSession session;
            int position;

            public ChatItemViewHolder(View itemView) {
                super(itemView);
                topLayout = (LinearLayout) itemView.findViewById(R.id.mMsgTopLLayout);
                avatar = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                flagDot = (TextView) itemView.findViewById(R.id.mMsgFlagDot);
                title = (TextView) itemView.findViewById(R.id.mMsgTitleTv);
                content = (EmojiconTextView) itemView.findViewById(R.id.mMsgContentTv);
                time = (TextView) itemView.findViewById(R.id.mMsgTimeTv);

                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.mMsgSwipeLayout);
                trashIcon = (ImageView) itemView.findViewById(R.id.mMsgTrashIv);
                trashIcon.setOnClickListener(this);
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
                        confirmDelete();
                        break;
                    case R.id.mMsgTopLLayout:
                        openChat();

                        break;
                }
            }

            private void openChat() {
                CommonUtil.showLoginInfoDialog(MessageListActivity.this, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(getString(R.string.Message_Chat__));
                        mItemManger.closeAllItems();
                        ImPrivateFrom from = new ImPrivateFrom(session.getSessionId(), session.getTitle(), session.getAvatar());
                        Intent intent = new Intent(MessageListActivity.this, ChatActivity.class);
                        intent.putExtra("chatBean", from);
                        startActivity(intent);
                    }
                });
            }

            private void confirmDelete() {
                DialogUtil.createTwoButtonAlert(MessageListActivity.this, null,
                        String.format(getString(R.string.Delete_all_message_with), session.getTitle()),
                        getString(R.string.dialog_cancel), getString(R.string.Delete_Chat),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mItemManger.closeAllItems();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                FlurryTypes.logEvent(getString(R.string.Message_Delete_chat));
                                deleteSession();
                            }
                        });


            }

            private void confirmBlock() {
                DialogUtil.createTwoButtonAlert(MessageListActivity.this, null,
                        getString(R.string.Block_dialog_tips),
                        getString(R.string.dialog_cancel), getString(R.string.Block),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mItemManger.closeAllItems();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                blockUser();
                                deleteSession();
                            }
                        });


            }


            private void deleteSession() {
                mItemManger.removeShownLayouts(swipeLayout);
                sessions.remove(position - 1);
                MessageListActivity.this.sessions.remove(position - 1);
                MessageAdapter.this.notifyItemRemoved(position);
                MessageAdapter.this.notifyItemRangeChanged(position, sessions.size());
                mItemManger.closeAllItems();
                //删除那条会话消息记录
                if (MyApplication.getUserInfo() != null) {
                    ImMessage.clearMyChatRecordWithSessionId(MyApplication.getUserInfo().getUser_id(), session.getSessionId());
                    ImSession.deleteSomeSession(MyApplication.getUserInfo().getUser_id(), session.getSessionId());
                }

                updateEmptyView();
            }

            private void blockUser() {
                FeedListManager.blockUser(MessageListActivity.this, (int) session.getSessionId());
            }

            @Override
            public boolean onLongClick(View v) {
                showActionSheet();
                return true;
            }

            private void showActionSheet() {
                DialogUtil.showActionSheet(MessageListActivity.this, getString(R.string.Delete_Chat),
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                confirmDelete();
                            }

                        }
                );
            }

            private void showClearChatDialog() {
                DialogUtil.showListAlert(MessageListActivity.this, "Choose", new String[]{"Clear chat"},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        confirmDelete();
                                        break;
                                }

                            }
                        }).show();
            }
        }


        class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView icon;
            View flagDot;
            TextView title;

            public LikeViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                flagDot = itemView.findViewById(R.id.mMsgFlagDot);
                title = (TextView) itemView.findViewById(R.id.mMsgTitleTv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Message_Likes__));
                UserAllLikesActivity.startActivity(MessageListActivity.this, 0);
            }
        }

        class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView avatar;
            View flagDot;
            TextView title;

            MyBlastComments comments;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                flagDot = itemView.findViewById(R.id.mMsgFlagDot);
                title = (TextView) itemView.findViewById(R.id.mMsgTitleTv);
                itemView.setOnClickListener(this);
            }

            public void setComments(MyBlastComments comments) {
                this.comments = comments;
            }

            @Override
            public void onClick(View v) {
                //OPEN PAGE
                FlurryTypes.logEvent(getString(R.string.Message_Comments__));
                UserAllCommentsActivity.startActivity(MessageListActivity.this, 0);
            }
        }


        class NotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView avatar;
            View flagDot;
            TextView title;

            NotificationBean sysInfo;

            public NotifyViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.mMsgAvatarIv);
                flagDot = itemView.findViewById(R.id.mMsgFlagDot);
                title = (TextView) itemView.findViewById(R.id.mMsgTitleTv);
                itemView.setOnClickListener(this);
            }

            public void setSysInfo(NotificationBean sysInfo) {
                this.sysInfo = sysInfo;
            }

            @Override
            public void onClick(View v) {
                //OPEN PAGE
                FlurryTypes.logEvent(getString(R.string.Message_Notifications__));
                UserAllCommentsActivity.startActivity(MessageListActivity.this, 1);
            }
        }

        class TopMixViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final View commentContainer;
            private final View commentFlagDot;

            private final View likeContainer;
            private final View likeFlagDot;

            private final View pushContainer;
            private final View pushFlagDot;

            public TopMixViewHolder(View itemView) {
                super(itemView);
                commentContainer = itemView.findViewById(R.id.rl_msg_comment_container);
                commentFlagDot = itemView.findViewById(R.id.mMsgCommentFlagDot);

                likeContainer = itemView.findViewById(R.id.rl_msg_like_container);
                likeFlagDot = itemView.findViewById(R.id.mMsgLikeFlagDot);

                pushContainer = itemView.findViewById(R.id.rl_msg_push_container);
                pushFlagDot = itemView.findViewById(R.id.mMsgPushFlagDot);
                commentContainer.setOnClickListener(this);
                likeContainer.setOnClickListener(this);
                pushContainer.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_msg_comment_container:
                        FlurryTypes.logEvent(getString(R.string.Message_Comments__));
                        UserAllCommentsActivity.startActivity(MessageListActivity.this, 0);
                        break;
                    case R.id.rl_msg_like_container:
                        FlurryTypes.logEvent(getString(R.string.Message_Likes__));
                        UserAllLikesActivity.startActivity(MessageListActivity.this, 0);
                        break;
                    case R.id.rl_msg_push_container:
                        FlurryTypes.logEvent(getString(R.string.Message_Notifications__));
                        UserAllCommentsActivity.startActivity(MessageListActivity.this, 1);
                        break;
                }
            }
        }



    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImMessage message) {
        if (message != null) {
            loadSessions();
        }
    }

}
