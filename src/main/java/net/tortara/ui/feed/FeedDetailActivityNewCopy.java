/*
 * Shows one feed post (a blast) with its praises and comments, and lets the signed-in user reply
 * to it, share it or delete it. Callers launch it through the start overloads or createIntent,
 * passing either a serialized FeedDetail or a bare blast id. onCreate wires views, listeners, the
 * broadcast receiver, the callbacks and the BlastDetailNewAdapter in that order, then fetches the
 * post with loadDetail. A successful fetch replaces feedDetail, picks the toolbar action and asks
 * FeedDetailManager for praises and the first page of comments, which come back through
 * commentCallback into the adapter. feedDetail is shared mutable state, changed by network
 * callbacks, incoming broadcasts and local edits, and showContent decides visibility from its
 * deletion flag.
 */
package net.tortara.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.BlastDetailNewAdapter;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.app.feed.manager.old.FeedDetailManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.ui.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class FeedDetailActivityNewCopy extends BaseFragment {

    private static final String logTag = FeedDetailActivityNewCopy.class.getName();
    private Toolbar toolbar;
    private ICallBack finishCallBack;
    private BlastDetailNewAdapter adapter;
    private RelativeLayout detailLayout;
    private RelativeLayout contentLayout;
    private ListView listView;
    private SwipyRefreshLayout refreshLayout;
    private Handler handler;
    private TextView postActionView;
    private FeedManager feedManager;
    private ICallBack deleteCallBack;
    private View noNetView;
    private View emptyView;

    /**
     * Message code for the handler: a message with this code clears the pending-reply flag, and
     * any other code (for example the 0 sent by the comment failure callbacks) stops the refresh
     * spinner.
     */
    private static final int handlerWhat = 313456;

    /**
     * Blast id taken from the "blastId" extra; it stays -1 when the caller passed a FeedDetail
     * instead, and then every lookup uses feedDetail.getBlast_id().
     */
    private int blastId = -1;
    private FeedDetail feedDetail;
    /**
     * True while the reply box should take focus; showKeyboardIfReplying does nothing while it is
     * false.
     */
    private boolean replyPending;

    private ICallBack replyCallBack;

    private BroadcastReceiver actionReceiver;

    private CallbackManager callbackManager;

    private FeedDetailManager detailManager;
    private boolean mShowCommentsList;
    /**
     * Receives praise and comment pages from detailManager. It must be built before initAdapter,
     * because the manager captures it at construction time.
     */
    private FeedDetailManager.GetBlastDetailCommentCalback commentCallback;
    /**
     * Id of the comment being answered. It is 0 when the reply targets the blast itself, and
     * sendComment resets it to 0 after each post.
     */
    private int replyCommentId = 0;
    /**
     * Display name passed to FeedManager.buildComment together with replyCommentId. sendComment
     * does not reset it, so it keeps its last value.
     */
    private String replyTarget;

    /**
     * Set once the comment loader returns a null list. From then on loadComments stops asking for
     * more pages for the rest of this screen's life.
     */
    private boolean mIsNoComment = false;

    /**
     * Opens the screen with an already loaded post. When isReply is true, initAdapter sets
     * replyPending, so onCreate focuses the reply box right away.
     */
    public static void start(Context context, FeedDetail detail, boolean isReply) {
        Intent intent = new Intent(context, FeedDetailActivityNewCopy.class);
        intent.putExtra("detail", detail);
        intent.putExtra("isReply", isReply);
        context.startActivity(intent);
    }

    /**
     * Opens the screen by id only. feedDetail starts null and is filled in by loadDetail.
     */
    public static void start(Context context, int blastId) {
        Intent intent = new Intent(context, FeedDetailActivityNewCopy.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        context.startActivity(intent);
    }

    /**
     * Same as the id-only start, plus the "isCommentsList" extra that onCreate stores in
     * mShowCommentsList.
     */
    public static void start(Context context, int blastId, boolean isCommentsList) {
        Intent intent = new Intent(context, FeedDetailActivityNewCopy.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        intent.putExtra("isCommentsList", isCommentsList);
        context.startActivity(intent);
    }

    /**
     * Builds the id-only intent without starting it, for callers that launch or wrap it
     * themselves.
     */
    public static Intent createIntent(Context context, int blastId) {
        Intent intent = new Intent(context, FeedDetailActivityNewCopy.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blast_detail);
        getWindow().setLayout(-1, -1);
        // Null when the activity was opened by id. In that case loadDetail fetches the post using
        // blastId.
        feedDetail = (FeedDetail) getIntent().getSerializableExtra("detail");
        blastId = getIntent().getIntExtra("blastId", -1);
        mShowCommentsList = getIntent().getBooleanExtra("isCommentsList", false);

        initDeleteCallBack();

        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);

        initTitleBar(getString(R.string.blast_detail_title), toolbar);

        callbackManager = CallbackManager.Factory.create();

        initViews();
        setListeners();
        setupComponents();

        loadDetail();

        showKeyboardIfReplying();

    }

    /**
     * Despite its name, this only chooses the toolbar action from the freshly loaded feedDetail: a
     * share button, a delete button, or a plain title.
     */
    private void createLoadingDialog() {
        // The share button is shown when no detail is known, or when neither the post nor its
        // reblast has is_delete == -1. For example, a post with is_delete 0 whose reblast has
        // is_delete -1 falls through to the else branch.
        if (feedDetail == null || (feedDetail != null && !(feedDetail != null && feedDetail.getIs_delete() == -1)
                && !(feedDetail.getReblast() != null && feedDetail.getReblast().getIs_delete() == -1))) {
            initTitleBarWithLogging(getString(R.string.blast_detail_title),
                    R.drawable.btn_blast_detail_share_selector, toolbar, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.checkLoginForFacebook(FeedDetailActivityNewCopy.this,
                                    new CommonUtil.OnUnAnonymous() {
                                        @Override
                                        public void doWhenUnAnonymous() {
                                            FlurryTypes.logEvent(getString(R.string.flurry_blast_share));
                                            // && binds tighter than ||. Sharing is refused when
                                            // there is no detail, when the blast id is not
                                            // positive (not yet uploaded), or when the post has no
                                            // pic_jpeg and no reblast with one. Otherwise share()
                                            // opens the share dialog.
                                            if (feedDetail == null ||
                                                    feedDetail.getBlast_id() <= 0 ||
                                                    feedDetail.getPic_jpeg() == null &&
                                                            !(feedDetail.getReblast() != null &&
                                                                    feedDetail.getReblast().getPic_jpeg() != null)) {
                                                ToastUtils.showResourceToast(FeedDetailActivityNewCopy.this,
                                                        R.string.share_unupload_blast_error);
                                            } else {
                                                share();
                                            }
                                        }
                                    });

                        }
                    });
        } else {
            // A deleted post, or one whose reblast was deleted, gets a delete button only when its
            // author's user_id matches the signed-in user. Everyone else sees just the title.
            if (MyApplication.getUserInfo() != null
                    && feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                initTitleBarWithLogging(getString(R.string.blast_detail_title),
                        R.drawable.btn_delete_selector, toolbar,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.checkLoginForFacebook(FeedDetailActivityNewCopy.this,
                                        new CommonUtil.OnUnAnonymous() {
                                            @Override
                                            public void doWhenUnAnonymous() {
                                                showDeleteDialog();
                                            }
                                        });
                            }
                        });
            } else {
                initTitleBar(getString(R.string.blast_detail_title), toolbar);
            }
        }

    }

    /**
     * Callback that closes the screen once a delete succeeds. Its error branches do nothing, so a
     * failed delete leaves the screen open.
     */
    private void initDeleteCallBack() {
        deleteCallBack = new ICallBack() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                finish();
            }

            @Override
            public <T> void onDataError(T data, String message) {
            }
        };
    }

    /**
     * Confirmation dialog. The "no" button's listener is empty, and only the "yes" button issues
     * the delete request for feedDetail's blast id.
     */
    private void showDeleteDialog() {
        DialogUtil.createCancelOkView(this, null,
                getString(R.string.blast_delete_blast_content), getString(R.string.str_no), getString(R.string.str_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedManager.deleteFeed(FeedDetailActivityNewCopy.this, feedDetail.getBlast_id(), new ICallBack() {

                            @Override
                            public void onError(VolleyError error) {
                                dismissProgressDialog();
                                if (deleteCallBack != null) {
                                    deleteCallBack.onError(error);
                                }
                            }

                            @Override
                            public <T> void onSuccess(T data, String message) {
                                dismissProgressDialog();
                                // Marks the post deleted and removes the cached copy by its local
                                // id before forwarding to deleteCallBack, which calls finish().
                                // The delete broadcast still goes out afterwards, because finish()
                                // does not stop the rest of this method.
                                feedDetail.setIs_delete(-1);
                                FeedManager.deleteFeedById(feedDetail.getId());
                                Logger.info("delete", "删除，写回调="+deleteCallBack);
                                if (deleteCallBack != null) {
                                    deleteCallBack.onSuccess(feedDetail, message);
                                }
                                CommonUtil.sendDeleteBlastBroadcast(FeedDetailActivityNewCopy.this, feedDetail);

                            }

                            @Override
                            public <T> void onDataError(T data, String message) {
                                dismissProgressDialog();
                                if (deleteCallBack != null) {
                                    deleteCallBack.onDataError(data, message);
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Focuses the reply box only while replyPending is true, so callers set or clear the flag
     * first and then call this.
     */
    private void showKeyboardIfReplying() {
        if (replyPending) {
            CommonUtil.setEditTextFocus(inputEditText);
        }
    }

    protected void initViews() {
        initEmptyViews();
        initListView();
        initReplyViews();
    }

    private void setupComponents() {
        registerActionReceiver();
        initCallBacks();
        initAdapter();
        initHandler();
    }

    /**
     * Both fallback views start hidden. The message text inside the empty view stays hidden even
     * when the empty view is shown later.
     */
    private void initEmptyViews() {
        noNetView = findViewById(R.id.mVBlastDetailNoNet);
        noNetView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.mVBlastDetailNoContent);
        emptyView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Swipe refresh starts disabled. More comments are requested by this scroll listener as the
     * list nears its end.
     */
    private void initListView() {
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setEnabled(false);
        listView = (ListView) findViewById(R.id.container);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the second-to-last item. For example, with 12
                // items, seeing index 10 requests the next page of comments and appends it.
                if (listView.getLastVisiblePosition() == totalItemCount - 2) {
                    Logger.debug(logTag, "onScroll>>>>" + listView.getLastVisiblePosition() + ",>>>>" + (totalItemCount - 2));
                    loadComments(true);
                }
            }
        });
    }

    private void onCommentsPosted() {
        if (mShowCommentsList) {
        }
    }

    /**
     * The send button starts disabled and is only enabled by the text watcher or enableReplyButton
     * once text exists and a blast id is known.
     */
    private void initReplyViews() {
        postActionView = (TextView) findViewById(R.id.mTvPostAction);
        postActionView.setEnabled(false);
        inputEditText = (EmojiconEditText) findViewById(R.id.mEtBlastDetailReply);
        emojiToggleButton = (ImageButton) findViewById(R.id.mSBtnEmotion);
        emojiToggleButton.setTag(0);
        initEmojiconPanel();
    }

    private void initEmojiconPanel() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        // Adds the emoji picker fragment into the emojicons container, then attaches the input
        // listeners.
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
        bindInputListeners();
    }

    private void registerActionReceiver() {
        // Keeps the shown post in step with actions performed elsewhere in the app. It is
        // registered here and unregistered in onDestroy.
        actionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.info("detail", "detail action=" + action);
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    // A follow broadcast always sets the flag to 1. An unfollow broadcast takes
                    // its flag from the "flag" extra, or 0 if the extra is absent. Either way the
                    // adapter is handed the updated detail.
                    if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
                        if (feedDetail != null) {
                            feedDetail.setFollow_flag(1);
                        }
                    } else {
                        if (feedDetail != null) {
                            feedDetail.setFollow_flag(intent.getIntExtra("flag", 0));
                        }
                    }
                    if (adapter != null) {
                        adapter.setDetail(feedDetail);
                    }
                } else if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
                    // Closes the screen only when the deleted bean matches this post on both
                    // blast_id and local id, so deleting a different post does not close it.
                    FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
                    if (detail != null && feedDetail != null && detail.getBlast_id() == feedDetail.getBlast_id()
                            && detail.getId() == feedDetail.getId()) {
                        finish();
                    }
                } else if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)
                        || "net.blast.app.update.background.action".equalsIgnoreCase(action)) {
                    // When the signed-in user changed their avatar or background and this post is
                    // theirs, their current gender, nick, avatar and background are copied into
                    // the post's user before the adapter is refreshed.
                    if (feedDetail != null && MyApplication.getUserInfo() != null
                            && MyApplication.getUserInfo().getUser_id() == feedDetail.getUser().getUser_id()) {
                        feedDetail.getUser().setGender(MyApplication.getUserInfo().getGender());
                        feedDetail.getUser().setNick(MyApplication.getUserInfo().getNick());
                        feedDetail.getUser().setAvatar(MyApplication.getUserInfo().getAvatar());
                        feedDetail.getUser().setBack_ground(MyApplication.getUserInfo().getBack_ground());
                        if (adapter != null) {
                            adapter.updateUserInfo(MyApplication.getUserInfo());
                        }
                    }
                } else if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.post.blast.success.action".equalsIgnoreCase(action)) {
                    // A post or repost succeeding sets the upload flag to 1, and a repost failing
                    // sets it to 0. The adapter is redrawn in both cases so the row shows the new
                    // state.
                    if (feedDetail != null) {
                        feedDetail.setIsUpload(1);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
                    if (feedDetail != null) {
                        feedDetail.setIsUpload(0);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.repost.blast.success.action");
        filter.addAction("net.blast.app.post.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.fail.action");
        filter.addAction("net.blast.app.update.background.action");
        // The receiver listens for the eight actions added above, each handled in onReceive.
        registerReceiver(actionReceiver, filter);
    }

    private void initAdapter() {
        // The "isReply" extra is read here, not in onCreate, so showKeyboardIfReplying in onCreate
        // sees it only because this runs first.
        replyPending = getIntent().getBooleanExtra("isReply", false);
        blastId = getIntent().getIntExtra("blastId", -1);
        // The manager is keyed by the passed detail's blast id when there is one, otherwise by
        // blastId. commentCallback must already exist at this point.
        detailManager = new FeedDetailManager(feedDetail != null ? feedDetail.getBlast_id() : blastId, this, commentCallback);
        // feedDetail may still be null here; loadDetail's success later hands the adapter the
        // fetched copy through setDetail.
        adapter = new BlastDetailNewAdapter(this, null, null, feedDetail, finishCallBack, callbackManager, detailManager);
        listView.setAdapter(adapter);
    }

    private void initCallBacks() {
        // Handed to the adapter and the share dialog; any success reported through it closes this
        // screen.
        finishCallBack = new ICallBack() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                FeedDetailActivityNewCopy.this.finish();
            }

            @Override
            public <T> void onDataError(T data, String message) {
            }
        };

        commentCallback = new FeedDetailManager.GetBlastDetailCommentCalback() {

            @Override
            public void onGetDataSuccess(boolean isApend, List<BlastComments> list, boolean isPraise) {
                dismissProgressDialog();
                Logger.info(logTag, "isPraise=" + isPraise + " list=" + list);
                // A null comment list (not praise) means there are no more comments: mIsNoComment
                // stops further paging. A null praise list, or an empty list of either kind,
                // changes no data and only stops the spinner and shows the content.
                if (list == null && !isPraise) {
                    mIsNoComment = true;
                    refreshLayout.setRefreshing(false);
                } else {
                    // Comment pages are appended when paging and replace the list otherwise. After
                    // either, updateCommentCounts raises the post's counters to at least what the
                    // adapter now holds.
                    if (list != null && list.size() > 0) {
                        if (!isPraise) {
                            Logger.info(logTag + "comment", "评论");
                            if (isApend) {
                                adapter.appendComments(list);
                            } else {
                                adapter.setComments(list);
                                // Posting defers onCommentsPosted until after the adapter has
                                // taken the new list.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onCommentsPosted();
                                    }
                                });
                            }
                            updateCommentCounts();
                        } else {
                            Logger.info(logTag + "detail", "点赞");
                            // The cast assumes the manager delivers praises as an ArrayList; any
                            // other List type would throw here.
                            adapter.setPraiseList((ArrayList<BlastComments>) list);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    showContent();
                }

            }

            @Override
            public void onGetDataFailNetErr(String msg) {//评论或点赞失败

                Logger.info("comment", "neterr msg=" + msg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(msg));
                // Message 0 reaches the handler's else branch and stops the refresh spinner. A
                // toast appears only when the message equals the no_net string, ignoring case.
                handler.sendEmptyMessage(0);
                dismissProgressDialog();
                if (getString(R.string.no_net).equalsIgnoreCase(msg)) {
                    Logger.info("comment", "adapter =" + adapter);
                    ToastUtils.showToast(FeedDetailActivityNewCopy.this, msg);

                }
                showContent();
            }

            @Override
            public void onGetDataFailDataErr(String msg) {//评论或点赞失败

                Logger.info("comment", "onGetDataFailDataErr");
                // Data errors stop the spinner and the progress dialog but leave the current views
                // as they are.
                handler.sendEmptyMessage(0);
                dismissProgressDialog();
            }
        };

        // Result of FeedManager.postComment. On success the server's comment count overwrites the
        // local value that sendComment incremented, the comments are reloaded from the first page,
        // and a reply broadcast carries the updated post.
        replyCallBack = new ICallBack() {
            @Override
            public void onError(VolleyError error) {
                inputEditText.setEnabled(true);
                enableReplyButton();
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                BlastComments comment = (BlastComments) data;
                feedDetail.setComment_num(comment.getComment_num());
                loadComments(false);
                Intent intent = new Intent();
                intent.setAction("net.blast.app.reply.success.action");
                intent.putExtra("bean", feedDetail);
                FeedDetailActivityNewCopy.this.sendBroadcast(intent);

            }

            @Override
            public <T> void onDataError(T data, String message) {
                inputEditText.setEnabled(true);
                enableReplyButton();
                // The error payload is expected to be a Double holding the error code; any other
                // type would throw at this cast.
                Double d = (Double) data;
                int error = d.intValue();
                // 301: the blast has been deleted
                if (error == 301) {
                    showContent();
                    ToastUtils.showResourceToast(FeedDetailActivityNewCopy.this, R.string.operate_deleted_blast_error);
                    CommonUtil.sendRefreshBlastListBroadcast(FeedDetailActivityNewCopy.this);
                }
            }
        };

    }

    private void initHandler() {
        // Callback-based handler created on the main thread. It is only used after network
        // callbacks arrive, which is why it can be built after the adapter.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Logger.info("handler", "handler what=" + msg.what);
                // The pending-reply flag is cleared first, so the following showKeyboardIfReplying
                // call does not refocus the box.
                if (msg.what == handlerWhat) {
                    replyPending = false;
                    showKeyboardIfReplying();
                } else {
                    refreshLayout.setRefreshing(false);
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * Requests 10 items per page, appending when isAppend is true. Nothing is requested once
     * mIsNoComment is set.
     */
    private void loadComments(boolean isAppend) {
        Logger.debug(logTag, "getCommentAndPraiseData>>>>mIsNoComment=" + mIsNoComment);
        if (!mIsNoComment) {
            detailManager.loadComments(isAppend, 10);
        }
    }

    private void loadDetail() {
        // Fetches by the passed detail's blast id if there is one, otherwise by blastId. The
        // no-network view's click listener calls this again to retry.
        FeedManager.loadFeedDetail(this, feedDetail == null ? blastId : feedDetail.getBlast_id(), new ICallBack() {
            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                showContent();
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                dismissProgressDialog();
                // The server copy replaces whatever detail was passed in, so the toolbar choice
                // and the deleted check below use fresh data.
                feedDetail = (FeedDetail) data;
                Logger.info("detail", "from cloud praise num=" + feedDetail.getPraise_num() + " isDelete=" + (feedDetail.getIs_delete() == -1));
                createLoadingDialog();
                // A deleted post shows the empty view and a toast. Otherwise the adapter gets the
                // detail and praises are requested before the first, non-appended page of
                // comments.
                if (feedDetail.getIs_delete() == -1) {
                    showNoContent();
                    ToastUtils.showResourceToast(FeedDetailActivityNewCopy.this, R.string.blast_info_deleted);
                } else {
                    showContent();
                    adapter.setDetail(feedDetail);
                    Logger.info("detail", "查询comment");
                    detailManager.loadPraises(false, 10);
                    loadComments(false);
                }
            }

            @Override
            public <T> void onDataError(T data, String message) {
                dismissProgressDialog();
                // Only the exact no_net message (ignoring case) switches to the no-network view.
                // Any other data error goes through showContent, which shows the empty view if no
                // usable detail is known.
                if (message.equalsIgnoreCase(getString(R.string.no_net))) {
                    showNoNetwork();
                } else {
                    showContent();
                }
            }
        });

    }

    private void setListeners() {
        // Tapping the root layout cancels a pending reply, so the box is not refocused.
        findViewById(R.id.mRlBlastDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyPending = false;
                showKeyboardIfReplying();
            }
        });

        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("detail", "点击detail列表的时候");
            }
        });

        // Only pulls from the bottom request the next page; top pulls are ignored.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    loadComments(true);
                }
            }
        });

        postActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.flurry_blast_detail_reply));
                sendComment();
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty. For example, "   " disables the button,
                // while any visible character calls enableReplyButton, which also needs a known
                // blast id.
                if (inputEditText.getText().toString().trim().length() == 0) {
                    postActionView.setEnabled(false);
                } else {
                    enableReplyButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Reply-to-post listener. After the login check it clears the box and sets the target comment
     * id to 0 so the reply goes to the blast itself, then focuses the input.
     */
    public View.OnClickListener createReplyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.flurry_blast_detail_reply));
                CommonUtil.checkLoginForFacebook(FeedDetailActivityNewCopy.this,
                        new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                replyPending = true;
                                inputEditText.setText("");
                                inputEditText.setHint(R.string.blast_detail_reply_hint);
                                reportPushArrive(0);
                                showKeyboardIfReplying();
                            }
                        });
            }
        };
    }

    public void replyToUser(String style, int replyId, String style2) {
        // Line breaks in the name are turned into spaces before formatting, so "Ann\nLee" becomes
        // "Ann Lee" in the reply label.
        String replyInfo = String.format(
                getString(R.string.blast_detail_reply_user),
                style2.replace("\r", " ").replace("\n", " "));
        // The callback passed here resets the target comment id to 0, so the reply falls back to
        // the blast itself.
        inputEditText.a(replyInfo, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                reportPushArrive(0);
            }
        });
        // The target id and name are stored for sendComment. The stored name is the unmodified
        // style2, not the cleaned label.
        reportPushArrive(replyId);
        setReplyTarget(style2);
        replyPending = true;
        showKeyboardIfReplying();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook CallbackManager that the share action was built with,
        // so share outcomes reach its callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only stores the id of the comment being answered; sendComment passes it to
     * FeedManager.buildComment.
     */
    public void reportPushArrive(int replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public void setReplyTarget(String replyTarget) {
        this.replyTarget = replyTarget;
    }

    @Override
    public void onDestroy() {
        // The receiver is registered in setupComponents and is unregistered here before the
        // superclass teardown.
        if (actionReceiver != null) {

            this.unregisterReceiver(actionReceiver);
        }
        super.onDestroy();
    }

    /**
     * Counts entries with comment_or_praise == 1 as praises and all others as comments, then only
     * ever raises the post's counters. For example, 1 praise and 2 comments with comment_num 1 and
     * praise_num 5 gives comment_num 2 and leaves praise_num at 5.
     */
    private void updateCommentCounts() {
        if (adapter != null) {
            List<BlastComments> comments = adapter.getComments();
            if (comments != null && comments.size() > 0) {
                int replyNum = 0;
                int pushNum = 0;
                for (BlastComments comment : comments) {
                    if (comment.getComment_or_praise() == 1) {
                        pushNum++;
                    } else {
                        replyNum++;
                    }
                    if (feedDetail != null) {
                        if (feedDetail.getPraise_num() < pushNum) {
                            feedDetail.setPraise_num(pushNum);
                        }
                        if (feedDetail.getComment_num() < replyNum) {
                            feedDetail.setComment_num(replyNum);
                        }
                    }
                }
            }

        }
    }


    /**
     * Shows the empty view and hides the no-network view and the list.
     */
    private void showNoContent() {
        Logger.info("detail", "显示没有内容");
        noNetView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        Logger.info("detail", "显示内容");
        // The list is shown only for a known post whose is_delete is exactly 0. A null detail, or
        // any other flag value, falls back to the empty view.
        if (feedDetail == null || feedDetail.getIs_delete() != 0) {
            showNoContent();
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            noNetView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the no-network view, which retries loadDetail when tapped.
     */
    private void showNoNetwork() {
        Logger.info("detail", "显示没有网络");
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        noNetView.setVisibility(View.VISIBLE);
    }

    private void enableReplyButton() {
        // Only ever enables the button, and only once a positive blast id is known from the extra
        // or the loaded detail. Callers disable it themselves.
        if (blastId > 0 || (feedDetail != null && feedDetail.getBlast_id() > 0)) {
            postActionView.setEnabled(true);
        }
    }


    /**
     * Posts the typed reply after the login check. The input is unlocked and cleared right after
     * postComment returns, without waiting for replyCallBack, and the comment is added to the list
     * immediately.
     */
    private void sendComment() {
        CommonUtil.checkLoginForFacebook(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                emojiContainer.setVisibility(View.GONE);
                // The value from a_4() is trimmed only for this emptiness test. The posted text
                // keeps its whitespace.
                if (inputEditText.a_4().trim().length() == 0) {
                    postActionView.setEnabled(false);
                } else {
                    postActionView.setEnabled(false);
                    inputEditText.setEnabled(false);
                    // reply
                    String replyContent = inputEditText.a_4().trim().length() > 0 ? inputEditText.a_4().length() > 1024 ? inputEditText.a_4().substring(
                            0, 1024) : inputEditText.a_4() : "";
                    // Content over 1024 characters is cut to its first 1024 (for example, 1500
                    // characters become 1024) before the comment is built with the current target
                    // id and name.
                    BlastComments comments = FeedManager.buildComment(replyContent, feedDetail, replyCommentId,
                            replyTarget);
                    Logger.info("comment", "生成的:" + comments);
                    // The boolean returned by postComment is passed to adapter.addComment along
                    // with the new comment.
                    boolean isPosting = FeedManager.getInstance().postComment(FeedDetailActivityNewCopy.this, comments,
                            replyCallBack);
                    inputEditText.setEnabled(true);
                    enableReplyButton();
                    replyPending = false;
                    showKeyboardIfReplying();
                    inputEditText.setText("");
                    inputEditText.setHint(R.string.blast_detail_reply_hint);
                    replyCommentId = 0;
                    // Increments the count locally so the list and broadcast update at once.
                    // replyCallBack's success later replaces it with the server's count.
                    feedDetail.setComment_num(feedDetail.getComment_num() + 1);
                    adapter.addComment(comments, isPosting);
                    // Scrolls to position 1, just below the first row.
                    listView.setSelection(1);
                    Intent intent = new Intent();
                    intent.setAction("net.blast.app.comment.change.action");
                    intent.putExtra("bean", feedDetail);
                    // Tells other screens that this post's comment count changed, sending the
                    // updated post as "bean".
                    sendBroadcast(intent);
                }
            }
        });

    }

    private DialogUtil.ShareAction shareAction;

    /**
     * Builds the share action with toast-only result callbacks. The dialog also gets
     * finishCallBack, so a success reported through it closes this screen.
     */
    private void share() {
        shareAction = CommonUtil.createFeedShareAction(this, callbackManager, feedDetail, new ICallBack() {

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(FeedDetailActivityNewCopy.this, R.string.share_fail);
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                ToastUtils.showResourceToast(FeedDetailActivityNewCopy.this, R.string.share_blast_success);

            }

            @Override
            public <T> void onDataError(T data, String message) {
                ToastUtils.showResourceToast(FeedDetailActivityNewCopy.this, R.string.share_fail);
            }
        });
        DialogUtil.showFeedShareDialog(this, shareAction, feedDetail, finishCallBack).show();
    }

    /**
     * On a touch down outside the content layout, hides the soft keyboard and clears the reply box.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN goes through the outside check and the normal super dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取焦点
            View v = getCurrentFocus();
            if (isTouchOutside(contentLayout, event)) {
                //隐藏输入键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm && null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                inputEditText.setText("");
                inputEditText.setHint(R.string.blast_detail_reply_hint);
            }
            return super.dispatchTouchEvent(event);
        } else {
            // Every other action skips the superclass: it is offered to the window's views first
            // and falls back to onTouchEvent only if none consumed it.
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            } else {
                return onTouchEvent(event);
            }
        }
    }

    /**
     * Returns true only for a non-null RelativeLayout whose on-screen rectangle does not strictly
     * contain the touch; a null view gives false. Event coordinates are compared with
     * getLocationInWindow. For example, with the view at (0, 100) sized 1080×600, a touch at y =
     * 50 returns true.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        boolean inside = false;
        if (view != null && view instanceof RelativeLayout) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                inside = false;
            } else {
                inside = true;
            }
        }
        return inside;
    }

}
