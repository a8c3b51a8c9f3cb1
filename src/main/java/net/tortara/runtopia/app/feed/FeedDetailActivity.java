/*
 * Android screen that shows one feed item with its praise list, a paged comment list and a comment
 * input bar with emoji and @-mention support. onCreate sets the layout, then posts the real setup
 * to mHandler 50 ms later. The setup reads the intent extras, builds the views, callbacks and
 * adapter, and starts loading in that order. If no item was passed in, the item, praises and
 * comments are all requested; if an item was passed, it is shown at once and only praises and
 * comments are requested. Results pass through notifyDetailInfo, which hands comments, praises and
 * the item to the adapter only when hasFeedData and hasLoadData are both true. mHandler messages
 * drive delayed scrolling, the release of the load-more guard and stopping the refresh spinner,
 * and a BroadcastReceiver keeps the shown item in step with follow, delete, profile, repost and
 * praise events sent elsewhere.
 */
package net.tortara.runtopia.app.feed;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.emoji.AtHelper;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.FeedDetailRecycleAdapter;
import net.tortara.runtopia.app.feed.holder.VideoCommonViewHolder;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.manager.old.FeedDetailManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.sports.FindFriendsEditActivity;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.bean.PostCommentBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetStatusCallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

public class FeedDetailActivity extends BaseActivityFragment {
    /**
     * Log tag built from the fully qualified class name; some log calls append a suffix such as
     * "detail" or "comment".
     */
    public static final String TAG = FeedDetailActivity.class.getName();

    /**
     * Installed by loadData and fired by notifyDetailInfo with hasFeedData, hasLoadData and
     * isCommentsList in that order; the installed listener acts only when the first two are true.
     */
    public interface OnDetailInfoListener {
        void onSuccess(boolean isFeed, boolean isComment, boolean showComments);
    }

    /**
     * Handler message that scrolls adapter position 1 into view; sent 20 ms after data is set in
     * reply mode, and after a praise broadcast.
     */
    public final static int MSG_SCROLL_ONE = 201;

    /**
     * Handler message that scrolls adapter position 2 into view; sent 20 ms after a comment is
     * added locally by postComment.
     */
    public final static int MSG_SCROLL_TWO = 202;

    /**
     * Created in the delayed setup in onCreate; it is passed to the adapter and the share action,
     * and receives every activity result first in onActivityResult.
     */
    public CallbackManager mCallbackManager;
    public RecyclerView mFeedDetailRecyclerView;
    public SwipeRefreshLayout mFeedDetailSwipeRefreshLayout;

    /**
     * Built in initAdapter; until the delayed setup runs it is null, so the scroll listener and
     * the callbacks must not fire before then.
     */
    public FeedDetailRecycleAdapter mFeedDetailRecycleAdapter;
    public FeedModelManager mFeedModelManager;
    public FeedDetailManager mFeedDetailManager;

    /**
     * The item being shown: taken from the "detail" extra, or null until loadFeedDetail replaces
     * it with the server copy when only an id was passed.
     */
    public FeedItemBean mFeedItemBean;
    public WrapContentLinearLayoutManager layoutManager;
    /**
     * Guards against overlapping load-more requests; set in onScrolled and cleared 600 ms later by
     * the mLoadMoreMsgWhat message, not by the response.
     */
    public boolean mIsCommentLoading;

    public Toolbar mToolbar;
    public CustomEmojiToolView mEmojiToolView;
    public AtHelper mAtHelper;

    /**
     * Handler message id whose handling leaves reply mode and hides the keyboard through
     * updateReplyInput.
     */
    public final int mRefreshMsgWhat = 313456;

    /**
     * Reply mode flag; true makes updateReplyInput focus the input and show the soft keyboard, and
     * after data is set it also makes the list scroll to position 1. It starts from the "isReply"
     * extra.
     */
    public boolean mIsReply;

    /**
     * Finishes this activity on success; given to the adapter and to the share dialog, with
     * failures ignored.
     */
    public ICallBack finishCallBack;

    /**
     * Comment page most recently received; the detail listener passes it to the adapter together
     * with praises and the item.
     */
    public List<GetCommentsBean> mCommentsList;

    public DialogUtil.ShareAction mShareAction;

    public RelativeLayout mOutRLayout;

    public View mNoNetView;
    public View mNoContentView;

    public OnDetailInfoListener mDetailInfoListener;

    /**
     * Starts from the "isCommentsList" extra and becomes true after any non-append comment
     * response; it is passed as the third flag of OnDetailInfoListener.
     */
    public boolean isCommentsList = false;

    /**
     * Praise list delivered by mLikeCallBack; the adapter receives it together with the comments.
     */
    public List<BlastComments> mBlastPraiseList;

    /**
     * Feed id from the "blastId" extra, -1 when absent; used in place of the item's id while
     * mFeedItemBean is null.
     */
    public long mBlastId = -1;

    public NetStatusArrayCallBack<BlastComments> mLikeCallBack;
    public NetStatusArrayCallBack<GetCommentsBean> mCommentsCallBack;

    public ICallBack mReplyCallBack;

    /**
     * Comment id being replied to; reset to 0 after each post and by the general reply click
     * listener.
     */
    public long mReplyToID = 0;

    public String sourceTag;

    /**
     * Cursor passed to loadComments; every non-append load resets it to 0.
     */
    public long mLastCommentId = 0;

