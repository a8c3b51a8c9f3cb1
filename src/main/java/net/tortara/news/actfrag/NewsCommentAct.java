/*
 * Shows the comments for one article and lets the user post top-level comments or replies from an
 * emoji-capable input bar. Comments are requested page by page through NewsManager from
 * loadComments and loadMoreComments. Every response comes back through commentCallback, which
 * fills CommentRecycleAdapter and switches between the list, a no-content view and a no-network
 * view. The page and loadingMore fields are shared by the scroll listener and that callback, and
 * the callback rolls page back when a request fails. Posting builds a comment bean, prepends it to
 * the list and counts it, and that count goes back to the caller when the screen closes.
 */
package net.tortara.news.actfrag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.Serializable;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.modle.UserInfo;
import net.tortara.news.adapter.CommentRecycleAdapter;
import net.tortara.news.manager.NewsManager;
import net.tortara.news.model.NewsCommentDetailBean;
import net.tortara.ui.BaseFragment;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.WrapContentLinearLayoutManager;
import net.tortara.view.common.CustomEmojiToolView;

public class NewsCommentAct extends BaseFragment implements CommentRecycleAdapter.ReplyableAct {

    private static final String TAG = NewsCommentAct.class.getName();
    private View noContentView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 无网络时显示的画面
     */
    private View noNetView;
    private CommentRecycleAdapter commentAdapter;
    private boolean showKeyboard;
    private ICallBack operateCallBack;
    private ICallBack commentCallBack;
    private Handler handler;
    private CallbackManager callbackManager;
    private DialogUtil.ShareAction shareAction;
    private ICallBack callBack;
    private BroadcastReceiver receiver;
    private NewsManager newsManager;
    /**
     * Stays -1 when the launching intent has no "article_id" extra; enableSendButton only enables
     * sending for values above 0.
     */
    private long articleId = -1;
    /**
     * Message code for the handler; any other code, such as the 0 sent by the failure callbacks,
     * stops the refresh spinner instead.
     */
    private final int refreshWhat = 313456;
    /**
     * 0 means the next send is a top-level comment on the article; a nonzero value makes
     * sendComment post a reply and use toCommentId and toUserName.
     */
    private long toUserId = 0;
    private long toCommentId;
    /**
     * Raised by each comment sent from this screen and lowered by each success reported to
     * commentCallBack; createLoadingDialog only returns a result when it is nonzero.
     */
    private int newCommentCount = 0;
    private Toolbar toolbar;
    private String toUserName;
    private RelativeLayout sendButton;
    private RelativeLayout replyLayout;
    private TextView postAction;
    private boolean noComment;
    /**
     * Receives every list and post response. The load callbacks clear loadingMore and hide the
     * footer so the next scroll to the end can request another page.
     */
    NewsManager.GetNewsCommentCalback commentCallback = new NewsManager.GetNewsCommentCalback() {
        @Override
        public void onGetDataSuccess(boolean isRefresh, List<NewsCommentDetailBean> comments) {
            commentAdapter.setFooterVisible(false);
            loadingMore = false;
            dismissLoadingDialog();
            // A null list only stops the spinner and marks noComment; the visible view is left as
            // it was.
            if (comments == null) {  //评论为空
                noComment = true;
                refreshLayout.setRefreshing(false);
            } else {

                if (comments != null && comments.size() > 0) {
                    Logger.log(TAG + "comment", "评论");
                    // When the manager flags isRefresh, the batch is passed to addComments;
                    // otherwise it replaces the whole list, as on the first page.
                    if (isRefresh) {
                        commentAdapter.addComments(comments);

                    } else {
                        commentAdapter.replaceComments(comments);
                    }

                }
                refreshLayout.setRefreshing(false);

                // Runs for an empty list too, so a first page with no comments ends on the
                // no-content view.
                showContent();
            }

        }

        @Override
        public void onGetDataFailNetErr(String msg) {
            commentAdapter.setFooterVisible(false);
            loadingMore = false;
            // Undoes the increment made by loadMoreComments, so the same page is requested again;
            // for example, a failed page 3 sets page back to 2 and the next scroll asks for 3
            // again.
            page = page - 1;
            Logger.log("comment", "neterr msg=" + msg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(msg));
            handler.sendEmptyMessage(0);
            dismissLoadingDialog();
            // Only a message matching the no_net string (ignoring case) shows a toast, and it
            // falls back to the no-network view when the adapter has no items at all.
            if (getString(R.string.no_net).equalsIgnoreCase(msg)) {
                Logger.log("comment", "adapter =" + String.valueOf(commentAdapter));
                ToastUtils.showToast(NewsCommentAct.this, msg);
                if (commentAdapter.getItemCount() == 0) {
                    showNoNetwork();
                    return;
                }
            }
            showContent();
        }

        @Override
        public void onGetDataFailDataErr(String errCode) {
            commentAdapter.setFooterVisible(false);
            loadingMore = false;
            // Rolls page back as in the network-error case, but leaves the current view unchanged.
            page = page - 1;
            Logger.log("comment", "onGetDataFailDataErr");
            handler.sendEmptyMessage(0);
            dismissLoadingDialog();
        }

        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean bean) {
            commentAdapter.setFooterVisible(false);
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }

        }
    };
    private boolean loadingMore;
    private int page = 1;

    /**
     * Passes the article id under "article_id", which onCreate reads back; the value passed as
     * resultCode is used as the request code.
     */
    public static void start(Activity activity, long article_id, int resultCode) {
        Intent intent = new Intent(activity, NewsCommentAct.class);
        intent.putExtra("article_id", article_id);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it first closes an open emoji panel, and only a press
        // with the panel hidden closes the screen.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiToolView != null && emojiToolView.emojiContainer != null && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
                emojiToolView.hideEmojiFrame();
            } else {
                createLoadingDialog();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Closes the screen, first setting RESULT_OK with the first three comments and newCommentCount
     * when this screen has a net count of comments and the adapter holds at least three. With a
     * count of 1 and only two comments, for example, no result is set.
     */
    private void createLoadingDialog() {
        if (newCommentCount != 0) {
            Intent inte = new Intent();
            if (commentAdapter != null && commentAdapter.getComments().size() > 2) {
                inte.putExtra("newcomments0", (Serializable) commentAdapter.getComments().get(0));
                inte.putExtra("newcomments1", (Serializable) commentAdapter.getComments().get(1));
                inte.putExtra("newcomments2", (Serializable) commentAdapter.getComments().get(2));
                inte.putExtra("newcommentscounts", newCommentCount);
                setResult(RESULT_OK, inte);
            }
        }


        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsManager = NewsManager.getInstance();
        setContentView(R.layout.activity_newscomments);

        // Both -1 values are MATCH_PARENT, so the window fills the screen in width and height.
        getWindow().setLayout(-1, -1);
        articleId = getIntent().getLongExtra("article_id", -1);

        // Must run before initComponents, because initAdapter hands commentCallBack to the
        // adapter.
        createCommentCallBack();

        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBarWithImage(getString(R.string.all_comment_tab_comments), toolbar, R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("NewsCommentAct>>>>", "back ");
                createLoadingDialog();
            }
        });
        callbackManager = CallbackManager.Factory.create();
        // Assigns the views that bindListeners and initComponents use, so it has to come before
        // them.
        applyLocale();
        bindListeners();
        initComponents();
        showKeyboardIfNeeded();
    }

    private void createCommentCallBack() {
        // Passed to the adapter; each success it reports lowers newCommentCount, and errors are
        // ignored.
        commentCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String msg) {
                newCommentCount--;
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T t, String msg) {

            }
        };
    }

    /**
     * Wires up the emoji toolbar, the empty-state views and the list, all from the layout set in
     * onCreate.
     */
    protected void applyLocale() {
        initEmojiToolbar();
        initNoNetViews();
        initRecyclerView();
    }

    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojiFragment) {
                // Places the emoji fragment into the R.id.emojicons container once the tool view
                // supplies it.
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
            }
        });
        emojiToolView.initEmojiView(1);
        /**
         * 设置评论等的hint
         */
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);


        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace gets past this check; sendComment trims the text
                // and stops there.
                if (!emojiToolView.editText.getText().toString().isEmpty()) {
                    FlurryTypes.logEvent(NewsCommentAct.this.getString(R.string.Collections_detail_Post));
                    sendComment();
                }

            }
        });

    }

    private void initComponents() {
        // The request goes out before the adapter and handler are assigned in the same call;
        // commentCallback uses both when the response arrives.
        loadComments();
        initOperateCallBack();
        initAdapter();
        initHandler();
        // Shows the no-network view at once when offline, even though the first request has
        // already been sent.
        if (!NetUtil.isNetworkConnected(this)) {
            showNoNetwork();
        }
    }

    private void initNoNetViews() {
        noNetView = findViewById(R.id.mRlBlastListNoNet);
        noNetView.setVisibility(View.GONE);
        noContentView = findViewById(R.id.mRlBlastListNoContent);
        // The info text inside the no-content view is hidden, so that view shows without it.
        noContentView.findViewById(R.id.mTvViewNoContentInfo).setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.container);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.b(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.a(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("mFeedRecyclerView", "StateChanged = " + newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.e_2();
                // Fires only when the value stored as lastVisibleItemPosition plus 2 equals the
                // item count exactly; with 12 items, for example, it fires when that value is 10.
                if (lastVisibleItemPosition + 2 == commentAdapter.getItemCount()) { //+1 bottom footer

                    Log.d(TAG, "loading executed   getItemCount" + commentAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    boolean isRefreshing = refreshLayout.a_4();
                    // During a pull-to-refresh no extra page is requested, and the footer row is
                    // notified as removed.
                    if (isRefreshing) {
                        Log.d(TAG, "isRefreshing>>" + isRefreshing);
                        commentAdapter.notifyItemRemoved(commentAdapter.getItemCount()); //不显示loading提示
                        return;
                    }
                    if (commentAdapter.getItemCount() >= 2) {
                        if (loadingMore) {
                        } else {
                            // Set before the request so that further scroll events cannot start a
                            // second load; every load callback clears it again.
                            loadingMore = true;
                            loadMoreComments();
                        }
                    }
                }
            }
        });

    }

    private void initReplyViews() {
        replyLayout = (RelativeLayout) findViewById(R.id.mRlNewCommentsReplay);
        postAction = (TextView) findViewById(R.id.mTvPostAction);
        postAction.setEnabled(false);
        inputEditText = (EmojiconEditText) findViewById(R.id.mEtBlastDetailReply);
        emojiToggleButton = (ImageButton) findViewById(R.id.mSBtnEmotion);
        emojiToggleButton.setTag(0);
    }

    private void initEmojiContainer() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
        hideEmojiPanel();
    }

    private void initAdapter() {
        // This screen is passed to the adapter as its ReplyableAct, which lets reply actions in
        // the list call showReplyWithInfo.
        commentAdapter = new CommentRecycleAdapter(this, null, commentCallBack, null);
        recyclerView.setAdapter(commentAdapter);
    }


    private void initOperateCallBack() {
        operateCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String msg) {

            }

            @Override
            public void onError(VolleyError error) {
                inputEditText.setEnabled(true);
                enableSendButton();
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                inputEditText.setEnabled(true);
                enableSendButton();
                if (((Double) t).intValue() == 301) {
                    showContent();
                    ToastUtils.showToastRes(NewsCommentAct.this, R.string.operate_deleted_blast_error);
                    CommonUtil.sendRefreshBlastListBroadcast(NewsCommentAct.this);
                }
            }
        };

    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                Logger.log("handler", "handler what=" + msg.what);
                // Clears the showKeyboard flag, so the following showKeyboardIfNeeded call opens
                // no keyboard.
                if (msg.what == refreshWhat) {
                    showKeyboard = false;
                    showKeyboardIfNeeded();
                } else {
                    refreshLayout.setRefreshing(false);
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * Used for the first load, for a pull-to-refresh and for the retry tap on the no-network view;
     * each starts again from page 1 with 20 comments per page.
     */
    private void loadComments() {
        Logger.d(TAG, "getCommentAndPraiseData>>>>mIsNoComment=" + noComment);
        page = 1;
        newsManager.requestNewsCommentList(this, articleId, page, 20, commentCallback);
    }

    private void loadMoreComments() {
        // After a failed first load page is 0; it is raised to 1 here, so the increment below
        // requests page 2.
        if (page < 1) {
            page = 1;
        }
        page++;
        // Shows the loading footer, which every load callback hides again.
        commentAdapter.setFooterVisible(true);
        newsManager.requestNewsCommentList(this, articleId, page, 20, commentCallback);

    }


    private void bindListeners() {
        findViewById(R.id.mRlBlastDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard = false;
                showKeyboardIfNeeded();
            }
        });
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });
        // Tapping the list only writes a log entry.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("detail", "点击detail列表的时候");

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });
        emojiToolView.editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // A blank or whitespace-only input disables sending, while any other text goes
                // through enableSendButton, which still requires a valid article id.
                if (emojiToolView.editText.getText().toString()
                        .trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    enableSendButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Opens the soft keyboard on the input only while the showKeyboard flag is set; clearing the
     * flag does not close a keyboard that is already open.
     */
    private void showKeyboardIfNeeded() {
        if (showKeyboard) {
            CommonUtil.showKeyboard(emojiToolView.editText);
        }
    }


    /**
     * Returns a listener that, after the login check passes, clears the input, restores the
     * default hint and sets toUserId to 0, so the next send is a top-level comment.
     */
    public View.OnClickListener createReplyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(NewsCommentAct.this.getString(R.string.flurry_blast_detail_reply));
                CommonUtil.checkLoginForSportActivity(NewsCommentAct.this, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        showKeyboard = true;
                        emojiToolView.editText.setText("");
                        emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                        setToUserId(0);
                        showKeyboardIfNeeded();
                    }
                });
            }


        };
    }

    @Override
    public void showReplyWithInfo(String toUserNick, long toUserId, String toUserName, long toCommentId) {
        // A toCommentId of 0 is ignored, so only calls that name a comment to answer switch the
        // input into reply mode.
        if (toCommentId != 0) {
            // Line breaks in the name become spaces, which keeps the reply hint on one line.
            String hint = String.format(getString(R.string.blast_detail_reply_user), toUserName.replace("\r", " ").replace("\n", " "));
            emojiToolView.editText.a(hint, new EmojiconEditText.EmojiTextClearCallBack() {
                @Override
                public void onClear() {
                    // Clearing the reply hint sets toUserId back to 0, and the next send becomes a
                    // top-level comment again.
                    setToUserId(0);
                }
            });
            setToUserId(toUserId);
            setToUserName(toUserName);
            setToCommentId(toCommentId);
            showKeyboard = true;
            showKeyboardIfNeeded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the Facebook CallbackManager created in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);


    }

    public void setToCommentId(long toCommentId) {
        this.toCommentId = toCommentId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    @Override
    protected void onDestroy() {
        // The receiver is only unregistered if one was assigned.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    private void showNoContent() {
        Logger.log("detail", "显示没有内容");
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        // replyLayout is only set by initReplyViews, which is never called
        if (replyLayout != null) {
            replyLayout.setVisibility(View.GONE);
        }

    }

    private void showContent() {
        Logger.log("detail", "显示内容");
        // Chooses between the list and the no-content view based on the adapter's item count; only
        // this branch shows the input toolbar again after showNoNetwork hid it.
        if (commentAdapter != null && commentAdapter.getItemCount() > 0) {
            noContentView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            emojiToolView.setVisibility(View.VISIBLE);
            noNetView.setVisibility(View.GONE);
        } else {
            showNoContent();
        }
    }

    /**
     * Hides the input toolbar as well, so nothing can be posted while only the retry view is on
     * screen.
     */
    private void showNoNetwork() {
        Logger.log("detail", "显示没有网络");
        noContentView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        emojiToolView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }

    private void enableSendButton() {
        // Requires an article id above 0, so a screen opened without one (the default is -1) never
        // enables sending.
        if (articleId > 0) {
            emojiToolView.sendTextButton.setEnabled(true);
        }
    }

    private void sendComment() {
        // Everything below runs only after the login check passes; anonymous users post nothing.
        CommonUtil.checkLoginForSportActivity(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                emojiToolView.emojiContainer.setVisibility(View.GONE);
                if (emojiToolView.editText.a_4().trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                    return;
                }
                // The send button stays disabled during the post and is enabled again once the
                // post has been handed to the manager.
                emojiToolView.sendTextButton.setEnabled(false);
                emojiToolView.editText.setEnabled(false);
                String text = "";
                if (emojiToolView.editText.a_4().trim().length() > 0) {
                    // Input longer than 1024 characters is cut to its first 1024; a text of 1500
                    // characters, for example, is posted as its first 1024.
                    if(emojiToolView.editText.a_4().length() > 1024) {
                        text = emojiToolView.editText.a_4().substring(0, 1024);
                    }else {
                        text = emojiToolView.editText.a_4();
                    }
                }
                emojiToolView.editText.setEnabled(true);

                UserInfo userInfo = MyApplication.getUserInfo();
                // With no user info, nothing is posted and the input keeps its text.
                if (userInfo != null) {


                    // The reply target's name is stored only when toUserId is nonzero, and the
                    // bean is stamped with the current time.
                    NewsCommentDetailBean bean = new NewsCommentDetailBean(userInfo.getUser_id(), userInfo.getNick(), userInfo.getAvatar(), toUserId, toUserId != 0 ? toUserName : null, System.currentTimeMillis(), text);
                    bean.setArticle_id(articleId);
                    bean.setToComment_id(toUserId != 0 ? toCommentId : 0);
                    // The bean is saved before the request, and the new comment is counted for the
                    // result built by createLoadingDialog.
                    bean.save();
                    newCommentCount++;
                    // A reply is posted against the target comment id with the reply flag true; a
                    // top-level comment is posted against the article id with the flag false.
                    if (toUserId != 0) {
                        bean.setTo_user_id(toUserId);
                        bean.setTo_user_name(toUserName);

                        NewsManager.getInstance().postNewsComment(NewsCommentAct.this, bean.getToComment_id(), text, true, bean.getCreate_time(), bean, commentCallback);
                    } else {
                        NewsManager.getInstance().postNewsComment(NewsCommentAct.this, articleId, text, false, bean.getCreate_time(), bean, commentCallback);
                    }


                    enableSendButton();
                    showKeyboard = false;
                    showKeyboardIfNeeded();
                    emojiToolView.editText.setText("");
                    emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                    // Only toUserId is reset; the stale toCommentId and toUserName are ignored
                    // while it is 0.
                    setToUserId(0);
                    // The comment is shown at the top of the list straight away, before the server
                    // responds.
                    commentAdapter.prependComment(bean);
                    recyclerView.c(0);

                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isHandle = false;
        // On each touch-down outside the input toolbar the soft keyboard is hidden from the
        // focused view, and the touch is still dispatched normally.
        if (ev.getAction() == ev.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(emojiToolView, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            isHandle = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window, and onTouchEvent handles any the window
            // leaves unhandled.
            isHandle = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }

        return isHandle;
    }

    /**
     * Only a RelativeLayout is tested; for any other view, or null, this returns false and the
     * keyboard stays open. The view's window position is compared with the touch point using
     * strict bounds, so a touch exactly on an edge counts as outside. For example, a view at top
     * 1000 and 150 high gives true for y 900 and false for y 1100.
     */
    public boolean isTouchOutside(View view, MotionEvent motionEvent) {
        if (view != null && view instanceof RelativeLayout) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();

            if (motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;

            } else {
                return true;
            }

        }
        return false;
    }
}
