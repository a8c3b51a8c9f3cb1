/*
 * Shows one blast with its comments and praises in a vertical list, and lets the signed-in user
 * reply, delete their own blast or share it. All setup runs in one runnable posted 50 ms after
 * onCreate: it reads the intent extras, builds the views, callbacks, FeedDetailManager and
 * adapter, and then fetches the blast from the server. A successful fetch replaces feedDetail,
 * rebuilds the toolbar action, and starts the first comment page; scrolling near the end pulls
 * further pages keyed by lastCommentId. Broadcasts for follow, delete, profile, post and praise
 * changes update the shared feedDetail and the adapter, and the screen's own reply and delete
 * results are broadcast back out.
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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.BlastDetailRecycleAdapter;
import net.tortara.http.ICallBack;
import net.tortara.manager.FeedDetailManager;
import net.tortara.manager.FeedManager;
import net.tortara.modle.BlastComments;
import net.tortara.modle.FeedDetail;
import net.tortara.ui.BaseFragment;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.WrapContentLinearLayoutManager;
import net.tortara.view.common.CustomEmojiToolView;

public class FeedDetailActivity extends BaseFragment {

    /**
     * Used as the log tag for comment loading.
     */
    private static final String className = FeedDetailActivity.class.getName();

    private FeedManager feedManager;
    private FeedDetail feedDetail;
    /**
     * -1 means the intent carried no blast id; loadBlastDetail falls back to this only when no
     * FeedDetail extra was passed.
     */
    private long blastId=-1;
    private BlastDetailRecycleAdapter adapter;
    /**
     * While true, hideKeyboard leaves the soft keyboard alone. prepareReply and the reply click
     * listener set it; sendReply, outside taps and refreshMessageId clear it.
     */
    private boolean isReplyMode;
    private CallbackManager callbackManager;
    private DialogUtil.ShareAction shareAction;
    private FeedDetailManager detailManager;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    private RelativeLayout outLayout;
    /**
     * Guards load-more so that only one page request is pending. It is set in onScrolled and
     * cleared only by the loadMoreMessageId handler message.
     */
    boolean isCommentLoading;

    private BroadcastReceiver actionReceiver;
    private WrapContentLinearLayoutManager layoutManager;
    private View noNetView;
    private View noContentView;

    private ICallBack replyCallback;
    private ICallBack deleteCallback;
    private ICallBack closeCallback;

    /**
     * Message what code for the handler that leaves reply mode and hides the keyboard.
     */
    private final int refreshMessageId = 313456;
    /**
     * 0 means the next comment targets no earlier comment. sendReply resets it to 0 after each
     * send.
     */
    private long replyCommentId = 0;
    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }
    private String replyToUser;
    public void setReplyToUser(String replyToUser) {
        this.replyToUser = replyToUser;
    }

    /**
     * Receives both comment pages and the praise list from detailManager. It must be assigned
     * before initAdapter, which hands it to the FeedDetailManager constructor.
     */
    private FeedDetailManager.GetBlastDetailCommentCalback commentCallback;


    /**
     * Opens the screen with an already loaded FeedDetail. Its getBlast_id() is then preferred over
     * any blastId when fetching and paging.
     */
    public static void startWithDetail(Context context, FeedDetail feedDetail, boolean reply) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("detail", feedDetail);
        intent.putExtra("isReply", reply);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only an id, so the first content appears after loadBlastDetail
     * returns.
     */
    public static void startWithBlastId(Context context, long blastId) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        context.startActivity(intent);
    }

    /**
     * Same as startWithBlastId, but also sets the isCommentsList extra, which loadIntentExtras
     * copies into its field.
     */
    public static void startWithCommentsList(Context context, long blastId, boolean comment) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        intent.putExtra("isCommentsList", comment);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startWithBlastId without starting it, for callers that start it
     * themselves.
     */
    public static Intent createIntent(Context context, long blastId) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        return intent;
    }

    /**
     * Only the layout is set immediately; every other field stays null until the delayed runnable
     * runs. If the screen is destroyed first, onDestroy removes that runnable, and its null checks
     * on actionReceiver and feedManager cover this case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blast_detail);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIntentExtras();
                initViews();
                initFinishCallback();

                callbackManager = CallbackManager.Factory.create();
                feedManager = FeedManager.getInstance();
                feedManager.setCallback(replyCallback);
                setListeners();
                initData();
                loadBlastDetail();
                hideKeyboard();
            }
        }, 50);
    }

    /**
     * A missing "detail" extra leaves feedDetail null, and a missing "blastId" gives -1.
     */
    private void loadIntentExtras() {
        feedDetail = (FeedDetail) getIntent().getSerializableExtra("detail");
        blastId = getIntent().getLongExtra("blastId", -1);
        isCommentsList = getIntent().getBooleanExtra("isCommentsList", false);
    }

    /**
     * initEmojiToolbar must run before initNoNetAndNoContent and initRecyclerView finish, because
     * later show methods and listeners dereference emojiToolView without a null check.
     */
    protected void initViews() {
        outLayout = (RelativeLayout) findViewById(R.id.mFeedDetailOutRLayout);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        setToolbarTitle(getString(R.string.blast_detail_title), toolbar);
        initEmojiToolbar();

        initNoNetAndNoContent();
        initRecyclerView();
    }

    /**
     * The emoji fragment is added into R.id.emojicons only when the tool view asks for it through
     * initEmojiFragment.
     */
    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });
        emojiToolView.setMode(1);
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes the post button do nothing; sendReply repeats the check on
                // the trimmed text.
                if (!emojiToolView.inputEditText.getText().toString().isEmpty()) {
                    FlurryTypes.logEvent(getString(R.string.flurry_blast_detail_reply));
                    sendReply();
                }
            }
        });
    }

    private void initNoNetAndNoContent() {
        noNetView = findViewById(R.id.mVBlastDetailNoNet);
        noNetView.setVisibility(View.GONE);

        noContentView = findViewById(R.id.mVBlastDetailNoContent);
        // Hides the info text inside the no-content view, so only the rest of that view shows when
        // showEmptyState makes it visible.
        noContentView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mFeedDetailSwipeLayout);
        // Disabling the layout stops the pull-to-refresh gesture; the setRefreshing(false) calls
        // elsewhere only reset its spinner.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.mFeedDetailRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.i("mFeedDetailRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more fires when the second-to-last row becomes the last visible one. For
                // example, with 12 items it triggers once position 10 is the last visible row.
                // Lists of 2 items or fewer never page.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                Logger.i("mFeedDetailRecyclerView", "onScrolled>>>>>lastVisibleItemPosition:" + lastVisibleItemPosition
                        + ",count>>>" + adapter.getItemCount());
                if ((lastVisibleItemPosition == adapter.getItemCount() - 2) && adapter.getItemCount() > 2) {
                    Logger.i("mFeedDetailRecyclerView", "LoadMore");
                    if (!isCommentLoading) {
                        isCommentLoading = true;
                        loadComments(true);
                        // isCommentLoading is cleared when the load-more response or an error
                        // arrives, so only one load-more request is in flight at a time.
                    }
                }
            }
        });
    }

    /**
     * deleteCallback closes the screen once showDeleteDialog's delete succeeds; its error methods
     * do nothing.
     */
    private void initFinishCallback() {
        deleteCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                finish();
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onDataError(T errData, String msg) {

            }
        };
    }

    private void setListeners() {
        // Tapping the outer layout leaves reply mode first, so the following hideKeyboard is not
        // skipped.
        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReplyMode = false;
                hideKeyboard();
            }
        });

        // Tapping the no-network view retries only the first comment page, not the blast detail.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadComments(false);
            }
        });

        swipeRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("detail", "点击detail列表的时候");
            }
        });

        emojiToolView.inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text disables sending. Otherwise updateSendButtonState enables
                // the button only when a blast id above 0 is known, and it never disables it.
                if (emojiToolView.inputEditText.a_4().trim().length() == 0) {
                    emojiToolView.sendButton.setEnabled(false);
                } else {
                    updateSendButtonState();
                }
            }
        });
    }

    /**
     * initCallbacks must come before initAdapter, because the adapter and detailManager take
     * closeCallback and commentCallback at construction.
     */
    private void initData() {
        registerActionReceiver();
        initCallbacks();
        initAdapter();
    }

    /**
     * Every received action passes through all five handlers; each ignores actions it does not
     * match, compared case-insensitively.
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.i("detail", "detail action=" + action);

                handleFollowAction(action, intent);
                handleDeleteAction(action, intent);
                handleProfileUpdate(action);
                handlePostAction(action);
                handlePraiseAction(action, intent);
            }
        };

        // The receiver is registered here and unregistered in onDestroy. It exists only after the
        // delayed setup has run.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.follow.success.action");
        intentFilter.addAction("net.blast.app.unfollow.success.action");
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        intentFilter.addAction("net.blast.app.update.avatar.action");
        intentFilter.addAction("net.blast.app.update.background.action");
        intentFilter.addAction("net.blast.app.post.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.fail.action");
        intentFilter.addAction("net.blast.app.praise.change.action");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * A follow always stores flag 1, while an unfollow stores the intent's "flag" extra,
     * defaulting to 0. The adapter is then given the updated feedDetail.
     */
    private void handleFollowAction(String action, Intent intent) {
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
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
                adapter.setFeedDetail(feedDetail);
            }
        }
    }

    private void handleDeleteAction(String action, Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            // The screen closes only when both getBlast_id() and getId() of the broadcast bean
            // match the shown blast. A bean with the same blast id but a different id is ignored.
            if (feedDetail != null && this.feedDetail != null
                    && feedDetail.getBlast_id() == this.feedDetail.getBlast_id()
                    && feedDetail.getId() == this.feedDetail.getId()) {
                finish();
            }
        }
    }

    /**
     * Runs only when the blast author is the signed-in user. It copies gender, nick, avatar and
     * background into the blast's user and passes the user info to the adapter. It expects
     * getUser() to be non-null.
     */
    private void handleProfileUpdate(String action) {
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)
                || "net.blast.app.update.background.action".equalsIgnoreCase(action)) {
            if (feedDetail != null && MyApplication.getUserInfo() != null) {
                // Compares the stored user ids directly, so any other author leaves the blast
                // untouched.
                if (MyApplication.getUserInfo().getUser_id() == feedDetail.getUser().getUser_id()) {
                    feedDetail.getUser().setGender(MyApplication.getUserInfo().getGender());
                    feedDetail.getUser().setNick(MyApplication.getUserInfo().getNick());
                    feedDetail.getUser().setAvatar(MyApplication.getUserInfo().getAvatar());
                    feedDetail.getUser().setBack_ground(MyApplication.getUserInfo().getBack_ground());
                    if (adapter != null) {
                        adapter.updateUserInfo(MyApplication.getUserInfo());
                    }
                }
            }
        }
    }

    /**
     * A post or repost success sets isUpload to 1, and a repost failure sets it to 0.
     */
    private void handlePostAction(String action) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)
                || "net.blast.app.post.blast.success.action".equalsIgnoreCase(action)) {
            if (feedDetail != null) {
                feedDetail.setIsUpload(1);
            }
        } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            if (feedDetail != null) {
                feedDetail.setIsUpload(0);
            }
        }

        // This refresh sits outside the action checks, so every broadcast this receiver gets
        // redraws the whole list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is updated only for the praise change action; the other matched action reads the
     * bean but does nothing with it.
     */
    private void handlePraiseAction(String action, Intent intent) {
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)
                || "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
                if (adapter != null) {
                    adapter.updateFeedDetail(feedDetail);
                }
            }
        }
    }

    /**
     * Does nothing in reply mode or before the emoji toolbar exists, so keyboard hiding is always
     * gated on isReplyMode.
     */
    private void hideKeyboard() {
        if (!isReplyMode && emojiToolView != null) {
            CommonUtil.hideSoftInput(emojiToolView.inputEditText);
        }
    }


    /**
     * Chooses the toolbar action from the fetched blast. A deleted blast, or a blast whose reblast
     * is deleted, gets a delete button for its author and a plain title for everyone else. An
     * uploaded blast with a jpeg, on itself or on its reblast, gets a share button: for anyone
     * when show_type is 0, otherwise only for the author. In all other cases the title set in
     * initViews remains.
     */
    private void initToolbarMenu() {
        // -1 is the value this class treats as deleted; showDeleteDialog writes -1 after a
        // successful delete.
        if (feedDetail != null && (feedDetail.getIs_delete() == -1
                || (feedDetail.getReblast() != null && feedDetail.getReblast().getIs_delete() == -1))) {
            if (MyApplication.getUserInfo() != null && feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                setToolbarAction(getString(R.string.blast_detail_title), R.drawable.btn_delete_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        CommonUtil.ensureNotAnonymous(FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                showDeleteDialog();
                            }
                        });
                    }
                });
            } else {
                setToolbarTitle(getString(R.string.blast_detail_title), toolbar);
            }
        } else if (feedDetail != null && feedDetail.getBlast_id() > 0
                && (feedDetail.getPic_jpeg() != null
                || (feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null))) {
            // With show_type 0, any viewer who is not anonymous may share.
            if (feedDetail.getShow_type() == 0) {
                setToolbarAction(getString(R.string.blast_detail_title), R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        CommonUtil.ensureNotAnonymous(FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                FlurryTypes.logEvent(getString(R.string.flurry_blast_share));
                                // The condition is checked again at click time because
                                // loadBlastDetail may have replaced feedDetail since the button
                                // was set up. If the jpeg or blast id is gone, a toast is shown
                                // instead of the dialog.
                                if (feedDetail != null && feedDetail.getBlast_id() > 0
                                        && (feedDetail.getPic_jpeg() != null
                                        || (feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null))) {
                                    if (feedDetail.getShow_type() == 0) {
                                        showShareDialog();
                                    }
                                } else {
                                    ToastUtils.show(FeedDetailActivity.this, R.string.share_unupload_blast_error);
                                }
                            }
                        });
                    }
                });
            } else if (feedDetail.getShow_type() != 0) {
                // For a non-zero show_type, only the author gets the share action; other viewers
                // see just the title.
                if (MyApplication.getUserInfo() != null && feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                    setToolbarAction(getString(R.string.blast_detail_title), R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            CommonUtil.ensureNotAnonymous(FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
                                @Override
                                public void doWhenUnAnonymous() {
                                    FlurryTypes.logEvent(getString(R.string.flurry_blast_share));
                                    if (feedDetail != null && feedDetail.getBlast_id() > 0
                                            && (feedDetail.getPic_jpeg() != null
                                            || (feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null))) {
                                        showShareDialog();
                                    } else {
                                        ToastUtils.show(FeedDetailActivity.this, R.string.share_unupload_blast_error);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    setToolbarTitle(getString(R.string.blast_detail_title), toolbar);
                }
            }
        }
    }

    /**
     * The "no" button does nothing. The "yes" button deletes the blast on the server and, on
     * success, closes the screen.
     */
    private void showDeleteDialog() {
        DialogUtil.showConfirmDialog(FeedDetailActivity.this, null, getString(R.string.blast_delete_blast_content),
                getString(R.string.str_no), getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every outcome calls hideLoading before the matching deleteCallback
                        // method, so the loading state clears on success and on both failure
                        // paths.
                        FeedManager.deleteBlast(FeedDetailActivity.this, feedDetail.getBlast_id(), new ICallBack() {
                            @Override
                            public <T> void onSuccess(T data, String msg) {
                                hideLoading();
                                // The blast is marked deleted and removed from the local feed
                                // store before deleteCallback runs.
                                feedDetail.setIs_delete(-1);
                                Logger.i("delete", "删除，写回调=" + deleteCallback);
                                FeedManager.removeLocalFeed(feedDetail.getId());
                                if (deleteCallback != null) {
                                    deleteCallback.onSuccess(feedDetail, msg);
                                }
                                // finish() does not stop this method, so the deletion broadcast is
                                // still sent after the screen begins closing.
                                CommonUtil.notifyBlastDeleted(FeedDetailActivity.this, feedDetail);
                            }

                            @Override
                            public void onError(VolleyError err) {
                                hideLoading();
                                if (deleteCallback != null) {
                                    deleteCallback.onError(err);
                                }
                            }

                            @Override
                            public <T> void onDataError(T errData, String msg) {
                                hideLoading();
                                if (deleteCallback != null) {
                                    deleteCallback.onDataError(errData, msg);
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Builds detailManager and the adapter. Both are needed by every later comment load and by the
     * delete-comment callback.
     */
    private void initAdapter() {
        // Reads isReply and blastId again from the intent; blastId gets the same value
        // loadIntentExtras already stored.
        isReplyMode = getIntent().getBooleanExtra("isReply", false);
        blastId = getIntent().getLongExtra("blastId", -1);
        // The manager is keyed by the passed FeedDetail's blast id when there is one, otherwise by
        // the blastId extra, which may be -1.
        detailManager = new FeedDetailManager(feedDetail != null ? feedDetail.getBlast_id() : blastId, this, commentCallback);
        adapter = new BlastDetailRecycleAdapter(this, null, null, feedDetail, closeCallback, callbackManager, detailManager);
        recyclerView.setAdapter(adapter);
        detailManager.setDeleteCommentCallback(new FeedDetailManager.DeleteCommentCallback() {

            public void onGetDataSuccess(Object o, String dataFrom, int position, int flag) {
                handleCommentDeleted((BlastComments) o, dataFrom, position, flag);
            }

            public void onGetDataFailNetErr(String msg) {

            }

            public void onGetDataFailDataErr(String msg) {

            }

            // Adjusts the count locally without refetching. For example, a comment_num of 5
            // becomes 4, then the row at position is removed and the updated bean is broadcast.
            public void handleCommentDeleted(BlastComments comment, String dataFrom, int position, int flag) {
                int beforeCount = feedDetail.getComment_num();
                Logger.d("FeedDetailActivityNew", "Delete 1:" + flag + ">>>beforeCount:" + beforeCount);
                // Nothing here stops the count below zero if it was already 0.
                beforeCount--;
                feedDetail.setComment_num(beforeCount);
                Logger.d("FeedDetailActivityNew", "Delete 2:" + flag + ">>>beforeCount:" + beforeCount);

                adapter.removeComment(position);

                Intent intent = new Intent();
                intent.setAction("net.blast.app.feed.delete.success.action");
                intent.putExtra("bean", feedDetail);
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Sets up the shared callbacks: closeCallback ends the screen, commentCallback fills the list,
     * and replyCallback handles the result of sending a comment.
     */
    private void initCallbacks() {
        closeCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                finish();
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public <T> void onDataError(T errData, String msg) {

            }
        };

        // Handles both comment pages and praise lists; praiseFlag tells them apart.
        commentCallback = new FeedDetailManager.GetBlastDetailCommentCalback() {

            public void onGetDataSuccess(boolean isRequestFromGetMoreText, List<BlastComments> list, boolean praiseFlag) {
                hideLoading();
                // Only load-more responses release the isCommentLoading guard through
                // loadMoreMessageId.
                if (isRequestFromGetMoreText) {
                    handler.sendEmptyMessage(loadMoreMessageId);
                }
                Logger.i(className, "isPraise=" + praiseFlag + " list=" + list);
                // A null comment list marks the blast as having no comments, and loadComments then
                // stops requesting. Nothing in this class clears noComments.
                if (list == null && !praiseFlag) {
                    noComments = true;
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // An empty but non-null list changes no data, yet the spinner stops and the
                    // content views are still shown.
                    if (list != null && list.size() > 0) {
                        if (!praiseFlag) {
                            Logger.i(className + "comment", "评论");
                            if (isRequestFromGetMoreText) {
                                adapter.appendComments(list);
                                // The last comment's id becomes the paging cursor for the next
                                // loadComments(true).
                                lastCommentId = CommonUtil.getLastCommentId(list);
                            } else {
                                adapter.setComments(list);
                                lastCommentId = CommonUtil.getLastCommentId(list);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                            updateCountsFromComments();
                        } else {
                            Logger.i(className + "detail", "点赞");
                            // The praise list is cast to ArrayList, so detailManager must deliver
                            // an ArrayList for praise results.
                            adapter.setPraiseList((ArrayList<BlastComments>) list);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    showContent();
                }
            }

            // Both failure paths send message 0 to stop the refresh spinner and loadMoreMessageId
            // to release the load-more guard.
            public void onGetDataFailNetErr(String errMsg) {
                Logger.i("comment", "neterr msg=" + errMsg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(errMsg));
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(loadMoreMessageId);
                hideLoading();
                // A toast appears only when the message equals the no_net string; any other
                // network error is silent.
                if (getString(R.string.no_net).equalsIgnoreCase(errMsg)) {
                    Logger.i("comment", "adapter =" + adapter);
                    ToastUtils.show(FeedDetailActivity.this, errMsg);
                }
                showContent();
            }

            // Unlike the network path, a data error leaves the current views as they are.
            public void onGetDataFailDataErr(String errMsg) {
                Logger.i("comment", "onGetDataFailDataErr");
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(loadMoreMessageId);
                hideLoading();
            }
        };

        // Passed to FeedManager.sendComment by sendReply. On success the server's comment count
        // replaces the local one and the first page is reloaded.
        replyCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                BlastComments comment = (BlastComments) t;
                // Overwrites the +1 that sendReply applied locally with the count from the server
                // response.
                feedDetail.setComment_num(comment.getComment_num());
                Logger.d("FeedDetailActivityNew", "comments 上传成功");
                // Updates the optimistically added row with the server id before the list is
                // reloaded from the start.
                adapter.refreshCommentId(comment.getComment_id(), true);
                loadComments(false);

                Intent intent = new Intent();
                intent.setAction("net.blast.app.reply.success.action");
                intent.putExtra("bean", feedDetail);
                sendBroadcast(intent);
            }

            @Override
            public void onError(VolleyError error) {
                if (emojiToolView != null) {
                    emojiToolView.inputEditText.setEnabled(true);
                }
                updateSendButtonState();
            }

            @Override
            public <T> void onDataError(T errData, String msg) {
                if (emojiToolView != null) {
                    emojiToolView.inputEditText.setEnabled(true);
                }
                updateSendButtonState();

                // errData must be a Double; any other type throws here. intValue truncates, so
                // 301.0 becomes 301.
                int errorCode = ((Double) errData).intValue();
                // Code 301 shows the deleted-blast toast.
                if (errorCode == 301) {
                    showContent();
                    ToastUtils.show(FeedDetailActivity.this, R.string.operate_deleted_blast_error);
                }
            }
        };
    }

    /**
     * Cursor for paging; 0 asks for the first page.
     */
    private long lastCommentId = 0;
    /**
     * isCommentsList holds the intent extra; noComments blocks all further comment requests once
     * set.
     */
    private boolean isCommentsList = false, noComments = false;

    /**
     * Requests up to 10 comments. A first-page request resets the cursor to 0, while load-more
     * continues from lastCommentId.
     */
    private void loadComments(boolean isRequestFromGetMoreText) {
        Logger.d(className, "getCommentAndPraiseData>>>>mIsNoComment=" + noComments);
        if (!isRequestFromGetMoreText) {
            lastCommentId = 0;
        }
        Logger.d(className, "mFeedDetailRecyclerView>>>>getCommentAndPraiseData  mLastCommentId=" + lastCommentId);
        // After a null comment response, calls return without a request, which also leaves
        // isCommentLoading set for a load-more call.
        if (!noComments) {
            Logger.d("mFeedDetailRecyclerView", "Do request");
            detailManager.loadComments(isRequestFromGetMoreText,
                    10, lastCommentId);
        }
    }

    /**
     * Fetches by the passed FeedDetail's blast id, or by blastId when none was passed.
     */
    private void loadBlastDetail() {
        FeedManager.getBlastDetail(this, feedDetail == null ? blastId : feedDetail.getBlast_id(), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                hideLoading();
                // The server copy replaces the local feedDetail, so later broadcasts and the
                // toolbar act on the fresh object.
                feedDetail = (FeedDetail) data;
                Logger.i("detail", "from cloud praise num=" + feedDetail.getPraise_num() + " isDelete=" + (feedDetail.getIs_delete() == -1));
                initToolbarMenu();

                // A deleted blast shows the empty state and a toast, and no comments are
                // requested.
                if (feedDetail.getIs_delete() == -1) {
                    showEmptyState();
                    ToastUtils.show(FeedDetailActivity.this, R.string.blast_info_deleted);
                } else {
                    showContent();
                    adapter.setFeedDetail(feedDetail);
                    Logger.i("detail", "查询comment");
                    // Both the latest-comments request and the first comment page are started with
                    // a page size of 10.
                    detailManager.loadLatestComments(false, 10, 0);
                    loadComments(false);
                }
            }

            @Override
            public void onError(VolleyError err) {
                hideLoading();
                showContent();
            }

            @Override
            public <T> void onDataError(T errData, String msg) {
                hideLoading();
                // msg must be non-null here. Only the exact no_net text shows the no-network view;
                // other data errors fall to showContent.
                if (msg.equalsIgnoreCase(getString(R.string.no_net))) {
                    showNoNetwork();
                } else {
                    showContent();
                }
            }
        });
    }

    /**
     * Given to other views as the reply trigger. Apart from the anonymity check, it clears the
     * field, restores the default hint and drops any comment target.
     */
    public View.OnClickListener createReplyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.flurry_blast_detail_reply));
                CommonUtil.ensureNotAnonymous(FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        isReplyMode = true;
                        emojiToolView.inputEditText.setText("");
                        emojiToolView.inputEditText.setHint(R.string.blast_detail_reply_hint);
                        setReplyCommentId(0);
                        hideKeyboard();
                    }
                });
            }
        };
    }

    /**
     * Targets a reply at comment modelId by user replyUser. If the inserted text is cleared, the
     * target is reset to 0.
     */
    public void prepareReply(String reply, final long modelId, final String replyUser) {
        // Carriage returns and newlines in the user name become spaces, keeping the hint on one
        // line.
        String fullHint = String.format(getString(R.string.blast_detail_reply_user), replyUser.replace("\r", " ").replace("\n", " "));
        // The callback runs when the inserted text is cleared and resets the target to 0, the same
        // "no target" value sendReply uses.
        emojiToolView.inputEditText.a(fullHint, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                setReplyCommentId(0);
            }
        });
        setReplyCommentId(modelId);
        setReplyToUser(replyUser);
        isReplyMode = true;
        hideKeyboard();
    }

    /**
     * Forwards results to callbackManager, which share flows created from it in showShareDialog
     * use. It is null if a result arrives before the delayed setup runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes every pending handler message, including the delayed setup, before unregistering the
     * receiver. It also detaches the reply callback from the FeedManager singleton so that it no
     * longer points at this screen.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        if (feedManager != null) {
            feedManager.setCallback(null);
        }
        super.onDestroy();
    }

    /**
     * Raises, never lowers, the blast's counts to at least what the loaded rows show. For example,
     * rows with 3 praises and 2 comments against a praise_num of 1 and a comment_num of 10 leave
     * praise_num 3 and comment_num 10.
     */
    private void updateCountsFromComments() {
        if (adapter != null) {
            List<BlastComments> commentList = adapter.getCommentData();
            if (commentList != null && commentList.size() > 0) {
                int praiseNum = 0;
                int commentNum = 0;
                // The checks run inside the loop with running totals, but the result equals
                // checking once with the final counts.
                for (BlastComments comment : commentList) {
                    if (comment.getComment_or_praise() == 1) {//1:点赞，其他:评论
                        praiseNum++;
                    } else {
                        commentNum++;
                    }

                    if (feedDetail != null) {
                        if (feedDetail.getPraise_num() < praiseNum) {
                            feedDetail.setPraise_num(praiseNum);
                        }

                        if (feedDetail.getComment_num() < commentNum) {
                            feedDetail.setComment_num(commentNum);
                        }
                    }
                }
            }
        }
    }

    /**
     * Message what code that clears isCommentLoading.
     */
    private final int loadMoreMessageId = 500;
    /**
     * All messages arrive on the main thread. refreshMessageId leaves reply mode,
     * loadMoreMessageId releases the paging guard, and any other code, such as 0, stops the
     * refresh spinner.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.i("handler", "handler what=" + msg.what);
            if (msg.what == refreshMessageId) {
                isReplyMode = false;
                hideKeyboard();
            } else if (msg.what == loadMoreMessageId) {
                isCommentLoading = false;
                Logger.i("mFeedDetailRecyclerView", "LoadMore>>>isCommentLoading:" + isCommentLoading);
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Hides the list, the no-network view and the reply bar, leaving only the no-content view.
     */
    private void showEmptyState() {
        Logger.i("detail", "显示没有内容");
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        emojiToolView.setVisibility(View.GONE);
    }

    /**
     * Only an is_delete of exactly 0 shows the list and reply bar. A null feedDetail or any other
     * value falls through to the empty state.
     */
    private void showContent() {
        Logger.i("detail", "显示内容");
        if (feedDetail != null && feedDetail.getIs_delete() == 0) {
            noContentView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emojiToolView.setVisibility(View.VISIBLE);
            noNetView.setVisibility(View.GONE);
        } else {
            showEmptyState();
        }
    }

    /**
     * The reply bar is hidden too, so no comment can be typed until a retry succeeds.
     */
    private void showNoNetwork() {
        Logger.i("detail", "显示没有网络");
        noContentView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        emojiToolView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Only ever enables the button; disabling happens at the callers.
     */
    private void updateSendButtonState() {
        if (blastId > 0 || (feedDetail != null && feedDetail.getBlast_id() > 0)) {
            emojiToolView.sendButton.setEnabled(true);
        }
    }

    /**
     * Sends the typed text as a comment after the anonymity check and updates the screen right
     * away without waiting for the server. replyCallback later corrects the count and reloads the
     * first page.
     */
    private void sendReply() {
        CommonUtil.ensureNotAnonymous(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                emojiToolView.emojiPanel.setVisibility(View.GONE);
                // Whitespace-only input just disables the button and sends nothing.
                if (emojiToolView.inputEditText.a_4().trim().length() == 0) {
                    emojiToolView.sendButton.setEnabled(false);
                } else {
                    emojiToolView.sendButton.setEnabled(false);
                    emojiToolView.inputEditText.setEnabled(false);
                    // Text longer than 1024 characters is cut to its first 1024; a 1500-character
                    // reply sends characters 0 to 1023. The untrimmed text is what gets sent.
                    String commentsStr = emojiToolView.inputEditText.a_4().trim().length() > 0 ? (emojiToolView.inputEditText.a_4().length() > 1024 ? emojiToolView.inputEditText.a_4().substring(0, 1024) : emojiToolView.inputEditText.a_4()) : "";
                    // replyCommentId and replyToUser select the comment being answered; 0 means
                    // none.
                    BlastComments comment = FeedManager.buildComment(commentsStr,
                            feedDetail, replyCommentId, replyToUser);
                    Logger.i("comment", "生成的:" + comment);
                    // The returned flag is passed to the adapter so that the new row reflects
                    // whether sending started.
                    boolean isSendSuccess = FeedManager.getInstance().sendComment(FeedDetailActivity.this, comment, replyCallback);
                    emojiToolView.inputEditText.setEnabled(true);
                    updateSendButtonState();
                    isReplyMode = false;
                    hideKeyboard();
                    emojiToolView.inputEditText.setText("");
                    emojiToolView.inputEditText.setHint(R.string.blast_detail_reply_hint);
                    replyCommentId = 0;
                    // Optimistic +1; replyCallback.onSuccess replaces it with the server's count.
                    feedDetail.setComment_num(feedDetail.getComment_num() + 1);
                    adapter.addComment(comment, isSendSuccess);

                    // Tells other screens the comment count changed, carrying the updated bean.
                    Intent intent = new Intent();
                    intent.setAction("net.blast.app.comment.change.action");
                    intent.putExtra("bean", feedDetail);
                    sendBroadcast(intent);
                }
            }
        });
    }


    /**
     * Scrolls so that the row at the adapter position sits at the top, but only when it is already
     * on screen. The child index is the position minus the first visible position.
     */
    private void scrollToPosition(int scroll) {
        if (layoutManager != null && recyclerView != null) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (scroll <= layoutManager.findLastVisibleItemPosition()) {
                View childAt = recyclerView.getChildAt(scroll - firstVisibleItemPosition);
                if (childAt != null) {
                    int scrollingHeight = recyclerView.getChildAt(scroll - firstVisibleItemPosition).getTop();
                    recyclerView.scrollBy(0, scrollingHeight);
                }
            }
        }
    }

    /**
     * Share results show toasts. The dialog is also given closeCallback, which closes this screen
     * on success.
     */
    private void showShareDialog() {
        shareAction = CommonUtil.createShareAction(this, callbackManager, feedDetail, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                ToastUtils.show(FeedDetailActivity.this, R.string.share_blast_success);
            }

            public void onError(VolleyError error) {
                ToastUtils.show(FeedDetailActivity.this, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T errData, String msg) {
                ToastUtils.show(FeedDetailActivity.this, R.string.share_fail);
            }
        });
        // shareAction must be assigned before the dialog is built, because the dialog receives it.
        DialogUtil.createShareDialog(this,
                shareAction, feedDetail, closeCallback).show();
    }


    /*
     * 防止keyboard扔在页面上
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // Only ACTION_DOWN is checked for outside touches; later events of the same gesture go
        // through the else path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A touch outside the emoji toolbar hides the keyboard and discards any typed draft,
            // restoring the default hint.
            if (isTouchOutside(emojiToolView, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                emojiToolView.inputEditText.setText("");
                emojiToolView.inputEditText.setHint(R.string.blast_detail_reply_hint);
            }
            handled = super.dispatchTouchEvent(ev);
        } else {
            // Equivalent to Activity's default dispatch for events that are not ACTION_DOWN: the
            // window gets the event first, then onTouchEvent.
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * Any view that is not a RelativeLayout counts as inside, so no clearing happens. Bounds are
     * taken in window coordinates and compared strictly, so a touch exactly on an edge counts as
     * outside. For example, a view at top 1600 with height 150 treats y 1500 as outside.
     */
    public boolean isTouchOutside(View v, MotionEvent ev) {
        if (v != null && v instanceof RelativeLayout) {
            boolean isOutside;
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            isOutside = !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
            return isOutside;
        } else {
            return false;
        }
    }

    /**
     * The first back press closes an open emoji panel; only a later press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // The null checks allow back presses before the delayed setup has created the toolbar.
        if (emojiToolView != null && emojiToolView.emojiPanel != null && emojiToolView.emojiPanel.getVisibility() == View.VISIBLE) {
            emojiToolView.hideEmojiPanel();
        } else {
            super.onBackPressed();
        }
    }
}
