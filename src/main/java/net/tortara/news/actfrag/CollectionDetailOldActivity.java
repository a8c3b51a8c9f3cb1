/*
 * Shows a news article's detail screen: the article is fetched by id and shown in a web view with
 * its tags and its view and comment counts, above a comment list and a reply bar for posting
 * comments or replies. onCreate resolves articleId first; initToolbar then builds the web view,
 * tags and stats views and requests the article, and applyLocale builds the comment list and reply
 * bar and requests comments, because both requests read articleId and their callbacks write to
 * those views. Reply state (replyToUserId, replyUserName, toCommentId, isReplying) is set by
 * showReplyWithInfo and read and partly reset by submitComment. commentCallback serves both the
 * comment fetch and comment posting, while commentCount accumulates from the article, the comment
 * screen's result and each local post.
 */
package net.tortara.news.actfrag;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.InvocationTargetException;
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
import net.tortara.news.web.VideoEnabledWebChromeClient;
import net.tortara.news.web.VideoEnabledWebView;
import net.tortara.ui.BaseFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

/**
 * 文章正文
 */
public class CollectionDetailOldActivity extends BaseFragment implements CommentRecycleAdapter.ReplyableAct {

    /**
     * Extra keys of the result intent that handleCommentResult reads when the comment screen
     * returns: up to three comment beans plus the number of comments added there.
     */
    public static final String COMMENTS_KEY_0 = "newcomments0";
    public static final String COMMENTS_KEY_1 = "newcomments1";
    public static final String COMMENTS_KEY_2 = "newcomments2";
    public static final String COMMENTS_COUNT_KEY = "newcommentscounts";
    /**
     * onActivityResult handles only this request code, and only with RESULT_OK.
     */
    public static final int REQUEST_CODE_COMMENT = 1;
    /**
     * Intent extra keys written by the two start methods and read back in onCreate.
     */
    private static final String NEWS_DETAIL_KEY = "news_detail";
    private static final String NEWS_POSITION_KEY = "news_position";
    private static final String ARTICLE_ID_KEY = "article_id";
    private static final String TAG = CollectionDetailOldActivity.class.getName();
    private Toolbar toolbar;
    private NewsManager newsManager;
    private NewsArticleDetailBean articleDetail;
    private List<NewsTagBean> tags;
    private TagFlowLayout tagFlowLayout;
    private LayoutInflater layoutInflater;
    private VideoEnabledWebView webView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private boolean flagUnused;
    private FrameLayout webContainer;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by onPageFinished; the share button does nothing until it is true.
     */
    private boolean isPageFinished = false;
    /**
     * True while a reply target is chosen; refreshReplyKeyboard opens the soft keyboard only then.
     */
    private boolean isReplying;
    /**
     * Zero means a top-level comment on the article; any other value makes submitComment post a
     * reply against toCommentId instead.
     */
    private long replyToUserId = 0;
    private long toCommentId;
    private String replyUserName;
    Map<String, String> extraHeaders;

    private RelativeLayout replyLayout;
    private TextView postButton;
    private long articleId;
    /**
     * Running total shown in commentsText; every change goes through addCommentCount so the text
     * stays in step.
     */
    private long commentCount;
    private long readNum;
    private TextView commentsText;
    private TextView viewsText;
    private String webUrl;
    private String articleTitle;
    private VideoEnabledWebChromeClient chromeClient;
    /**
     * Set when the comment callback receives a null list; it is only read in the log line of
     * requestComments.
     */
    private boolean hasNoComment;
    private CommentRecycleAdapter commentAdapter;

