/*
 * Shows a web page in a WebView and, depending on intent extras, adds a share button and a bottom
 * comment bar. The static launch helpers put the URL, title, type, id and flags into the intent.
 * onCreate reads them in parseIntent and then builds the toolbar, the WebView and the emoji
 * comment bar; after that it requests the comment count and works out the share URL. Page events
 * come back through the WebViewClient (finish, error, redirect) and through the chrome client's
 * title callback. A failed load swaps the WebView for a no-net or load-fail view, whose retry
 * buttons reload the same URL with the same header map. showReplyWithInfo sets the reply state,
 * submitComment consumes it and resets it, and NewsManager callbacks refresh the comment count
 * shown on the bar.
 */
package net.tortara.runtopia.lib.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.collection.adapter.CommentRecycleAdapter;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.web.X5CommonChromeClient;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.common.CommonCommentsNum;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

/**
 * Acts as the page-title listener for the chrome client, the comment-count listener for
 * NewsManager and the reply target for comment adapters, so all three feed state into the same
 * fields.
 */
public class X5WebViewActivity extends BaseActivityFragment  implements X5CommonChromeClient.OnWebTitleListener, NewsManager.OnCommentsNumListener, CommentRecycleAdapter.ReplyableAct {

    public static final String TAG = "WebViewActivity";
    public X5CommonChromeClient chromeClient;
    /**
     * Created on the thread that constructs the activity; ClickJavaScriptInterface posts WebView
     * calls through it so they run on that thread.
     */
    public Handler mHandler = new Handler();

    public WebView webView;
    public Context context;
    public String url;
    public String lastTitle;
    public String title;
    public String extraText;
    public String shareUrl;

    /**
     * Set only while the WebView has no back history, so it holds the title of the root page; the
     * share button uses it as the share title.
     */
    public String firstPageTitle;

    public Toolbar toolbar;
    public ProgressBar progressBar;
    /**
     * Set true by the first onPageFinished and never reset in this class; share clicks are ignored
     * until then.
     */
    public boolean pageFinished = false;
    public boolean replyPending;
    /**
     * Once showNoNetView has run, onPageFinished no longer shows the offline toast.
     */
    public boolean noNetShown = false;

    public LinearLayout webOutLayout;

    public View noNetView;
    public TextView noNetClickView;

    public View loadFailView;
    public TextView noLoadClickView;

    public WebViewClient webViewClient;

    /**
     * When true, the share link is the loaded URL itself; otherwise buildShareUrl derives a
     * "_share.html" link.
     */
    public boolean isFullUrl = false;

    /**
     * Default -1 means no comment count is requested (loadComments needs a value of 0 or more);
     * only 1 makes the comment bar visible.
     */
    public int urlType = -1;
    /**
     * Filled from NEED_ID_KEY, which falls back to -1 when the extra is missing; enableSendButton
     * re-enables sending only for positive ids.
     */
    public long articleId = 0L;
    /**
     * 0 means a top-level comment on the article; a non-zero value turns the next submit into a
     * reply to toCommentId.
     */
    public long toUserId = 0L;
    public String replyToUserName;
    public long toCommentId;
    /**
     * Updated on every ACTION_DOWN and set true by showReplyWithInfo; onBackPressed reads it to
     * decide whether Back only hides the keyboard.
     */
    public boolean touchInsideInput = false;
    public static final String URL_TYPE_KEY = "urlType";
    public static final String NEED_ID_KEY = "needId";
    public boolean shareToFriend;

    /**
     * Request code used for NewsCommentAct; onActivityResult reloads the count only for this code
     * with RESULT_OK.
     */
    public static final int REQUEST_COMMENT = 1;

