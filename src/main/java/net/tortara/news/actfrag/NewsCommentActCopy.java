/*
 * Shows the comments on one article, named by the article_id extra, and lets a logged-in user post
 * either a top-level comment or a reply through an emoji input bar. onCreate builds the views and
 * listeners and then asks NewsManager for page 1; commentCallback takes each page or post result,
 * fills the adapter and switches between list, empty and no-network views. Scrolling near the end
 * asks for the next page, with pageIndex and loadingMore tracking paging. A post is saved locally,
 * sent through NewsManager and added to the adapter at once, and the reply target fields are
 * cleared after each post. On back, the first three comments and the new-comment count are handed
 * to the caller as the result.
 */
package net.tortara.news.actfrag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.Serializable;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.app.collection.adapter.CommentRecycleAdapter;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.ui.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

public class NewsCommentActCopy extends BaseFragment implements CommentRecycleAdapter.ReplyableAct {
    private static final String TAG = NewsCommentActCopy.class.getName();
    /**
     * Handler message code: a message with this what clears keyboardPending, while any other what,
     * such as the 0 sent by the failure callbacks, only stops the refresh spinner.
     */
    private final int refreshMessageId = 313456;
    /**
     * 0 means the next post is a top-level comment; any other value makes submitComment post a
     * reply that also uses replyToUserName and toCommentId.
     */
    private long replyToUserId = 0;
    //用于有新评论时，返回上个页面改变数量显示
    private int newCommentCount = 0;
    private CommentRecycleAdapter commentAdapter;
    private ICallBack commentCallBack;
    private Handler handler;
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView commentCountView;
    private RelativeLayout emptyStateLayout;
    private boolean noComment;
    private RelativeLayout inputLayout;
    private View noNetLayout;
    private View emptyView;
    /**
     * showSoftKeyboardIfPending opens the keyboard only while this is true; reply clicks set it,
     * and posting or tapping the page background clears it.
     */
    private boolean keyboardPending;
    private String replyToUserName;
    private long toCommentId;
    /**
     * Keeps the scroll listener from sending a second next-page request; the success callback and
     * both failure callbacks clear it.
     */
    private boolean loadingMore;
    private ICallBack operateCallBack;