    /**
     * One callback shared by requestComments and both postComment calls in submitComment, so
     * onGetDataSuccess also runs for any success result delivered there.
     */
    NewsManager.GetNewsCommentCalback commentCallback = new NewsManager.GetNewsCommentCalback() {

        @Override
        public void onGetDataSuccess(boolean isRefresh, List<NewsCommentDetailBean> newsCommentBeanList) {
            // A null list returns before showContent, so the reply bar keeps its current
            // visibility; an empty list adds nothing but still reaches showContent.
            if (newsCommentBeanList == null) {
                hasNoComment = true;
            } else {
                if (newsCommentBeanList != null && newsCommentBeanList.size() > 0) {
                    Logger.info(TAG + "comment", "评论");
                    // A refresh replaces the adapter's comments, any other load appends to them.
                    if (isRefresh) {
                        commentAdapter.setComments(newsCommentBeanList);
                    } else {
                        commentAdapter.addComments(newsCommentBeanList);
                    }
                }
                showContent();
            }
        }

        @Override
        public void onGetDataFailNetErr(String msg) {
            Logger.info("comment", "neterr msg=" + msg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + (getString(R.string.no_net).equalsIgnoreCase(msg)));
            dismissProgressDialog();
            // Only the no-network message, compared ignoring case, is toasted; other network
            // messages are just logged, and the reply bar check still runs.
            if (getString(R.string.no_net).equalsIgnoreCase(msg)) {
                ToastUtils.showToastText(CollectionDetailOldActivity.this, msg);
            }
            CollectionDetailOldActivity.this.showContent();
        }

        // Unlike the network case, a data error does not call showContent, so the reply bar is
        // left as it was.
        @Override
        public void onGetDataFailDataErr(String msg) {
            Logger.info("comment", "onGetDataFailDataErr");
            dismissProgressDialog();
        }

        // submitComment has already prepended the local bean before posting, so success only
        // redraws the list.
        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean newsCommentBean) {
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * No article id extra is written here; onCreate reads the id from the bean instead.
     */
    public static void startWithDetail(Context context, NewsDetailBean newsDetail, int position) {
        Intent intent = new Intent(context, CollectionDetailOldActivity.class);
        intent.putExtra(NEWS_DETAIL_KEY, newsDetail);
        intent.putExtra(NEWS_POSITION_KEY, position);
        context.startActivity(intent);
    }

    public static void startWithArticleId(Context context, long articleId) {
        Intent intent = new Intent(context, CollectionDetailOldActivity.class);
        intent.putExtra(ARTICLE_ID_KEY, articleId);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
            handleCommentResult(data);
        }
    }

    /**
     * A count of 0 means the comment screen added nothing, and the extras are not read. The beans
     * are prepended in the order 2, 1, 0, so when each call inserts at the front the bean under
     * COMMENTS_KEY_0 ends up first. The returned count, not the number of beans, is added: a total
     * of 10 with a returned count of 5 becomes 15.
     */
    private void handleCommentResult(Intent data) {
        int commentCount = data.getIntExtra(COMMENTS_COUNT_KEY, 0);
        if (commentCount != 0) {
            NewsCommentDetailBean commentDetailBean0 = (NewsCommentDetailBean) data.getSerializableExtra(COMMENTS_KEY_0);
            NewsCommentDetailBean commentDetailBean1 = (NewsCommentDetailBean) data.getSerializableExtra(COMMENTS_KEY_1);
            NewsCommentDetailBean commentDetailBean2 = (NewsCommentDetailBean) data.getSerializableExtra(COMMENTS_KEY_2);
            commentAdapter.prependComment(commentDetailBean2);
            commentAdapter.prependComment(commentDetailBean1);
            commentAdapter.prependComment(commentDetailBean0);
            addCommentCount(commentCount);
        }
    }

