/*
 * Shows one news article and the comments on it. An article id comes from the launch intent, from
 * a detail bean if one was passed, otherwise from the id extra. With that id, the article metadata
 * is requested and its content URL is loaded in a WebView. The tags, view count and comment count
 * are filled in, and up to three comments are listed under a reply bar built on
 * CustomEmojiToolView. The comment list request and both kinds of post share commentCallback.
 * commentCount only ever grows, by the article's own count, by each local post and by the count
 * returned from the reply screen. Touch and back-key handling close the keyboard, the emoji panel
 * or the chrome client's custom view before the screen finishes.
 */
package net.tortara.news.actfrag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.modle.UserInfo;
import net.tortara.news.adapter.CommentRecycleAdapter;
import net.tortara.news.manager.NewsManager;
import net.tortara.news.model.NewsArticleDetailBean;
import net.tortara.news.model.NewsCommentDetailBean;
import net.tortara.news.model.NewsDetailBean;
import net.tortara.news.model.NewsTagBean;
import net.tortara.ui.BaseFragment;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.WrapContentLinearLayoutManager;
import net.tortara.view.common.CustomEmojiToolView;
import net.tortara.web.VideoChromeClient;

/**
 * 资讯详情的fragment
 */
public class CollectionDetailActivity extends BaseFragment implements CommentRecycleAdapter.ReplyableAct {
    //启动方式
    private static final String EXTRA_NEWS_DETAIL = "news_detail";
    private static final String EXTRA_NEWS_POSITION = "news_position";
    //启动方式2
    private static final String EXTRA_ARTICLE_ID = "article_id";

    /**
     * Extras read from the result of REPLY_REQUEST_CODE. They carry three comment beans plus a
     * count, and handleCommentResult puts bean 0 at the top of the list.
     */
    public static final String EXTRA_COMMENT_0 = "newcomments0";
    public static final String EXTRA_COMMENT_1 = "newcomments1";
    public static final String EXTRA_COMMENT_2 = "newcomments2";
    /**
     * When this count is 0 or absent, none of the three bean extras is read and nothing changes.
     */
    public static final String EXTRA_COMMENTS_COUNT = "newcommentscounts";

    private static final String TAG = CollectionDetailActivity.class.getName();

    /**
     * onActivityResult matches on this code. For a matching result, the input box is cleared and
     * its hint restored whether the result was OK or not.
     */
    public static final int REPLY_REQUEST_CODE = 1;

    /**
     * Receives a copy of each typed change, or four newlines once the edit box reaches four or
     * more lines.
     */
    private TextView dummyTv;
    private RelativeLayout replyLayout;
    private TextView postTv;

    /**
     * Set to true only when the comment list callback gets a null list; beyond that it is only
     * logged.
     */
    private boolean isNoComment;
    /**
     * Set by showReplyWithInfo and cleared after a post. showKeyboardIfReplying opens the keyboard
     * only while this is true.
     */
    private boolean isReplying;
    private boolean hasMoreComments;
    /**
     * 0 means a new comment goes to the article itself. Any other value makes postComment reply to
     * toCommentId and carry toUserName. It goes back to 0 after a post, or when the reply prefix
     * is cleared from the box.
     */
    private long toUserId = 0L;
    private String toUserName;
    private long toCommentId;

    private CommentRecycleAdapter commentAdapter;
    /**
     * -1 when the intent held neither an id nor a bean. In that case loadArticle does nothing and
     * enablePostButton never enables sending.
     */
    private long articleId;
    private NewsArticleDetailBean articleDetail;
    private VideoChromeClient chromeClient;

    private FrameLayout webContainer;
    private LinearLayout outerLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Used to give the web area a fixed full-screen size until the page finishes loading.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Empty map passed to loadUrl with every page load.
     */
    Map<String, String> extraHeaders;

    private TagFlowLayout tagLayout;
    private List<NewsTagBean> tags;
    private TextView viewsTv;
    private TextView commentsTv;
    private long readNum;
    /**
     * Starts at 0 and is only added to, never reset. Example: the article reports 12, the user
     * posts one comment, and 13 is shown.
     */
    private long commentCount;
    private Toolbar toolbar;


