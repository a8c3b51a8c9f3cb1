/*
 * Shows a news article: the article record is fetched by id, its content URL is loaded in a
 * WebView, its tags and view and comment counts are shown, and a short comment list with a reply
 * bar sits below. onCreate settles the article id, then initToolbar chains WebView, tag and count
 * setup and the article request, and applyLocale chains list setup, reply views, listeners and the
 * first comment request. commentCount is shared state. It is fed by the article's comment number,
 * by locally posted comments and by comments returned from the reply screen. Touch dispatch hides
 * the keyboard for taps outside the reply bar. Back steps through web history, then handles
 * fullscreen video, then finishes.
 */
package net.tortara.news.actfrag;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.app.collection.adapter.CommentRecycleAdapter;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsArticleDetailBean;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.collection.model.NewsTagBean;
import net.tortara.ui.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.KeyboardUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;
import net.tortara.runtopia.lib.common.web.VideoChromeClient;

/**
 * Implements the adapter's ReplyableAct callback so that comment rows can call showReplyWithInfo
 * to aim the next post at a specific comment.
 */
public class CollectionDetailActivityCopy extends BaseFragment implements CommentRecycleAdapter.ReplyableAct{
    /**
     * Extras that handleCommentResult reads from the reply screen's result: a count and up to
     * three serialized comments.
     */
    public static final String EXTRA_COMMENTS_COUNT = "newcommentscounts";
    public static final String EXTRA_COMMENT_0 = "newcomments0";
    public static final String EXTRA_COMMENT_1 = "newcomments1";
    public static final String EXTRA_COMMENT_2 = "newcomments2";
    private static final String TAG = CollectionDetailActivityCopy.class.getName();
    /**
     * Launch extras: either a serialized NewsDetailBean with its list position, or a bare article
     * id. onCreate prefers the bean's id when both are present.
     */
    private static final String EXTRA_NEWS_DETAIL = "news_detail";
    private static final String EXTRA_NEWS_POSITION = "news_position";
    private static final String EXTRA_ARTICLE_ID = "article_id";
    /**
     * Request code checked in onActivityResult. On a match the input is cleared and its hint
     * reset, whatever the result code was.
     */
    public static final int REPLY_REQUEST_CODE = 1;

    private Toolbar toolbar;
    private LinearLayout outerLayout;
    private FrameLayout webFrame;
    private WebView webView;
    private ProgressBar progressBar;
    private String webUrl;
    private String shareTitle;
    private TagFlowLayout tagLayout;
    private TextView viewsText, commentsText;
    /**
     * readCount is written once from the article. commentCount changes only through
     * addCommentCount, so every source adds to one running total.
     */
    private long readCount, commentCount;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private CommentRecycleAdapter commentAdapter;
    private NewsManager newsManager;
    private RelativeLayout replyLayout;
    private TextView postButton, dummyText;
    private boolean pageFinished = false;
    private int screenWidth, screenHeight;
    /**
     * -1 means no id was supplied. loadArticle skips its request in that case, and
     * enablePostButton needs the id to be positive.
     */
    private long articleId;
    /**
     * True once a reply target is chosen. showReplyKeyboard focuses the input only while it is
     * set, and postComment clears it.
     */
    private boolean replying;
    /**
     * 0 means a plain comment on the article. A non-zero value makes postComment send a reply to
     * replyToCommentId and fill in toUserName.
     */
    private long toUserId = 0;
    private String toUserName;
    private long replyToCommentId;
    private boolean isLoadingData;
    private boolean noComment;
    private NewsArticleDetailBean article;
    private List<NewsTagBean> tags;
    private VideoChromeClient videoClient;
    /**
     * Passes the whole detail bean. onCreate takes the article id from it instead of the raw id
     * extra.
     */
    public static void startWithDetail(Context context, NewsDetailBean detail, int position) {
        Intent intent = new Intent(context, CollectionDetailActivityCopy.class);
        intent.putExtra(EXTRA_NEWS_DETAIL, detail);
        intent.putExtra(EXTRA_NEWS_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Passes only the id. The article itself is fetched later in loadArticle.
     */
    public static void startWithArticleId(Context context, long articleId) {
        Intent intent = new Intent(context, CollectionDetailActivityCopy.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        context.startActivity(intent);
    }

    /**
     * Created empty in initWebView and sent with the loadUrl call in loadWebPage.
     */
    Map<String, String> headers;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REPLY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Only a successful result changes the list and the counter.
                handleCommentResult(data);
            }
            inputEditText.setText("");
            inputEditText.setHint(R.string.blast_detail_reply_hint);
        }
    }

