/*
 * Shows a scrollable, paged list of comments for one article or discussion, chosen by intent
 * extras, and lets a logged-in user post comments or replies through an emoji input bar. onCreate
 * builds the views and listeners, then initData starts the comment-count request and the first
 * page fetch through the NewsManager singleton. Every list fetch and comment post reports back to
 * the shared commentCallback, which fills the adapter and switches among the content, empty,
 * load-failure and no-network views. Further pages load on scroll, using lastCommentId as a cursor
 * and loadingMore as a guard. The adapter sets the reply target through showReplyWithInfo, and
 * sendComment reads that target and then clears it.
 */
package net.tortara.runtopia.app.collection.actfrag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.adapter.CommentRecycleAdapter;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.common.CommonCommentsNum;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

import org.greenrobot.eventbus.EventBus;

public class NewsCommentAct extends BaseActivityFragment implements CommentRecycleAdapter.ReplyableAct, NewsManager.OnCommentsNumListener {
    public static final String TAG = NewsCommentAct.class.getName();
    /**
     * Stays -1 when the intent carries no article id; enableSendButton only enables sending when
     * this is 0 or more.
     */
    public long articleId = -1;
    public CallbackManager callbackManager;
    public CommentRecycleAdapter commentAdapter;
    /**
     * Created in the constructor, so it exists before any request is made; list fetches, page
     * loads and comment posts all report to this one callback.
     */
    public NewsManager.GetNewsCommentCalback commentCallback;
    /**
     * Built in onCreate before initData runs initAdapter, which hands it to the adapter; the
     * adapter's post results arrive here.
     */
    public ICallBack commentPostCallBack;
    /**
     * Reset on every touch-down by dispatchTouchEvent to whether the touch hit the edit text, and
     * set by showReplyWithInfo; onBackPressed reads it to decide whether a back press hides the
     * keyboard instead of finishing.
     */
    public boolean keyboardShown;
    /**
     * Guards against a second load-more request; set by the scroll listener and cleared in every
     * fetch result of commentCallback.
     */
    public boolean loadingMore;
    public View loadFailView;
    public Handler mHandler;
    public View noContentView;
    public boolean noComment;
    public View noNetView;
    public ICallBack operateCallBack;
    /**
     * Counts loaded pages: loadMoreComments adds one and fetch failures take one back, while
     * postCommentListRequest resets it to 1; requests themselves page by lastCommentId.
     */
    public int pageIndex;
    public String replyUserName;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;
    /**
     * Read from the "commentType" extra and passed to every request; only values 2 and 3 trigger
     * analytics tracking and UserEvent posts.
     */
    public int commentType = 0;
    public NewsManager newsManager = null;
    /**
     * Message code that tells the handler to leave reply mode; a message with any other code only
     * stops the refresh spinner.
     */
    public final int refreshWhat = 313456;
    /**
     * With toUserId, 0 means no reply target, so sendComment posts a top-level comment on the
     * article.
     */
    public long toCommentId = 0;
    public long toUserId = 0;
    public boolean replyMode = false;
    /**
     * Raised by one for each comment sendComment posts and lowered by one for each success that
     * reaches commentPostCallBack.
     */
    public int pendingCount = 0;
    /**
     * Paging cursor taken from the last received page; 0 asks for the first page.
     */
    public long lastCommentId = 0;