    /**
     * Adds rather than assigns, so counts from different sources combine: 5 plus 1 gives 6, and
     * "6" is formatted into the news_comments_tips string.
     */
    private void addCommentCount(long count) {
        commentCount += count;
        commentsText.setText(getResources().getString(R.string.news_comments_tips, String.valueOf(commentCount)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_collection_web_old);
        // A launch through startWithDetail sets no ARTICLE_ID_KEY, so the id comes from its bean.
        // With neither, articleId stays -1, requestArticle does nothing and enablePostButton never
        // enables posting.
        articleId = getIntent().getLongExtra(ARTICLE_ID_KEY, -1);
        NewsDetailBean newsDetail = (NewsDetailBean) getIntent().getSerializableExtra(NEWS_DETAIL_KEY);
        if (newsDetail != null) articleId = newsDetail.getArticle_id();
        screenWidth = CommonUtil.getScreenWidth((Context)this);
        screenHeight = CommonUtil.getScreenHeight(this);
        // initToolbar must run before applyLocale: it finds commentsText, which addCommentCount
        // needs, and starts the article request.
        initToolbar();
        applyLocale();
    }

    /**
     * Builds the comment section in a fixed order: the RecyclerView must exist before
     * setupCommentAdapter attaches to it, and initReplyBar must find postButton and inputEditText
     * before bindListeners adds listeners to them. On first creation isReplying is false, so the
     * closing call opens no keyboard.
     */
    private void applyLocale() {
        newsManager = NewsManager.getInstance();
        initRecyclerView();
        initReplyBar();
        bindListeners();
        createLoadingDialog();
        refreshReplyKeyboard();
    }

    /**
     * The adapter is created before the request because onGetDataSuccess uses commentAdapter
     * without a null check.
     */
    private void createLoadingDialog() {
        setupCommentAdapter();
        requestComments();
    }

    /**
     * Calls with toId 0 are ignored. sendId becomes the reply target, toName is stored for the
     * posted bean and toId becomes the comment replied to.
     */
    @Override
    public void showReplyWithInfo(String userNickName, long sendId, String toName, long toId) {
        if (toId != 0) {
            // Carriage returns and line feeds in the name become spaces, so the prefilled reply
            // text stays on one line.
            String defaultName = String.format(getString(R.string.blast_detail_reply_user), toName.replace("\r", " ").replace("\n", " "));
            inputEditText.a(defaultName, new EmojiconEditText.EmojiTextClearCallBack() {
                @Override
                public void onClear() {
                    // When this callback runs it sets the target back to 0, so the next post goes
                    // out as a top-level comment.
                    setReplyToUserId(0);
                }
            });
            setReplyToUserId(sendId);
            setReplyUserName(toName);
            setToCommentId(toId);
            isReplying = true;
            refreshReplyKeyboard();
        }
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setToCommentId(long toCommentId) {
        this.toCommentId = toCommentId;
    }

    private void setupCommentAdapter() {
        commentAdapter = new CommentRecycleAdapter(this, null, null, null);
        commentAdapter.setLimited(true, articleId);
        recyclerView.setAdapter(commentAdapter);
    }


    /**
     * Results arrive in commentCallback, which fills the adapter created just before this call.
     */
    private void requestComments() {

        Logger.debug(TAG, "getCommentAndPraiseData>>>>mIsNoComment=" + hasNoComment);

        newsManager.getComments(this, articleId, 1, 3, commentCallback);
    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.container);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The post button starts disabled; only the text watcher in bindListeners enables it, through
     * enablePostButton.
     */
    private void initReplyBar() {
        replyLayout = (RelativeLayout) findViewById(R.id.mRlNewCommentsReplay);
        postButton = (TextView) findViewById(R.id.mTvPostAction);
        postButton.setEnabled(false);
        inputEditText = (EmojiconEditText) findViewById(R.id.mEtBlastDetailReply);
        emojiToggleButton = (ImageButton) findViewById(R.id.mSBtnEmotion);
        emojiToggleButton.setTag(0);
        initEmojicon();
    }

    /**
     * The emoji fragment is added into the emojicons container with a single committed
     * transaction.
     */
    private void initEmojicon() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
        bindInputListeners();
    }


    /**
     * A post click logs an analytics event and then submits. The watcher enables posting only when
     * the trimmed text is non-empty, so input of only spaces keeps the button disabled, and even
     * non-empty text enables it only when articleId is positive.
     */
    private void bindListeners() {
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Collections_detail_Post));
                submitComment();
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputEditText.getText().toString().trim().length() == 0) {
                    postButton.setEnabled(false);
                } else {
                    enablePostButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setReplyToUserId(long replyToUserId) {
        this.replyToUserId = replyToUserId;
    }

    /**
     * Everything inside runs only once the login-dialog helper calls doWhenUnAnonymous. The button
     * is disabled first and re-enabled only on the user-info path, so with no user info nothing is
     * posted and the button stays off until the text changes again.
     */
    private void submitComment() {
        CommonUtil.showLoginDialogForActivity((Context) this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                emojiContainer.setVisibility(View.GONE);
                if (inputEditText.a_4().trim().length() == 0) {
                    postButton.setEnabled(false);
                } else {
                    postButton.setEnabled(false);
                    inputEditText.setEnabled(false);
                    String commentContent = "";
                    if (inputEditText.a_4().trim().length() > 0) {
                        // Text is cut to its first 1024 characters: 1500 characters of input post
                        // characters 0 to 1023.
                        if (inputEditText.a_4().length() > 1024) {
                            commentContent = inputEditText.a_4().substring(0, 1024);
                        } else {
                            commentContent = inputEditText.a_4();
                        }
                    }
                    inputEditText.setEnabled(true);
                    UserInfo userInfo = MyApplication.getUserInfo();
                    if (userInfo != null) {
                        // The count and the local bean are updated before the server answers, so
                        // the new comment shows at once.
                        addCommentCount(1);
                        NewsCommentDetailBean localBean = new NewsCommentDetailBean(userInfo.getUser_id(),
                                userInfo.getNick(), userInfo.getAvatar(), replyToUserId, replyUserName, System.currentTimeMillis(), commentContent);
                        localBean.setArticle_id(articleId);
                        localBean.setToComment_id(toCommentId);
                        localBean.save();
                        // A reply is posted against the stored toCommentId with the flag true, a
                        // top-level comment against articleId with the flag false; both pass the
                        // bean's creation time.
                        if (replyToUserId != 0) {
                            localBean.setTo_user_id(replyToUserId);
                            localBean.setTo_user_name(replyUserName);
                            NewsManager.getInstance().postComment(CollectionDetailOldActivity.this, localBean.getToComment_id(), commentContent, true, localBean.getCreate_time(), localBean, commentCallback);
                        } else {
                            NewsManager.getInstance().postComment(CollectionDetailOldActivity.this, articleId, commentContent, false, localBean.getCreate_time(), localBean, commentCallback);
                        }
                        // Clearing the text a few lines down fires the text watcher, which
                        // disables the button again because the trimmed text is then empty.
                        enablePostButton();
                        isReplying = false;
                        refreshReplyKeyboard();
                        inputEditText.setText("");
                        inputEditText.setHint(R.string.blast_detail_reply_hint);
                        // Only the user id is reset here; replyUserName and toCommentId keep their
                        // values until the next showReplyWithInfo.
                        setReplyToUserId(0);
                        commentAdapter.prependComment(localBean);
                        recyclerView.c(0);
                    }
                }
            }
        });
    }

    /**
     * The reply bar is shown only when the adapter holds at least one item; with zero comments
     * this call leaves it hidden.
     */
    private void showContent() {
        Logger.info("detail", "显示内容");
        if (commentAdapter != null && commentAdapter.getItemCount() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshReplyKeyboard() {
        if (isReplying) {
            CommonUtil.openSoftKeyboard(inputEditText);
        }
    }

    /**
     * A missing id (-1) or 0 never enables posting, whatever the input.
     */
    private void enablePostButton() {
        if (articleId > 0) {
            postButton.setEnabled(true);
        }
    }

    /**
     * Share clicks are ignored until the page has finished loading and both url and title have
     * come from the article. requestArticle runs last so its callback finds the web view, tag
     * layout and stats views already set up.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        setupToolbar("", toolbar, R.drawable.selector_medal_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPageFinished && webUrl != null && articleTitle != null) {
                    shareArticle(articleTitle, webUrl);
                }
            }
        });

        initWebView();

        initTagLayout();

        initStatsViews();

        requestArticle();
    }

    /**
     * The chrome client's empty onProgressChanged means progress is not shown step by step; the
     * progress bar is hidden only in onPageFinished.
     */
    private void initWebView() {

        webContainer = (FrameLayout) findViewById(R.id.mNewsDetailWebFLayout);
        webView = (VideoEnabledWebView) findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        View nonVideoLayout = getLayoutInflater().inflate(R.layout.view_layout_loading, null);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        chromeClient = new VideoEnabledWebChromeClient(webContainer, videoLayout, nonVideoLayout, webView)
                {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                    }
                };
        chromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen sets the fullscreen and keep-screen-on window flags and dims
                // the system bars; leaving clears both flags and restores the bars.
                // setSystemUiVisibility with these constants is guarded to API 14 and up.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new InsideWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        extraHeaders = new HashMap<String, String>();


        webView.requestFocus();
        // JavaScript, DOM storage and app cache are enabled, and wide viewport with overview mode
        // makes pages open zoomed out to the screen width.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        // The lower bound matches removeJavascriptInterface first appearing in API 11, which the
        // TargetApi annotation on removeJsBridge also marks.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            // 移除系统注入的 searchBoxJavaBridge_ 接口
            removeJsBridge();
        }
    }

    /**
     * layoutInflater is kept for bindTags, which inflates one view per tag.
     */
    private void initTagLayout() {
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.mNewsDetailFlowLayout);
        layoutInflater = LayoutInflater.from(this);
    }

    private void initStatsViews() {
        viewsText = (TextView) findViewById(R.id.mNewsDetailViewsTv);
        commentsText = (TextView) findViewById(R.id.mNewsDetailCommentsTv);
    }


    /**
     * Each tag becomes a news_tag_tv TextView showing its name; it is inflated with attachToRoot
     * false because the flow layout adds the returned view itself.
     */
    private void bindTags(List<NewsTagBean> newsTags) {
        tagFlowLayout.setAdapter(new TagAdapter<NewsTagBean>(newsTags) {
            @Override
            public View getView(FlowLayout parent, int position, NewsTagBean bean) {
                TextView textView = (TextView) layoutInflater.inflate(R.layout.news_tag_tv, tagFlowLayout, false);
                textView.setText(bean.getName());
                return textView;
            }
        });
    }

    /**
     * A null url loads nothing and leaves the progress bar showing.
     */
    private void loadWebUrl() {
        if (webUrl != null) {
            webView.loadUrl(webUrl);
            webView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Only the -1 sentinel is skipped; any other id, 0 included, is requested. On success a null
     * bean is ignored, tags are bound only when present, and loadWebUrl runs after webUrl is set.
     * The article's comment_num is added to, not assigned over, commentCount, so a comment posted
     * before the article arrives is kept: 1 plus 40 shows 41. Both error callbacks leave the
     * screen unchanged, so the progress bar stays and sharing stays off.
     */
    private void requestArticle() {
        if (articleId != -1) {
            NewsManager.getInstance().getArticleDetail(this, articleId, new NewsManager.OnNewsArticleNetRequestListener() {
                @Override
                public void onSuccess(NewsArticleDetailBean newsArticle) {
                    articleDetail = newsArticle;
                    if (articleDetail != null) {
                        webUrl = articleDetail.getContent_url();
                        Logger.debug(TAG, "webUrl:" + webUrl);
                        tags = articleDetail.getTags();
                        if (tags != null) {
                            bindTags(tags);
                        }
                        articleTitle = articleDetail.getTitle();
                        loadWebUrl();
                        readNum = articleDetail.getRead_num();
                        viewsText.setText(getResources().getString(R.string.news_views_tips, String.valueOf(readNum)));
                        long comments = articleDetail.getComment_num();
                        addCommentCount(comments);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {

                }

                @Override
                public void onDataError(String msg) {

                }
            });
        }

    }

    /**
     * Every link is loaded into this same web view, and returning true stops the system from
     * handing it to another app.
     */
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Finishing a page makes sharing possible, clears the container background and hides the
         * progress bar.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isPageFinished = true;
            webContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            progressBar.setVisibility(View.GONE);
        }
    }

    @TargetApi(11)
    private void removeJsBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * WebView.onPause is called by reflection; any of the three failures is only printed, and
     * super.onPause still runs after it.
     */
    @Override
    public void onPause() {
        try {
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Cache, disk files included, and history are cleared before the base class tears down the
     * screen.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
        super.onDestroy();
    }

    /**
     * The chrome client handles the press first; if it does not, the web view steps back through
     * its history, and only with no history left does the screen close.
     */
    @Override
    public void onBackPressed() {
        if (!chromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The shared text is the title, a space-newline-space separator, then the url, sent as plain
     * text through a chooser after an analytics event is logged.
     */
    public void shareArticle(String title, String url) {
        StringBuffer sb = new StringBuffer();
        sb.append(title);
        sb.append(" \n ");
        sb.append(url);
        String shareWebInfo = sb.toString();
        Logger.debug(TAG, "shareWebInfo>>>>>Url:" + url + ",Title:" + title);
        FlurryTypes.logEvent(getString(R.string.Collections_detail_share));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareWebInfo);
        startActivity(Intent.createChooser(intent, "Share to:"));
    }

}