    /**
     * Start mode that passes a detail bean and position but no article id, so articleId comes
     * from the bean.
     */
    public static void startWithDetail(Context context, NewsDetailBean bean, int position) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        intent.putExtra(EXTRA_NEWS_DETAIL, bean);
        intent.putExtra(EXTRA_NEWS_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Puts only the id extra in the intent. With no bean present, onCreate keeps this id.
     */
    public static void startWithArticleId(Context context, long articleId) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    private NewsManager newsManager;

    private TextView noNetClickTv;
    private View noNetView;

    /**
     * Set by showLoadError and cleared by the retry button. While it is true, onPageFinished does
     * not show the no-network toast.
     */
    private boolean loadFailed = false;

    private boolean pageLoaded = false;
    /**
     * Null until the article request succeeds. Until then, the share button and loadWebPage do
     * nothing.
     */
    private String webUrl;
    private String shareTitle;

    /**
     * Refreshed from chromeClient.canExit() on each back press, then overwritten by the result of
     * hideCustomViewIfShowing.
     */
    boolean backEnabled = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REPLY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleCommentResult(intent);
            }
            emojiToolView.editText.setText("");
            emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
        }
    }

    /**
     * Prepends in reverse order, so the list ends as bean0, bean1, bean2, then the older comments.
     * Example: a count of 3 adds three rows and raises commentCount by 3.
     */
    private void handleCommentResult(Intent intent) {
        int commentsCount = intent.getIntExtra(EXTRA_COMMENTS_COUNT, 0);
        if (commentsCount != 0) {
            NewsCommentDetailBean bean0 = (NewsCommentDetailBean) intent.getSerializableExtra(EXTRA_COMMENT_0);
            NewsCommentDetailBean bean1 = (NewsCommentDetailBean) intent.getSerializableExtra(EXTRA_COMMENT_1);
            NewsCommentDetailBean bean2 = (NewsCommentDetailBean) intent.getSerializableExtra(EXTRA_COMMENT_2);
            commentAdapter.prependComment(bean2);
            commentAdapter.prependComment(bean1);
            commentAdapter.prependComment(bean0);
            updateCommentCount(commentsCount);
        }
    }

    /**
     * Adds the delta instead of setting the total, then redraws the label from the running sum. If
     * a local post lands before the article loads, the article's count is added on top of it.
     */
    private void updateCommentCount(long commentsCount) {
        commentCount += commentsCount;
        commentsTv.setText(getResources().getString(R.string.news_comments_tips, String.valueOf(commentCount)));
    }

    /**
     * Wires the emoji toolbar: the emoji fragment host, the hint and the post button. The click
     * check is not trimmed, so whitespace-only text reaches postComment, which stops on the
     * trimmed check.
     */
    private void applyLocale() {
        dummyTv = (TextView) findViewById(R.id.dummytv);
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojiFragment) {
                // The fragment the toolbar supplies is hosted in the R.id.emojicons container.
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
            }
        });
        emojiToolView.setMode(1);
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!emojiToolView.editText.getText().toString().isEmpty()){
                    FlurryTypes.logEvent(getString(R.string.Collections_detail_Post));
                    postComment();
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean callSuper = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(emojiToolView, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            callSuper = super.dispatchTouchEvent(ev);
        } else {
            Window window = getWindow();
            boolean superDispatchTouchEvent = window.superDispatchTouchEvent(ev);
            if (superDispatchTouchEvent) {
                callSuper = true;
            } else {
                callSuper = onTouchEvent(ev);
            }
        }
        return callSuper;
    }

    /**
     * Returns false for a null view and for any view that is not a RelativeLayout. In those cases
     * a touch never closes the keyboard. Points on the edges count as outside. Example: a view at
     * top 1700 with height 120 treats y=1750 as inside and y=1600 as outside.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        if (view instanceof RelativeLayout) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_web);
        articleId = getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1);
        NewsDetailBean bean = (NewsDetailBean) getIntent().getSerializableExtra(EXTRA_NEWS_DETAIL);
        if (bean != null) articleId = bean.getArticle_id();
        screenWidth = CommonUtil.getScreenWidth((Context) this);
        screenHeight = CommonUtil.getScreenHeight(this);
        initToolbar();
        createLoadingDialog();
    }

    /**
     * Builds the reply bar and the comment list. applyLocale must run first, because the text
     * watcher, the comment callbacks and the keyboard helper all use emojiToolView.
     * initRecyclerView must run before initAdapter sets the adapter on the list.
     */
    private void createLoadingDialog() {
        applyLocale();
        newsManager = NewsManager.getInstance();

        initRecyclerView();
        addReplyTextWatcher();
        initComments();
        showKeyboardIfReplying();
    }

    private void initComments() {
        initAdapter();
        loadComments();
    }

    @Override
    public void showReplyWithInfo(String content, long userId, String userName, long comment_id) {
        if (comment_id != 0) {
            String tips = String.format(getString(R.string.blast_detail_reply_user), userName.replace("\r", " ").replace("\n", " "));
            emojiToolView.editText.a(tips, new EmojiconEditText.EmojiTextClearCallBack() {
                @Override
                public void onClear() {
                    setToUserId(0);
                }
            });
            setToUserId(userId);
            setToUserName(userName);
            setToCommentId(comment_id);
            isReplying = true;
            showKeyboardIfReplying();
        }
    }

    public void setToUserName(String name) {
        this.toUserName = name;
    }

    public void setToCommentId(long commentId) {
        this.toCommentId = commentId;
    }

    /**
     * Runs after onCreate has set articleId, which setLimited receives.
     */
    private void initAdapter() {
        commentAdapter = new CommentRecycleAdapter(this, null, null, null);
        commentAdapter.setLimited(true, articleId);
        recyclerView.setAdapter(commentAdapter);
    }


    /**
     * Results, including failures, arrive in commentCallback.
     */
    private void loadComments() {
        Logger.d(TAG, "getCommentAndPraiseData>>>>mIsNoComment=" + isNoComment);
        newsManager.requestNewsCommentList(this, articleId, 1, 3, commentCallback);
    }

    private void initRecyclerView() {
        // Results, including failures, arrive in commentCallback.
        recyclerView = (RecyclerView) findViewById(R.id.container);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        //设置竖直方向的线性布局
        layoutManager.b(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initReplyViews() {
        dummyTv = (TextView) findViewById(R.id.dummytv);
        replyLayout = (RelativeLayout) findViewById(R.id.mRlNewCommentsReplay);
        postTv = (TextView) findViewById(R.id.mTvPostAction);
        postTv.setEnabled(false);
        inputEditText = (EmojiconEditText) findViewById(R.id.mEtBlastDetailReply);
        emojiToggleButton = (ImageButton) findViewById(R.id.mSBtnEmotion);
        emojiToggleButton.setTag(0);
    }

    private void initEmojiFragment2() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
        bindInputListeners();
    }

    /**
     * The send button is enabled only when the trimmed text is non-empty and articleId is
     * positive. Example: "  " keeps it disabled, while "hi" enables it for article 42.
     */
    private void addReplyTextWatcher() {
        emojiToolView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (emojiToolView.editText.getLineCount() >= 4) {
                    dummyTv.setText("\n\n\n\n");
                } else
                    dummyTv.setText(charSequence);
                if (emojiToolView.editText.getText().toString().trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    enablePostButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void setToUserId(long userId) {
        this.toUserId = userId;
    }

    /**
     * Runs its body through CommonUtil.checkLoginForFacebook's callback. The text is cut to 1024
     * characters, so 1500 typed characters post as the first 1024. The comment is shown at once:
     * the count goes up by 1, a bean stamped with the current time is saved and posted, then it is
     * prepended and the list is moved to the top.
     */
    private void postComment() {
        CommonUtil.checkLoginForFacebook(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                emojiToolView.emojiContainer.setVisibility(View.GONE);
                final String contentEditText;
                if (emojiToolView.editText.a_4().trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                    return;
                } else {
                    emojiToolView.sendTextButton.setEnabled(false);
                }
                emojiToolView.editText.setEnabled(false);
                if (emojiToolView.editText.a_4().trim().length() > 0) {
                    if (emojiToolView.editText.a_4().length() > 1024) {
                        contentEditText = emojiToolView.editText.a_4().substring(0, 1024);
                    } else {
                        contentEditText = emojiToolView.editText.a_4();
                    }
                } else {
                    contentEditText = "";
                }
                emojiToolView.editText.setEnabled(true);
                final UserInfo userInfo = MyApplication.getUserInfo();
                // When getUserInfo returns null, nothing is posted and the send button stays
                // disabled until the text changes again.
                if (userInfo != null) {
                    updateCommentCount(1);
                    // The target user name is stored only for a reply; a plain comment gets null.
                    final NewsCommentDetailBean comment = new NewsCommentDetailBean(userInfo.getUser_id(), userInfo.getNick(), userInfo.getAvatar(), toUserId, toUserId != 0 ? toUserName : null, System.currentTimeMillis(), contentEditText);
                    comment.setArticle_id(articleId);
                    comment.setToComment_id(toUserId != 0 ? toCommentId : 0);
                    comment.save();
                    // A reply posts against the comment id with the flag true. A plain comment
                    // posts against the article id with the flag false.
                    if (toUserId != 0) {
                        comment.setTo_user_id(toUserId);
                        comment.setTo_user_name(toUserName);
                        NewsManager.getInstance().postNewsComment(CollectionDetailActivity.this, comment.getToComment_id(), contentEditText, true, comment.getCreate_time(), comment, commentCallback);
                    } else
                        NewsManager.getInstance().postNewsComment(CollectionDetailActivity.this, articleId, contentEditText, false, comment.getCreate_time(), comment, commentCallback);
                    enablePostButton();
                    isReplying = false;
                    showKeyboardIfReplying();
                    // Clearing the text fires the watcher. It sees empty text and disables the
                    // send button that enablePostButton just enabled.
                    emojiToolView.editText.setText("");
                    emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                    setToUserId(0);
                    commentAdapter.prependComment(comment);
                    recyclerView.c(0);
                }
            }
        });
    }

    /**
     * The edit box is made visible only when the adapter holds at least one item.
     */
    private void showComments() {
        Logger.info("detail", "显示内容");
        if (commentAdapter == null || commentAdapter.getItemCount() <= 0)
            return;
        showCommentEditText();
    }

    private void showCommentEditText() {
        emojiToolView.editText.setVisibility(View.VISIBLE);
    }

    private void showKeyboardIfReplying() {
        if (isReplying) {
            CommonUtil.showSoftInput(emojiToolView.editText);
        }
    }

    /**
     * Requires a positive articleId, so a screen opened with no id can never send.
     */
    private void enablePostButton() {
        if (articleId > 0) {
            emojiToolView.sendTextButton.setEnabled(true);
        }
    }

    /**
     * Shared by loadComments and both postNewsComment calls. A null list only sets isNoComment. A
     * non-empty list replaces the adapter's comments when hasMore is true and appends them
     * otherwise.
     */
    NewsManager.GetNewsCommentCalback commentCallback = new NewsManager.GetNewsCommentCalback() {
        @Override
        public void onGetDataSuccess(boolean hasMore, List<NewsCommentDetailBean> list) {
            if (list == null) {
                isNoComment = true;
            } else {
                if (list != null && list.size() > 0) {
                    Logger.info(TAG + "comment", "评论");
                    if (hasMore) {
                        commentAdapter.setComments(list);
                    } else {
                        commentAdapter.addComments(list);
                    }
                }
                showComments();
            }
        }

        @Override
        public void onGetDataFailNetErr(String msg) {
            Logger.info("comment", "neterr msg=" + msg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(msg));
            dismissLoadingDialog();
            // The toast appears only when the message equals the no_net string, ignoring case. The
            // edit box is still shown if comments exist.
            if (getString(R.string.no_net).equalsIgnoreCase(msg)) {
                ToastUtils.show(CollectionDetailActivity.this, msg);
            }
            showComments();
        }

        @Override
        public void onGetDataFailDataErr(String msg) {
            Logger.info("comment", "onGetDataFailDataErr");
            dismissLoadingDialog();
        }

        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean data) {
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Besides the toolbar, this runs the whole article-side setup: web view, retry view, tags,
     * stats, then the article request. The toolbar is found first because initWebView subtracts
     * its height. Share clicks do nothing until the article supplies both title and URL.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBarWithIcon("", R.drawable.sport_header_share_selector, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webUrl != null && shareTitle != null)
                    shareWebInfo(shareTitle, webUrl);
            }
        });
        initWebView();
        initNoNetView();
        initTags();
        initStats();
        loadArticle();
    }

    /**
     * Sizes the outer layout, the container and the WebView to the screen width by (screen height
     * minus toolbar height). onPageFinished later switches them to match_parent width and
     * wrap_content height.
     */
    private void initWebView() {
        outerLayout = (LinearLayout) findViewById(R.id.mNewsDetailOuterLLayout);
        webContainer = (FrameLayout) findViewById(R.id.mNewsDetailWebFLayout);
        int height = screenHeight - toolbar.getHeight();
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(screenWidth, height);
        outerLayout.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth, height);
        webContainer.setLayoutParams(params2);
        webView = (WebView) findViewById(R.id.webview);
        webView.setLayoutParams(params1);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.setWebViewClient(new WebViewClient() {
            // Makes sure the no-network toast appears at most once for this client.
            public boolean toastShown = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http://www.oauth-callback.example")) {
                    Uri uri = Uri.parse(url);
                    String oauthToken = uri.getQueryParameter("oauth_verifier");
                    Intent intent = new Intent();
                    intent.putExtra("oauth_verifier", oauthToken);
                    intent.putExtra("PATH", getIntent().getStringExtra("PATH"));
                    intent.putExtra("TEXT", getIntent().getStringExtra("TEXT"));
                    setResult(-1, intent);
                    finish();
                } else {
                    try {
                        if (CollectionDetailActivity.this != null) {
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(mIntent);
                        }
                    } catch (RuntimeException e) {
                        // 防止crash (如果手机上没有安装处理某个URL的手机)
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                webContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                progressBar.setVisibility(View.GONE);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                outerLayout.setLayoutParams(params1);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                webContainer.setLayoutParams(params2);
                webView.setLayoutParams(params1);
                // Pages can still finish from cache while offline, because of
                // LOAD_CACHE_ELSE_NETWORK. The toast appears only when the load has not failed,
                // there is no network, and it has not already been shown.
                if (!loadFailed && !NetUtil.isNetworkConnected(CollectionDetailActivity.this) && !toastShown) {
                    toastShown = true;
                    ToastUtils.show(CollectionDetailActivity.this, getString(R.string.no_net));
                }
                Logger.d(TAG, ">>>>" + url);
            }

        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                // Download links go to an external viewer. When no app matches, the link is only
                // logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.d(TAG, "no app to handle download: " + url);
                }
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        extraHeaders = new HashMap<>();
        webView.requestFocus();
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, whatever its age; the network is used only on
        // a cache miss.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setPluginState(WebSettings.PluginState.ON);
        // On API levels 11 to 16 the searchBoxJavaBridge_ interface is removed, because the script
        // bridge is enabled above.
        if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 17) {
            removeJsBridge();
        }
        // Created here but attached only in loadWebPage, right before the URL loads.
        chromeClient = new VideoChromeClient(this, progressBar);
    }

    /**
     * A retry happens only with a network connection. It clears loadFailed, blanks the view, hides
     * the error view, shows progress and requests the article again. Without a connection only the
     * no-network toast appears.
     */
    private void initNoNetView() {
        noNetView = findViewById(R.id.my_web_no_net);
        noNetClickTv = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);
        noNetClickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(CollectionDetailActivity.this)) {
                    loadingView.showLoading();
                    loadFailed = false;
                    webView.clearView();
                    noNetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadArticle();
                } else {
                    ToastUtils.show(CollectionDetailActivity.this, getString(R.string.no_net));
                }

            }
        });
    }

    /**
     * Reached from both the data-error and the Volley-error branches of loadArticle.
     */
    private void showLoadError() {
        loadFailed = true;
        noNetView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingView.hideLoading();
    }

    private void initTags() {
        tagLayout = (TagFlowLayout) findViewById(R.id.mNewsDetailFlowLayout);
        inflater = LayoutInflater.from(this);
    }

    private void initStats() {
        viewsTv = (TextView) findViewById(R.id.mNewsDetailViewsTv);
        commentsTv = (TextView) findViewById(R.id.mNewsDetailCommentsTv);
    }

    /**
     * Each tag becomes a TextView inflated from news_tag_tv and showing the tag's name.
     */
    private void showTags(List<NewsTagBean> tags) {
        tagLayout.setAdapter(new TagAdapter<NewsTagBean>(tags) {

            @Override
            public View getView(FlowLayout parent, int position, NewsTagBean newsTagBean) {
                TextView tagTv = (TextView) inflater.inflate(R.layout.news_tag_tv,
                        tagLayout, false);
                tagTv.setText(newsTagBean.getName());
                return tagTv;
            }
        });
    }

    /**
     * Does nothing while webUrl is null. The chrome client is attached before loading, so progress
     * and custom views go through it.
     */
    private void loadWebPage() {
        if (webUrl != null) {
            webView.setWebChromeClient(chromeClient);
            webView.loadUrl(webUrl, extraHeaders);
        }
    }

    private void loadArticle() {
        // -1 is the default when the screen was started without an article id or a news detail
        // bean; then nothing loads.
        if (articleId != -1) {
            // When data is null, the call only hides loading. Otherwise it fills the URL, tags and
            // title, starts the web load, and shows the read count. The comment count is added to
            // the running total, not assigned.
            NewsManager.getInstance().requestNewsArticle(this, articleId, new NewsManager.OnNewsArticleNetRequestListener() {
                @Override
                public void onSuccess(NewsArticleDetailBean data) {
                    loadingView.hideLoading();
                    articleDetail = data;
                    if (articleDetail != null) {
                        webUrl = articleDetail.getContent_url();
                        Logger.d(TAG, "webUrl:" + webUrl);
                        tags = articleDetail.getTags();
                        if (tags != null)
                            showTags(tags);
                        shareTitle = articleDetail.getTitle();
                        loadWebPage();
                        readNum = articleDetail.getRead_num();
                        viewsTv.setText(getResources().getString(R.string.news_views_tips, String.valueOf(readNum)));
                        long commentsCount = articleDetail.getComment_num();
                        updateCommentCount(commentsCount);
                    }
                }

                @Override
                public void onDataError(String errMsg) {
                    showLoadError();
                }

                @Override
                public void onError(VolleyError e) {
                    showLoadError();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's pause and resume to the WebView so its timers and media follow
        // the screen.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared, including disk files because of the true flag, and the history is
        // dropped before the WebView is destroyed. All of this happens before super.onDestroy.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when both the custom view and its callback are set, after asking the
     * chrome client to hide it.
     */
    public boolean hideCustomViewIfShowing() {
        if (chromeClient != null && chromeClient.customView != null && chromeClient.customViewCallback != null) {
            chromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (chromeClient != null) {
                        backEnabled = chromeClient.canExit();
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (backEnabled) {
                                if (emojiToolView != null && emojiToolView.emojiContainer != null && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
                                    emojiToolView.hideEmojiPanel();
                                } else
                                    finish();
                            }
                            backEnabled = hideCustomViewIfShowing();
                        }
                        return true;
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * share 分享
     */
    public void shareWebInfo(String title, String url) {
        //分享内容
        String shareText = new StringBuffer().append(title).append(" \n ").append(url).toString();
        Logger.d(TAG, "shareWebInfo>>>>>Url:" + url + ",Title:" + title);
        FlurryTypes.logEvent(getString(R.string.Collections_detail_share));
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        //设置分享内容的类型
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, shareText);
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, "Share to:");
        startActivity(share_intent);
    }
}