    /**
     * Runs only after CommonUtil's login dialog reports a non-anonymous user. Text that is empty
     * after trimming is rejected. Longer text is cut to 1024 chars, so 1500 chars sends only the
     * first 1024. A reply posts against the target comment id with the flag true; a top-level
     * comment posts against articleId with false. Type 1 is passed in both cases, and the outcome
     * arrives through commentCallback.
     */
    private void submitComment() {
        CommonUtil.showLoginInfoDialog(this, new CommonUtil.OnUnAnonymous() {

            @Override
            public void doWhenUnAnonymous() {
                emojiToolView.emojiContainer.setVisibility(View.GONE);
                String content = "";
                // Whitespace-only input just disables the send button and returns, leaving the
                // typed spaces in place.
                if (emojiToolView.editText.getText().toString().trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                    return;
                } else {
                    emojiToolView.sendTextButton.setEnabled(false);
                    emojiToolView.editText.setEnabled(false);
                    if (emojiToolView.editText.getText().toString().trim().length() > 0) {
                        // The length is measured on the untrimmed text, so leading and trailing
                        // spaces count toward the 1024 limit and stay in the content.
                        if (emojiToolView.editText.getText().toString().length() > 1024) {
                            content = emojiToolView.editText.getText().toString().substring(0, 1024);
                        } else {
                            content = emojiToolView.editText.getText().toString();
                        }
                    }
                }
                emojiToolView.editText.setEnabled(true);

                final UserInfo userInfo = MyApplication.getUserInfo();
                // Without user info nothing is posted and the reply fields keep their values.
                if (userInfo == null) return;

                // The creation time is in seconds (milliseconds / 1000), and the same value is
                // passed on to postComment.
                final NewsCommentDetailBean mNewsCommentDetailBean = new NewsCommentDetailBean(userInfo.getUser_id(),
                        userInfo.getNick(), userInfo.getAvatar(), toUserId, replyToUserName,
                        System.currentTimeMillis() / 1000, content);


                mNewsCommentDetailBean.setArticle_id(articleId);
                mNewsCommentDetailBean.setToComment_id(toCommentId);
                mNewsCommentDetailBean.save();

                // For a reply the bean gets the target user fields, and postComment receives the
                // stored toComment id in place of the article id.
                if(toUserId != 0){
                    mNewsCommentDetailBean.setTo_user_id(toUserId);
                    mNewsCommentDetailBean.setTo_user_name(replyToUserName);
                    NewsManager.getInstance().postComment(X5WebViewActivity.this,  1, mNewsCommentDetailBean.getToComment_id(),
                            content, true, mNewsCommentDetailBean.getCreate_time(),
                            mNewsCommentDetailBean, commentCallback);
                }else{
                    NewsManager.getInstance().postComment(X5WebViewActivity.this,  1, articleId,
                            content, false, mNewsCommentDetailBean.getCreate_time(),
                            mNewsCommentDetailBean, commentCallback);
                }

                // Reset the input for the next comment: clear the text, restore the default hint,
                // drop focus, and set toUserId back to 0 so the next send is top-level.
                enableSendButton();
                replyPending = false;
                hideKeyboardIfReplying();

                //恢复默认
                emojiToolView.editText.setText("");

                emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
                View focusView = getCurrentFocus();
                if (focusView instanceof EmojiconEditText) {
                    focusView.clearFocus();
                }
                setToUserId(0);

            }

        });

    }

