/*
 * Shows a news article as a web page in a WebView, with an emoji toolbar at the bottom for posting
 * comments or replies. onCreate reads the article id from the intent, records it as read and
 * builds the views. It then fetches the article details through NewsApi: on success the content
 * URL and title are stored and loaded into the WebView, and on failure a retry panel takes its
 * place. The toolbar's comment count comes from NewsManager through this activity's
 * OnCommentsNumListener callbacks, and it is refreshed after a post succeeds or the comment list
 * returns OK. Reply state is set by showReplyWithInfo and read and reset by postComment, while
 * touch dispatch and back handling share touchInsideInput so the keyboard or emoji panel is closed
 * before the activity finishes.
 */
package net.tortara.runtopia.app.collection.actfrag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.collection.adapter.CommentRecycleAdapter;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsArticleDetailBean;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.collection.model.NewsIdsRead;
import net.tortara.runtopia.app.collection.net.NewsApi;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlIntent;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.web.VideoChromeClient;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.common.CommonCommentsNum;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseActivityFragment;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

/**
 * 这是资讯的文章详情页，但是现在显示的是H5
 */
public class CollectionDetailActivity extends BaseActivityFragment
        implements CommentRecycleAdapter.ReplyableAct, NewsManager.OnCommentsNumListener {

    /**
     * Bottom toolbar that holds the comment input, the send button, the emoji panel and the
     * comment count. Many methods here reach directly into its public editText, sendTextButton and
     * emojiContainer fields.
     */
    public CustomEmojiToolView emojiToolView;
    public TextView noNetRetryText;
    /**
     * Keys for the extras that the start overloads and newIntent put on the intent.
     */
    public static final String NEWS_DETAIL_KEY = "news_detail";
    public static final String ARTICLE_ID_KEY = "article_id";
    public static final String NEWS_TYPE_KEY = "news_type";
    public static final String NEWS_POSITION_KEY = "news_position";
    public static final String TAG = CollectionDetailActivity.class.getName();
    public int screenWidth;
    public int screenHeight;
    public VideoChromeClient videoChromeClient;
    public Toolbar toolbar;
    public long articleId;
    /**
     * Zero means the next comment is a top-level comment on the article. Any other value makes
     * postComment take the reply branch.
     */
    public long replyUserId = 0;
    public String replyUserName;
    /**
     * Id of the comment being replied to, set by showReplyWithInfo. postComment sends it as the
     * target id only when replyUserId is nonzero.
     */
    public long toCommentId;
    /**
     * 0 gives the standard share action bar, and 1 gives the black variant, emoji theme 1 and no
     * bottom margin on the loaded page. Any other value adds no share button.
     */
    public int newsType = 0;

    public WebView webView;
    public String webUrl;
    public String articleTitle;
    public ProgressBar progressBar;
    /**
     * Created empty in initWebView and passed with every loadUrl call.
     */
    public Map<String, String> extraHeaders;
    public NewsArticleDetailBean articleDetail;
    public NewsManager newsManager;
    public View loadFailView;

    /**
     * Request code used when opening NewsCommentAct. onActivityResult matches on it to refresh the
     * count and reset the input.
     */
    public static final int REQUEST_REPLY = 1;    //评论列表返回评论请求代码

    /**
     * Passed to NewsManager.postComment. Its results decide whether the input is shown again, and
     * a successful post triggers a refresh of the comment count.
     */
    public NewsManager.GetNewsCommentCalback commentCallback = new NewsManager.GetNewsCommentCalback() {
        @Override
        public void onGetDataFailDataErr(String msg) {
            Logger.debug("comment","onGetDataFailDataErr");

            dismissProgressDialog();
        }

        @Override
        public void onGetDataFailNetErr(String msg) {
            // Only a message equal to the no_net string, ignoring case, is toasted. Other network
            // errors just dismiss the dialog and show the input.
            Logger.debug("comment","neterr msg="+msg+"getString(R.string.no_net).equalsIgnoreCase(msg)="+getString(R.string.no_net).equalsIgnoreCase(msg));

            dismissProgressDialog();
            if(getString(R.string.no_net).equalsIgnoreCase(msg)){
                ToastUtils.showToastText(CollectionDetailActivity.this, msg);
            }
            showContent();
        }

        @Override
        public void onGetDataSuccess(boolean isFromCache, List<NewsCommentDetailBean> comments) {
            // A null list only sets commentListEmpty and returns without calling showContent. An
            // empty but non-null list still reaches showContent.
            if (comments == null) {
                commentListEmpty = true;
                return;
            }
            if (comments != null && comments.size() > 0) {
                Logger.debug(TAG + "comment", "评论");
            }
            showContent();
        }

        @Override
        public void onNoNet() {
            showNoNet();
        }

        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean comment) {
            // loadComments fetches only the count, so a successful post updates the number shown
            // on the toolbar.
            loadComments();
        }
    };

    public boolean pendingSubmit;

    public boolean commentListEmpty;

    public View noNetView;
    /**
     * Recomputed from videoChromeClient on each back press.
     */
    public boolean backAllowed = true;
    /**
     * True from showReplyWithInfo until postComment. showKeyboardIfReplying focuses the input only
     * while it is set.
     */
    public boolean replying;
    public boolean pageFinished = false;     //网页是否加载完毕

    /**
     * Set by showNoNet and showLoadFailed and cleared by either retry button. While set,
     * onPageFinished skips its no-network toast.
     */
    public boolean netErrorShown = false; //是否已经显示网络错误描述文字

    /**
     * Created in onCreate, so it posts to the main thread. postComment uses it to delay
     * re-enabling the send button.
     */
    public Handler mHandler;
    /**
     * Records whether the last ACTION_DOWN landed inside the comment input; showReplyWithInfo also
     * sets it. onBackPressed uses it to hide the keyboard before finishing.
     */
    public boolean touchInsideInput = false;

    /**
     * Puts no ARTICLE_ID_KEY on the intent, so onCreate takes the id from the bean instead.
     */
    public static void start(Context context, NewsDetailBean newsDetailBean, int newsPosition) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        intent.putExtra(NEWS_DETAIL_KEY, newsDetailBean);
        intent.putExtra(NEWS_POSITION_KEY, newsPosition);
        context.startActivity(intent);
    }

    /**
     * Puts no NEWS_TYPE_KEY on the intent, so newsType falls back to 0 and the standard share bar
     * is shown.
     */
    public static void start(Context context, long articleId) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        intent.putExtra(ARTICLE_ID_KEY, articleId);
        context.startActivity(intent);
    }

    public static void start(Context context, long articleId, int newsType) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        intent.putExtra(ARTICLE_ID_KEY, articleId);
        intent.putExtra(NEWS_TYPE_KEY, newsType);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as the three-argument start but returns it, so the caller decides how
     * to launch it.
     */
    public static Intent newIntent(Context context, long articleId, int newsType) {
        Intent intent = new Intent(context, CollectionDetailActivity.class);
        intent.putExtra(ARTICLE_ID_KEY, articleId);
        intent.putExtra(NEWS_TYPE_KEY, newsType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection_web);

        // -1 means no article id. The NewsDetailBean overload of start() sets no ARTICLE_ID_KEY,
        // so that entry point takes the id from the bean. With neither, the read-history write and
        // loadArticle are skipped, and enableSendButton never enables sending.
        articleId = getIntent().getLongExtra(ARTICLE_ID_KEY, -1);
        // When a bean is present, its id overrides any ARTICLE_ID_KEY value.
        NewsDetailBean newsDetailBean = (NewsDetailBean) getIntent().getSerializableExtra(NEWS_DETAIL_KEY);
        if (newsDetailBean != null) articleId = newsDetailBean.getArticle_id();
        newsType = getIntent().getIntExtra(NEWS_TYPE_KEY, 0);

        // Read before initView, because initWebView sizes the WebView from these values.
        screenWidth = CommonUtil.getScreenWidth(this);
        screenHeight = CommonUtil.getScreenHeight(this);

        mHandler = new Handler();

        // initView ends by calling loadArticle, so the fetch starts before the read-id write and
        // before initData.
        initView();

        if (articleId != -1)
            NewsIdsRead.addNewReadedId2DB(articleId);

        // Must follow initView, because it attaches a text watcher to emojiToolView.editText.
        initData();


        // Records the string "-1" when no id was supplied.
        trackAction("文章详情页", String.valueOf(this.articleId));
    }

    /**
     * 初始化所有的view
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.mc_action_bar);

        // The two share listeners behave the same; they differ only in the action bar style and
        // icon.
        if (newsType == 0) {
            initRightImageActionBar("", R.drawable.sport_header_share_selector, toolbar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are set only by a successful loadArticle, so tapping share
                    // earlier does nothing.
                    if (webUrl != null && articleTitle != null) {
                        DialogUtil.createShareSheetDialog(CollectionDetailActivity.this, ShareHelper.createShareInfo(CollectionDetailActivity.this, webUrl, articleTitle, getString(R.string.club_share_title))).show();
                    }
                }
            });
        } else if (newsType == 1) {
            initRightBlackImageActionBar("", R.drawable.white_share_selector, toolbar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webUrl != null && articleTitle != null) {
                        DialogUtil.createShareSheetDialog(CollectionDetailActivity.this, ShareHelper.createShareInfo(CollectionDetailActivity.this, webUrl, articleTitle, getString(R.string.club_share_title))).show();
                    }
                }
            });
        }

        // initWebView must run before loadArticle, whose success path uses webView, extraHeaders
        // and videoChromeClient. The two error views must also exist before a failure callback
        // calls showLoadFailed.
        initEmojiToolbar();
        initWebView();
        initNoNetView();
        initLoadFailView();
        loadArticle();

    }

    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojisFragment) {
                // Places the emoji fragment into the emojicons container when the tool view asks
                // for it.
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojisFragment).commit();
            }
        });
        if (newsType == 1)
            emojiToolView.applyTheme(1);
        emojiToolView.setSendMode(4);
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        emojiToolView.setBackKeyToGoneToolView(true);
        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored here. Whitespace-only text passes this check, but
                // postComment rejects it after trimming.
                if (emojiToolView.editText.getText().toString().isEmpty()) return;
                postComment();
            }
        });
        emojiToolView.setCommentNumListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for result so that onActivityResult can refresh the count when the list
                // returns.
                NewsCommentAct.startForResult(CollectionDetailActivity.this, articleId, REQUEST_REPLY, 0);
            }
        });

    }

    /**
     * Sets up the retry panel shown after the article fetch fails.
     */
    private void initLoadFailView() {
        loadFailView = findViewById(R.id.mLoadFailView);
        View loadFailClickTv = loadFailView.findViewById(R.id.mNoLoadClickTv);
        loadFailClickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果用户点击重试的时候还是没网络，则Toast，不隐藏


                if (NetUtil.isNetworkConnected(CollectionDetailActivity.this)) {
                    mcActionBar.showRightImage();
                    netErrorShown = false;
                    // Blanks the previously rendered page so old content does not show during the
                    // refetch.
                    webView.clearView();
                    noNetView.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadArticle();
                } else {
                    showNoNet();
                    ToastUtils.showToastText(CollectionDetailActivity.this, CollectionDetailActivity.this.getString(R.string.no_net));
                }
            }
        });

    }

    /**
     * Does nothing when the id is -1. A success that returns a null bean loads no page and leaves
     * the progress bar visible. Either failure callback shows the load-failed panel.
     */
    private void loadArticle() {
        if (articleId != -1) {
            NewsApi.loadNewsDetails(articleId, new RespCallback<NewsArticleDetailBean>() {
                @Override
                public void onSuccess(String code, NewsArticleDetailBean bean, String msg) {
                    articleDetail = bean;
                    if (articleDetail != null) {
                        webUrl = articleDetail.getContent_url();
                        Logger.info(TAG, "webUrl:" + webUrl);
                        articleTitle = articleDetail.getTitle();
                        // Loads nothing when the bean has no content URL.
                        loadWebPage();
                    }
                }

                @Override
                public void onDataError(String code, Object errorData, String msg) {
                    //文章加载失败
                    showLoadFailed();

                }

                @Override
                public void onError(RetrofitError error) {
                    //文章加载失败
                    showLoadFailed();
                }
            });
        }

    }

    /**
     * Sets up the no-network panel. Its retry matches the load-fail retry, except that without a
     * network it only toasts and the panel stays.
     */
    private void initNoNetView() {
        noNetView = findViewById(R.id.my_web_no_net);
        noNetRetryText = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);
        noNetRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果用户点击重试的时候还是没网络，则Toast，不隐藏


                if (NetUtil.isNetworkConnected(CollectionDetailActivity.this)) {
                    mcActionBar.showRightImage();
                    netErrorShown = false;
                    webView.clearView();
                    noNetView.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadArticle();
                } else {
                    ToastUtils.showToastText(CollectionDetailActivity.this, CollectionDetailActivity.this.getString(R.string.no_net));
                }
            }
        });

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);

        // Fixed height before the page loads: the screen height minus the two dimension resources.
        // For example, a 1920-pixel screen with those resolving to 132 and 210 pixels gives 1578.
        int height = screenHeight - getResources().getDimensionPixelSize(R.dimen.common_44) - getResources().getDimensionPixelSize(R.dimen.common_70);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(screenWidth, height);
        Logger.info("initWebView","mScreenHeight:"+screenHeight+">>>>>height:"+height);

        webView.setLayoutParams(llp);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.setWebViewClient(new WebViewClient() {

            // Belongs to this client instance, so the toast below appears at most once for the
            // life of the WebView.
            public boolean errorToastShown = false;

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                pageFinished = true;

                progressBar.setVisibility(View.GONE);

                // Once a page finishes, the fixed height gives way to WRAP_CONTENT. For newsType 1
                // the new params are never applied, so the fixed size stays.
                LinearLayout.LayoutParams webViewLP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                if(newsType != 1){
                    int bottom = getResources().getDimensionPixelSize(R.dimen.common_70);
                    webViewLP.setMargins(0,0,0,bottom);//为了界面上好看，底部留白
                    webView.setLayoutParams(webViewLP);
                }

                // Shown at most once per client instance. It is skipped entirely once showNoNet or
                // showLoadFailed has set netErrorShown, until a retry clears it.
                if (!netErrorShown && !NetUtil.isNetworkConnected(CollectionDetailActivity.this) && !errorToastShown) {
                    errorToastShown = true;
                    ToastUtils.showToastText(CollectionDetailActivity.this,  getString(R.string.no_net));
                }

                Logger.info(TAG, ">>>>" + s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                Logger.debug("dsfs7", "  重定向  " + url);
                // An empty URL is consumed and nothing is loaded.
                if (TextUtils.isEmpty(url)) return true;
                // The callback URL ends the activity with RESULT_OK. It returns the oauth_verifier
                // query parameter along with the PATH and TEXT extras it was launched with.
                if (url.startsWith("http://www.app-callback.example")) {//OAUTH认证成功
                    Uri uri = Uri.parse(url);
                    String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                    Intent intent = new Intent();
                    intent.putExtra("oauth_verifier", oauth_verifier);
                    intent.putExtra("PATH", getIntent().getStringExtra("PATH"));
                    intent.putExtra("TEXT", getIntent().getStringExtra("TEXT"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (handleUrlIntent(url)) {
                    return true;
                } else
                    // 否则外部浏览器打开
                    try {
                        if (CollectionDetailActivity.this != null)
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (RuntimeException e) {
                        return true;
                    }
                return true;

            }
        });
        webView.setDownloadListener(new DownloadListener() {

            // 下载交给外部浏览器处理
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads go to an external viewer, and when no app can handle one it is only
                // logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.info(TAG, "no app to handle download: " + url);
                }
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        extraHeaders = new HashMap<String, String>();

        webView.requestFocus();
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setJavaScriptEnabled(true);

        // A cached copy is used whenever one exists, even if stale; the network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        // Together with the next line, lays the page out at its declared viewport width and zooms
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //启用DOM
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //启用AppCache
        settings.setAppCacheEnabled(true);

        settings.setBlockNetworkImage(false);//设置会允许加载图片
        if (Build.VERSION.SDK_INT >= 21) {
            // The constant exists from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setPluginState(WebSettings.PluginState.ON);
        // removeJavascriptInterface exists from API 11, which is why the helper carries
        // @TargetApi(11). On API 11 to 16, WebView registers a built-in bridge under this name,
        // and this removes it.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            removeSearchBoxBridge();
        }

        // Created here but attached only in loadWebPage, so the WebView has no chrome client until
        // an article URL is known. onBackPressed and hideCustomViewIfShowing depend on it being
        // non-null.
        videoChromeClient = new VideoChromeClient(CollectionDetailActivity.this, progressBar);

    }

    @TargetApi(11)
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * 刷新评论图标上的数字
     */
    private void loadComments() {

        // The count arrives through this activity's onSuccess, and failures go to the empty
        // onDataError and onError.
        NewsManager.getInstance().getCommentsNum(this, 0, articleId, this);

    }

    private void initData() {
        newsManager = NewsManager.getInstance();

        loadComments();
        initListener();

        // replying is still false during onCreate, so this does not focus the input on first
        // launch.
        showKeyboardIfReplying();


    }


    private void loadWebPage() {
        if (webUrl != null) {
            // The chrome client is attached just before the first load.
            webView.setWebChromeClient(videoChromeClient);
            webView.loadUrl(webUrl, extraHeaders);
        }

    }

    private void initListener() {
        // The send button is enabled only while the trimmed text is non-empty and
        // enableSendButton's positive-id check passes.
        emojiToolView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int sendLength = emojiToolView.editText.getText().toString().trim().length();
                if (sendLength == 0) {
                    //若评论EditText框中无内容，则显示灰色，无法点击
                    emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    enableSendButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shares plain text made of the title, " \n " and the URL through a system chooser. For
     * example, title "Run" and URL "u" give "Run \n u".
     */
    public void shareArticle(String articleTitle,String articleUrl){
        StringBuffer contentStr = new StringBuffer();

        contentStr.append(articleTitle +" \n ");
        contentStr.append(articleUrl);

        Logger.info(TAG, "shareWebInfo>>>>>Url:"+articleUrl +",Title:"+articleTitle);

        trackAction("文章详情", "分享");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, contentStr.toString());
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.complete_activity_share_to_desc)));
    }

    private boolean handleUrlIntent(String url) {

        return UrlIntent.openUrl(this, url);

    }

    /**
     * All posting logic runs inside doWhenUnAnonymous, so nothing is sent unless
     * showLoginInfoDialog invokes that callback.
     */
    private void postComment() {
        CommonUtil.showLoginInfoDialog(CollectionDetailActivity.this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                emojiToolView.emojiContainer.setVisibility(View.GONE);

                // Reads the input through editText.a() and trims it, so whitespace-only text
                // disables the button and stops here.
                int sendLength = emojiToolView.editText.a().trim().length();
                if (sendLength == 0) {
                    //若评论EditText框中无内容，则显示灰色，无法点击
                    emojiToolView.sendTextButton.setEnabled(false);
                    return;
                } else {

                    // Both controls are disabled while the comment is assembled; the input is
                    // enabled again a few lines down.
                    emojiToolView.sendTextButton.setEnabled(false);
                    emojiToolView.editText.setEnabled(false);

                    // 评论最多1024个字符
                    String emojiSendStr;
                    if (emojiToolView.editText.a().trim().length() > 0) {
                        // The untrimmed text is cut to its first 1024 characters, so leading
                        // spaces count. For example, a 1500-character comment sends characters 0
                        // to 1023.
                        if (emojiToolView.editText.a().length() > 1024) {
                            emojiSendStr = emojiToolView.editText.a().substring(0, 1024);
                        } else {
                            emojiSendStr = emojiToolView.editText.a();
                        }
                    } else {
                        emojiSendStr = "";
                    }
                    emojiToolView.editText.setEnabled(true);

                    // Without a logged-in user nothing is posted, and the typed text stays in the
                    // input.
                    UserInfo userInfo = MyApplication.getUserInfo();
                    if(userInfo == null){
                        return;
                    }
                    // The creation time is in whole seconds: 1234567 ms becomes 1234.
                    NewsCommentDetailBean commentDetailBean = new NewsCommentDetailBean(userInfo.getUser_id(), userInfo.getNick(), userInfo.getAvatar(),
                            replyUserId, replyUserName,
                            System.currentTimeMillis() / 1000, emojiSendStr);
                    commentDetailBean.setArticle_id(articleId);
                    commentDetailBean.setToComment_id(toCommentId);

                    // save() is called on the bean before the request is sent.
                    commentDetailBean.save();

                    // A reply targets toCommentId with the reply flag set to true. A top-level
                    // comment targets articleId with the flag set to false.
                    if(replyUserId != 0){
                        commentDetailBean.setTo_user_id(replyUserId);
                        commentDetailBean.setTo_user_name(replyUserName);
                        NewsManager.getInstance().postComment(CollectionDetailActivity.this, 0, commentDetailBean.getToComment_id(), emojiSendStr, true, commentDetailBean.getCreate_time(), commentDetailBean, commentCallback);

                    }else{

                    NewsManager.getInstance().postComment(CollectionDetailActivity.this, 0, articleId, emojiSendStr, false, commentDetailBean.getCreate_time(), commentDetailBean, commentCallback);
                    }
                    // Re-enabled 50 ms later on the main thread. enableSendButton still requires a
                    // positive articleId.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableSendButton();
                        }
                    }, 50);
                    // Clearing replying makes the next call a no-op, so the keyboard is not
                    // refocused. replyUserName and toCommentId keep their old values, but they are
                    // read only when replyUserId is nonzero.
                    replying = false;
                    showKeyboardIfReplying();
                    emojiToolView.editText.setText("");
                    emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);


                    // Drops focus from the comment input if it currently holds it.
                    View view = getCurrentFocus();
                    if (view instanceof EmojiconEditText) {
                        view.clearFocus();
                    }

                    setReplyUserId(0);

                }
            }
        });

    }

    private void enableSendButton() {
        // An id of -1 or 0 never enables sending.
        if (articleId > 0) {
            emojiToolView.sendTextButton.setEnabled(true);
        }
    }

    @Override
    public void showReplyWithInfo(String toName, long to_user_id, String to_user_name, long to_comment_id) {
        // A zero comment id is ignored, and no reply state changes.
        if (to_comment_id == 0) {
            return;
        }
        // Line breaks in the name become spaces before it goes into the hint format, so "Ann\nLee"
        // becomes "Ann Lee".
        String format = String.format(getString(R.string.blast_detail_reply_user), to_user_name.replace("\r", " ").replace("\n", " "));

        // When the inserted reply prefix is cleared, replyUserId returns to 0, so the next post
        // becomes a top-level comment.
        emojiToolView.editText.a(format, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                setReplyUserId(0);
            }
        });
        setReplyUserId(to_user_id);
        setReplyUserName(to_user_name);
        setToCommentId(to_comment_id);

        replying = true;
        // Marked as inside the input, so the next back press hides the keyboard instead of
        // finishing.
        touchInsideInput = true;
        showKeyboardIfReplying();
    }

    private void showKeyboardIfReplying() {
        if (replying) {
            CommonUtil.setEditTextFocus(emojiToolView.editText);

        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Logger.debug("collectionDetailActivity", "dispatchTouchEvent>>>outside>>>>>" + touchInsideInput + "....action:>>>" + ev.getAction());

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // Raw event coordinates are compared with getLocationInWindow, so both are taken
            // relative to the window.
            touchInsideInput = isTouchInsideEditText(emojiToolView.editText, ev);
            Logger.debug("collectionDetailActivity", "dispatchTouchEvent>>>inside:::::" + touchInsideInput);

            if (!isTouchInsideToolbar(emojiToolView, ev)) {
                if (emojiToolView != null && emojiToolView.emojiContainer != null && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiToolView.hideEmojiPanel();
                }
            }


            if (!isTouchInsideEditText(emojiToolView.editText, ev)) {
                //点击评论输入框以外区域 收起键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is then dispatched as usual, so views still receive it after the
            // panels are closed.
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public void setToCommentId(long to_comment_id) {
        this.toCommentId = to_comment_id;
    }

    public boolean isTouchInsideToolbar(View view, MotionEvent event) {
        // Uses strict inequalities, so a touch exactly on an edge counts as outside. For example,
        // a toolbar at top 1800 with height 120 contains y 1850 but not y 1800 or 1920.
        if (view != null && (view instanceof CustomEmojiToolView)) {
            int[] leftTop = {0, 0};
            //获取工具栏当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

                Logger.info("collectionDetailActivity", " new true:");

                return true;
            } else {

                Logger.info("collectionDetailActivity", "new false:");

                return false;
            }
        }

        // Returns false for a null view or one that is not a CustomEmojiToolView.
        return false;
    }

    public boolean isTouchInsideEditText(View view, MotionEvent event) {
        // Same bounds test as isTouchInsideToolbar, limited to EditText views; edges count as
        // outside.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

                // 点击的是输入框区域
                Logger.info("collectionDetailActivity", " new true:");

                return true;
            } else {


                Logger.info("collectionDetailActivity", "new false:");
                return false;
            }
        }
        return false;
    }

    /**
     * Replaces the page with the no-network panel and hides the share icon until a retry succeeds.
     */
    private void showNoNet() {
        netErrorShown = true;
        noNetView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        mcActionBar.hideRightImageBtn();

    }
    /**
     * Same as showNoNet, but it shows the load-failed panel.
     */
    private void showLoadFailed() {
        netErrorShown = true;
        loadFailView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        mcActionBar.hideRightImageBtn();

    }

    private void showContent() {
        Logger.debug("detail", "显示内容");

        // Only the comment input's visibility changes here.
        emojiToolView.editText.setVisibility(View.VISIBLE);
    }

    public boolean hideCustomViewIfShowing() {
        // Returns true only when a fullscreen custom view is up and has just been hidden.
        if (videoChromeClient != null && videoChromeClient.customView != null && videoChromeClient.customViewCallback != null) {
            videoChromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Logger.info("collectionDetailActivity", "onBackPressed>>>" + touchInsideInput);
        if (videoChromeClient != null) {
            backAllowed = videoChromeClient.isCustomViewHidden();
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (backAllowed) {
                    View v = getCurrentFocus();
                    if (v instanceof EmojiconEditText) {
                        v.clearFocus();
                    }
                    if (emojiToolView != null && emojiToolView.emojiContainer != null && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
                        emojiToolView.hideEmojiPanel();
                        touchInsideInput = false;
                    } else if (touchInsideInput) {

                        //!收起键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // When there is no focused view, nothing is hidden and touchInsideInput
                        // stays true.
                        if (inputMethodManager != null && v != null) {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            touchInsideInput = false;
                        }

                    } else {
                        finish();
                    }
                }

                // If a video custom view is up, it is hidden here, and backAllowed records whether
                // that happened.
                backAllowed = hideCustomViewIfShowing();
            }
        } else {
            finish();
            return;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_REPLY:
                // The count is refreshed only on RESULT_OK, but the input is cleared and its hint
                // reset for any result code.
                if (resultCode == CollectionDetailActivity.RESULT_OK) {
                    loadComments();
                }
                    emojiToolView.editText.setText("");
                    emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is torn down before super.onDestroy. The true argument also clears
            // disk-cached files.
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    /**
     * A failed count request leaves the number shown on the toolbar unchanged.
     */
    @Override
    public void onDataError(String msg) {

    }

    @Override
    public void onError(RetrofitError error) {

    }

    @Override
    public void onSuccess(CommonCommentsNum commentsNum) {
        // Guards against a count arriving when no toolbar has been set up.
        if (emojiToolView != null) {
            emojiToolView.setCommentsNum(commentsNum.getComments_num());
        }
    }
}
