/*
 * Shows one blast with its praises and comments and lets the user post replies from an emoji input
 * bar. Static starters put "detail", "blastId", "isReply" and "isCommentsList" extras on the
 * intent. onCreate reads them, builds views, listeners, callbacks, the adapter and the handler in
 * a fixed order, then asks the server for the blast. The detail result decides which of the
 * content, no-content or no-network views shows and which toolbar button appears, and then starts
 * the first praise and comment pages. A broadcast receiver keeps feedDetail in step with follow,
 * delete, profile, upload and praise events from other screens, and this screen broadcasts its own
 * comment and count changes.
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
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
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
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class FeedDetailActivityNew extends BaseFragment {

    /**
     * Used as the log tag for paging and comment-result messages.
     */
    private static final String CLASS_NAME = FeedDetailActivityNew.class.getName();
    /**
     * The blast on screen. It starts as the "detail" extra, or null when the screen is opened by
     * id, and is replaced by the server copy in loadBlastDetail. The receiver and the comment
     * actions change it in place, and it rides as the "bean" extra on every broadcast this screen
     * sends.
     */
    private FeedDetail feedDetail;
    /**
     * Built in initAdapter for a single blast id. It pages comments and praises into
     * commentsCallback and reports comment deletions.
     */
    private FeedDetailManager detailManager;
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private BlastDetailNewAdapter adapter;
    private BroadcastReceiver actionReceiver;
    /**
     * Stays -1 when no "blastId" extra was given. It is used only while feedDetail is null and for
     * enabling the send button.
     */
    private int blastId = -1;
    private View noNetView;
    private View noContentView;
    /**
     * When true, showReplyKeyboard focuses the input. Its first value comes from the "isReply"
     * extra in initAdapter. Reply listeners set it, and sending or tapping the detail layout
     * clears it.
     */
    private boolean isReplying;
    private RelativeLayout contentLayout;
    private RelativeLayout replyBar;
    /**
     * Closes the screen on success. It is handed to the adapter and to the share dialog, so either
     * one can finish this screen.
     */
    private ICallBack finishCallback;
    private Handler handler;
    /**
     * Message code that ends reply mode in the handler. Every other code, such as the 0 sent by
     * commentsCallback, only stops the refresh spinner.
     */
    private final int refreshMessage = 313456;
    /**
     * Closes the screen once the server confirms the blast was deleted. Its error branches do
     * nothing.
     */
    private ICallBack deleteCallback;
    private TextView titleView;
    /**
     * Shared FeedManager instance. replyCallback is registered on it in onCreate and removed in
     * onDestroy, so post results reach this screen only while it is alive.
     */
    private FeedManager feedManager;
    /**
     * Created in onCreate and given to the adapter and the share action. Activity results are
     * forwarded to it in onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Receives both comment pages and praise pages. The isPraise flag in each result tells them
     * apart.
     */
    private FeedDetailManager.GetBlastDetailCommentCalback commentsCallback;
    /**
     * Handles the server answer for a posted comment.
     */
    private ICallBack replyCallback;
    /**
     * A value of 0 means the next comment replies to the blast itself. sendComment resets it to 0
     * after each send.
     */
    private int replyCommentId = 0;// 被回复的评论id
    /**
     * Set by replyToUser and passed to FeedManager.buildComment along with replyCommentId.
     */
    private String replyTarget;// 被回复的用户
    private Toolbar toolbar;
    private DialogUtil.ShareAction shareAction;

    /**
     * Taken from the "isCommentsList" extra, which only startWithBlastIdAndComments sets.
     */
    private boolean showCommentsList = false;// 查看评论列表模式


    /**
     * Becomes true when a comment page arrives as a null list. After that, loadComments stops
     * requesting pages, and nothing in this class sets it back to false.
     */
    private boolean noComment = false;// 没有评论，用来控制是否继续加载评论

    /**
     * 启动Blast详情页
     *
     * @param context   上下文
     * @param fcuDetail blast数据对象
     */
    public static void startWithDetail(Context context, FeedDetail fcuDetail, boolean isReply) {
        // The blast travels as a Serializable under "detail". No "blastId" extra is set, so
        // blastId stays -1 and the id is taken from the detail.
        Intent intent = new Intent(context, FeedDetailActivityNew.class);
        intent.putExtra("detail", fcuDetail);
        // initAdapter reads this flag before showReplyKeyboard runs at the end of onCreate, so
        // true focuses the input as soon as the screen opens.
        intent.putExtra("isReply", isReply);
        context.startActivity(intent);
    }

    /**
     * 启动Blast详情页，直接传入blast id，由新界面详细查询blast
     *
     * @param context context
     * @param blastId blast唯一id
     */
    public static void startWithBlastId(Context context, int blastId) {
        // Without "detail", feedDetail starts null and the server copy found by this id fills it.
        Intent intent = new Intent(context, FeedDetailActivityNew.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        context.startActivity(intent);
    }

    public static void startWithBlastIdAndComments(Context context, int blastId, boolean isCommentsList) {
        Intent intent = new Intent(context, FeedDetailActivityNew.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        // Read into showCommentsList in onCreate. The other starters leave it out, so it defaults
        // to false.
        intent.putExtra("isCommentsList", isCommentsList);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startWithBlastId but returns it instead of starting it.
     */
    public static Intent buildBlastIntent(Context context, int blastId) {
        Intent intent = new Intent(context, FeedDetailActivityNew.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blast_detail);

        // Stretches the window to full width and height, whatever size the theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // This is null when the screen was opened by blast id only.
        feedDetail = (FeedDetail) getIntent().getSerializableExtra("detail");
        blastId = getIntent().getIntExtra("blastId", -1);
        showCommentsList = getIntent().getBooleanExtra("isCommentsList", false);
        initDeleteCallback();
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        // A plain title for now. createLoadingDialog swaps in a delete or share button once the
        // detail has loaded.
        initTitleBar(getString(R.string.blast_detail_title), toolbar);
        callbackManager = CallbackManager.Factory.create();
        // The order matters. initViews must run first because bindListeners uses noNetView,
        // refreshLayout and emojiToolView. initComponents creates the callbacks before the adapter
        // and manager that take them.
        initViews();
        bindListeners();
        initComponents();
        feedManager = FeedManager.getInstance();
        // replyCallback is created inside initComponents, so this registration has to come after
        // it.
        feedManager.setCallBack(replyCallback);
        loadBlastDetail();
        // Focuses the reply input right away when the "isReply" extra was true.
        showReplyKeyboard();
    }

    /**
     * Chooses the toolbar action from the loaded blast; it creates no dialog. If the blast or its
     * reblast has is_delete -1, the owner gets a delete button and anyone else gets a plain title.
     * Otherwise it needs a positive blast id and a picture on the blast or its reblast. Then
     * show_type 0 gives everyone a share button, and any other show_type gives it only to the
     * owner. For example, another user's blast with show_type 2 gets a plain title. With no
     * picture, the toolbar is left as it was.
     */
    private void createLoadingDialog() {
        if (feedDetail != null && (feedDetail.getIs_delete() == -1 || (feedDetail.getReblast() != null && feedDetail.getReblast().getIs_delete() == -1))) {
            if (MyApplication.getUserInfo() != null && feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                initTitleBarWithLogging(getString(R.string.blast_detail_title), R.drawable.btn_delete_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.checkLoginForFacebook(FeedDetailActivityNew.this, new CommonUtil.OnUnAnonymous() {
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
        } else {

            if (feedDetail != null && feedDetail.getBlast_id() > 0 && (feedDetail.getPic_jpeg() != null || (feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null))) {
                if (feedDetail.getShow_type() == 0) {
                    initTitleBarWithLogging(getString(R.string.blast_detail_title), R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.checkLoginForFacebook(FeedDetailActivityNew.this, new CommonUtil.OnUnAnonymous() {
                                @Override
                                public void doWhenUnAnonymous() {
                                    FlurryTypes.logEvent(getString(R.string.flurry_blast_share));
                                    // The same checks run again against the current feedDetail
                                    // when the button is tapped. If they fail, a toast appears
                                    // instead of the dialog.
                                    if (feedDetail != null && feedDetail.getBlast_id() > 0 && (feedDetail.getPic_jpeg() != null || ((feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null)))) {
                                        if (feedDetail.getShow_type() == 0) {
                                            showShareDialog();
                                        }
                                    } else {
                                        ToastUtils.showResourceToast(FeedDetailActivityNew.this, R.string.share_unupload_blast_error);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    if (feedDetail.getShow_type() != 0) {
                        if (MyApplication.getUserInfo() != null && feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                            initTitleBarWithLogging(getString(R.string.blast_detail_title), R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtil.checkLoginForFacebook(FeedDetailActivityNew.this, new CommonUtil.OnUnAnonymous() {
                                        @Override
                                        public void doWhenUnAnonymous() {
                                            FlurryTypes.logEvent(getString(R.string.flurry_blast_share));
                                            if (feedDetail != null && feedDetail.getBlast_id() > 0 && (feedDetail.getPic_jpeg() != null || ((feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null)))) {
                                                showShareDialog();
                                            } else {
                                                ToastUtils.showResourceToast(FeedDetailActivityNew.this, R.string.share_unupload_blast_error);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            initTitleBar(getString(R.string.blast_detail_title), toolbar);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a successful delete acts: it finishes the screen. Failures keep the user here.
     */
    private void initDeleteCallback() {
        deleteCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                FeedDetailActivityNew.this.finish();
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T result, String msg) {

            }
        };
    }

    /**
     * The "no" button does nothing. "Yes" removes the local copy and then asks the server to
     * delete the blast.
     */
    private void showDeleteDialog() {
        DialogUtil.createCancelOkView(this, null, getString(R.string.blast_delete_blast_content),
                getString(R.string.str_no), getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local record is removed by its own id, which is separate from the
                        // blast id the server call uses below.
                        FeedManager.deleteFeedById(feedDetail.getId());
                        FeedManager.deleteFeed(FeedDetailActivityNew.this, feedDetail.getBlast_id(), new ICallBack() {
                            @Override
                            public <T> void onSuccess(T result, String msg) {
                                dismissProgressDialog();
                                // Marking the blast deleted before the callbacks run means any
                                // later showContent shows the no-content view.
                                feedDetail.setIs_delete(-1);
                                Logger.info("delete", "删除，写回调=" + deleteCallback);
                                if (deleteCallback != null) {
                                    deleteCallback.onSuccess(feedDetail, msg);
                                }
                                // Tells other screens to drop this blast; deleteCallback above has
                                // already finished this one.
                                CommonUtil.sendDeleteBlastBroadcast(FeedDetailActivityNew.this, feedDetail);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                dismissProgressDialog();
                                if (deleteCallback != null) {
                                    deleteCallback.onError(error);
                                }
                            }

                            @Override
                            public <T> void onDataError(T result, String msg) {
                                dismissProgressDialog();
                                if (deleteCallback != null) {
                                    deleteCallback.onDataError(result, msg);
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Must run before bindListeners, which attaches listeners to the views found here.
     */
    protected void initViews() {
        initEmojiToolbar();
        initEmptyViews();
        initListView();
    }

    /**
     * The receiver is registered first. initCallbacks must come before initAdapter, because the
     * adapter takes finishCallback and the manager takes commentsCallback. The handler is created
     * last because only results that come back later use it.
     */
    private void initComponents() {
        registerActionReceiver();
        initCallbacks();
        initAdapter();
        initHandler();
    }

    /**
     * Both placeholder views start hidden, along with the info text inside the no-content view.
     * The result of the detail request then picks which one appears.
     */
    private void initEmptyViews() {
        noNetView = findViewById(R.id.mVBlastDetailNoNet);
        noNetView.setVisibility(View.GONE);
        noContentView = findViewById(R.id.mVBlastDetailNoContent);
        noContentView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);

    }

    private void initListView() {
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        // The pull gesture starts disabled and nothing in this class enables it, so paging comes
        // from the scroll listener below.
        refreshLayout.setEnabled(false);
        listView = (ListView) findViewById(R.id.container);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A page of 10 more comments is requested when the
                // last visible position is two before the end, for example position 10 of 12
                // items. This fires on every scroll callback at that spot, and only noComment
                // makes loadComments drop it.
                if (listView.getLastVisiblePosition() == totalItemCount - 2) {
                    Logger.debug(CLASS_NAME, "onScroll>>>>" + listView.getLastVisiblePosition() + ",>>>>" + (totalItemCount - 2));
                    loadComments(true);
                }
            }
        });
    }

    private void handleCommentsListMode() {
        if (showCommentsList) {

        }
    }

    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                // The emoji picker fragment is placed into the emojicons container whenever the
                // toolbar asks for it.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.emojicons, fragment)
                        .commit();
            }
        });
        emojiToolView.initEmojiView(1);
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty raw text is ignored here. Text made only of spaces passes and is caught
                // by the trimmed check in sendComment.
                if (!emojiToolView.editText.getText().toString().isEmpty()) {
                    FlurryTypes.logEvent(getString(R.string.flurry_blast_detail_reply));
                    sendComment();
                }
            }
        });
    }

    private void initEmojiContainer() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.emojicons, emojiFragment).commit();
        bindInputListeners();
    }

    private void registerActionReceiver() {
        // Each broadcast updates feedDetail in place and then redraws the adapter. A null
        // feedDetail or adapter skips that step, so events that arrive before the detail loads
        // change nothing.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.info("detail", "detail action=" + action);
                // A follow always sets flag 1. An unfollow copies the sender's "flag" extra and
                // falls back to 0 when it is missing.
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action) || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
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
                } else {
                    if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
                        FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
                        // The screen closes only when both the blast id and the record id match
                        // the deleted detail. A different record with the same blast id is left
                        // alone.
                        if (detail != null && feedDetail != null && detail.getBlast_id() == feedDetail.getBlast_id() && detail.getId() == feedDetail.getId()) {
                            finish();
                        }
                    } else if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action) || "net.blast.app.update.background.action".equalsIgnoreCase(action)) {
                        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {
                            if (feedDetail != null && MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == feedDetail.getUser().getUser_id()) {
                                feedDetail.getUser().setGender(MyApplication.getUserInfo().getGender());
                                feedDetail.getUser().setNick(MyApplication.getUserInfo().getNick());
                                feedDetail.getUser().setAvatar(MyApplication.getUserInfo().getAvatar());
                                feedDetail.getUser().setBack_ground(MyApplication.getUserInfo().getBack_ground());
                                if (adapter != null) {
                                    adapter.updateUserInfo(MyApplication.getUserInfo());
                                }
                            }
                        } else {
                            if (feedDetail != null && MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == feedDetail.getUser().getUser_id()) {
                                feedDetail.getUser().setGender(MyApplication.getUserInfo().getGender());
                                feedDetail.getUser().setNick(MyApplication.getUserInfo().getNick());
                                feedDetail.getUser().setAvatar(MyApplication.getUserInfo().getAvatar());
                                feedDetail.getUser().setBack_ground(MyApplication.getUserInfo().getBack_ground());
                                if (adapter != null) {
                                    adapter.updateUserInfo(MyApplication.getUserInfo());
                                }
                            }
                        }
                    } else if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action) || "net.blast.app.post.blast.success.action".equalsIgnoreCase(action)) {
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
                // Runs for every action; handlePraiseAction checks the action name itself.
                handlePraiseAction(action, intent);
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
        filter.addAction("net.blast.app.praise.change.action");
        // Unregistered in onDestroy.
        registerReceiver(actionReceiver, filter);
    }

    private void handlePraiseAction(String action, Intent intent) {
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action) || "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {
            // Only the adapter gets the new detail from the "bean" extra. The feedDetail field
            // keeps its older praise data.
            FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
                if (adapter != null) {
                    adapter.updateDetail(detail);
                }
            }
        }
    }


    private void initAdapter() {
        // Read here rather than in onCreate. It still runs before the final showReplyKeyboard call
        // in onCreate.
        isReplying = getIntent().getBooleanExtra("isReply", false);
        blastId = getIntent().getIntExtra("blastId", -1);
        // The manager is bound to one blast id: the passed detail's id if there is one, otherwise
        // the "blastId" extra.
        detailManager = new FeedDetailManager(feedDetail == null ? blastId : feedDetail.getBlast_id(), this, commentsCallback);
        // feedDetail may still be null at this point. loadBlastDetail passes the server copy
        // through setDetail later.
        adapter = new BlastDetailNewAdapter(FeedDetailActivityNew.this, null, null, feedDetail, finishCallback, callbackManager, detailManager);
        listView.setAdapter(adapter);
        detailManager.setDeleteCallback(new FeedDetailManager.DeleteCommentCallback() {
            @Override
            public void onGetDataSuccess(Object result, String msg, int position, int commentID) {
                handleDeleteResult((BlastComments) result, msg, position, commentID);
            }

            @Override
            public void onGetDataFailNetErr(String msg) {

            }

            @Override
            public void onGetDataFailDataErr(String msg) {

            }

            // Takes one from the count before removing the row. For example, a count of 5 becomes
            // 4. The updated detail is then broadcast so list screens can show the new number.
            // feedDetail must already be loaded when a delete result arrives.
            public void handleDeleteResult(BlastComments result, String msg, int position, int commentID) {
                int beforeCount = feedDetail.getComment_num();
                Logger.debug("FeedDetailActivityNew", "Delete 1:" + commentID + ">>>beforeCount:" + beforeCount);
                feedDetail.setComment_num(--beforeCount);
                Logger.debug("FeedDetailActivityNew", "Delete 2:" + commentID + ">>>beforeCount:" + beforeCount);
                adapter.removeComment(position);
                Intent intent = new Intent();
                intent.setAction("net.blast.app.feed.delete.success.action");
                intent.putExtra("bean", feedDetail);
                sendBroadcast(intent);
            }
        });
    }

    private void initCallbacks() {

        finishCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                finish();
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T result, String msg) {

            }
        };

        commentsCallback = new FeedDetailManager.GetBlastDetailCommentCalback() {
            @Override
            public void onGetDataSuccess(boolean isRefresh, List<BlastComments> list, boolean isPraise) {
                // A null comment list means no more pages. It sets noComment and stops the spinner
                // without changing the visible view. An empty list does not set the flag and still
                // shows content. isRefresh true appends a further page, while false replaces the
                // rows with a first page.
                dismissProgressDialog();
                Logger.info(CLASS_NAME, "isPraise=" + isPraise + " list=" + list);
                if (list == null && !isPraise) {
                    noComment = true;
                    refreshLayout.setRefreshing(false);
                } else {
                    if ((list != null && list.size() > 0)) {
                        if (!isPraise) {// 评论
                            Logger.info(CLASS_NAME + "comment", "评论");
                            if (isRefresh) {
                                adapter.appendComments(list);
                            } else {
                                adapter.setComments(list);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleCommentsListMode();
                                    }
                                });

                            }
                            // Runs after each comment page, so counts in the header cannot stay
                            // below what the list holds.
                            syncCountsFromComments();
                        } else {// 点赞
                            Logger.info(CLASS_NAME + "detail", "点赞");
                            // The praise page must really be an ArrayList, because this cast fails
                            // for any other List.
                            adapter.setPraiseList((ArrayList<BlastComments>) list);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    showContent();
                }
            }

            @Override
            public void onGetDataFailNetErr(String msg) {
                Logger.info("comment", "neterr msg=" + msg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(msg));
                // Code 0 is not refreshMessage, so the handler only stops the refresh spinner.
                handler.sendEmptyMessage(0);
                dismissProgressDialog();
                // A toast appears only when the message equals the no-network text. Other network
                // errors pass silently.
                if (getString(R.string.no_net).equalsIgnoreCase(msg)) {
                    Logger.info("comment", "adapter =" + adapter);
                    ToastUtils.showToast(FeedDetailActivityNew.this, msg);
                }
                showContent();
            }

            @Override
            public void onGetDataFailDataErr(String msg) {
                Logger.info("comment", "onGetDataFailDataErr");
                // Stops the spinner without a toast or a change of view.
                handler.sendEmptyMessage(0);
                dismissProgressDialog();
            }
        };


        replyCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                BlastComments comments = (BlastComments) result;
                // The server's count replaces the optimistic plus-one that sendComment made.
                feedDetail.setComment_num(comments.getComment_num());
                Logger.debug("FeedDetailActivityNew", "comments 上传成功");
                adapter.refreshCommentId(comments.getComment_id(), true);
                // Reloads the first page so the new comment appears in server order. The reload is
                // skipped once noComment is set.
                loadComments(false);
                Intent intent = new Intent();
                intent.setAction("net.blast.app.reply.success.action");
                intent.putExtra("bean", feedDetail);
                sendBroadcast(intent);
            }

            @Override
            public void onError(VolleyError error) {
                // Restores the input and, when a blast id is known, the send button so the user
                // can try again.
                inputEditText.setEnabled(true);
                updateSendButton();
            }

            @Override
            public <T> void onDataError(T result, String msg) {
                inputEditText.setEnabled(true);
                updateSendButton();
                // result must be a Double here. When the blast is gone, showContent reads
                // feedDetail's delete flag and a broadcast asks list screens to refresh.
                if (((Double) result).intValue() == 301) {// 服务器返回301，原因是blast被删除了
                    showContent();
                    ToastUtils.showResourceToast(FeedDetailActivityNew.this, R.string.operate_deleted_blast_error);
                    CommonUtil.sendRefreshBlastListBroadcast(FeedDetailActivityNew.this);
                }
            }
        };
    }

    private void initHandler() {
        // Created in onCreate, so it runs callbacks on that thread. Returning false lets default
        // handling follow, which does nothing for a plain Handler.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Logger.info("handler", "handler what=" + msg.what);
                if (msg.what == refreshMessage) {
                    isReplying = false;
                    showReplyKeyboard();
                } else {
                    refreshLayout.setRefreshing(false);
                }
                return false;
            }
        });
    }

    /**
     * Requests pages of 10. isRefresh true asks for the next page, and false asks for the first
     * page again.
     */
    private void loadComments(boolean isRefresh) {
        Logger.debug(CLASS_NAME, "getCommentAndPraiseData>>>>mIsNoComment=" + noComment);
        if (!noComment) {
            detailManager.loadComments(isRefresh, 10);
        }
    }

    private void loadBlastDetail() {
        // Uses the passed detail's blast id when there is one, otherwise the "blastId" extra, the
        // same rule initAdapter uses.
        FeedManager.loadFeedDetail(this, feedDetail == null ? blastId : feedDetail.getBlast_id(), new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                dismissProgressDialog();
                // The server object replaces any passed detail, so earlier in-place changes to the
                // old object are dropped.
                feedDetail = (FeedDetail) result;
                Logger.info("detail", "from cloud praise num=" + feedDetail.getPraise_num() + " isDelete=" + (feedDetail.getIs_delete() == -1));
                // The toolbar choice needs the server copy, so it is made only after this
                // assignment.
                createLoadingDialog();
                if (feedDetail.getIs_delete() == -1) {
                    showNoContent();
                    ToastUtils.showResourceToast(FeedDetailActivityNew.this, R.string.blast_info_deleted);
                } else {
                    showContent();
                    adapter.setDetail(feedDetail);
                    Logger.info("detail", "查询comment");
                    // The first praise page is requested before the first comment page. Both start
                    // only when the blast still exists.
                    detailManager.loadPraises(false, 10);
                    loadComments(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                // showContent decides from feedDetail. A blast opened by id has none, so the
                // no-content view shows. A passed detail shows its content.
                showContent();
            }

            @Override
            public <T> void onDataError(T result, String msg) {
                dismissProgressDialog();
                // msg must not be null here. The exact no-network text shows the retry view, and
                // anything else falls back to showContent.
                if (msg.equalsIgnoreCase(getString(R.string.no_net))) {
                    showNoNetwork();
                } else {
                    showContent();
                }
            }
        });
    }

    private void bindListeners() {
        findViewById(R.id.mRlBlastDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes showReplyKeyboard do nothing. It does not hide a
                // keyboard that is already open.
                isReplying = false;
                showReplyKeyboard();
            }
        });
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the no-network view reloads the blast detail, which then loads the
                // first comment page.
                loadBlastDetail();
            }
        });
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("detail", "点击detail列表的时候");
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the bottom loads more comments. Top pulls are ignored.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    loadComments(true);
                }
            }
        });

        emojiToolView.editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // For example, text of only spaces disables send. Non-blank text enables it only
                // when a positive blast id is known.
                if (emojiToolView.editText.getText().toString().trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    updateSendButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only focuses the input. A false flag leaves the keyboard as it is.
     */
    private void showReplyKeyboard() {
        if (isReplying) {
            CommonUtil.setEditTextFocus(emojiToolView.editText);
        }
    }

    public View.OnClickListener createReplyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.flurry_blast_detail_reply));
                CommonUtil.checkLoginForFacebook(FeedDetailActivityNew.this, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        // Replying to the blast itself: the text is cleared and the target comment
                        // goes back to 0.
                        isReplying = true;
                        emojiToolView.editText.setText("");
                        emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                        reportPushArrive(0);
                        showReplyKeyboard();
                    }
                });
            }
        };
    }

    /**
     * @param commentID    评论的id，专为回复评论功能
     */
    public void replyToUser(String replyKeyword, int commentID, String name) {
        // Line breaks in the name become spaces so the hint stays on one line.
        String mReplyHint = String.format(getString(R.string.blast_detail_reply_user), name.replace("\r", " ").replace("\n", " "));
        // Clearing the reply hint resets the target comment to 0, so later text replies to the
        // blast instead.
        emojiToolView.editText.a(mReplyHint, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                reportPushArrive(0);
            }
        });
        reportPushArrive(commentID);
        setReplyTarget(name);
        isReplying = true;
        showReplyKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, Facebook login and share results started from this screen would never
        // reach their callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only stores the comment being replied to; 0 stands for the blast itself.
     */
    public void reportPushArrive(int commentId) {
        replyCommentId = commentId;
    }

    public void setReplyTarget(String replyTarget) {
        this.replyTarget = replyTarget;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in registerActionReceiver.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        if (feedManager != null) {
            // Detaches replyCallback so the shared manager stops calling back into this finished
            // screen.
            feedManager.setCallBack(null);
        }
        super.onDestroy();
    }

    /**
     * 根据评论列表中的点赞和评论条数，校正详情中偏小的点赞数和评论数
     */
    private void syncCountsFromComments() {
        if (adapter != null) {
            List<BlastComments> comments = adapter.getComments();
            if (comments != null && comments.size() > 0) {
                int praiseCount = 0;
                int commentCount = 0;
                // Rows with comment_or_praise 1 count as praises, and all others count as
                // comments. Counts are only ever raised. For example, rows [praise, comment,
                // comment] with praise_num 0 and comment_num 1 end as 1 and 2.
                for (BlastComments comment : comments) {
                    if (comment.getComment_or_praise() == 1) {
                        praiseCount++;
                    } else {
                        commentCount++;
                    }
                    if (feedDetail != null) {
                        if (feedDetail.getPraise_num() < praiseCount) {
                            feedDetail.setPraise_num(praiseCount);
                        }
                        if (feedDetail.getComment_num() < commentCount) {
                            feedDetail.setComment_num(commentCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the list and input bar so a deleted or missing blast cannot be replied to.
     */
    private void showNoContent() {
        Logger.info("detail", "显示没有内容");
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        emojiToolView.setVisibility(View.GONE);
    }

    private void showContent() {
        Logger.info("detail", "显示内容");
        if (feedDetail != null) {
            // Only is_delete 0 shows the list. Any other value, such as -1, gets the no-content
            // view.
            if (feedDetail.getIs_delete() == 0) {
                noContentView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                emojiToolView.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
            } else {
                showNoContent();
            }
        } else {
            showNoContent();
        }
    }

    /**
     * Leaves only the retry view, whose tap calls loadBlastDetail.
     */
    private void showNoNetwork() {
        Logger.info("detail", "显示没有网络");
        noContentView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        emojiToolView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Only enables the button and never disables it. Callers disable it themselves when the text
     * is blank.
     */
    private void updateSendButton() {
        if (blastId > 0 || (feedDetail != null && feedDetail.getBlast_id() > 0)) {
            emojiToolView.sendTextButton.setEnabled(true);
        }
    }

    private void sendComment() {
        // 先判断实名认证
        CommonUtil.checkLoginForFacebook(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                // Closes the emoji panel before the text is checked.
                emojiToolView.emojiContainer.setVisibility(View.GONE);
                //按钮事件不可用
                if (emojiToolView.editText.a_4().trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    emojiToolView.sendTextButton.setEnabled(false);
                    // Non-blank text over 1024 characters is cut to its first 1024. For example,
                    // 1500 characters send 1024. The untrimmed text is what gets sent.
                    String commentText = emojiToolView.editText.a_4().trim().length() > 0 ? emojiToolView.editText.a_4().length() > 1024 ? emojiToolView.editText.a_4().substring(0, 1024) : emojiToolView.editText.a_4() : "";
                    emojiToolView.editText.setEnabled(false);
                    BlastComments comment = FeedManager.buildComment(commentText, feedDetail, replyCommentId, replyTarget);
                    Logger.info("comment", "生成的:" + comment);
                    // The returned status is kept for the new row. The server answer arrives later
                    // through replyCallback.
                    boolean sendStatus = FeedManager.getInstance().postComment(FeedDetailActivityNew.this, comment, replyCallback);
                    emojiToolView.editText.setEnabled(true);
                    updateSendButton();
                    isReplying = false;
                    showReplyKeyboard();
                    emojiToolView.editText.setText("");
                    emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                    replyCommentId = 0;
                    // An optimistic count. replyCallback's success replaces it with the server
                    // value.
                    feedDetail.setComment_num(feedDetail.getComment_num() + 1);
                    adapter.addComment(comment, sendStatus);
                    // Jumps the list to position 1 so the new row is in view.
                    listView.setSelection(1);
                    Intent intent = new Intent();
                    intent.setAction("net.blast.app.comment.change.action");
                    intent.putExtra("bean", feedDetail);
                    // Lets other screens update the comment count at once, before the server
                    // confirms.
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void showShareDialog() {
        // The share result only shows a toast. Closing the screen is left to finishCallback, which
        // the dialog receives.
        shareAction = CommonUtil.createFeedShareAction(this, callbackManager, feedDetail, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                ToastUtils.showResourceToast(FeedDetailActivityNew.this, R.string.share_blast_success);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(FeedDetailActivityNew.this, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T result, String msg) {
                ToastUtils.showResourceToast(FeedDetailActivityNew.this, R.string.share_fail);
            }
        });

        DialogUtil.showFeedShareDialog(this, shareAction, feedDetail, finishCallback).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down touch outside the input bar hides the keyboard and wipes the draft text and reply
        // hint. The touch then continues through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(emojiToolView, ev)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                emojiToolView.editText.setText("");
                emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other touch actions follow the default activity path. The default adds
            // onUserInteraction only for down events.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    /**
     * Returns true only when v is a RelativeLayout and the point lies outside it. A null view or
     * any other view type gives false. The edges are strict, so a touch exactly on an edge counts
     * as outside. For example, a bar at y 1700 with height 200 treats a touch at y 1650 as
     * outside.
     */
    public boolean isTouchOutside(View v, MotionEvent ev) {
        boolean inactivityCanel = false;
        if (v != null && v instanceof RelativeLayout) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点在控件内,不操作
            } else {
                // 点在控件外
                inactivityCanel = true;
            }
        }
        return inactivityCanel;
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel. The next one leaves the screen.
        if (emojiToolView != null && emojiToolView.emojiContainer != null && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
            emojiToolView.hideEmojiFrame();
        } else {
            super.onBackPressed();
        }
    }


}