    /**
     * Shared by every post request: a successful post calls loadComments to refresh the count, and
     * a network error shows a toast only when its message equals the no_net string.
     */
    public NewsManager.GetNewsCommentCalback commentCallback = new NewsManager.GetNewsCommentCalback() {
        @Override
        public void onGetDataSuccess(boolean refresh, List<NewsCommentDetailBean> datas) {
            // A null list returns before showContent, so the input's visibility is left unchanged.
            if (datas == null) return;
            if(datas != null && datas.size() > 0){
                Logger.debug("WebViewActivitycomment","评论");
            }
            showContent();
        }

        @Override
        public void onNoNet() {
            showNoNetView();
        }

        @Override
        public void onGetDataFailDataErr(String errMsg) {
            Logger.debug("comment", "onGetDataFailDataErr");
            dismissProgressDialog();
        }

        @Override
        public void onGetDataFailNetErr(String errMsg) {
            Logger.debug("comment", "neterr"+" msg=" +
                    errMsg + "getString(R.string.no_net).equalsIgnoreCase(msg)=" + getString(R.string.no_net).equalsIgnoreCase(errMsg));
            dismissProgressDialog();
            if (getString(R.string.no_net).equalsIgnoreCase(errMsg)) {
                ToastUtils.showToastText(X5WebViewActivity.this, errMsg);
            }

            showContent();
        }

        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean commentDetailBean) {
            loadComments();
        }
    };




    /**
     * With the default articleId of -1 (no NEED_ID_KEY extra), the button stays disabled after a
     * submit.
     */
    private void enableSendButton() {
        if (articleId > 0) {
            emojiToolView.sendTextButton.setEnabled(true);
        }
    }

    /**
     * Called from initWebView only for SDK 11 to 16; the annotation covers
     * removeJavascriptInterface, which exists from API 11.
     */
    @TargetApi(11)
    private void removeSearchBoxInterface() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Reads urlType and uses webOutLayout, so parseIntent must run first and webOutLayout must
     * already be assigned; onCreate keeps that order.
     */
    private void initEmojiToolbar() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment emojis) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.emojicons, emojis)
                        .commit();
            }
        });

        emojiToolView.setSendMode(4);
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        emojiToolView.setBackKeyToGoneToolView(true);

        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty string is filtered here; whitespace-only text reaches
                // submitComment, which rejects it after trimming.
                if (emojiToolView.editText.getText().toString().isEmpty())
                    return;
                submitComment();
            }
        });

        emojiToolView.setCommentNumListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsCommentAct.startForResult(X5WebViewActivity.this, articleId,  1, REQUEST_COMMENT);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only urlType 1 shows the bar, and it reserves a common_50 bottom margin so the web
        // layout ends above it; for other types the layout fills the parent.
        if(urlType != 1){
            emojiToolView.setVisibility(View.GONE);
        }else{
            emojiToolView.setVisibility(View.VISIBLE);

            params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_50));
        }
        webOutLayout.setLayoutParams(params);
    }

    /**
     * When an intent exists, getExtras() is read without a null check. The URL is passed through
     * CommonUtil.toImageUri before use.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getExtras().getString("URL");
            url = CommonUtil.toImageUri(url);
            title = intent.getExtras().getString("TITLE", "");
            shareToFriend = intent.getExtras().getBoolean("shareToFriend");
            isFullUrl = intent.getExtras().getBoolean("isFullUrl");
            urlType = intent.getIntExtra(URL_TYPE_KEY, -1);
            articleId = intent.getLongExtra(NEED_ID_KEY, -1);
        }
        if (TextUtils.isEmpty(title) && url != null) {
                title = url.substring(url.indexOf(':') + 3 < url.length() ? url.indexOf(':') + 3 : url.length() - 1);
        }
    }

    /**
     * Builds a determinate bar with max 100 and inserts it as child 0 of the WebView.
     */
    private void addProgressBar() {
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(getResources().getDrawable(R.color.blue));
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.progress_bar_height)));
        progressBar.setMax(100);
        webView.addView(progressBar, 0);
    }

    /**
     * Sets the client, download handler and settings first. It then syncs cookies so the first
     * request carries them, and prepares both error views before loading, because onReceivedError
     * calls showNoNetView, which uses them.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView.setWebViewClient(new WebViewClient() {
            // Kept per client instance, so the offline toast appears at most once for all page
            // loads in this activity.
            private boolean noNetToastShown = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
                // The toast is shown only when the device is offline and the no-net view hasn't
                // already covered the page.
                if (!noNetShown && !NetUtil.isNetworkConnected(context) && !noNetToastShown) {
                    noNetToastShown = true;
                    ToastUtils.showToastText(context, context.getString(R.string.no_net));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every error code goes to showNoNetView, which picks the no-net or the load-fail
                // message by current connectivity.
                showNoNetView();
            }

            // handles device binding results and the oauth callback, other pages stay in this WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.debug("dsfs8", "重定向  -- " + url);
                // Three fixed scheme URLs report the device-binding outcome. Only bind_success=0
                // sets RESULT_OK. Values 1 and 2 show the failure toast and finish without a
                // result, so the caller gets the default RESULT_CANCELED.
                if ("sportsapp://devicelist.example?bind_success=0".equals(url)) {
                    setResult(Activity.RESULT_OK);
                    ToastUtils.showResourceTextToast(X5WebViewActivity.this, R.string.bindsucces);
                    finish();
                    return true;
                } else if("sportsapp://devicelist.example?bind_success=1".equals(url)) {
                    ToastUtils.showResourceTextToast(X5WebViewActivity.this, R.string.bindfailed);
                    finish();
                    return true;
                } else if("sportsapp://devicelist.example?bind_success=2".equals(url))
                    {
                    ToastUtils.showResourceTextToast(X5WebViewActivity.this, R.string.bindfailed);
                    finish();
                    return true;
                }

                // The oauth callback returns oauth_verifier (null if the parameter is absent),
                // together with the PATH and TEXT extras copied from the launching intent.
                if (url.contains("http://www.sportsapp.example")) {
                    Uri uri = Uri.parse(url);
                    String app_key = uri.getQueryParameter("oauth_verifier");
                    Intent intent = new Intent();
                    intent.putExtra("oauth_verifier", app_key);
                    intent.putExtra("PATH", getIntent().getStringExtra("PATH"));
                    intent.putExtra("TEXT", getIntent().getStringExtra("TEXT"));
                    X5WebViewActivity.this.setResult(Activity.RESULT_OK, intent);
                    X5WebViewActivity.this.finish();
                    return true;
                }
                // Every other URL stays in this WebView, without the httpHeaders map used for the
                // first load; returning true because the load is issued here.
                view.loadUrl(url);
                return true;
            }

        });
        // Download links are not fetched by the WebView; they are handed to the system as an
        // ACTION_VIEW intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // Currently empty, but this one map is shared by the first load and both retry buttons, so
        // all of them send the same headers.
        HashMap<String, String> httpHeaders = new HashMap<>();

        webView.requestFocus();

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Only available from API 21; older versions keep the WebView default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        int ver = Build.VERSION.SDK_INT;
        if (ver > 10 && ver < 17) {
            removeSearchBoxInterface();
        }
        // Cookies are written only for a logged-in user; otherwise the page loads without them.
        UserInfo userInfo = MyApplication.getUserInfo();
        if(userInfo != null)
            syncCookies(this, url, userInfo);
        initNoNetView(httpHeaders);

        initLoadFailView(httpHeaders);

        // With an empty URL nothing loads and chromeClient stays null, so onBackPressed finishes
        // at once and no title callbacks arrive.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, httpHeaders);
            chromeClient = new X5CommonChromeClient(this, progressBar);
            webView.setWebChromeClient(chromeClient);
            chromeClient.setTitleListener(X5WebViewActivity.this);

        }

    }


    /**
     * Chooses the message by connectivity: when online, the failure wasn't the network, so the
     * load-fail retry text is shown; when offline, the no-net view is shown. Both cases hide the
     * WebView, the progress bar and the share button.
     */
    private void showNoNetView() {
        noNetShown = true;
        if ( NetUtil.isNetworkConnected(this)) {
            noLoadClickView.setVisibility(View.VISIBLE);
            noNetView.setVisibility(View.GONE);
        } else {
            noLoadClickView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        if(shareToFriend)
            mWActionBar.hideRightImageBtn();

    }

    /**
     * Its only effect is making the comment input visible again after a comment callback.
     */
    private void showContent() {
        Logger.debug("detail", "显示内容");
        emojiToolView.editText.setVisibility(View.VISIBLE);
    }




    /**
     * Acts only while replyPending is true: showReplyWithInfo sets the flag before calling this,
     * and submitComment clears it first.
     */
    private void hideKeyboardIfReplying() {
        if (replyPending) {
            CommonUtil.setEditTextFocus(emojiToolView.editText);
        }
    }

    /**
     * On ACTION_DOWN, a touch outside the comment bar closes the emoji panel and a touch outside
     * the input hides the soft keyboard. Other actions go straight to the window and then to
     * onTouchEvent, the same path Activity.dispatchTouchEvent takes for them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.debug("webViewActivity","dispatchTouchEvent>>>outside>>>>>" + touchInsideInput + "....action:>>>" + event.getAction());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Saved for onBackPressed so Back can close the keyboard opened by this touch.
            touchInsideInput = isTouchInsideInput(emojiToolView.editText, event);

            Logger.info("webViewActivity","dispatchTouchEvent>>>inside:::::" + touchInsideInput);

            if (!isTouchInsideToolbar(emojiToolView, event)) {
                if (emojiToolView != null && emojiToolView.emojiContainer != null
                        && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiToolView.hideEmojiPanel();
                }
            }

            if (!isTouchInsideInput(emojiToolView.editText, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // click button send event not ACTION_DOWN
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }

        return onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A RESULT_OK from the comment screen refreshes the count; the input text and hint are reset
     * whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT) {
            if (resultCode == Activity.RESULT_OK) {
                loadComments();
            }
            //恢复默认
            emojiToolView.editText.setText("");
            emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
        }
    }

    /**
     * Back handling goes in this order. Without a chrome client the activity finishes. Otherwise
     * it goes back in page history if possible, else closes an open emoji panel, else hides the
     * keyboard if the last touch was in the input, else finishes. If touchInsideInput is true but
     * there is no focus view, Back does nothing.
     */
    @Override
    public void onBackPressed() {
        Logger.info("webViewActivity", "onBackPressed>>>" + touchInsideInput);

        if(chromeClient != null){
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                View focusView = getCurrentFocus();
                if (focusView instanceof EmojiconEditText) {
                    focusView.clearFocus();
                }
                if (emojiToolView != null && emojiToolView.emojiContainer != null
                        && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiToolView.hideEmojiPanel();

                    touchInsideInput = false;
                    return;
                }else
                if (touchInsideInput) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && focusView != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        touchInsideInput = false;
                        return;
                    }
                }else
                    finish();
            }
        }else
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is assigned before initWebView because the WebViewClient and retry buttons read
        // it.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_x5_web);

        // parseIntent also has to come before initToolbar (shareToFriend) and initWebView (url).
        parseIntent();//must before initEmojiToolbar
        initToolbar("");
        webOutLayout = (LinearLayout) findViewById(R.id.mWebOutLLayout);
        initWebView();

        initEmojiToolbar();

        loadComments();

        // Runs right after the load starts, while the WebView has no history yet, so the share
        // link is always built from the launch URL.
        buildShareUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through onBackPressed, so it follows the same panel,
        // keyboard and history order.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the result of loadComments and shows the count on the comment bar if it exists.
     */
    @Override
    public void onSuccess(CommonCommentsNum commonCommentsNum) {
        if(emojiToolView != null)
        emojiToolView.setCommentsNum(commonCommentsNum.getComments_num());
    }

    @Override
    public void onDataError(String msg) {
    }

    @Override
    public void onError(RetrofitError retrofitError) {
    }

    /**
     * A page title equal to the literal text "null" is shown as empty. Only titles from the root
     * page (no back history) become firstPageTitle.
     */
    @Override
    public void onWebTitle(String webTitle) {
        if (!TextUtils.isEmpty(webTitle) && webTitle.equals("null")) {
            webTitle = "";
        }
        title = webTitle;
        if (mWActionBar != null) {
            mWActionBar.setActionBarTitle(webTitle);
        }

        if(!webView.canGoBack()){
            firstPageTitle = title;
        }
    }
    /**
     * triggerWave posts the call through mHandler, so the "javascript:" load runs on the handler's
     * thread rather than the caller's.
     */
    final class ClickJavaScriptInterface {
        public ClickJavaScriptInterface() {
        }

        public void triggerWave() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:wave()");
                }
            });
        }
    }