    public NewsCommentAct() {
        this.pageIndex = 1;
        this.keyboardShown = false;
        this.commentCallback = new NewsManager.GetNewsCommentCalback() {
            @Override
            public void onGetDataFailDataErr(String msg) {
                // On a failed fetch, hide the footer spinner, free the load-more guard and undo
                // loadMoreComments' increment; after a failed first load pageIndex drops to 0,
                // which loadMoreComments later clamps back to 1.
                NewsCommentAct.this.commentAdapter.setFooterLoading(false);
                NewsCommentAct.this.loadingMore = false;
                NewsCommentAct.this.pageIndex--;
                Logger.debug("comment", "onGetDataFailDataErr");
                // Code 0 differs from refreshWhat, so the handler only stops the pull-to-refresh
                // spinner.
                NewsCommentAct.this.mHandler.sendEmptyMessage(0);
                NewsCommentAct.this.dismissProgressDialog();
                // Connectivity is checked again here: a connected device gets the retryable
                // load-failure view, an offline one the no-network view.
                if (NetUtil.isNetworkConnected(NewsCommentAct.this)) {
                    NewsCommentAct.this.showLoadFailView();
                } else {
                    NewsCommentAct.this.showNoNet();
                }
            }

            @Override
            public void onGetDataFailNetErr(String msg) {
                NewsCommentAct.this.commentAdapter.setFooterLoading(false);
                NewsCommentAct.this.loadingMore = false;
                NewsCommentAct.this.pageIndex--;
                Logger.debug("comment", "neterr msg=" + msg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + NewsCommentAct.this.getString(R.string.no_net).equalsIgnoreCase(msg));
                NewsCommentAct.this.mHandler.sendEmptyMessage(0);
                NewsCommentAct.this.dismissProgressDialog();
                // A toast appears only when the error text equals the no_net string, ignoring
                // case; the view switch below happens in every case.
                if (NewsCommentAct.this.getString(R.string.no_net).equalsIgnoreCase(msg)) {
                    Logger.debug("comment", "adapter =" + NewsCommentAct.this.commentAdapter);
                    ToastUtils.showToastText(NewsCommentAct.this, msg);
                }
                if (NetUtil.isNetworkConnected(NewsCommentAct.this)) {
                    NewsCommentAct.this.showLoadFailView();
                } else {
                    NewsCommentAct.this.showNoNet();
                }
            }

            @Override
            public void onGetDataSuccess(boolean isLoadMore, List<NewsCommentDetailBean> list) {
                NewsCommentAct.this.commentAdapter.setFooterLoading(false);
                NewsCommentAct.this.loadingMore = false;
                NewsCommentAct.this.dismissProgressDialog();
                // A null list marks noComment and stops the spinner but returns before
                // showContent, so the visible view stays as it was.
                if (list == null) {
                    NewsCommentAct.this.noComment = true;
                    NewsCommentAct.this.swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // An empty non-null list leaves the adapter untouched, yet still reaches
                // showContent, which shows the empty view when the adapter has no items.
                if (list != null && list.size() > 0) {
                    Logger.debug(NewsCommentAct.TAG + "comment", "评论");
                    // The cursor is taken from this page before it is merged, so the next
                    // load-more continues after it.
                    NewsCommentAct.this.lastCommentId = CommonUtil.getLastCommentId(list);
                    // Load-more pages are appended; any other result replaces the list, as after
                    // pull-to-refresh.
                    if (isLoadMore) {
                        NewsCommentAct.this.commentAdapter.addComments(list);
                    } else {
                        NewsCommentAct.this.commentAdapter.refreshData(list);
                    }
                }
                NewsCommentAct.this.swipeRefreshLayout.setRefreshing(false);
                NewsCommentAct.this.showContent();
            }

            @Override
            public void onNoNet() {
                NewsCommentAct.this.showNoNet();
            }

            @Override
            public void onPostCommentSuccess(NewsCommentDetailBean newsCommentDetailBean) {
                NewsCommentAct.this.showContent();
                NewsCommentAct.this.commentAdapter.setFooterLoading(false);
                if (NewsCommentAct.this.commentAdapter != null) {
                    NewsCommentAct.this.commentAdapter.notifyDataSetChanged();
                }
                // Only comment types 2 and 3 post an event, each with its own code.
                if (NewsCommentAct.this.commentType == 2) {
                    EventBus.getDefault().post(new UserEvent(41));
                }
                if (NewsCommentAct.this.commentType == 3) {
                    EventBus.getDefault().post(new UserEvent(51));
                }
            }
        };
    }

    /**
     * Called from the text watcher, from both failure paths of operateCallBack and 50 ms after a
     * send.
     */
    private void enableSendButton() {
        if (this.articleId >= 0) {
            this.emojiToolView.sendTextButton.setEnabled(true);
        }
    }

    /**
     * Used to restore the input after a failed operation: editing is re-enabled and the send
     * button re-enabled, subject to the article id check.
     */
    private void initOperateCallBack() {
        this.operateCallBack = new ICallBack() {
            @Override
            public <T> void onDataError(T data, String msg) {
                NewsCommentAct.this.emojiToolView.editText.setEnabled(true);
                NewsCommentAct.this.enableSendButton();
                // 301: the commented content has been deleted
                if (((Double) data).intValue() == 301) {
                    NewsCommentAct.this.showContent();
                    ToastUtils.showResourceToast(NewsCommentAct.this, R.string.operate_deleted_blast_error);
                    // Other screens are told to refresh their lists because the target is gone.
                    FeedUtils.sendNeedRefreshBlastListBroadcast(NewsCommentAct.this);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                NewsCommentAct.this.emojiToolView.editText.setEnabled(true);
                NewsCommentAct.this.enableSendButton();
            }

            @Override
            public <T> void onSuccess(T data, String msg) {
            }
        };
    }

    /**
     * On success it lowers pendingCount, posts the event for type 2 or 3 and, when the adapter
     * holds no data, reloads the first page or shows the no-network view.
     */
    private void initCommentPostCallBack() {
        this.commentPostCallBack = new ICallBack() {
            @Override
            public <T> void onDataError(T data, String msg) {
                ToastUtils.showToastText(NewsCommentAct.this, msg);
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showResourceToast(NewsCommentAct.this, R.string.Network_anomaly);
            }

            @Override
            public <T> void onSuccess(T data, String msg) {
                NewsCommentAct.this.pendingCount--;
                if (NewsCommentAct.this.commentType == 2) {
                    EventBus.getDefault().post(new UserEvent(42));
                }
                if (NewsCommentAct.this.commentType == 3) {
                    EventBus.getDefault().post(new UserEvent(52));
                }
                // A reload only happens when the adapter has no data; a filled list is left as is.
                if (NewsCommentAct.this.commentAdapter != null && NewsCommentAct.this.commentAdapter.getDataCount() == 0) {
                    if (NetUtil.isNetworkConnected(NewsCommentAct.this)) {
                        NewsCommentAct newsCommentAct = NewsCommentAct.this;
                        newsCommentAct.postCommentListRequest(newsCommentAct.commentType);
                    } else {
                        NewsCommentAct.this.showNoNet();
                        ToastUtils.showToastText(NewsCommentAct.this, NewsCommentAct.this.getString(R.string.no_net));
                    }
                }
            }
        };
    }

    /**
     * The progress dialog is dismissed by commentCallback when the first fetch returns; when
     * offline the no-network view appears at once, though the requests are still issued.
     */
    private void initData() {
        showProgreessDialog("", true);
        requestCommentsNum(this.commentType);
        postCommentListRequest(this.commentType);
        initOperateCallBack();
        initAdapter();
        initHandler();
        if (!NetUtil.isNetworkConnected(this)) {
            showNoNet();
        }
    }

    private void initListener() {
        // Tapping the detail area clears reply mode; showOrHideReply then does nothing because it
        // only acts in reply mode.
        findViewById(R.id.mRlBlastDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsCommentAct.this.replyMode = false;
                NewsCommentAct.this.showOrHideReply();
            }
        });
        // Tapping the no-network view retries page one without checking connectivity first; the
        // callback chooses the next view.
        this.noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsCommentAct newsCommentAct = NewsCommentAct.this;
                newsCommentAct.postCommentListRequest(newsCommentAct.commentType);
            }
        });
        this.swipeRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("detail", "点击detail列表的时候");
            }
        });
        // Pull-to-refresh restarts from page one, resetting pageIndex and the cursor.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsCommentAct newsCommentAct = NewsCommentAct.this;
                newsCommentAct.postCommentListRequest(newsCommentAct.commentType);
            }
        });
        // Keeps the send button in step with the text: disabled when the text is blank after
        // trimming, otherwise enabled through enableSendButton.
        this.emojiToolView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (NewsCommentAct.this.emojiToolView.editText.a().trim().length() == 0) {
                    NewsCommentAct.this.emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    NewsCommentAct.this.enableSendButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    private void initEmojiToolView() {
        this.emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        // The tool view supplies its emoji fragment, and this listener places it in the
        // R.id.emojicons container.
        this.emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                NewsCommentAct.this.getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });
        this.emojiToolView.setSendMode(4);
        this.emojiToolView.setIsShowNumView(false);
        this.emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        this.emojiToolView.setBackKeyToGoneToolView(true);
        this.emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is ignored here; whitespace-only text reaches
                // sendComment, which checks the trimmed length.
                if (NewsCommentAct.this.emojiToolView.editText.getText().toString().isEmpty()) {
                    return;
                }
                NewsCommentAct.this.sendComment();
            }
        });
    }

    private void initHandler() {
        // Runs on the thread that calls initHandler; returning false lets the Handler's own
        // handleMessage run as well.
        this.mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Logger.debug("handler", "handler what=" + message.what);
                if (message.what == NewsCommentAct.this.refreshWhat) {
                    NewsCommentAct.this.replyMode = false;
                    NewsCommentAct.this.showOrHideReply();
                } else {
                    NewsCommentAct.this.swipeRefreshLayout.setRefreshing(false);
                }
                return false;
            }
        });
    }

    private void initLoadFailView() {
        this.loadFailView = findViewById(R.id.mLoadFailView);
        // The retry button checks connectivity first, so offline taps show the no-network view and
        // a toast instead of a request.
        this.loadFailView.findViewById(R.id.mNoLoadClickTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(NewsCommentAct.this)) {
                    NewsCommentAct newsCommentAct = NewsCommentAct.this;
                    newsCommentAct.postCommentListRequest(newsCommentAct.commentType);
                } else {
                    NewsCommentAct.this.showNoNet();
                    ToastUtils.showToastText(NewsCommentAct.this, NewsCommentAct.this.getString(R.string.no_net));
                }
            }
        });
    }

    /**
     * Runs before initData, so recyclerView exists when initAdapter attaches the adapter.
     */
    private void initRecyclerView() {
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        this.recyclerView = (RecyclerView) findViewById(R.id.container);
        final WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        wrapContentLinearLayoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("mFeedRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = wrapContentLinearLayoutManager.findLastVisibleItemPosition();
                // Fires only when the last visible position is exactly two less than the item
                // count; with 22 items it fires when position 20 becomes the last one visible.
                if (lastVisiblePosition + 2 == NewsCommentAct.this.commentAdapter.getItemCount()) {
                    Log.d(NewsCommentAct.TAG, "loading executed   getItemCount" + NewsCommentAct.this.commentAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisiblePosition);
                    // No paging during a pull-to-refresh, since that request replaces the list
                    // anyway.
                    boolean refreshing = NewsCommentAct.this.swipeRefreshLayout.isRefreshing();
                    if (refreshing) {
                        Log.d(NewsCommentAct.TAG, "isRefreshing>>" + refreshing);
                        NewsCommentAct.this.commentAdapter.notifyItemRemoved(NewsCommentAct.this.commentAdapter.getItemCount());
                        return;
                    }
                    // A load needs at least 2 items and no load already in flight.
                    if (NewsCommentAct.this.commentAdapter.getItemCount() < 2 || NewsCommentAct.this.loadingMore) {
                        return;
                    }
                    // The guard is set before the request; commentCallback clears it when the
                    // fetch succeeds or fails.
                    NewsCommentAct.this.loadingMore = true;
                    NewsCommentAct newsCommentAct = NewsCommentAct.this;
                    newsCommentAct.loadMoreComments(newsCommentAct.commentType);
                }
            }
        });
    }

    private void initEmptyViews() {
        this.noNetView = findViewById(R.id.mRlBlastListNoNet);
        // Both empty views start hidden; the show methods decide which one appears.
        this.noNetView.setVisibility(View.GONE);
        this.noContentView = findViewById(R.id.mRlBlastListNoContent);
        ((TextView) this.noContentView.findViewById(R.id.mTvViewNoContentInfo)).setText(R.string.no_comment_tip);
        this.noContentView.setVisibility(View.GONE);
    }

    private void finishWithResult() {
        // -1 is Activity.RESULT_OK, returned to a caller that used startForResult.
        setResult(-1);
        finish();
    }

    /**
     * Falls back to the empty view when the adapter is null or has no items; only this path makes
     * the input bar visible.
     */
    private void showContent() {
        Logger.debug("detail", "显示内容");
        CommentRecycleAdapter commentRecycleAdapter = this.commentAdapter;
        if (commentRecycleAdapter == null || commentRecycleAdapter.getItemCount() <= 0) {
            showNoContent();
            return;
        }
        this.noContentView.setVisibility(View.GONE);
        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
        this.emojiToolView.setVisibility(View.VISIBLE);
        this.loadFailView.setVisibility(View.GONE);
        this.noNetView.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the other placeholder views so only the retryable failure view shows.
     */
    private void showLoadFailView() {
        Logger.debug("detail", "显示没有网络");
        this.noContentView.setVisibility(View.GONE);
        this.swipeRefreshLayout.setVisibility(View.GONE);
        this.noNetView.setVisibility(View.GONE);
        this.loadFailView.setVisibility(View.VISIBLE);
    }

    private void showNoContent() {
        Logger.debug("detail", "显示没有内容");
        this.noContentView.setVisibility(View.VISIBLE);
        this.loadFailView.setVisibility(View.GONE);
        this.noNetView.setVisibility(View.GONE);
        this.swipeRefreshLayout.setVisibility(View.GONE);
    }

    private void showNoNet() {
        Logger.debug("detail", "显示没有网络");
        this.noContentView.setVisibility(View.GONE);
        this.swipeRefreshLayout.setVisibility(View.GONE);
        this.loadFailView.setVisibility(View.GONE);
        this.noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only in reply mode: closes the emoji panel if it is visible (0 is View.VISIBLE), then
     * focuses the edit text via CommonUtil.
     */
    private void showOrHideReply() {
        if (this.replyMode) {
            CustomEmojiToolView customEmojiToolView = this.emojiToolView;
            if (customEmojiToolView != null && customEmojiToolView.emojiContainer != null && customEmojiToolView.emojiContainer.getVisibility() == 0) {
                this.emojiToolView.hideEmojiPanel();
                Logger.info("NewsCommentAct", "showOrHideReply>>>mEmojiToolBar:::::isKeyBoardShow>>>>>" + this.keyboardShown);
            }
            CommonUtil.setEditTextFocus(this.emojiToolView.editText);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN: each new touch resets keyboardShown, and a touch outside the
        // edit text hides the soft keyboard of the focused view before normal dispatch.
        if (motionEvent.getAction() == 0) {
            View currentFocus = getCurrentFocus();
            this.keyboardShown = isTouchInsideView(this.emojiToolView.editText, motionEvent);
            Logger.info("NewsCommentAct", "dispatchTouchEvent>>>inside:::::" + this.keyboardShown);
            if (!isTouchInsideView(this.emojiToolView.editText, motionEvent)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                if (inputMethodManager != null && currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        } else if (getWindow().superDispatchTouchEvent(motionEvent)) {
            return true;
        } else {
            return onTouchEvent(motionEvent);
        }
    }

    /**
     * Order matters: initListener, run next in onCreate, needs the views found here, and the
     * recycler view must exist before initData attaches the adapter.
     */
    public void initView() {
        initEmojiToolView();
        initEmptyViews();
        initLoadFailView();
        initRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The callback manager gets every result first; only request code 10 with result code 10
        // passes the returned nickname and user id on to the edit text.
        this.callbackManager.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10 && resultCode == 10) {
            intent.getStringExtra("avatar");
            String stringExtra = intent.getStringExtra("nickname");
            long longExtra = intent.getLongExtra("user_id", 0L);
            this.emojiToolView.editText.b(longExtra, stringExtra);
        }
    }

    /**
     * A back press first closes an open emoji panel, then hides a keyboard marked as shown, and
     * only after that finishes the activity, without setting a result.
     */
    @Override
    public void onBackPressed() {
        Logger.info("NewsCommentAct", "onBackPressed>>>" + this.keyboardShown);
        View currentFocus = getCurrentFocus();
        clearEditFocus();
        CustomEmojiToolView customEmojiToolView = this.emojiToolView;
        if (customEmojiToolView != null && customEmojiToolView.emojiContainer != null && customEmojiToolView.emojiContainer.getVisibility() == 0) {
            this.emojiToolView.hideEmojiPanel();
            Logger.info("NewsCommentAct", "onBackPressed>>>mEmojiToolBar:::::isKeyBoardShow>>>>>" + this.keyboardShown);
            this.keyboardShown = false;
        } else if (this.keyboardShown) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            // With no input method service or no focused view the press does nothing, and
            // keyboardShown stays true.
            if (inputMethodManager == null || currentFocus == null) {
                return;
            }
            Logger.info("NewsCommentAct", "onBackPressed>>>keyboard:::::isKeyBoardShow>>>>>" + this.keyboardShown);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            this.keyboardShown = false;
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.newsManager = NewsManager.getInstance();
        setContentView(R.layout.activity_newscomments);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        // Extras are read before initCommentPostCallBack and initData, which use articleId and
        // commentType.
        this.articleId = getIntent().getLongExtra("article_id", -1L);
        this.commentType = getIntent().getIntExtra("commentType", 0);
        initCommentPostCallBack();
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_newscommentact);
        initActionBar(getString(R.string.all_comment_tab_comments), this.toolbar, R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("NewsCommentAct>>>>", "back ");
                NewsCommentAct.this.finishWithResult();
            }
        });
        // Created before any result can arrive, since onActivityResult forwards to it
        // unconditionally.
        this.callbackManager = CallbackManager.Factory.create();
        initView();
        initListener();
        initData();
        showOrHideReply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Logger.info("NewsCommentAct", "onKeyDown>>>keyCode:::::" + keyCode + ",ACTION:" + keyEvent.getAction());
        // Key code 4 is KEYCODE_BACK: an open emoji panel is closed and the key consumed;
        // otherwise the activity finishes with RESULT_OK, and true is returned in both cases.
        if (keyCode == 4) {
            clearEditFocus();
            CustomEmojiToolView customEmojiToolView = this.emojiToolView;
            if (customEmojiToolView != null && customEmojiToolView.emojiContainer != null && customEmojiToolView.emojiContainer.getVisibility() == 0) {
                this.emojiToolView.hideEmojiPanel();
                return true;
            }
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onError(RetrofitError retrofitError) {
    }

    @Override
    public void onSuccess(CommonCommentsNum commonCommentsNum) {
    }

    @Override
    public void showReplyWithInfo(String text, long userId, String userName, long commentId) {
        if (commentId == 0) {
            return;
        }
        // Line breaks in the user name become spaces so the reply text stays on one line.
        String replyHint = String.format(getString(R.string.comment_at_user_reply), userName.replace("\r", " ").replace("\n", " "));
        this.emojiToolView.editText.a(replyHint, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                // Clearing the reply text resets the target user to 0, so the next send posts a
                // top-level comment.
                NewsCommentAct.this.setToUserId(0L);
            }
        });
        setToUserId(userId);
        setReplyUserName(userName);
        setToCommentId(commentId);
        this.replyMode = true;
        // replyMode must be true before showOrHideReply, or the call would not focus the edit
        // text.
        this.keyboardShown = true;
        showOrHideReply();
    }

    private void sendComment() {
        // Offline sends stop here with a toast; the text stays in the field.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showResourceToast(this, R.string.net_error);
            return;
        }
        int type = this.commentType;
        if (type == 2) {
            trackAction("Discussion", "评论发送按钮");
        } else if (type == 3) {
            trackAction("俱乐部主页", "聊天", "发送");
        }
        // The body runs only once the login dialog helper reports a non-anonymous user.
        CommonUtil.showLoginDialogForActivity(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                NewsCommentAct.this.emojiToolView.emojiContainer.setVisibility(View.GONE);
                String content = "";
                // Blank text (after trimming) only disables the button; nothing is posted.
                if (NewsCommentAct.this.emojiToolView.editText.a().trim().length() == 0) {
                    NewsCommentAct.this.emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    NewsCommentAct.this.emojiToolView.sendTextButton.setEnabled(false);
                    NewsCommentAct.this.emojiToolView.editText.setEnabled(false);
                    if (NewsCommentAct.this.emojiToolView.editText.a().trim().length() > 0) {
                        // Text longer than 1024 characters is cut; 1500 characters are posted as
                        // the first 1024, while 1024 or fewer are posted as is.
                        content = NewsCommentAct.this.emojiToolView.editText.a().length() > 1024 ? NewsCommentAct.this.emojiToolView.editText.a().substring(0, 1024) : NewsCommentAct.this.emojiToolView.editText.a();
                    }
                    NewsCommentAct.this.emojiToolView.editText.setEnabled(true);
                    UserInfo userInfo = MyApplication.getUserInfo();
                    // Without user info the send is dropped, leaving the button disabled until the
                    // text watcher runs again.
                    if (userInfo == null) {
                        return;
                    }
                    // The local comment gets a timestamp in seconds and carries the reply user
                    // name only when a target user is set.
                    NewsCommentDetailBean newsCommentDetailBean = new NewsCommentDetailBean(userInfo.getUser_id(), userInfo.getNick(), userInfo.getAvatar(), NewsCommentAct.this.toUserId, NewsCommentAct.this.toUserId != 0 ? NewsCommentAct.this.replyUserName : null, System.currentTimeMillis() / 1000, content);
                    newsCommentDetailBean.setArticle_id(NewsCommentAct.this.articleId);
                    newsCommentDetailBean.setToComment_id(NewsCommentAct.this.toUserId != 0 ? NewsCommentAct.this.toCommentId : 0);
                    // The comment is saved and counted as pending before the request, so
                    // pendingCount includes it even if the post fails.
                    newsCommentDetailBean.save();
                    NewsCommentAct.this.pendingCount++;
                    // A reply posts against toCommentId with the flag true; a plain comment posts
                    // against articleId with false.
                    if (NewsCommentAct.this.toUserId != 0) {
                        newsCommentDetailBean.setTo_user_id(NewsCommentAct.this.toUserId);
                        newsCommentDetailBean.setTo_user_name(NewsCommentAct.this.replyUserName);
                        NewsManager.getInstance().postComment(NewsCommentAct.this, NewsCommentAct.this.commentType, newsCommentDetailBean.getToComment_id(), content, true, newsCommentDetailBean.getCreate_time(), newsCommentDetailBean, NewsCommentAct.this.commentCallback);
                    } else {
                        NewsManager.getInstance().postComment(NewsCommentAct.this, NewsCommentAct.this.commentType, NewsCommentAct.this.articleId, content, false, newsCommentDetailBean.getCreate_time(), newsCommentDetailBean, NewsCommentAct.this.commentCallback);
                    }
                    // The send button is re-enabled 50 ms later through enableSendButton, on the
                    // handler created in initData.
                    NewsCommentAct.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewsCommentAct.this.enableSendButton();
                        }
                    }, 50L);
                    // Reply state is reset after posting: field cleared, default hint restored,
                    // target user set to 0.
                    NewsCommentAct.this.replyMode = false;
                    NewsCommentAct.this.showOrHideReply();
                    NewsCommentAct.this.emojiToolView.editText.setText("");
                    NewsCommentAct.this.emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                    NewsCommentAct.this.setToUserId(0L);
                    // The new comment is shown at the top at once, before the server answers, and
                    // the list scrolls to it.
                    NewsCommentAct.this.commentAdapter.insertComment(newsCommentDetailBean);
                    NewsCommentAct.this.recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    private void initAdapter() {
        // The activity is passed as the ReplyableAct, so replies in the list call back into
        // showReplyWithInfo, and post results go to commentPostCallBack.
        this.commentAdapter = new CommentRecycleAdapter(this, null, this.commentPostCallBack, null);
        this.recyclerView.setAdapter(this.commentAdapter);
    }

    public void clearEditFocus() {
        View currentFocus = getCurrentFocus();
        // Only an emoji edit text loses focus; any other focused view keeps it.
        if (currentFocus instanceof EmojiconEditText) {
            currentFocus.clearFocus();
        }
    }

    /**
     * The extra keys here must match those onCreate reads; callers get no result back.
     */
    public static void start(Context context, long articleId, int commentType) {
        Intent intent = new Intent(context, NewsCommentAct.class);
        intent.putExtra("article_id", articleId);
        intent.putExtra("commentType", commentType);
        context.startActivity(intent);
    }

    private void postCommentListRequest(int type) {
        Logger.info("NewsCommentAct", "postCommentListRequest>>>>mIsNoComment=" + this.noComment + ",commentType:" + type);
        // Resets paging so the response replaces the list instead of being appended.
        this.pageIndex = 1;
        this.lastCommentId = 0L;
        this.newsManager.fetchCommentList(this, type, this.articleId, 20, this.lastCommentId, this.commentCallback);
    }

    private void loadMoreComments(int type) {
        // Clamps a pageIndex lowered by failures (0 after a failed first load) back to 1 before
        // counting the new page.
        if (this.pageIndex < 1) {
            this.pageIndex = 1;
        }
        this.pageIndex++;
        // The footer spinner is shown on a later pass of the UI queue, not during the current
        // scroll callback.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                NewsCommentAct.this.commentAdapter.setFooterLoading(true);
            }
        });
        Logger.info("postCommonCommentList", "mLast_comment_id>>>" + this.lastCommentId);
        // Requests 20 comments after the current cursor, the same size as the first page.
        this.newsManager.fetchCommentList(this, type, this.articleId, 20, this.lastCommentId, this.commentCallback);
    }

    private void requestCommentsNum(int type) {
        // The count result comes back to this activity as its OnCommentsNumListener.
        NewsManager.getInstance().getCommentsNum(this, type, this.articleId, this);
    }

    public View.OnClickListener getReplyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behind the login check, this clears the field, hint and target user, then enters
                // reply mode and focuses the input for a top-level comment.
                CommonUtil.showLoginDialogForActivity(NewsCommentAct.this, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        NewsCommentAct.this.replyMode = true;
                        NewsCommentAct.this.emojiToolView.editText.setText("");
                        NewsCommentAct.this.emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                        NewsCommentAct.this.setToUserId(0L);
                        NewsCommentAct.this.showOrHideReply();
                    }
                });
            }
        };
    }

    public void setToCommentId(long commentId) {
        this.toCommentId = commentId;
    }

    public void setToUserId(long userId) {
        this.toUserId = userId;
    }

    public void setReplyUserName(String userName) {
        this.replyUserName = userName;
    }

    /** Returns true when the touch lies within the bounds of the given EditText. */
    public boolean isTouchInsideView(View view, MotionEvent motionEvent) {
        // Bounds are strict and use the view's window location, so a touch exactly on an edge
        // counts as outside; for a view at top 1500 with height 120, y must lie between 1500 and
        // 1620.
        if (view != null) {
            // Any view that is not an EditText counts as not touched.
            if (view instanceof EditText) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = view.getHeight() + top;
                int right = view.getWidth() + left;
                if (motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                    Logger.info("NewsCommentAct", "isShouldHideInput>>>inside  22:::::false");
                    return true;
                }
                Logger.info("NewsCommentAct", "isShouldHideInput>>>inside 222:::::true");
                return false;
            }
        }
        return false;
    }

    /**
     * Like start, but the caller gets a result; the back arrow and back key finish with RESULT_OK.
     */
    public static void startForResult(Activity activity, long articleId, int requestCode, int commentType) {
        Intent intent = new Intent(activity, NewsCommentAct.class);
        intent.putExtra("article_id", articleId);
        intent.putExtra("commentType", commentType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDataError(String msg) {
    }
}