    /**
     * 处理评论发出的返回结果
     */
    private void handleCommentResult(Intent data) {
        // A count of 0, which is also the default when the extra is absent, leaves the list and
        // the counter untouched.
        int cnt = data.getIntExtra(EXTRA_COMMENTS_COUNT, 0);
        if (cnt != 0) {
            NewsCommentDetailBean comment0 = (NewsCommentDetailBean) data.getSerializableExtra(EXTRA_COMMENT_0);
            NewsCommentDetailBean comment1 = (NewsCommentDetailBean) data.getSerializableExtra(EXTRA_COMMENT_1);
            NewsCommentDetailBean comment2 = (NewsCommentDetailBean) data.getSerializableExtra(EXTRA_COMMENT_2);
            // Prepending in reverse order leaves comment0 on top, then comment1, then comment2.
            // The counter then grows by cnt, so a cnt of 2 adds 2.
            commentAdapter.prependComment(comment2);
            commentAdapter.prependComment(comment1);
            commentAdapter.prependComment(comment0);
            addCommentCount(cnt);
        }
    }

    /**
     * 增加评论数量
     */
    private void addCommentCount(long cnt) {
        // Adds to the running total and rewrites the label. For example, an article reporting 10
        // comments plus one local post shows 11.
        commentCount += cnt;
        commentsText.setText(getResources().getString(R.string.news_comments_tips, String.valueOf(commentCount)));
    }

    /**
     * 判断是否点击区域在外
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        // Only a RelativeLayout is measured. A null view or any other type counts as inside, so
        // the keyboard stays up.
        if ((view == null) || (!(view instanceof RelativeLayout))) return false;
        int[] l = {0, 0};
        // Builds the view's box from its window position plus its size. The comparisons are
        // strict, so a touch exactly on an edge counts as outside.
        view.getLocationInWindow(l);

        int left = l[0],
                top = l[1],
                bottom = top + view.getHeight(),
                right = left + view.getWidth();
        // Example: a view at (0, 1600) sized 1080 by 200 gives x from 0 to 1080 and y from 1600 to
        // 1800. A touch at y 1500 is outside, so the method returns true.
        return !((event.getX() > left) && (event.getX() < right)
                && (event.getY() > top) && (event.getY() < bottom));
    }

    /**
     * 点击回复区域之外时收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the press that starts a gesture can hide the keyboard. It is then passed on through
        // normal activity dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(replyLayout, event)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if ((manager != null) && (v != null)) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardUtil keyboardUtil = new KeyboardUtil(this, findViewById(android.R.id.content));
        keyboardUtil.addKeyboardListener();
        setContentView(R.layout.activity_collection_web);
        // The raw id is read first with -1 as its default. A detail bean, when present, overrides
        // it.
        articleId = getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1);
        NewsDetailBean detail = (NewsDetailBean) getIntent().getSerializableExtra(EXTRA_NEWS_DETAIL);
        if (detail != null) articleId = detail.getArticle_id();
        // Screen size must be known before initToolbar, because initWebView sizes the web frame
        // from screenWidth and screenHeight.
        screenWidth = CommonUtil.getScreenWidth((Context) this);
        screenHeight = CommonUtil.getScreenHeight(this);
        // initToolbar also sets up the web, tag and count views and starts the article request.
        // These must exist before applyLocale and the callbacks touch them.
        initToolbar();
        applyLocale();
    }

    /**
     * The order matters. The RecyclerView must exist before setupCommentAdapter attaches to it,
     * and the reply views before setupListeners wires them. The final showReplyKeyboard does
     * nothing at this point, because replying is still false.
     */
    private void applyLocale() {
        newsManager = NewsManager.getInstance();
        initRecyclerView();
        initReplyViews();
        setupListeners();
        createLoadingDialog();
        showReplyKeyboard();
    }

    /**
     * Builds the comment adapter and then asks for comments. The answer arrives later in
     * commentCallback.
     */
    private void createLoadingDialog() {
        setupCommentAdapter();
        requestComments();
    }