//回复别人
    @Override
    public void showReplyWithInfo(String info, long userId, String userName, long commentId) {
        // A commentId of 0 is ignored. Otherwise the hint names the user with line breaks turned
        // into spaces ("Ann\nLee" becomes "Ann Lee"), the reply target is stored, and clearing the
        // hint sets toUserId back to 0.
        if(commentId == 0)
            return;
        String infoHint = String.format(getString(R.string.comment_at_user_reply), userName.replace("\r", " ").replace("\n", " "));
        emojiToolView.editText.a(infoHint, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                setToUserId(0);
            }
        });
        setToUserId(userId);
        setReplyToUserName(userName);
        setToCommentId(commentId);
        replyPending = true;
        touchInsideInput = true;
        hideKeyboardIfReplying();

    }

    /**
     * Requests the count only for urlType 0 or higher; the answer arrives in onSuccess. It is also
     * called after a posted comment and after a RESULT_OK from NewsCommentAct.
     */
    private void loadComments(){
        if(urlType >= 0)
            NewsManager.getInstance().getCommentsNum(this, urlType, articleId, this);
    }


    private void buildShareUrl(){
        if (!webView.canGoBack() && url != null) {
            if(isFullUrl){
                shareUrl = url;
            }else{
                String[] urlParts = url.split("\\.html");
                if (urlParts.length >= 2) {
                    Logger.info(TAG, urlParts[0] + ",>>>>>" + urlParts[1]);
                }
                shareUrl = new StringBuffer().append(urlParts[0]).append("_share.html").toString();
            }
        }
    }


    public void setToCommentId(long toCommentId) {
        this.toCommentId = toCommentId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setReplyToUserName(String replyToUserName) {
        this.replyToUserName = replyToUserName;
    }

    /**
     * Writes the user_id and Bearer Authorization cookies only when ServerUrl.isOwnPageHost
     * accepts the URL. It then persists them with CookieSyncManager.sync before API 21 and
     * CookieManager.flush from 21 on.
     */
    public static void syncCookies(Context context, String url, UserInfo userInfo) {
        CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (ServerUrl.isOwnPageHost(url)) {
            cookieManager.setCookie(url, "user_id=" + userInfo.getUser_id());
            cookieManager.setCookie(url, "Authorization=Bearer " + userInfo.getAccess_token());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            syncManager.sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * With shareToFriend a share button is added; taps before the first page finishes are ignored,
     * and later taps share the root page title and shareUrl.
     */
    public void initToolbar(String actionTitle) {
        toolbar = (Toolbar) findViewById(2131297767);
        if (shareToFriend) {
            initWebRightImageActionBar(actionTitle, toolbar, R.drawable.selector_medal_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageFinished) {
                        shareWebInfo(firstPageTitle, shareUrl);
                    }
                }
            });
        } else {
            initWebActionBar(actionTitle, toolbar);
        }
    }

    /**
     * 初始化webview无网络界面
     */
    private void initNoNetView(final Map<String, String> httpHeaders) {
        // Retry reloads only when online and the URL is non-empty. It brings back the share button
        // and swaps the no-net view for the WebView and the progress bar.
        noNetView = findViewById(R.id.my_web_no_net);
        noNetClickView = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);
        noNetClickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetUtil.isNetworkConnected(context)) {
                    if (!TextUtils.isEmpty(url)) {
                        if(shareToFriend)
                            mWActionBar.showRightImageBtn();
                        webView.clearView();
                        noNetView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url, httpHeaders);
                    }
                } else {
                    ToastUtils.showToastText(context, context.getString(R.string.no_net));
                }

            }
        });
    }



    /**
     * Builds "title \n url" with null parts replaced by "" and wraps it in the share template.
     * Nothing is sent when both the title and the link are empty. API 21+ gets
     * FLAG_ACTIVITY_NEW_DOCUMENT and older versions get FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
     */
    public void shareWebInfo(String title, String eventUrl) {

        String text = new StringBuffer().append(title == null ? "" : title).append(" \n ").append(eventUrl == null ? "" : eventUrl).toString();
        Logger.info("shareWebInfo>>>>>", text + ",>>>>>eventUrl:" + eventUrl + ",>>>>>>mIsFullUrl:" + isFullUrl);

        if (eventUrl == null)
            eventUrl = "";
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(eventUrl)) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
                // 方法已过时，请用 FLAG_ACTIVITY_NEW_DOCUMENT 代替
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }

            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.web_event_share_text), text));
            startActivity(Intent.createChooser(i, getResources().getString(R.string.complete_activity_share_to_desc)));
        }
    }

    /**
     * Compares the touch with the view's window bounds using strict inequalities, so the edges
     * count as outside: with left 0 and width 100, x must be between 1 and 99. Anything that isn't
     * an EditText returns false.
     */
    public boolean isTouchInsideInput(View input, MotionEvent event) {
        if (input != null && input instanceof EditText) {
            int[] leftTop = {0, 0};
            input.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + input.getHeight();
            int right = left + input.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                Logger.info("webViewActivity"," new true:");
                return true;
            }
            Logger.info("webViewActivity","new false:");
        }
        return false;
    }

    /**
     * The same bounds test as isTouchInsideInput, applied to the comment bar; a null view, or one
     * that isn't a CustomEmojiToolView, counts as outside.
     */
    public boolean isTouchInsideToolbar(View toolBar, MotionEvent event) {
        View oView = toolBar;
        if (oView == null || !(oView instanceof CustomEmojiToolView)) {
            return false;
        }

        int[] leftTop = {0, 0};
        //获取工具栏当前的location位置
        oView.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + oView.getHeight();
        int right = left + oView.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            Logger.info("webViewActivity"," new true:");
            return true;
        } else {
            Logger.info("webViewActivity","new false:");

            return false;
        }
    }


    /**
     * Mirrors the no-net retry, but hides the load-fail retry text before reloading the URL with
     * the shared header map.
     */
    private void initLoadFailView(final Map<String, String> httpHeader) {
        loadFailView = findViewById(R.id.mLoadFailView);
        noLoadClickView = (TextView) loadFailView.findViewById(R.id.mNoLoadClickTv);
        noLoadClickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetUtil.isNetworkConnected(context)) {
                    if (!TextUtils.isEmpty(url)) {
                        if(shareToFriend)
                            mWActionBar.showRightImageBtn();
                        webView.clearView();
                        noLoadClickView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url, httpHeader);
                    }
                } else {
                    ToastUtils.showToastText(context, context.getString(R.string.no_net));
                }

            }
        });
    }

    /**
     * Sets only URL and TITLE, so the page opens without a comment bar, comment count or share
     * button.
     */
    public static void start(Context context, String url, @Nullable String title) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, returned for the caller to launch.
     */
    public static Intent createIntent(Context context, String url, @Nullable String title) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        return intent;
    }

    /**
     * The caller receives the results set in shouldOverrideUrlLoading, such as RESULT_OK on a bind
     * success or the oauth_verifier extra.
     */
    public static void startForResult(Activity activity, String url, @Nullable String title, int requestCode) {
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the type, the article id and shareToFriend; passing urlType 1 also shows the comment
     * bar.
     */
    public static void startWithComments(Context context, String url, @Nullable String title, int urlType, long needId) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra(URL_TYPE_KEY, urlType);
        intent.putExtra(NEED_ID_KEY, needId);
        intent.putExtra("shareToFriend", true);
        context.startActivity(intent);
    }

    /**
     * Same extras as startWithComments, returned for the caller to launch.
     */
    public static Intent createCommentsIntent(Context context, String url, @Nullable String title, int urlType, long needId) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra(URL_TYPE_KEY, urlType);
        intent.putExtra(NEED_ID_KEY, needId);
        intent.putExtra("shareToFriend", true);
        return intent;
    }

    /**
     * Enables sharing without comments; isFullUrl chooses between sharing the URL as given and the
     * derived "_share.html" link.
     */
    public static void startShareable(Context context, String url, @Nullable String title, boolean isFullUrl) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("shareToFriend", true);
        intent.putExtra("isFullUrl", isFullUrl);
        context.startActivity(intent);
    }


}