    /**
     * Handler message id that clears mIsCommentLoading after a load-more request.
     */
    public final int mLoadMoreMsgWhat = 500;

    /**
     * Becomes true when a comment response is null or empty and false when it has rows; while
     * true, getCommentData sends no request at all, for page one or for later pages.
     */
    public boolean isShowNoComment = false;
    /**
     * Set once the item is available, either passed in or loaded successfully and not deleted.
     */
    public boolean hasFeedData = false;
    /**
     * Starts true and is only ever set to true here, so the praise response merely repeats the
     * notification.
     */
    public boolean hasLoadData = true;
    /**
     * Handler for the delete request's outcome; built in initDeleteCallBack and used by
     * showDeleteDialog.
     */
    public ICallBack deleteCallBack;

    /**
     * One-based page number for comments; incremented by load-more and reset to 1 by the
     * no-network retry and after a reply is confirmed.
     */
    public int mCurrentPage = 1;

    /**
     * Created and registered in registerActionReceiver; onDestroy unregisters it only if it was
     * created, which it is not when the activity is destroyed before the delayed setup runs.
     */
    public BroadcastReceiver actionReceiver;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. Any message id not matched below, such as the 0 sent by the comment error
     * callbacks, falls to the last branch and stops the refresh spinner. Returning false lets
     * Handler.handleMessage run as well.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.debug("handler", "handler what=" + msg.what);
            if (msg.what == mRefreshMsgWhat) {
                mIsReply = false;
                updateReplyInput();
            } else if (msg.what == mLoadMoreMsgWhat) {
                mIsCommentLoading = false;
                Logger.debug("mFeedDetailRecyclerView", "LoadMore>>>isCommentLoading:" + mIsCommentLoading);
            }
            // 刷新滑动
            else if (msg.what == MSG_SCROLL_ONE) {
                scrollToItem(1);
            } else if (msg.what == MSG_SCROLL_TWO) {
                scrollToItem(2);
            }else {
                // Null check because a message can arrive before the delayed setup has found the
                // layout.
                if (mFeedDetailSwipeRefreshLayout != null)
                    mFeedDetailSwipeRefreshLayout.setRefreshing(false);
            }
            return false;
        }
    });

    /**
     * Public entry point that turns reply mode on and shows the keyboard on the input.
     */
    public void showReplyBox() {
        mIsReply = true;
        updateReplyInput();
    }

    /**
     * Passes the whole item as a Serializable "detail" extra, so loadData skips the detail
     * request; isNeedJumpToComment becomes mIsReply, which opens the keyboard and scrolls to
     * position 1 once data is set.
     */
    public static void startWithBean(Context context, FeedItemBean item, boolean isNeedJumpToComment) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("detail", item);
        intent.putExtra("isReply", isNeedJumpToComment);
        context.startActivity(intent);
    }

    /**
     * Passes only the id, so the item, praises and comments are all fetched on arrival; reply mode
     * stays off.
     */
    public static void startWithId(Context context, long blastId) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        context.startActivity(intent);
    }

    /**
     * Same as startWithId, plus the "isCommentsList" flag that seeds isCommentsList.
     */
    public static void startForComments(Context context, long blastId, boolean isCommentsList) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        intent.putExtra("isCommentsList", isCommentsList);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startWithId without starting it, so the caller can start it itself
     * or wrap it.
     */
    public static Intent buildIntentById(Context context, long blastId) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", blastId);
        intent.putExtra("isReply", false);
        return intent;
    }

    public void setDetailInfoListener(OnDetailInfoListener listener) {
        mDetailInfoListener = listener;
    }

    /**
     * Wires the input bar: AtHelper tracks @-mentions typed into editText, and the emoji fragment
     * is added with commitAllowingStateLoss so adding it after state is saved does not throw. The
     * send click ignores an empty field; text made only of spaces passes here and is stopped in
     * postComment.
     */
    private void initEmojiToolView() {
        mEmojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        mAtHelper = new AtHelper(mEmojiToolView.editText);
        mEmojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commitAllowingStateLoss();
            }
        });
        // Sends mode 1 to the tool view as it stands.
        mEmojiToolView.setSendMode(1);
        mEmojiToolView.setEditHint(R.string.blast_detail_reply_hint);

        mEmojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmojiToolView.editText.getText().toString().isEmpty()) return;
                postComment();
            }
        });
    }

    /**
     * Runs only after CommonUtil's login check calls doWhenUnAnonymous. The comment is added to
     * the list before the server answers: the request is sent, the input is reset, the count is
     * raised and the bean is appended with globalNetResult. mReplyCallBack later marks it uploaded
     * and reloads page one.
     */
    private void postComment() {
        CommonUtil.showLoginInfoDialog((Context) FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                // Closes the emoji panel so the list and keyboard are not covered while sending.
                mEmojiToolView.emojiContainer.setVisibility(View.GONE);

                // Text made only of spaces disables the send button and posts nothing.
                if(mEmojiToolView.editText.getText().toString().trim().length()==0){
                    mEmojiToolView.sendTextButton.setEnabled(false);
                }else{
                    // Input is locked while the comment is built and re-enabled once the request
                    // has been issued.
                    mEmojiToolView.sendTextButton.setEnabled(false);
                    mEmojiToolView.editText.setEnabled(false);
                    String text = null;
                    if(mEmojiToolView.editText.getText().toString().trim().length()>0){
                        if(mEmojiToolView.editText.getText().toString().length()>140){
                            text = mEmojiToolView.editText.getText().toString().substring(0, 140);
                        }else {
                            text = mEmojiToolView.editText.getText().toString();
                        }
                    }
                    // Returns before posting when no item is loaded; the field and button keep the
                    // disabled state set just above.
                    if (mFeedItemBean==null)
                        return;
                    // The same mention list feeds both the locally shown bean and the request.
                    List commentList = mAtHelper.getCommentList();
                    GetCommentsBean commentsBean = FeedModelManager.buildCommentBean(commentList, mFeedItemBean);
                    boolean globalNetResult = FeedModelManager.getInstance().postComment(commentsBean,
                            FeedDetailActivity.this,commentList,
                            mFeedItemBean.getFeed_id()+"", 4, 0, mReplyCallBack);

                    // Resets the bar for the next comment: enables editing, re-checks the send
                    // button, leaves reply mode, clears the text and the reply target.
                    mEmojiToolView.editText.setEnabled(true);
                    enableSend();
                    mIsReply=false;
                    updateReplyInput();
                    mEmojiToolView.editText.setText("");
                    mEmojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                    mReplyToID = 0;
                    // Local count goes up by one at once, for example 5 becomes 6; mReplyCallBack
                    // later replaces it with the server's count.
                    mFeedItemBean.setComment_num(mFeedItemBean.getComment_num()+1);
                    mFeedDetailRecycleAdapter.addComment(commentsBean,globalNetResult);
                    // Delayed 20 ms so the adapter has laid out the new row before scrolling to
                    // position 2.
                    mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TWO, 20);
                    // Clears the tracked mentions so they are not attached to the next comment.
                    mAtHelper.clear();

                }
            }
        });
    }

    /**
     * Reads the launch extras; a missing id gives -1 and missing flags give false, and "detail"
     * may be null when only an id was passed.
     */
    private void initIntentData() {
        mFeedItemBean = (FeedItemBean) getIntent().getSerializableExtra("detail");
        mBlastId = getIntent().getLongExtra("blastId", -1);
        isCommentsList = getIntent().getBooleanExtra("isCommentsList", false);
        mIsReply = getIntent().getBooleanExtra("isReply", false);
    }

    /**
     * Sets a vertical list and disables pull-to-refresh, so the spinner is never started by the
     * user and is only stopped in code. The scroll listener is the only trigger for loading
     * further comment pages.
     */
    private void initRecyclerView() {
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);

        //下拉刷新控件设置
        mFeedDetailSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mFeedDetailSwipeLayout);
        mFeedDetailSwipeRefreshLayout.setEnabled(false);

        mFeedDetailRecyclerView = (RecyclerView) findViewById(R.id.mFeedDetailRecyclerView);
        mFeedDetailRecyclerView.setLayoutManager(layoutManager);
        mFeedDetailRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mFeedDetailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mFeedDetailRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断是否滚动到底部
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                Logger.debug("mFeedDetailRecyclerView", "onScrolled>>>>>lastVisibleItemPosition:" + lastVisibleItemPosition + ",count>>>" + mFeedDetailRecycleAdapter.getItemCount());

                // 加载更多
                if (lastVisibleItemPosition == mFeedDetailRecycleAdapter.getItemCount() - 2 && mFeedDetailRecycleAdapter.getItemCount() > 2) {
                    Logger.debug("mFeedDetailRecyclerView", "LoadMore");
                    if (!mIsCommentLoading) {
                        mIsCommentLoading = true;
                        // The page is advanced before the request, so page 2 is asked for on the
                        // first load-more.
                        mCurrentPage++;
                        getCommentData(true, mCurrentPage);
                        // The guard is released on a 600 ms timer whatever the response is, so a
                        // later scroll can request the next page even if this one has not arrived.
                        mHandler.sendEmptyMessageDelayed(mLoadMoreMsgWhat, 600);
                    }
                }
            }
        });
    }

    /**
     * Finds both status views and hides them, including the info text inside the no-content view,
     * so only the list shows at first.
     */
    private void initStatusViews() {

        mNoNetView = findViewById(R.id.mVBlastDetailNoNet);
        mNoNetView.setVisibility(View.GONE);
        mNoContentView = findViewById(R.id.mVBlastDetailNoContent);
        mNoContentView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.GONE);
        mNoContentView.setVisibility(View.GONE);
    }


    /**
     * Needs initView to have run, since it uses mOutRLayout, mNoNetView, mEmojiToolView and
     * mAtHelper.
     */
    private void initListener() {

        // Tapping the outer layout leaves reply mode and hides the keyboard.
        mOutRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsReply = false;
                updateReplyInput();
            }
        });

        mNoNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads comments from page 1 only when a network is available; otherwise
                // it shows the no-network toast.
                if (NetUtil.isNetworkAvailable(FeedDetailActivity.this)) {
                    mCurrentPage = 1;
                    getCommentData(false, mCurrentPage);
                } else {
                    ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.no_net);
                }
            }
        });

        mFeedDetailSwipeRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("detail", "点击detail列表的时候");
            }
        });
        // Re-evaluates the send button after every edit: trimmed empty text disables it, other
        // text enables it only if enableSend finds a positive id.
        mEmojiToolView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(mEmojiToolView.editText.getText().toString().trim().length()==0){
                    mEmojiToolView.sendTextButton.setEnabled(false);
                }else{
                    enableSend();
                }
            }
        });
        // Typing @ opens the friend picker with request code 10; the chosen user comes back in
        // onActivityResult.
        mAtHelper.addAtListener(new AtHelper.AtListener() {
            @Override
            public void enterAt() {
                Intent intent = new Intent(FeedDetailActivity.this, FindFriendsEditActivity.class);
                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Order matters: initCallBacks must create finishCallBack before initAdapter passes it to
        // the adapter.
        registerActionReceiver();
        initCallBacks(); //callback
        initAdapter();
    }

    /**
     * The feed id comes from the item when one was passed, else from mBlastId, which is -1 when
     * the "blastId" extra was absent. The delete callback set here lowers the local count by one,
     * for example 5 becomes 4, and removes the row at the given position.
     */
    private void initAdapter() {
        long feedId;
        if (mFeedItemBean != null) {
            feedId = mFeedItemBean.getFeed_id();
        } else {
            feedId = mBlastId;
        }

        mFeedDetailManager = new FeedDetailManager(feedId, this);
        mFeedDetailRecycleAdapter = new FeedDetailRecycleAdapter(this, mFeedItemBean, finishCallBack, mCallbackManager, mFeedDetailManager);

        mFeedDetailRecyclerView.setAdapter(mFeedDetailRecycleAdapter);
        mFeedDetailManager.setDeleteCallback(new FeedDetailManager.DeleteCommentCallback<GetCommentsBean>() {
            @Override
            public void onGetDataFailNetErr(String result) {

            }

            @Override
            public void onGetDataFailDataErr(String errMessage) {

            }

            @Override
            public void onGetDataSuccess(GetCommentsBean modle, String msg, int position, GetCommentsBean originBean) {
                int commentNum = mFeedItemBean.getComment_num();
                commentNum--;
                mFeedItemBean.setComment_num(commentNum);
                boolean b = true;
                mFeedDetailRecycleAdapter.deleteComment(position, originBean, b);
            }
        });

        mFeedDetailRecycleAdapter.setRecyclerView(mFeedDetailRecyclerView);

        initListCalculator(layoutManager, mFeedDetailRecycleAdapter, mFeedDetailRecyclerView);
    }

    /**
     * Every received broadcast is passed to all five handlers in turn; each handler checks the
     * action itself and ignores the rest.
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug("detail", "detail action=" + action);
                handleFollowAction(action, intent);
                handleDeleteAction(action, intent);
                handleUserInfoAction(action);
                handleRepostAction(action);
                handlePraiseAction(action, intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.action");
        filter.addAction("net.blast.app.repost.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.fail.action");
        filter.addAction("net.blast.app.praise.change.action");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Builds the shared callbacks; it must run before initAdapter, which hands finishCallBack to
     * the adapter.
     */
    private void initCallBacks() {
        finishCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T dataModel, String msg) {
                FeedDetailActivity.this.finish();
            }

            @Override
            public <T> void onDataError(T result, String err) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        // On success stores the praise list and re-notifies the detail listener; errors and
        // no-network leave the praise list as it was.
        mLikeCallBack = new NetStatusArrayCallBack<BlastComments>() {

            @Override
            public void onSuccessArray(boolean isAppend, List<BlastComments> dataModle, String msg) {
                Logger.debug(TAG + "detail", "点赞");
                mBlastPraiseList = dataModle;
                hasLoadData = true;
                notifyDetailInfo();

            }

            @Override
            public <T> void onDataError(T result, String err) {
            }

            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public void onNoNet() {
            }
        };

        // Stops the spinner, then records whether the page had rows. An empty or null page sets
        // isShowNoComment, which the adapter receives and which stops further comment requests. An
        // appended page goes straight into the adapter; a first page marks isCommentsList and goes
        // through notifyDetailInfo, which replaces the adapter data.
        mCommentsCallBack = new NetStatusArrayCallBack<GetCommentsBean>() {

            @Override
            public void onSuccessArray(boolean isAppend, List<GetCommentsBean> dataModle, String msg) {
                mFeedDetailSwipeRefreshLayout.setRefreshing(false);
                if (mCommentsList == null) {
                    mCommentsList = new ArrayList<GetCommentsBean>();
                } else {
                    mCommentsList.clear();
                }
                Logger.debug(TAG + "comment", "评论");
                if (dataModle != null && dataModle.size() > 0) {
                    mCommentsList = CommonUtil.copyList(dataModle);
                    isShowNoComment = false;
                } else {  // 暂无评论
                    isShowNoComment = true;
                }
                mCommentsList = dataModle;
                mFeedDetailRecycleAdapter.setIsBottom2(isShowNoComment);
                if (isAppend) {
                    mFeedDetailRecycleAdapter.appendComments(dataModle);
                } else {
                    isCommentsList = true;
                    notifyDetailInfo();
                }
                afterCommentsLoaded();
                showContent();
            }

            // Message 0 reaches the handler's default branch and stops the refresh spinner.
            @Override
            public <T> void onDataError(T result, String err) {
                Logger.debug("comment", "onGetDataFailDataErr");
                mHandler.sendEmptyMessage(0);
                dismissProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                mHandler.sendEmptyMessage(0);
                dismissProgressDialog();
                // A toast is shown only when the error message equals the no-network string,
                // compared ignoring case.
                if (getString(R.string.no_net).equalsIgnoreCase(error.getMessage())) {
                    Logger.debug("comment", "adapter =" + mFeedDetailRecycleAdapter);
                    ToastUtils.showToastText(FeedDetailActivity.this, error.getMessage());
                }
                showContent();

            }

            @Override
            public void onNoNet() {
            }
        };

        // Success expects a PostCommentBean: the server's comment count replaces the local one,
        // the local row with that comment id is marked uploaded, a change broadcast is sent and
        // comments reload from page one with the cursor reset.
        mReplyCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T dataModel, String msg) {
                PostCommentBean bean = (PostCommentBean) dataModel;
                mFeedItemBean.setComment_num(bean.getComment_num());
                Logger.info("FeedDetailActivityNew", "comments 上传成功");
                mFeedDetailRecycleAdapter.markCommentUploaded(bean.getComment_id(), true);
                FeedUtils.sendCommentChangeBroadcast(FeedDetailActivity.this, mFeedItemBean);
                mCurrentPage = 1;
                getCommentData(false, mCurrentPage);
            }

            @Override
            public <T> void onDataError(T result, String err) {
                if (mEmojiToolView!=null) {
                    mEmojiToolView.editText.setEnabled(true);
                }
                enableSend();
                // Only when the result is a Double whose int value is 301 does this show content,
                // toast that the item was deleted, and ask feed lists to refresh; other data
                // errors just re-enable the input.
                if ((result instanceof Double) && ((Double) result).intValue() == 301) {
                    showContent();
                    ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.operate_deleted_blast_error);
                    FeedUtils.sendNeedRefreshBlastListBroadcast(FeedDetailActivity.this);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (mEmojiToolView!=null) {
                    mEmojiToolView.editText.setEnabled(true);
                }
                enableSend();
            }
        };
    }

    /**
     * Successful deletion finishes this activity; errors are ignored.
     */
    private void initDeleteCallBack() {
        deleteCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T dataModel, String msg) {
                //删除后finish
                FeedDetailActivity.this.finish();
            }

            @Override
            public <T> void onDataError(T result, String err) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
    }

    /**
     * Without an item, the item, praises and comments are requested together and each response
     * calls notifyDetailInfo. With an item, showFeed shows it and requests praises and comments.
     * The installed listener waits for both the item and the load flag, then fills the adapter
     * and, in reply mode, scrolls to position 1 after 20 ms.
     */
    private void loadData() {
        if (mFeedItemBean == null) { //feed相关
            loadFeedDetail();

            //请求点赞数据，与评论
            requestPraises();
            getCommentData(false, mCurrentPage);
        } else {
            hasFeedData = true;
            showFeed();
        }

        setDetailInfoListener(new OnDetailInfoListener() {
            @Override
            public void onSuccess(boolean isFeed, boolean isComment, boolean showComments) {
                if (mFeedDetailRecycleAdapter != null && isFeed && isComment) {
                    showContent();
                    mFeedDetailRecycleAdapter.setData(FeedDetailActivity.this.mCommentsList, FeedDetailActivity.this.mBlastPraiseList, FeedDetailActivity.this.mFeedItemBean);
                    if (mIsReply) {  // 评论跳转
                        mHandler.sendEmptyMessageDelayed(MSG_SCROLL_ONE, 20);
                    }
                }
            }
        });
    }

    /**
     * Chooses the toolbar button. Deleted items (is_delete -1) get a more button opening the
     * delete dialog for the owner and a plain title for others. Uploaded items with a picture get
     * a share button for show types 0, 4, 5 and 6; for other types only the owner gets one. If the
     * item is null, has no positive id or no picture, the plain title set in initView stays.
     */
    private void initToolbarMenu() {
        if (mFeedItemBean != null && mFeedItemBean.getIs_delete() == -1) {
            if (MyApplication.getUserInfo() != null && mFeedItemBean.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                initActionBar(getString(R.string.blast_detail_title), R.drawable.btn_toolbar_more_selector, mToolbar, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }
                });
            } else {
                initActionBar(getString(R.string.blast_detail_title), mToolbar);
            }
        } else {
            if (mFeedItemBean != null && mFeedItemBean.getFeed_id() > 0
                    && mFeedItemBean.getPic() != null) {

                if (mFeedItemBean.getShow_type() == 0 || mFeedItemBean.getShow_type() == 4 || mFeedItemBean.getShow_type() == 6
                        || mFeedItemBean.getShow_type() == 5) {

                    initActionBar(getString(R.string.blast_detail_title), R.drawable.btn_toolbar_more_selector, mToolbar, new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            CommonUtil.showLoginInfoDialog((Context) FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
                                @Override
                                public void doWhenUnAnonymous() {
                                    // The same checks run again at click time, because
                                    // mFeedItemBean can be replaced by loadFeedDetail after the
                                    // menu was built.
                                    if (mFeedItemBean != null && mFeedItemBean.getFeed_id() > 0
                                            && mFeedItemBean.getPic() != null) {
                                        if (mFeedItemBean.getShow_type() == 0 || mFeedItemBean.getShow_type() == 4 || mFeedItemBean.getShow_type() == 6
                                                || mFeedItemBean.getShow_type() == 5) {
                                            share();
                                        }
                                    } else {
                                        ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.share_unupload_blast_error);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    if (mFeedItemBean.getShow_type() != 0 && mFeedItemBean.getShow_type() != 4) {
                        if (MyApplication.getUserInfo() != null && mFeedItemBean.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                            initActionBar(getString(R.string.blast_detail_title), R.drawable.btn_toolbar_more_selector, mToolbar, new View.OnClickListener() {

                                @Override
                                public void onClick(final View v) {
                                    CommonUtil.showLoginInfoDialog((Context) FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
                                        @Override
                                        public void doWhenUnAnonymous() {
                                            if (mFeedItemBean != null && mFeedItemBean.getFeed_id() > 0
                                                    && mFeedItemBean.getPic() != null) {
                                                share();
                                            } else {
                                                ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.share_unupload_blast_error);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            initActionBar(getString(R.string.blast_detail_title), mToolbar);
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求详情数据
     */
    private void loadFeedDetail() {
        showProgreessDialog("", true);
        FeedModelManager.getInstance().loadFeedDetail(this, (mFeedItemBean == null) ? mBlastId : mFeedItemBean.getFeed_id(), new NetStatusObjCallBack<FeedItemBean>() {
            @Override
            public <T> void onDataError(T o, String s) {
                dismissProgressDialog();
                // A data error whose message equals the no-network string, ignoring case, shows
                // the retry view; any other shows content, which falls back to no-content when the
                // item is still missing.
                if (s.equalsIgnoreCase(getString(R.string.no_net))) {
                    showNoNet();
                } else {
                    showContent();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissProgressDialog();
                showContent();
            }

            @Override
            public void onNoNet() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccessObj(boolean isSuccess,FeedItemBean modle, String msg) {
                dismissProgressDialog();
                mFeedItemBean = modle;
                initToolbarMenu();
                if (mFeedItemBean.getIs_delete() == -1) {
                    showNoContent();
                    ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.blast_info_deleted);
                } else {
                    hasFeedData = true;
                    notifyDetailInfo();
                }
            }
        });
    }

    /**
     * Does nothing until loadData has installed the listener.
     */
    private void notifyDetailInfo() {
        if (mDetailInfoListener != null) {
            mDetailInfoListener.onSuccess(hasFeedData, hasLoadData, isCommentsList);
        }
    }

    private void requestPraises() {
        mFeedDetailManager.loadPraises(this, false, 10, 0, 1, mLikeCallBack);
    }

    /**
     * 显示内容
     */
    private void showContent() {
        Logger.debug("detail", "显示内容");
        if (mFeedItemBean == null || mFeedItemBean.getIs_delete() != 0) {
            showNoContent();
            return;
        }
        mNoContentView.setVisibility(View.GONE);
        mFeedDetailSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mEmojiToolView.setVisibility(View.VISIBLE);

        mNoNetView.setVisibility(View.GONE);
    }

    /**
     * Used when the item was passed in: shows it, builds the toolbar, gives the item to the
     * adapter and requests praises and the first comment page.
     */
    private void showFeed() {
        showContent();
        initToolbarMenu();

        mFeedDetailRecycleAdapter.updateFeedItem(mFeedItemBean);
        //请求点赞数据
        requestPraises();

        getCommentData(false, mCurrentPage);
    }

    /**
     * 显示没有内容view
     */
    private void showNoContent() {
        Logger.debug("detail", "显示没有内容");
        mNoNetView.setVisibility(View.GONE);
        mNoContentView.setVisibility(View.VISIBLE);

        mFeedDetailSwipeRefreshLayout.setVisibility(View.GONE);
        mEmojiToolView.setVisibility(View.GONE);
    }

    /**
     * Shows only the retry view; tapping it reloads comments through initListener's handler.
     */
    private void showNoNet() {
        Logger.debug("detail", "显示没有网络");

        mNoContentView.setVisibility(View.GONE);
        mFeedDetailSwipeRefreshLayout.setVisibility(View.GONE);
        mEmojiToolView.setVisibility(View.GONE);

        mNoNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Only events of type 701 are shown, as a toast with the event's text.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        if (event.getType() == 701) {
            ToastUtils.showToastText(this, event.getText());
        }
    }

    /**
     * On ACTION_DOWN it hides the keyboard when the touch falls outside the input bar, then
     * dispatches normally. Other actions go to the window first and then to onTouchEvent, matching
     * Activity's default order for non-down events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获得触屏控件
            View v = getCurrentFocus();

            if (isTouchOutside(mEmojiToolView, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);

        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);


    }

    /**
     * Must run before initListener and initData, which use the views found here; the plain title
     * set here may later be replaced by initToolbarMenu.
     */
    public void initView() {

        mOutRLayout = (RelativeLayout) findViewById(R.id.mFeedDetailOutRLayout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getString(R.string.blast_detail_title), mToolbar);

        initEmojiToolView();
        initStatusViews();
        initRecyclerView();
    }

    /**
     * The CallbackManager sees every result first so share flows can complete. A friend-picker
     * result needs both request and result code 10 and adds the chosen user as a mention by id and
     * nickname.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (null != mCallbackManager) {
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == 10 && resultCode == 10) {
            String avatar = intent.getStringExtra("avatar");
            String nickname = intent.getStringExtra("nickname");
            long user_id = intent.getLongExtra("user_id", 0);
            mAtHelper.addAtItemNoAt(user_id, nickname);
        }
    }

    /**
     * The first back press only closes an open emoji panel; a second one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mEmojiToolView != null && mEmojiToolView.emojiContainer != null
                && mEmojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
            mEmojiToolView.hideEmojiPanel();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The setup runs 50 ms after the layout is set, so until then every view and manager field is
     * null. Inside the runnable the order is required: intent data before views, views before
     * listeners, callbacks and adapter before loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blast_detail);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initIntentData(); //获取之前界面传递的Intent参数
                initView();
                initDeleteCallBack();
                mCallbackManager = CallbackManager.Factory.create();
                mFeedModelManager = FeedModelManager.getInstance();
                mFeedModelManager.setCallback(mReplyCallBack);
                initListener();
                initData();
                loadData();
                updateReplyInput();
            }
        }, 50);

    }

    /**
     * Removing all callbacks and messages also drops the delayed setup runnable if it has not run
     * yet, and any pending scroll or load-more message. The model manager's callback is cleared
     * and its singleton reset only if setup got far enough to fetch it.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        if (mFeedModelManager != null) {
            mFeedModelManager.setCallback((ICallBack) null);
            FeedModelManager.resetInstance();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops video rows when the screen is no longer in front.
        hideVideoHolders();
    }

    /**
     * @description hide videoView when activity(detail) is not visible
     */
    private void hideVideoHolders() {
        if (mFeedDetailRecyclerView == null) return;
        int childCount = mFeedDetailRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView.ViewHolder holder = mFeedDetailRecyclerView.getChildViewHolder(mFeedDetailRecyclerView.getChildAt(i));
            if (holder instanceof VideoCommonViewHolder) {
                ((VideoCommonViewHolder) holder).onHide(null, holder.getAdapterPosition());
            }
        }
    }

    /**
     * Shows the keyboard while mIsReply is set and hides it once the flag is cleared.
     */
    private void updateReplyInput() {
        if (mIsReply) {

            if (mEmojiToolView != null) {
                mEmojiToolView.editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEmojiToolView.editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        } else if (mEmojiToolView != null) {
            mEmojiToolView.hideKeyboard();
        }
    }

    /**
     * Only enables, never disables: with mBlastId -1 and an item whose feed id is 0 or missing,
     * the button keeps its current state.
     */
    private void enableSend() {
        // 如果没有blastId,或者没有blastDetail,就不发送press
        if ((mBlastId > 0 || (mFeedItemBean != null && mFeedItemBean.getFeed_id() > 0))) {
            mEmojiToolView.sendTextButton.setEnabled(true);
        }
    }

    /**
     * Builds a share action with toasts for success and failure, then opens the share dialog;
     * finishCallBack closes this screen if the dialog reports success.
     */
    private void share() {
        mShareAction = ShareHelper.createShareAction(this, mCallbackManager, mFeedItemBean, new ICallBack() {
            @Override
            public <T> void onSuccess(T dataModel, String msg) {
                ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.share_blast_success);
            }

            @Override
            public <T> void onDataError(T result, String err) {
                ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.share_fail);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(FeedDetailActivity.this, R.string.share_fail);
            }
        });

        DialogUtil.createFeedShareDialog(this, mShareAction, mFeedItemBean, finishCallBack).show();
    }

    /**
     * The "no" button does nothing. "Yes" deletes the item on the server; on success it marks the
     * item deleted, removes the local record by its local id, calls deleteCallBack, which finishes
     * the screen, and sends the delete broadcast.
     */
    private void showDeleteDialog() {
        DialogUtil.createTwoButtonAlert(this, null, getString(R.string.blast_delete_blast_content), getString(R.string.str_no), getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FeedModelManager.getInstance().deleteFeed(FeedDetailActivity.this, mFeedItemBean.getFeed_id(), new NetStatusCallBack() {

                    @Override
                    public void onError(VolleyError error) {
                        dismissProgressDialog();
                        if (deleteCallBack != null) {
                            deleteCallBack.onError(error);
                        }
                    }

                    @Override
                    public void onNoNet() {

                    }

                    @Override
                    public <T> void onDataError(T result, String err) {
                        dismissProgressDialog();
                        if (deleteCallBack != null) {
                            deleteCallBack.onDataError(result, err);
                        }
                    }

                    @Override
                    public <T> void onSuccess(T dataModel, String msg) {
                        dismissProgressDialog();
                        mFeedItemBean.setIs_delete(-1);
                        Logger.debug("delete", "删除，写回调=" + deleteCallBack);
                        FeedItemBean.deleteItemById(mFeedItemBean.getId());
                        if (deleteCallBack != null) {
                            deleteCallBack.onSuccess(mFeedItemBean, msg);
                        }

                        FeedUtils.sendDeleteBlastSuccessBroadcast(FeedDetailActivity.this, mFeedItemBean);
                    }
                });
            }
        }).show();
    }

    /**
     * A non-append load restarts from cursor 0; each request asks for 10 comments. No request is
     * sent while isShowNoComment is true.
     */
    private void getCommentData(boolean isAppend, int page) {
        Logger.info(TAG, "getCommentData>>>>mIsNoComment=" + isShowNoComment);

        if (!isAppend) {
            mLastCommentId = 0;
        }
        Logger.info(TAG, "mFeedDetailRecyclerView>>>>getCommentData  mLastCommentId=" + mLastCommentId);
        // Step1: 是否发请求
        if (!isShowNoComment) {
            Logger.info("mFeedDetailRecyclerView", "Do request");
            mFeedDetailManager.loadComments(FeedDetailActivity.this, isAppend, 10, mLastCommentId, page, mCommentsCallBack);
        }

    }

    /**
     * A repost result sets the item's upload flag to 1 on success or 0 on failure, then redraws
     * the whole list.
     */
    private void handleRepostAction(String action) {

        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
            if (mFeedItemBean != null) {
                mFeedItemBean.setIsUpload(1);
            }
            if (mFeedDetailRecycleAdapter != null) {
                mFeedDetailRecycleAdapter.notifyDataSetChanged();
            }
        } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            if (mFeedItemBean != null) {
                mFeedItemBean.setIsUpload(0);
            }
            if (mFeedDetailRecycleAdapter != null) {
                mFeedDetailRecycleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Broadcasts whose "sender" extra equals this activity's hashCode are skipped; a missing extra
     * reads as Integer.MIN_VALUE. Both follow and unfollow read the new state from the "flag"
     * extra.
     */
    private void handleFollowAction(String action, Intent intent) {
        int sender = intent.getIntExtra("sender", Integer.MIN_VALUE);
        // 自己发出的广播不处理
        if (hashCode() == sender) {
            return;
        }
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            boolean followed = intent.getBooleanExtra("flag", false);
            if (mFeedItemBean != null) {
                mFeedItemBean.setIs_followed(followed);
            }
            if (mFeedDetailRecycleAdapter != null) {
                mFeedDetailRecycleAdapter.updateFeedItem(mFeedItemBean);
            }
        }
    }

    /**
     * For the change action the adapter updates praise from the sent bean and flag; for either
     * listed action the list then scrolls to position 1 after 20 ms.
     */
    private void handlePraiseAction(String action, Intent intent) {
        intent.getIntExtra("sender", Integer.MIN_VALUE);
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)
                || "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            boolean praise = intent.getBooleanExtra("praise", false);
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
                if (mFeedDetailRecycleAdapter != null) {
                    mFeedDetailRecycleAdapter.updatePraise(bean, praise);
                }
            }
            mHandler.sendEmptyMessageDelayed(MSG_SCROLL_ONE, 20);
        }
    }

    /**
     * Applies only when the shown item's author is the current user; copies gender, nickname,
     * avatar and background, and the grade from home info or 0 when that is missing.
     */
    private void handleUserInfoAction(String action) {
        if (("net.blast.app.update.avatar.action".equalsIgnoreCase(action)
                || "net.blast.app.update.background.action".equalsIgnoreCase(action)) && mFeedItemBean != null
                && MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == mFeedItemBean.getUser().getUser_id()) {
            mFeedItemBean.getUser().setGender(MyApplication.getUserInfo().getGender());
            mFeedItemBean.getUser().setNick(MyApplication.getUserInfo().getNick());
            mFeedItemBean.getUser().setAvatar(MyApplication.getUserInfo().getAvatar());
            mFeedItemBean.getUser().setGrade(MyApplication.getMyHomeInfo() != null ? MyApplication.getMyHomeInfo().getNew_grade() : 0);
            mFeedItemBean.getUser().setBack_ground(MyApplication.getUserInfo().getBack_ground());
            if (mFeedDetailRecycleAdapter != null) {
                mFeedDetailRecycleAdapter.setUserInfo(MyApplication.getUserInfo());
            }
        }
    }

    /**
     * Closes the screen only when both the feed id and the local id of the broadcast bean match
     * the shown item.
     */
    private void handleDeleteAction(String action, Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (bean != null && mFeedItemBean != null && bean.getFeed_id() == mFeedItemBean.getFeed_id()
                    && bean.getId() == mFeedItemBean.getId()) {
                finish();
            }
        }
    }

    /**
     * Returns a listener that, after the login check, enters reply mode with an empty field,
     * resets the reply target to 0 and shows the keyboard.
     */
    public View.OnClickListener getReplyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showLoginInfoDialog((Context) FeedDetailActivity.this, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        mIsReply = true;
                        mEmojiToolView.editText.setText("");
                        mEmojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                        setReplyTarget(0);
                        updateReplyInput();
                    }
                });
            }
        };
    }

    /**
     * Adds the named user as a reply mention through AtHelper, then enters reply mode and shows
     * the keyboard.
     */
    public void onReplyPosted(String hintText, long objId, String nickName) {
        mAtHelper.addAtItemForReply(objId, nickName);
        mIsReply = true;
        updateReplyInput();
    }

    public void setReplyTarget(long id) {
        mReplyToID = id;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * 滚动到指定位置的item，不可见时滚动半屏
     */
    private void scrollToItem(int position) {
        if (layoutManager != null && mFeedDetailRecyclerView != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (position <= layoutManager.findLastVisibleItemPosition()) {
                int childIndex = position - firstVisiblePosition;
                if (mFeedDetailRecyclerView.getChildAt(childIndex) != null) {
                    int top = mFeedDetailRecyclerView.getChildAt(childIndex).getTop();
                    mFeedDetailRecyclerView.smoothScrollBy(0, top);
                } else {
                    int halfScreen = CommonUtil.getScreenHeight(this) / 2;
                    mFeedDetailRecyclerView.smoothScrollBy(0, halfScreen);
                }
            } else {
                int halfScreen = CommonUtil.getScreenHeight(this) / 2;
                mFeedDetailRecyclerView.smoothScrollBy(0, halfScreen);
            }
        }
    }


    /**
     * @return true on the external view
     * <br>
     * false  on the inner view
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && view instanceof RelativeLayout) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            boolean isInnerWidth = (event.getX() > left) && (event.getX() < right);
            boolean isInnerHeight = (event.getY() > top) && (event.getY() < bottom);
            return !(isInnerWidth && isInnerHeight);
        } else {
            return false;
        }
    }

    private void afterCommentsLoaded() {
    }
}