    @Override
    public void showReplyWithInfo(String replyHint, long replyUserId, String replyUserName, long replyCommentId) {
        // The replyHint argument is replaced, not used. A replyCommentId of 0 makes the whole call
        // a no-op. Otherwise the hint is built from the user name, the target is stored, and the
        // input is focused.
        if (replyCommentId != 0) {
            // Line breaks in the name become spaces first, so "line1\nline2" is shown as "line1
            // line2" inside the formatted hint.
            replyHint = String.format(getString(R.string.blast_detail_reply_user), replyUserName.replace("\r", " ").replace("\n", " "));
            inputEditText.a(replyHint, new EmojiconEditText.EmojiTextClearCallBack() {
                @Override
                public void onClear() {
                    // Resets the target user, so that a post made after this callback fires goes
                    // to the article rather than as a reply.
                    setToUserId(0L);
                }
            });
            setToUserId(replyUserId);
            setToUserName(replyUserName);
            setReplyToCommentId(replyCommentId);
            replying = true;
            showReplyKeyboard();
        }
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setReplyToCommentId(long replyToCommentId) {
        this.replyToCommentId = replyToCommentId;
    }

    private void setupCommentAdapter() {
        // Must run after initRecyclerView, because the adapter is attached to recyclerView.
        commentAdapter = new CommentRecycleAdapter(this, null, null, null);
        commentAdapter.setLimited(true, articleId);
        recyclerView.setAdapter(commentAdapter);
    }

    private void requestComments() {
        Logger.debug(TAG, "getCommentAndPraiseData>>>>mIsNoComment=" + noComment);
        // Results and failures come back through commentCallback. noComment is only logged here.
        newsManager.requestNewsCommentList(this, articleId, 1, 3, commentCallback);
    }

    /**
     * Shared by the comment request and both postNewsComment calls in postComment. Its success
     * hook also serves posted comments.
     */
    NewsManager.GetNewsCommentCalback commentCallback = new NewsManager.GetNewsCommentCalback() {
        @Override
        public void onGetDataSuccess(boolean showDataFromLocal, List<NewsCommentDetailBean> commentList) {
            // A null list sets noComment and skips showContent. An empty list shows nothing new,
            // but still calls showContent, which reveals the reply bar only if the adapter already
            // has items.
            if (commentList == null) {
                noComment = true;
            } else {
                if ((commentList != null) && (commentList.size() > 0)) {
                    Logger.debug(TAG + "comment", "评论");
                    // Locally cached comments and network comments are handed to separate adapter
                    // methods.
                    if (showDataFromLocal) {
                        commentAdapter.showLocalComments(commentList);
                    } else {
                        commentAdapter.showNetComments(commentList);
                    }
                }
                showContent();
            }
        }

        @Override
        public void onGetDataFailNetErr(String msg) {
            Logger.debug("comment", "neterr msg=" + msg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(msg));
            dismissProgressDialog();
            // A toast appears only when the message equals the no-network string, ignoring case.
            // Other messages are only logged, but showContent still runs.
            if (getString(R.string.no_net).equalsIgnoreCase(msg)) {
                ToastUtils.showToastText(CollectionDetailActivityCopy.this, msg);
            }
            showContent();
        }

        @Override
        public void onGetDataFailDataErr(String msg) {
            Logger.debug("comment", "onGetDataFailDataErr");
            // Only the progress dialog is dismissed. The reply bar's visibility is left as it was.
            dismissProgressDialog();
        }

        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean commentDetailBean) {
            if (commentAdapter != null) {
                // The comment is already prepended locally in postComment, so this call only
                // redraws the list.
                commentAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initRecyclerView() {
        // Finds the comment list and gives it a wrap-content linear layout manager and the default
        // item animator.
        recyclerView = (RecyclerView) findViewById(R.id.container);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.b(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initReplyViews() {
        dummyText = (TextView) findViewById(R.id.dummytv);
        replyLayout = (RelativeLayout) findViewById(R.id.mRlNewCommentsReplay);
        postButton = (TextView) findViewById(R.id.mTvPostAction);
        // Post starts disabled. The text watcher enables it once the input holds non-blank text
        // and articleId is positive.
        postButton.setEnabled(false);
        inputEditText = (EmojiconEditText) findViewById(R.id.mEtBlastDetailReply);
        emojiToggleButton = (ImageButton) findViewById(R.id.mSBtnEmotion);
        emojiToggleButton.setTag(0);
        initEmojiViews();
    }

    private void initEmojiViews() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        // emojiFragment, emojiContainer and bindInputListeners are not declared in this class, so
        // they are inherited. The fragment is placed into the emojicons container before the input
        // listeners are bound.
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
        bindInputListeners();
    }

    private void setupListeners() {
        // Logs an analytics event for the tap, then goes through postComment's login check.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryTypes.logEvent(getString(R.string.Collections_detail_Post));
                postComment();
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // dummyText mirrors the typed text. From four lines on it is held at four line
                // breaks, so a five-line entry still sets exactly four.
                if (inputEditText.getLineCount() >= 4) {
                    dummyText.setText("\n\n\n\n");
                } else {
                    dummyText.setText(charSequence);
                }
                // Whitespace-only input keeps Post disabled, because "  " trims to length 0.
                if (inputEditText.getText().toString().trim().length() == 0) {
                    postButton.setEnabled(false);
                } else {
                    enablePostButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    private void postComment() {
        // The posting logic runs only inside the callback that the login check invokes.
        CommonUtil.checkLoginForFacebook(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                // 隐藏表情面板，禁用发送按钮
                emojiContainer.setVisibility(View.GONE);
                if (inputEditText.a_4().trim().length() == 0) {
                    postButton.setEnabled(false);
                } else {
                    postButton.setEnabled(false);
                    inputEditText.setEnabled(false);
                    String content = "";
                    if (inputEditText.a_4().trim().length() > 0) {
                        // Content is cut to 1024 characters. A 1500-character entry sends only the
                        // first 1024.
                        if (inputEditText.a_4().length() > 1024) {
                            content = inputEditText.a_4().substring(0, 1024);
                        } else {
                            content = inputEditText.a_4();
                        }
                    }
                    inputEditText.setEnabled(true);
                    UserInfo userInfo = MyApplication.getUserInfo();
                    // Without user info the method stops here. The count is unchanged, nothing is
                    // saved or sent, and Post stays disabled.
                    if (userInfo == null) {
                        return;
                    }
                    /**
                     * 在本地添加一条评论数据
                     * 并调用接口去后台添加评论
                     */
                    // 1.增加评论数量，创建本地评论数据
                    addCommentCount(1);
                    // The comment is saved locally before the network call, with the current time
                    // as its create time. Reply fields are filled only when toUserId is non-zero.
                    NewsCommentDetailBean newsCommentDetailBean = new NewsCommentDetailBean(userInfo.getUser_id(), userInfo.getNick(), userInfo.getAvatar(), toUserId, toUserId != 0 ? toUserName : null, System.currentTimeMillis(), content);
                    newsCommentDetailBean.setArticle_id(articleId);
                    newsCommentDetailBean.setToComment_id(toUserId != 0 ? replyToCommentId : 0L);
                    newsCommentDetailBean.save();
                    // 2.调用NewsManager中的评论方法，后台
                    // 评论的回复
                    if (toUserId != 0) {
                        newsCommentDetailBean.setTo_user_id(toUserId);
                        newsCommentDetailBean.setTo_user_name(toUserName);
                        NewsManager.getInstance().postNewsComment(CollectionDetailActivityCopy.this, newsCommentDetailBean.getToComment_id(), content, true, newsCommentDetailBean.getCreate_time(), newsCommentDetailBean, commentCallback);
                    } else {
                        NewsManager.getInstance().postNewsComment(CollectionDetailActivityCopy.this, articleId, content, false, newsCommentDetailBean.getCreate_time(), newsCommentDetailBean, commentCallback);
                    }
                    //clear edit, hide or show keyboard
                    enablePostButton();
                    // Clearing replying makes showReplyKeyboard a no-op. Resetting toUserId to 0
                    // makes the next post a plain article comment.
                    replying = false;
                    showReplyKeyboard();
                    inputEditText.setText("");
                    inputEditText.setHint(R.string.blast_detail_reply_hint);
                    setToUserId(0L);
                    // The new comment is placed at the top of the list without waiting for the
                    // server's answer.
                    commentAdapter.prependComment(newsCommentDetailBean);
                    recyclerView.c(0);
                }
            }
        });
    }

    private void showContent() {
        Logger.debug("detail", "显示内容");
        // The reply bar becomes visible only once the list holds at least one comment.
        if (commentAdapter != null && commentAdapter.getItemCount() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showReplyKeyboard() {
        if (replying) {
            CommonUtil.setEditTextFocus(inputEditText);
        }
    }

    private void enablePostButton() {
        // With no valid id, such as -1 from a launch without one, Post never becomes enabled.
        if (articleId > 0) {
            postButton.setEnabled(true);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        // The share button does nothing until the article has loaded, because webUrl and
        // shareTitle start out null.
        initTitleBarWithIcon("",R.drawable.sport_header_share_selector,toolbar,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webUrl != null && shareTitle != null) {
                    shareArticle(shareTitle, webUrl);
                }
            }
        });
        initWebView();
        initTagViews();
        initCountViews();
        loadArticle();
    }

    private void initWebView() {
        outerLayout = (LinearLayout) findViewById(R.id.mNewsDetailOuterLLayout);
        webFrame = (FrameLayout) findViewById(R.id.mNewsDetailWebFLayout);
        // Until the page finishes, the outer layout, web frame and WebView are pinned to the
        // screen width and to screenHeight minus the toolbar height. onPageFinished switches them
        // to match_parent by wrap_content.
        int webFrameHeight = screenHeight - toolbar.getHeight();
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(screenWidth, webFrameHeight);
        outerLayout.setLayoutParams(flParams);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(screenWidth, webFrameHeight);
        webFrame.setLayoutParams(llParams);
        webView = (WebView) findViewById(R.id.webview);
        webView.setLayoutParams(flParams);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 回调地址返回授权结果，其它链接交给外部打开
                if (isCallbackUrl(url, "http://www.sportsapp.example")) {
                    String oauth_verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                    Intent intent = new Intent();
                    intent.putExtra("oauth_verifier", oauth_verifier);
                    intent.putExtra("PATH", getIntent().getStringExtra("PATH"));
                    intent.putExtra("TEXT", getIntent().getStringExtra("TEXT"));
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    try {
                        if (CollectionDetailActivityCopy.this != null)
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (RuntimeException e) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Marks the page as loaded, hides the progress bar and lets the layouts grow to
                // the page's height.
                pageFinished = true;
                webFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
                progressBar.setVisibility(View.GONE);
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                outerLayout.setLayoutParams(flParams);
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                webFrame.setLayoutParams(llParams);
                webView.setLayoutParams(flParams);
                Logger.debug(TAG, ">>>>" + url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are opened by an external viewer. If no app can handle them, the URL
                // is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);// 启动浏览器
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.debug(TAG, "no app to handle download: " + url);
                }
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        headers = new HashMap<String, String>();

        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Cached copies are used whenever present, even if stale. The network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(false);
        //android 5.0 起 https 页面只允许加载 http 的被动内容(如图片)
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Only for API levels 11 through 16 is the searchBoxJavaBridge_ interface removed, since
        // GINGERBREAD_MR1 is level 10.
        if (Build.VERSION_CODES.GINGERBREAD_MR1 < android.os.Build.VERSION.SDK_INT && android.os.Build.VERSION.SDK_INT < 17) {
            removeSearchBridge();
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        // Created here but attached only in loadWebPage, just before the page is loaded.
        videoClient = new VideoChromeClient(this, progressBar);
    }

    private static boolean isCallbackUrl(String url, String callbackUrl) {
        // A null URL never matches.
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri callback = Uri.parse(callbackUrl);
        // Only scheme and host are compared, ignoring case. Path, port and query are ignored. The
        // same host under https against an http callback returns false.
        return callback.getScheme() != null && callback.getScheme().equalsIgnoreCase(target.getScheme())
                && callback.getHost() != null && callback.getHost().equalsIgnoreCase(target.getHost());
    }

    private void initTagViews() {
        tagLayout = (TagFlowLayout) findViewById(R.id.mNewsDetailFlowLayout);
        // Kept for showTags, which inflates one view per tag.
        inflater = LayoutInflater.from(this);
    }

    private void initCountViews() {
        viewsText = (TextView) findViewById(R.id.mNewsDetailViewsTv);
        commentsText = (TextView) findViewById(R.id.mNewsDetailCommentsTv);
    }

    private void showTags(List<NewsTagBean> tags) {
        // Each tag becomes a news_tag_tv TextView showing its name. The view is inflated against
        // tagLayout but not attached, and the flow layout adds it.
        tagLayout.setAdapter(new TagAdapter<NewsTagBean>(tags) {

            @Override
            public View getView(FlowLayout parent, int position, NewsTagBean tag) {
                return createTagView(parent, position, tag);
            }

            public View createTagView(FlowLayout parent, int position, NewsTagBean tag) {
                TextView tagText = (TextView) inflater.inflate(R.layout.news_tag_tv, tagLayout, false);
                tagText.setText(tag.getName());
                return tagText;
            }
        });
    }

    private void loadWebPage() {
        // With no URL nothing loads, so the WebView stays at its fixed pre-load size.
        if (webUrl != null) {
            webView.setWebChromeClient(videoClient);
            webView.loadUrl(webUrl, headers);
        }
    }

    private void loadArticle() {
        // Skipped when no id was supplied, which leaves the page, tags and counts empty.
        if (articleId != -1) {
            NewsManager.getInstance().requestNewsArticle(this, articleId, new NewsManager.OnNewsArticleNetRequestListener() {
                @Override
                public void onSuccess(NewsArticleDetailBean detailBean) {
                    article = detailBean;
                    if (article != null) {
                        webUrl = article.getContent_url();
                        Logger.debug(TAG, "webUrl:" + webUrl);
                        tags = article.getTags();
                        if (tags != null) {
                            showTags(tags);
                        }
                        shareTitle = article.getTitle();
                        loadWebPage();
                        readCount = article.getRead_num();
                        viewsText.setText(getResources().getString(R.string.news_views_tips, String.valueOf(readCount)));
                        long comments = article.getComment_num();
                        // The article's comment number is added, not assigned. Comments counted
                        // before the response are therefore kept: 2 from the reply screen plus 10
                        // gives 12.
                        addCommentCount(comments);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On either failure only the progress bar is hidden and a toast is shown. The
                    // URL and title stay null, so sharing stays inert.
                    progressBar.setVisibility(View.GONE);
                    ToastUtils.showToastText(CollectionDetailActivityCopy.this, getString(R.string.no_net));
                }

                @Override
                public void onDataError(String msg) {
                    progressBar.setVisibility(View.GONE);
                    ToastUtils.showToastText(CollectionDetailActivityCopy.this, msg);
                }
            });
        }
    }

    /**
     * 移除 WebView 的 searchBoxJavaBridge_ 接口
     */
    @TargetApi(11)
    private void removeSearchBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the WebView's pause and resume in step with the screen's lifecycle.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the cache (disk included, since true is passed) and the history, then destroys
        // the WebView before the superclass teardown.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Rewritten on each back press from the video client's state and then from
     * exitFullscreenVideo's result.
     */
    boolean exitOnBack = true;

    /**
     * 退出全屏显示的视频
     */
    public boolean exitFullscreenVideo() {
        // Returns true only when the client holds both a custom view and its callback. Only then
        // is the custom view hidden.
        if (videoClient != null && videoClient.customView != null && videoClient.customViewCallback != null) {
            videoClient.onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // With a video client, back first steps through web history. With no history
                    // left, the screen finishes if getNormalMode returned true, and fullscreen
                    // video is then exited. The press is always consumed.
                    if (videoClient != null) {
                        exitOnBack = videoClient.getNormalMode();
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (exitOnBack) {
                                finish();
                            }
                            exitOnBack = exitFullscreenVideo();
                        }
                        return true;
                    }
                    // Without a video client, back finishes the screen and still falls through to
                    // the superclass handler.
                    finish();
                    break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public void shareArticle(String title, String url) {
        // The shared text is the title, a space, a line break, a space, and then the URL. It is
        // sent as plain text through a chooser.
        StringBuffer buffer = new StringBuffer();
        buffer.append(title);
        buffer = buffer.append(" \n ");
        buffer.append(url);
        final String sharetext = buffer.toString();
        Logger.debug(TAG, "shareWebInfo>>>>>Url:" + url + ",Title:" + title);
        FlurryTypes.logEvent(getString(R.string.Collections_detail_share));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, sharetext);
        startActivity(Intent.createChooser(share, "Share to:"));
    }
}