    private BroadcastReceiver broadcastReceiver;
    private ICallBack replyCallBack;
    private CallbackManager callbackManager;
    private DialogUtil.ShareAction shareAction;
    /**
     * Stays -1 when the intent has no article_id, and enableReplySubmit only enables the send
     * button for ids above 0.
     */
    private long articleId = -1L;
    private NewsManager newsManager;//获取新闻文章评论
    /**
     * Receives both page loads and post results from NewsManager, so any change here affects
     * paging and posting alike.
     */
    NewsManager.GetNewsCommentCalback commentCallback = new NewsManager.GetNewsCommentCalback() {
        @Override
        public void onNoNet() {

        }

        @Override
        public void onGetDataSuccess(boolean isRefresh, List<NewsCommentDetailBean> newsCommentBeanList) {
            commentAdapter.setLoadingMore(false);
            loadingMore = false;
            hideLoading();
            if (newsCommentBeanList == null) {
                noComment = true;
                refreshLayout.setRefreshing(false);
            } else {
                //已经有评论
                if (newsCommentBeanList != null && newsCommentBeanList.size() > 0) {
                    Logger.info(TAG + "comment", "评论");
                    if (isRefresh) {
                        //下拉刷新
                        commentAdapter.replaceComments(newsCommentBeanList);
                    } else {
                        commentAdapter.addComments(newsCommentBeanList);
                    }
                }
                refreshLayout.setRefreshing(false);
                showContent();
            }
        }

        @Override
        public void onGetDataFailNetErr(String message) {
            commentAdapter.setLoadingMore(false);
            loadingMore = false;
            // Undoes the increment made in loadNextPage, so the next scroll retries the same page.
            // After a failed page 2, pageIndex drops from 2 to 1 and the retry asks for 2 again;
            // after a failed first load it drops to 0, which loadNextPage lifts back to 1 before
            // incrementing.
            --pageIndex;
            Logger.info("comment", "neterr msg=" + message + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(message));
            handler.sendEmptyMessage(0);
            hideLoading();
            // Only a message equal to the no_net text, ignoring case, shows a toast, and only then
            // with an empty adapter does the no-network view replace the list; every other case
            // goes on to showContent.
            if (getString(R.string.no_net).equalsIgnoreCase(message)) {
                Logger.info("comment", "adapter =" + commentAdapter);
                ToastUtils.showToast(NewsCommentActCopy.this, message);
                if (commentAdapter.getItemCount() == 0) {
                    showNoNetwork();
                    return;
                }
            }
            showContent();

        }

        @Override
        public void onGetDataFailDataErr(String msg) {
            commentAdapter.setLoadingMore(false);
            loadingMore = false;
            --pageIndex;
            Logger.info("comment", "onGetDataFailDataErr");
            handler.sendEmptyMessage(0);
            hideLoading();
        }

        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean newsCommentDetailBean) {
            commentAdapter.setLoadingMore(false);
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The caller gets the comments and count that returnResultAndFinish puts in the result, under
     * this requestCode.
     */
    public static void launchForResult(Activity from, long articleId, int requestCode) {
        Intent intent = new Intent(from, NewsCommentActCopy.class);
        intent.putExtra("article_id", articleId);
        from.startActivityForResult(intent, requestCode);
    }

    public static void launch(Context context, long articleId) {
        Intent intent = new Intent(context, NewsCommentActCopy.class);
        intent.putExtra("article_id", articleId);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiToolView != null && emojiToolView.emojiPanel != null
                    && emojiToolView.emojiPanel.getVisibility() == View.VISIBLE) {
                emojiToolView.hideEmojiPanel();
            } else {
                returnResultAndFinish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * A result is set only when there are new comments and the adapter holds at least three,
     * because the extras read positions 0 to 2; with one new comment and two comments listed, the
     * screen finishes without setting a result.
     */
    private void returnResultAndFinish() {
        if (newCommentCount != 0) {
            //有新评论时，返回上个页面，显示新的评论数量
            Intent intent = new Intent();
            if (commentAdapter != null && commentAdapter.getComments().size() > 2) {
                // The cast throws ClassCastException at run time if the adapter item is not
                // Serializable.
                intent.putExtra("newcomments0", (Serializable) commentAdapter.getComments().get(0));
                intent.putExtra("newcomments1", (Serializable) commentAdapter.getComments().get(1));
                intent.putExtra("newcomments2", (Serializable) commentAdapter.getComments().get(2));
                intent.putExtra("newcommentscounts", newCommentCount);
                // 通知调用者Activity回复成功
                setResult(Activity.RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsManager = NewsManager.getInstance();
        setContentView(R.layout.activity_newscomments_copy);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 when the extra is missing, which keeps the send button disabled.
        articleId = getIntent().getLongExtra("article_id", -1L);
        initCommentCallBack();
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        setupToolbar(getString(R.string.all_comment_tab_comments), toolbar, R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("NewsCommentAct>>>>", "back ");
                returnResultAndFinish();
            }
        });

        // Facebook SDK callback manager; onActivityResult forwards every activity result to it.
        callbackManager = CallbackManager.Factory.create();

        initViews();

        bindListeners();

        initData();

        // Nothing has set keyboardPending yet at this point, so no keyboard opens on start.
        showSoftKeyboardIfPending();
    }

    private void initCommentCallBack() {
        // Given to the adapter in initAdapter; each success the adapter reports lowers
        // newCommentCount by one.
        commentCallBack = new ICallBack() {

            @Override
            public void onSuccess(Object data, String loginParams) {
                newCommentCount--;
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onDataError(Object data, String message) {


            }
        };
    }

    /**
     * The emoji toolbar must be set up first, since bindListeners, showContent and showNoNetwork
     * all use emojiToolView.
     */
    protected void initViews() {
        initEmojiToolbar();//初始化表情输入框
        initNoNetAndEmptyViews();//初始化无网络，数据为空
        initRecyclerView();//初始化内容

    }


    /**
     * 初始化表情输入框
     */
    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojiFragment) {
                // The emoji fragment is placed in the R.id.emojicons container of this screen.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.emojicons, emojiFragment)
                        .commit();
            }
        });
        emojiToolView.setMode(1);
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check only rejects an empty box; whitespace-only text passes here and is
                // stopped by the trimmed check in submitComment.
                if (!emojiToolView.inputEditText.getText().toString().isEmpty()) {
                    FlurryTypes.logEvent(getString(R.string.Collections_detail_Post));
                    submitComment();
                }
            }
        });
    }

    /**
     * loadFirstPage runs before initAdapter and initHandler, and the callbacks use commentAdapter
     * and handler, so both must exist by the time a response is handled.
     */
    private void initData() {
        loadFirstPage();
        initOperateCallBack();
        initAdapter();
        initHandler();
        // The no-network view is shown at once, without waiting for the page request to fail.
        if (!NetUtil.isNetworkAvailable(this)) {
            showNoNetwork();
        }
    }


    /**
     * 初始化无数据，网络错误，
     */
    private void initNoNetAndEmptyViews() {
        noNetLayout = findViewById(R.id.mRlBlastListNoNet);
        noNetLayout.setVisibility(View.GONE);

        emptyView = findViewById(R.id.mRlBlastListNoContent);
        // The info text inside the empty view is hidden and is never shown again in this code.
        emptyView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.container);
        // Final so the scroll listener below can ask it for the last visible position.
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("mFeedRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires only when exactly the second-to-last adapter position is the last one
                // visible: with 22 items, last visible index 20 gives 22 and triggers, while 21
                // gives 23 and does not.
                if ((lastVisibleItemPosition + 1) + 1 == commentAdapter.getItemCount()) {

                    Log.d(TAG, "loading executed   " + "getItemCount" + commentAdapter.getItemCount() + ">>>" + "lastVisibleItemPosition=" + lastVisibleItemPosition);

                    boolean isRefreshing = refreshLayout.isRefreshing();
                    // During a pull-to-refresh no next page is requested, so the refresh result is
                    // not mixed with appended data.
                    if (isRefreshing) {
                        Log.d(TAG, "isRefreshing>>" + isRefreshing);
                        commentAdapter.notifyItemRemoved(commentAdapter.getItemCount());//刷新的时候不加新的数据
                        return;
                    }

                    // loadingMore is set before the request so later scroll events skip until a
                    // callback clears it.
                    if (commentAdapter.getItemCount() >= 2 && !loadingMore) {
                        loadingMore = true;
                        loadNextPage();
                    }
                }

            }

        });
    }


    private void initAdapter() {
        // The adapter gets commentCallBack, which is how its operations lower newCommentCount.
        commentAdapter = new CommentRecycleAdapter(this, null, commentCallBack, null);
        recyclerView.setAdapter(commentAdapter);
    }


    private void initOperateCallBack() {
        // Errors re-enable both the submit button and the send button so the user can try again.
        operateCallBack = new ICallBack() {
            @Override
            public void onSuccess(Object data, String loginParams) {

            }

            @Override
            public void onError(VolleyError error) {
                submitButton.setEnabled(true);
                enableReplySubmit();

            }

            @Override
            public void onDataError(Object data, String message) {
                submitButton.setEnabled(true);
                enableReplySubmit();

                // 301: the blast has been deleted
                if (((Double) data).intValue() == 301) {
                    showContent();
                    ToastUtils.showToast(NewsCommentActCopy.this, R.string.operate_deleted_blast_error);
                    CommonUtil.finishIfDeleted(NewsCommentActCopy.this);
                }


            }
        };
    }

    private void initHandler() {
        // Created after the first page request; the failure callbacks post to it to stop the
        // refresh spinner.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Logger.info("handler", "handler what=" + msg.what);
                if (msg.what == refreshMessageId) {
                    keyboardPending = false;
                    showSoftKeyboardIfPending();
                } else {
                    refreshLayout.setRefreshing(false);
                }
                // Returning false lets the Handler's own handleMessage run too.
                return false;
            }
        });
    }

    /**
     * The 1-based page of the latest request, 20 comments per page.
     */
    private int pageIndex = 1;

    /**
     * Used for the first load, for a tap on the no-network panel and for pull-to-refresh, and
     * always resets paging to page 1.
     */
    private void loadFirstPage() {
        Logger.debug(TAG, "getCommentAndPraiseData>>>>mIsNoComment=" + noComment);
        pageIndex = 1;
        newsManager.loadComments(this, articleId, pageIndex, 20, commentCallback);
    }

    /**
     * Raises pageIndex before asking, so with pageIndex at 1 this requests page 2, and the failure
     * callbacks step it back.
     */
    private void loadNextPage() {
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        pageIndex++;
        // Puts the adapter into its loading state; the success and both failure callbacks clear
        // it.
        commentAdapter.setLoadingMore(true);
        newsManager.loadComments(this, articleId, pageIndex, 20, commentCallback);
    }

    private void bindListeners() {
        findViewById(R.id.mRlBlastDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first means the call below opens no keyboard.
                keyboardPending = false;
                showSoftKeyboardIfPending();
            }
        });

        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts a reload; the callback decides whether the no-network view gives way
                // to the list.
                loadFirstPage();
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("detail", "点击detail列表的时候");
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        emojiToolView.inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed-empty text disables send; any other text calls enableReplySubmit, which
                // enables send only for a valid article id.
                if (emojiToolView.inputEditText.getText().toString().trim().length() == 0) {
                    emojiToolView.sendButton.setEnabled(false);
                } else {
                    enableReplySubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Only ever opens the keyboard and never hides it.
     */
    private void showSoftKeyboardIfPending() {
        if (keyboardPending) {
            CommonUtil.showKeyboard(emojiToolView.inputEditText);
        }
    }


    /**
     * After the login check, puts the box back into top-level comment mode by clearing the text
     * and the reply target, then opens the keyboard.
     */
    public View.OnClickListener createReplyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //flurry
                FlurryTypes.logEvent(getString(R.string.flurry_blast_detail_reply));
                CommonUtil.checkLogin(NewsCommentActCopy.this, new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                keyboardPending = true;
                                emojiToolView.inputEditText.setText("");
                                emojiToolView.inputEditText.setHint(R.string.blast_detail_reply_hint);
                                setReplyToUserId(0);
                                showSoftKeyboardIfPending();
                            }
                        }
                );

            }
        };
    }

    @Override
    public void showReplyWithInfo(String replyuserName, long replyToUserId, String replyName, long commentId) {
        if (commentId == 0) {
            return;
        }

        String text = String.format(getString(R.string.blast_detail_reply_user), replyName.replace("\r", " ").replace("\n", " "));
        emojiToolView.inputEditText.setTextWithClearCallback(text,
                new EmojiconEditText.EmojiTextClearCallBack() {
                    @Override
                    public void onClear() {
                        setReplyToUserId(0);
                    }
                });
        setReplyToUserId(replyToUserId);
        setReplyToUserName(replyName);
        setToCommentId(commentId);
        keyboardPending = true;
        showSoftKeyboardIfPending();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setReplyToUserId(long replyToUserId) {
        this.replyToUserId = replyToUserId;
    }

    public void setToCommentId(long mToCommentId) {
        this.toCommentId = mToCommentId;
    }

    public void setReplyToUserName(String mReplyToUserName) {
        this.replyToUserName = mReplyToUserName;
    }


    @Override
    public void onDestroy() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }


    /**
     * Leaves emojiToolView's visibility as it was.
     */
    private void showEmptyState() {
        Logger.info("detail", "显示没有内容");
        noNetLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (emptyStateLayout != null) {
            emptyStateLayout.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        Logger.info("detail", "显示内容");
        // An adapter with no items, or no adapter yet, shows the empty state instead of the list.
        if ((commentAdapter != null && commentAdapter.getItemCount() > 0)) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            emojiToolView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            showEmptyState();
        }
    }

    /**
     * Also hides the input bar, unlike the empty state.
     */
    private void showNoNetwork() {
        Logger.info("detail", "显示没有网络");
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        emojiToolView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Never disables the button; an article id of 0 or less leaves it as it was.
     */
    private void enableReplySubmit() {
        if (articleId > 0) {
            emojiToolView.sendButton.setEnabled(true);
        }
    }


    private void submitComment() {
        // Steps after the login check: hide the emoji panel, trim-check the text, cut it to 1024
        // characters, save a bean locally, post it as a reply or a top-level comment, then reset
        // the box and show the bean in the list.
        CommonUtil.checkLogin(NewsCommentActCopy.this,
                        new CommonUtil.OnUnAnonymous() {
                            @Override
                            public void doWhenUnAnonymous() {
                                emojiToolView.emojiPanel.setVisibility(View.GONE);
                                if (emojiToolView.inputEditText.getInputText().trim().length() == 0) {
                                    // Whitespace-only text just disables send and posts nothing.
                                    emojiToolView.sendButton.setEnabled(false);
                                } else {
                                    emojiToolView.sendButton.setEnabled(false);
                                    emojiToolView.inputEditText.setEnabled(false);
                                    String result = "";
                                    if (emojiToolView.inputEditText.getInputText().trim().length() > 0) {
                                        // comments are cut to 1024 characters
                                        if (emojiToolView.inputEditText.getInputText().length() > 1024) {
                                            // The cut uses the untrimmed text: 1500 characters
                                            // become the first 1024, spaces included.
                                            result = emojiToolView.inputEditText.getInputText().substring(0, 1024);
                                        } else {
                                            result = emojiToolView.inputEditText.getInputText();
                                        }
                                    }
                                    emojiToolView.inputEditText.setEnabled(true);
                                    UserInfo userInfo = MyApplication.getUserInfo();
                                    // With no user info nothing is posted, the text stays, and
                                    // send stays disabled until the text changes.
                                    if (userInfo != null) {
                                        NewsCommentDetailBean bean = new NewsCommentDetailBean(
                                                userInfo.getUser_id(),
                                                userInfo.getNick(),
                                                userInfo.getAvatar(),
                                                replyToUserId,
                                                replyToUserId != 0 ? replyToUserName : null,
                                                System.currentTimeMillis(),
                                                result);
                                        bean.setArticle_id(articleId);
                                        // Only replies keep toCommentId; top-level comments store
                                        // 0.
                                        bean.setToComment_id(replyToUserId != 0 ? toCommentId : 0);
                                        // Saved before posting and counted in newCommentCount at
                                        // once, before any server answer.
                                        bean.save();//保存回复到关联数据库
                                        newCommentCount++;
                                        if (replyToUserId != 0) {
                                            bean.setTo_user_id(replyToUserId);
                                            bean.setTo_user_name(replyToUserName);
                                            // A reply is posted against the target comment id with
                                            // the reply flag true; a top-level comment uses
                                            // articleId with the flag false.
                                            NewsManager.getInstance().postComment(NewsCommentActCopy.this, bean.getToComment_id(), result, true, bean.getCreate_time(), bean, commentCallback);
                                        } else {
                                            NewsManager.getInstance().postComment(NewsCommentActCopy.this, articleId, result, false, bean.getCreate_time(), bean, commentCallback);
                                        }

                                        enableReplySubmit();
                                        keyboardPending = false;
                                        showSoftKeyboardIfPending();


                                        // Resets the box to a top-level comment after every post.
                                        // toCommentId and the reply name are left as they were,
                                        // and a top-level comment does not store them.
                                        emojiToolView.inputEditText.setText("");
                                        emojiToolView.inputEditText.setHint(R.string.blast_detail_reply_hint);
                                        setReplyToUserId(0);
                                        // The bean appears in the list right away, without waiting
                                        // for onPostCommentSuccess.
                                        commentAdapter.addComment(bean);
                                        recyclerView.scrollToPosition(0);
                                    }


                                }
                            }
                        });

    }





    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the emoji bar, the keyboard of the focused view is hidden before
        // normal dispatch; other actions go to the window first and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm;
            View v = getCurrentFocus();
            if (isTouchOutside(emojiToolView, ev)) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);
    }


    public boolean isTouchOutside(View view, MotionEvent event) {
        // Any view that is null or not a RelativeLayout counts as inside, so the keyboard is not
        // hidden for it.
        if (view == null || !(view instanceof RelativeLayout)) {
            return false;
        }
        int[] leftTop = {0, 0};
        view.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        // The bounds are exclusive: with the bar at top 1800 and height 120, a touch at y 1850 is
        // inside, while y 1800 counts as outside.
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            return false;
        }
        return true;
    }



}
