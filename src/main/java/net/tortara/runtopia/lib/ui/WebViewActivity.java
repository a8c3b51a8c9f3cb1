/*
 * Shows a web page named by intent extras, with an optional comment toolbar and a share button in
 * the action bar. onCreate runs a fixed sequence: parseIntentExtras fills the URL, title and flag
 * fields, and initActionBar reads them to choose the toolbar. initWebView configures the view,
 * sets cookies, wires the retry views and loads the page. After that come the comment toolbar, the
 * comment count request, the derived share URL and the share helpers. Navigation inside the page
 * goes through the WebViewClient from initEvent, which handles fixed app-scheme URLs and UrlIntent
 * routes before loading anything else in place. Anonymous listeners reach private members through
 * the static forwarders below.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.collection.adapter.CommentRecycleAdapter;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.media.camera.util.StringUtils;
import net.tortara.runtopia.lib.common.event.RefreshHomeInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlIntent;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.web.CommonChromeClient;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.CommonSchemeBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.common.CommonCommentsNum;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the title listener for the chrome client, the comment-count listener for
 * NewsManager and the reply target for the comment adapter, so results from all three land on this
 * instance.
 */
public class WebViewActivity extends BaseActivityFragment
        implements CommonChromeClient.OnWebTitleListener,
        NewsManager.OnCommentsNumListener, CommentRecycleAdapter.ReplyableAct {
    /**
     * startShareWithType and createUrlTypeIntent write the literal keys "urlType" and "needId",
     * which match these constants read in parseIntentExtras.
     */
    public static final String URL_TYPE_KEY = "urlType";
    public static final String NEED_ID_KEY = "needId";
    /**
     * Passed to NewsCommentAct.startForResult, and matched in onActivityResult to refresh the
     * count and reset the input.
     */
    public static final int REPLY_REQUEST_CODE = 1;
    /**
     * Filled by ButterKnife.bind in onCreate and null before that call, so every init step that
     * touches views runs after it.
     */
    @Bind(R.id.webview) public WebView mWebView;
    @Bind(R.id.mWebOutLLayout) public LinearLayout mWebOutLayout;
    @Bind(R.id.progressbar) public ProgressBar mProgressBar;
    @Bind(R.id.my_web_no_net) public View mNoNetView;
    @Bind(R.id.mLoadFailView) public View mLoadFailView;
    @Bind(R.id.actionbar_toolbar)
    public Toolbar mCommonToolBar;
    /**
     * Found inside mNoNetView and mLoadFailView by the bind...Click methods, which initWebView
     * calls. showNoNetwork toggles mNoLoadClickView, so it must be bound before any load error.
     */
    public TextView mNoNetClickView;
    public TextView mNoLoadClickView;
    public CallbackManager mCallbackManager;
    /**
     * Set by showReplyWithInfo and cleared after a submit. focusReplyInput does nothing unless it
     * is true.
     */
    public boolean mReplyPending;
    public long mToCommentId;
    /**
     * Recomputed on every ACTION_DOWN in dispatchTouchEvent. onBackPressed uses it to decide
     * whether back hides the keyboard or leaves the page.
     */
    public boolean mInputFocused = false;
    public Bitmap pageIcon;
    public FeedItemBean mFeedItem;
    /**
     * Replaced by the needId extra, which defaults to -1 when absent. enableSendButton only acts
     * when this is above 0.
     */
    public long mArticleId = 0;
    /**
     * 0 means the next submit posts a top-level comment on the article. Any other value makes
     * submitReply post a reply to mToCommentId.
     */
    public long mToUserId = 0;
    public String mReplyToUserName;

    /**
     * Updated only while the web view has no back history, so it keeps the first page's title.
     */
    public String mPageTitle;
    public String mTitle;
    /**
     * mUrl is the URL extra after CommonUtil.toImageUri and is what gets loaded and reloaded.
     * mOriginalUrl starts as the raw extra and is replaced by each URL that
     * shouldOverrideUrlLoading loads in place.
     */
    public String mUrl;
    public String mOriginalUrl;
    public String mShareUrl;
    public CommonChromeClient mChromeClient;
    /**
     * -1 unless the urlType extra is present. loadComments needs 0 or more, and initEmojiTool
     * shows the comment toolbar only for 1.
     */
    public int mUrlType = -1;
    public boolean mShareToFriend;
    public boolean mNeedBack;
    public boolean mIsFullUrl = false;
    public boolean mWithShareSuffix = false;
    public boolean mFromHome;
    public DialogUtil.ShareAction mShareAction;
    public WebViewShareImp mShareImp;
    public Context appContext;
    /**
     * Only showNoNetwork assigns it, to true. While it is true, onPageFinished skips its
     * no-network toast because an error view is already on screen.
     */
    public boolean mLoadError = false;
    /**
     * Receives the results of postComment in submitReply. Each result either restores the content
     * view, reloads the count or switches to the no-network view.
     */
    public NewsManager.GetNewsCommentCalback mCommentCallback = new NewsManager.GetNewsCommentCalback() {

        @Override
        public void onGetDataFailNetErr(String msg) {
            Logger.debug("comment","neterr msg="+msg+"getString(R.string.no_net).equalsIgnoreCase(msg)="+getString(R.string.no_net).equalsIgnoreCase(msg));
            dismissProgressDialog();
            // The toast appears only when the message equals the localized no_net text, ignoring
            // case. Other network messages are only logged, but the content is still shown.
            if(getString(R.string.no_net).equalsIgnoreCase(msg)){
                ToastUtils.showToastText(WebViewActivity.this,msg);
            }
            showContentFor(WebViewActivity.this);
        }


        @Override
        public void onGetDataFailDataErr(String msg) {
            Logger.debug("comment","onGetDataFailDataErr");
            dismissProgressDialog();
        }

        @Override
        public void onGetDataSuccess(boolean hasNext, List<NewsCommentDetailBean> list) {
            // A null list returns before showContent, so the input stays as it was.
            if (list == null) {
                return;
            }
            showContentFor(WebViewActivity.this);
        }

        @Override
        public void onPostCommentSuccess(final NewsCommentDetailBean comment) {
            // Posting changes the count, so it is fetched again through loadComments.
            reloadCommentsFor(WebViewActivity.this);
        }

        @Override
        public void onNoNet() {
            showNoNetworkFor(WebViewActivity.this);
        }
    };
    /**
     * Starts empty. parseIntentExtras replaces it with the shareImgUrl extra when sharing is on,
     * turning null into "", and some branches of showShareOptions overwrite it with a fixed image.
     */
    public String mShareImgUrl ="";

    @Override
    public void onDataError(String msg) {

    }

    @Override
    public void onError(RetrofitError retrofitError) {

    }

    @Override
    public void onSuccess(CommonCommentsNum result) {
        // The count can arrive before initEmojiTool has set emojiToolView, hence the null check.
        if (emojiToolView != null)
            emojiToolView.setCommentsNum(result.getComments_num());
    }

    @Override
    public void showReplyWithInfo(String contentTip, final long toUserId, final String toUserName, final long commentId) {
        // A comment id of 0 has no target to reply to, so the request is ignored.
        if (0 == commentId){
            return;
        }
        // Line breaks in the user name become spaces so the prefilled reply text stays on one
        // line. For example, "Ann\r\nLee" becomes "Ann  Lee".
        String content =  String.format(getString(R.string.comment_at_user_reply), toUserName.replace("\r"," ").replace("\n"," "));
        // If the callback passed here fires, it sets mToUserId back to 0, so the next send posts a
        // top-level comment instead of a reply.
        emojiToolView.editText.a(content, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                setToUserId(0);
            }
        });
        // The target fields and mReplyPending are set before focusReplyInput because that method
        // only focuses the input when mReplyPending is true.
        setToUserId(toUserId);
        setReplyToUserName(toUserName);
        setToCommentId(commentId);
        mReplyPending = true;
        mInputFocused = true;
        focusReplyInput();
    }

    public void setToUserId(long toUserId) {
        this.mToUserId = toUserId;
    }

    public void setReplyToUserName(String replyToUserName) {
        this.mReplyToUserName = replyToUserName;
    }

    public void setToCommentId(long toCommentId) {
        this.mToCommentId = toCommentId;
    }

    /**
     * Static forwarders and accessors used by the anonymous listeners in this class. Each forwards
     * to a private method or reads or writes one field.
     */
    public static void showContentFor(WebViewActivity webViewActivity) {
        webViewActivity.showContent();
    }

    public static void reloadCommentsFor(WebViewActivity webViewActivity) {
        webViewActivity.loadComments();
    }

    public static String getReplyToUserName(WebViewActivity webViewActivity) {
        return webViewActivity.mReplyToUserName;
    }

    public static void showNoNetworkFor(WebViewActivity webViewActivity) {
        webViewActivity.showNoNetwork();
    }

    public static void reopenReplyInput(WebViewActivity webViewActivity) {
        webViewActivity.focusReplyInput();
    }

    public static void goHomeIfLastFor(WebViewActivity webViewActivity) {
        webViewActivity.goHomeIfLast();
    }

    public static void enableSendButtonFor(WebViewActivity webViewActivity) {
        webViewActivity.enableSendButton();
    }

    public static String getOriginalUrl(WebViewActivity webViewActivity) {
        return webViewActivity.mOriginalUrl;
    }

    public static long getArticleId(WebViewActivity webViewActivity) {
        return webViewActivity.mArticleId;
    }

    public static void submitReplyFor(WebViewActivity webViewActivity) {
        webViewActivity.submitReply();
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public static String setOriginalUrl(WebViewActivity webViewActivity, final String eventUrl) {
        webViewActivity.mOriginalUrl = eventUrl;
        return eventUrl;
    }


    public static long getToCommentId(WebViewActivity webViewActivity) {
        return webViewActivity.mToCommentId;
    }

    public static boolean handleNormalSeriesUrlFor(WebViewActivity webViewActivity, final String eventUrl) {
        return webViewActivity.handleNormalSeriesUrl(eventUrl);
    }

    /**
     * Reports mLoadError, not whether an error view is visible at the moment.
     */
    public static boolean isNoNetShown(WebViewActivity webViewActivity) {
        return webViewActivity.mLoadError;
    }

    public static long getToUserId(WebViewActivity webViewActivity) {
        return webViewActivity.mToUserId;
    }

    public static boolean handleUrlAppIntentFor(WebViewActivity webViewActivity, final String eventUrl) {
        return webViewActivity.handleUrlAppIntent(eventUrl);
    }

    public static boolean setReplyPending(WebViewActivity webViewActivity, final boolean b) {
        webViewActivity.mReplyPending = b;
        return b;
    }

    public static boolean handleOnlineRaceUrlFor(WebViewActivity webViewActivity, final String eventUrl) {
        return webViewActivity.handleOnlineRaceUrl(eventUrl);
    }

    public static String getUrl(WebViewActivity webViewActivity) {
        return webViewActivity.mUrl;
    }

    public static CommonChromeClient getChromeClient(WebViewActivity webViewActivity) {
        return webViewActivity.mChromeClient;
    }

    public static boolean isShareToFriend(WebViewActivity webViewActivity) {
        return webViewActivity.mShareToFriend;
    }

    public static void showShareOptionsFor(WebViewActivity webViewActivity, final View anchorView) {
        webViewActivity.showShareOptions(anchorView);
    }

    private boolean handleUrlAppIntent(final String eventUrl) {
        return UrlIntent.openUrl(this, eventUrl);
    }

    private void goHomeIfLast() {
        // Launches the main screen only when the page was opened from home and this is the only
        // entry in BaseCompatActivity.mArrayList. Closing it then leads back to the main screen.
        if (mFromHome && BaseCompatActivity.mArrayList.size() == 1) {
            InterMainActivity.launch(this);
        }
    }

    private void focusReplyInput() {
        // Has no effect unless a reply was requested through showReplyWithInfo.
        if (mReplyPending) {
            CommonUtil.setEditTextFocus(emojiToolView.editText);
        }
    }

    private boolean handleOnlineRaceUrl(final String eventUrl) {
        return UrlIntent.openOnlineRace(this, eventUrl);
    }

    private void enableSendButton() {
        // Article ids of 0 or less, including the -1 default, leave the button as it is.
        if (mArticleId > 0) {
            emojiToolView.sendTextButton.setEnabled(true);
        }
    }

    private void loadComments() {
        // Skipped when no urlType was passed. Because this activity is passed as the listener, the
        // count comes back through onSuccess, onError or onDataError.
        if (mUrlType >= 0) {
            NewsManager.getInstance().getCommentsNum(this, mUrlType, mArticleId, this);
        }
    }

    private void submitReply() {
        // The body runs inside CommonUtil.showLoginInfoDialog's doWhenUnAnonymous callback, not
        // straight away.
        CommonUtil.showLoginInfoDialog(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                emojiToolView.emojiContainer.setVisibility(View.GONE);
                // Text that is only whitespace is not sent. The emoji panel is closed and the send
                // button disabled.
                if (emojiToolView.editText.getText().toString().trim().length() == 0) {
                    emojiToolView.sendTextButton.setEnabled(false);
                } else {
                    emojiToolView.sendTextButton.setEnabled(false);
                    emojiToolView.editText.setEnabled(false);
                    String current;
                    if (emojiToolView.editText.getText().toString().trim().length() > 0) {
                        // Text is cut to its first 1024 characters; a 1500-character comment sends
                        // characters 0 to 1023. The untrimmed text is what gets sent.
                        current = emojiToolView.editText.getText().toString().length() > 1024 ? emojiToolView.editText.getText().toString().substring(0, 1024) : emojiToolView.editText.getText().toString();
                    } else {
                        current = "";
                    }
                    // Input is re-enabled before the user-info check, so an early return still
                    // leaves the field editable.
                    emojiToolView.editText.setEnabled(true);
                    //发送评论
                    UserInfo userInfo = MyApplication.getUserInfo();
                    if (userInfo == null){
                        return;
                    }
                    // The create time is in whole seconds: System.currentTimeMillis() divided by
                    // 1000.
                    final NewsCommentDetailBean comment = new NewsCommentDetailBean(userInfo.getUser_id(), userInfo.getNick(),
                            userInfo.getAvatar(), getToUserId(WebViewActivity.this), getReplyToUserName(WebViewActivity.this), System.currentTimeMillis() / 1000, current);
                    comment.setArticle_id(getArticleId(WebViewActivity.this));
                    comment.setToComment_id(getToCommentId(WebViewActivity.this));
                    comment.save();
                    // A non-zero target user makes this a reply, posted against the comment id
                    // with the flag true. Otherwise it is posted against the article id with the
                    // flag false. Both pass the same callback.
                    if ( getToUserId(WebViewActivity.this) != 0) {
                        comment.setTo_user_id(getToUserId(WebViewActivity.this));
                        comment.setTo_user_name(getReplyToUserName(WebViewActivity.this));
                        NewsManager
                                .getInstance()
                                .postComment(WebViewActivity.this, 1, comment.getToComment_id(), current,
                                        true, comment.getCreate_time(), comment, mCommentCallback);
                    } else {
                        NewsManager
                                .getInstance()
                                .postComment(WebViewActivity.this, 1, getArticleId(WebViewActivity.this), current, false, comment.getCreate_time(), comment, mCommentCallback);
                    }
                    // Afterwards the send button is re-enabled for real articles, the pending
                    // reply flag is cleared and the hint is reset.
                    enableSendButtonFor(WebViewActivity.this);
                    setReplyPending(WebViewActivity.this,false);

                    reopenReplyInput(WebViewActivity.this);

                    emojiToolView.editText.setText("");
                    emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);

                    View v = getCurrentFocus();
                    if (v instanceof EmojiconEditText) {
                        v.clearFocus();
                    }

                    // Clearing the target user makes the next send a top-level comment.
                    setToUserId(0);
                }
            }
        });
    }

    private void showContent() {
        Logger.debug("detail","显示内容");
        emojiToolView.editText.setVisibility(View.VISIBLE);
    }

    private void showNoNetwork() {
        mLoadError = true;
        // 有网络时显示加载失败的重试按钮，否则显示无网络页面
        if (NetUtil.isNetworkConnected(this)) {
            mNoLoadClickView.setVisibility(View.VISIBLE);
            mNoNetView.setVisibility(View.GONE);
        } else {
            mNoLoadClickView.setVisibility(View.GONE);
            mNoNetView.setVisibility(View.VISIBLE);
        }
        // Progress and page are hidden in both cases. The retry click handlers make them visible
        // again.
        mProgressBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        // The share button is hidden only where it was shown. The retry handlers show it again
        // under the same condition.
        if (mShareToFriend) {
            mWActionBar.hideRightImageBtn();
        }
    }


    private boolean handleNormalSeriesUrl(final String eventUrl) {
        return UrlIntent.openNormalSeries(this, eventUrl);
    }

    /**
     * Each launcher puts the URL under "URL" and the title under "TITLE", which parseIntentExtras
     * reads.
     */
    public static void startWithTitle(Context context, String url, @Nullable String title) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        context.startActivity(i);
    }

    /**
     * IS_NEED_BACK is stored in mNeedBack.
     */
    public static void startWithReturnFlag(Context context, String url, @Nullable String title,boolean isNeedBack) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        i.putExtra("IS_NEED_BACK",isNeedBack);
        context.startActivity(i);
    }

    public static Intent createTitleIntent(Context context, String url, @Nullable String title) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        return i;
    }

    public static void startForResult(Activity activity,String url, @Nullable String title,int requestCode) {
        Intent i = new Intent(activity, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        activity.startActivityForResult(i,requestCode);
    }

    /**
     * @param ShareImgUrl  分享图url
     */
    public static void startShareWithType(Context context, String url, @Nullable String title, int urlType, long needId,String ShareImgUrl) {
        // shareToFriend is always true here, so parseIntentExtras also reads shareImgUrl. urlType
        // and needId select the comment data.
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        i.putExtra("urlType", urlType);
        i.putExtra("needId", needId);
        i.putExtra("shareToFriend", true);
        i.putExtra("shareImgUrl",ShareImgUrl);
        context.startActivity(i);
    }

    /**
     * Same extras as startShareWithType, but the intent is returned instead of started.
     */
    public static Intent createUrlTypeIntent(Context context, String url, @Nullable String title, int urlType, long needId,String ShareImgUrl) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        i.putExtra("urlType", urlType);
        i.putExtra("needId", needId);
        i.putExtra("shareToFriend", true);
        i.putExtra("shareImgUrl",ShareImgUrl);
        return i;
    }

    /**
     * Without urlType, mUrlType stays -1, so no comment toolbar or count is shown.
     */
    public static Intent createShareIntent(Context context, String url, @Nullable String title, boolean isFullUrl,String ShareImgUrl) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        i.putExtra("shareToFriend", true);
        i.putExtra("isFullUrl", isFullUrl);
        i.putExtra("shareImgUrl",ShareImgUrl);
        return i;
    }

    /**
     * withShareSuffix makes showShareOptions build the share URL from mOriginalUrl plus
     * "&shareToFriend=true".
     */
    public static Intent createShareIntentWithSuffix(Context context, String url, @Nullable String title, boolean isFullUrl,boolean withSuffix,String ShareImgUrl) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        i.putExtra("shareToFriend", true);
        i.putExtra("isFullUrl", isFullUrl);
        i.putExtra("withShareSuffix",withSuffix);
        i.putExtra("shareImgUrl",ShareImgUrl);
        return i;
    }

    /**
     * Sets HomeActivity to true, although parseIntentExtras already defaults that extra to true
     * when it is absent.
     */
    public static Intent createHomeIntent(Context context, String url, @Nullable String title, boolean isFullUrl) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        i.putExtra("shareToFriend", true);
        i.putExtra("isFullUrl", isFullUrl);
        i.putExtra("HomeActivity", true);
        return i;
    }

    public static void startShareActivity(Context context, String url, @Nullable String title, boolean isFullUrl) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("TITLE", title);
        i.putExtra("shareToFriend", true);
        i.putExtra("isFullUrl", isFullUrl);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound before anything touches them, and extras are parsed
        // before initActionBar and initWebView read mUrl and the flags. updateShareUrl needs the
        // web view, and initShareManager creates mCallbackManager and mFeedItem, which
        // onActivityResult and handleSchemeBean use.
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_common_web);
        ButterKnife.bind(this);
        parseIntentExtras();
        initActionBar("");
        initWebView();
        initEmojiTool();
        loadComments();
        updateShareUrl();
        initShareManager();
        mShareImp = new WebViewShareImp(this);

    }


    @Override
    public void onNewIntent(Intent intent) {
        // Only the new intent's scheme data is handled. Fields parsed in onCreate keep their
        // values.
        super.onNewIntent(intent);
        if (null != intent) {
            handleSchemeIntent(intent);
        }
    }

    private boolean handleSchemeUrl(String url) {
            if (null != url) {
                // Works on the text after the first '?', or on the whole URL if there is none. For
                // example, "...?t=-7&params={...}" yields the pairs t=-7 and params={...}. When a
                // key repeats, its last valid value wins.
                final String param = url.substring(url.indexOf("?") + 1);
                final String[]params = param.split("&");
                CommonSchemeBean pObj = null;
                int urlType = -1;
                if (null != params && params.length > 0) {
                    Logger.debug("handleSchemeIntent","Start >>>>");

                    for (int index=0; index < params.length; index++){
                        Logger.error("handleSchemeIntent","position:"+index+">>>>"+params[index]);
                        // Each pair is split on every '=', so a value that contains '=' keeps only
                        // the part before it.
                        final String[] pv = params[index].split("=");
                        if (null != pv && pv.length >= 2 && pv[0].equalsIgnoreCase("t")){
                            try {
                                urlType = Integer.parseInt(pv[1]);
                                Logger.error("handleSchemeIntent","urlType:"+urlType);
                            } catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }

                        if (null != pv && pv.length >= 2 && pv[0].equalsIgnoreCase("d")){
                            try {
                                // The d value is parsed and logged but not stored.
                                long reqId = Long.parseLong(pv[1]);
                                Logger.error("handleSchemeIntent","d》》》》needId:"+reqId);
                            } catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        if (null != pv && pv.length >= 2 && pv[0].equalsIgnoreCase("params")){
                            try {
                                String pJson = pv[1];
                                Logger.error("handleSchemeIntent","pJson>>>>"+pJson);
                                if (null != pJson){
                                    // Malformed JSON is caught and leaves pObj at its previous
                                    // value, which is null unless an earlier params pair parsed.
                                    pObj = new Gson().fromJson(pJson,CommonSchemeBean.class);
                                    Logger.error("handleSchemeIntent","pJson>>>> SYNTAX GOOD:"+(null != pObj));
                                }
                            } catch (NumberFormatException e){
                                e.printStackTrace();
                            } catch (JsonSyntaxException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Only urlType -7 with a parsed bean reaches handleSchemeBean. Every other case
                // returns false.
                if (null != pObj && urlType == -7){
                    return  handleSchemeBean(pObj);
                }
            }

        return false;
    }

    private void bindNoNetClick(final Map<String, String> headers) {
        // headers is the empty map shared with initWebView, so retries load mUrl with the same
        // headers as the first load.
        mNoNetClickView = (TextView) mNoNetView.findViewById(R.id.mNoNetClickTv);
        mNoNetClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline, the click only shows a toast and the error view stays.
                if (!NetUtil.isNetworkConnected(appContext)) {
                    ToastUtils.showToastText(appContext,appContext.getString(R.string.no_net));
                    return;
                }
                if (!TextUtils.isEmpty(getUrl(WebViewActivity.this))) {
                    if (isShareToFriend(WebViewActivity.this)) {
                        mWActionBar.showRightImageBtn();
                    }
                    // The old content is cleared and the progress bar shown before reloading.
                    // mLoadError stays true.
                    mWebView.clearView();
                    mNoNetView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(getUrl(WebViewActivity.this),headers);
                }
            }
        });
    }

    private void bindLoadFailClick(final Map<String, String> headers) {
        // Same retry flow as bindNoNetClick, but it hides the load-failed retry text instead of
        // the no-network view.
        mNoLoadClickView = (TextView) mLoadFailView.findViewById(R.id.mNoLoadClickTv);
        mNoLoadClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkConnected(appContext)) {
                    ToastUtils.showToastText(appContext,appContext.getString(R.string.no_net));
                    return;
                }
                if (!TextUtils.isEmpty(getUrl(WebViewActivity.this))) {
                    if (isShareToFriend(WebViewActivity.this)) {
                        mWActionBar.showRightImageBtn();
                    }

                    mWebView.clearView();
                    mNoLoadClickView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(getUrl(WebViewActivity.this),headers);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook CallbackManager first so share flows started from
        // this page receive theirs.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // Comments are reloaded only on RESULT_OK, but the input text and hint are reset for any
        // result of the reply screen.
        if(requestCode == REPLY_REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                loadComments();
            }
            emojiToolView.editText.setText("");
            emojiToolView.editText.setHint(R.string.blast_detail_reply_hint);
        }

    }

    @Override
    public void onBackPressed() {
        // mChromeClient is null when no URL was loaded, and back then simply leaves. Otherwise
        // each press takes the first step that applies: page history, emoji panel, keyboard, then
        // leaving.
        if (null != mChromeClient) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                View v = getCurrentFocus();
                if (v instanceof EmojiconEditText) {
                    v.clearFocus();
                }

                // An open emoji panel is closed and the press is consumed.
                if(null != emojiToolView && null != emojiToolView.emojiContainer
                        && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiToolView.hideEmojiPanel();
                    mInputFocused = false;
                    return;
                }

                // If the input manager or the focused view is missing, mInputFocused stays true
                // and the next press repeats this check.
                if (mInputFocused) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null && v != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        mInputFocused = false;
                    }
                } else {
                    goHomeIfLast();
                    finish();
                }
            }
        } else {
            goHomeIfLast();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here so onBackPressed decides what it does.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // initEvent installs the WebViewClient before loadUrl below, so the first page load
        // already goes through its URL handling.
        initEvent();

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.requestFocus();
        // set web view
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17, which is the first level above
        // JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https页面只允许加载http的被动内容(如图片)
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // Cookies are written only for a logged-in user, and before loadUrl so the first request
        // can carry them.
        UserInfo userInfo = MyApplication.getUserInfo();
        if (null != userInfo) {
            syncCookies(this,mUrl,userInfo);
        }

        // The map stays empty. It is shared by the first load and both retry handlers.
        final Map<String, String> headers = new HashMap<String, String>();
        bindNoNetClick(headers);
        bindLoadFailClick(headers);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl,headers);
            // The chrome client exists only when a URL was loaded. onBackPressed and the share
            // click read it.
            mChromeClient = new CommonChromeClient(WebViewActivity.this, mProgressBar);
            mWebView.setWebChromeClient(mChromeClient);
            mChromeClient.setTitleListener(this);
        }
    }

    public static void syncCookies(Context context,String url,final UserInfo userInfo) {
        try {
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(context);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The language cookie is set for any URL, logged in or not, but only reached when a
            // user exists in initWebView.
            cookieManager.setCookie(url,
                    "runtopia_language=" + getCookieLanguage());
            // user_id and the bearer token are added only when ServerUrl.isOwnPageHost accepts the
            // URL.
            if (ServerUrl.isOwnPageHost(url)) {
                cookieManager.setCookie(url,
                        "user_id=" + userInfo.getUser_id());
                cookieManager.setCookie(url, "Authorization=Bearer "
                        + userInfo.getAccess_token());
            }

            // Before Lollipop cookies are persisted through CookieSyncManager.sync, afterwards
            // through CookieManager.flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieSyncManager.sync();
            } else {
                cookieManager.flush();
            }
        } catch (Exception e) {

        }
    }

    private void initEvent() {
        mWebView.setWebViewClient(new WebViewClient() {
            // Stored on this client instance, so the no-network toast shows at most once per
            // activity.
            boolean noNetToastShown = false;
            final Stack<String> pageHistory = new Stack<String>();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The toast appears only when no error view has been shown, the device is offline
                // and the toast has not appeared yet.
                if (!isNoNetShown(WebViewActivity.this) &&
                        !NetUtil.isNetworkConnected(appContext) &&
                        !noNetToastShown) {
                    noNetToastShown = true;
                    ToastUtils.showToastText(appContext,appContext.getString(R.string.no_net));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error switches to the no-network or load-failed view, chosen by current
                // connectivity.
                showNoNetworkFor(WebViewActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Exact-match app URLs are checked first, then the three UrlIntent helpers in
                // order. The first match returns true and stops the web view from loading it.
                if ("runtopia://kol/apply/success".equals(url)){ //申请kol
                    EventBus.getDefault().post(new RefreshHomeInfo());
                    return true;
                }else if ("runtopia://devicelist.net?bind_success=0".equals(url)){ //绑定
                    // Only bind_success=0 sets RESULT_OK. Values 1 and 2 show the failure toast,
                    // and all three close the page.
                    setResult(RESULT_OK);
                    ToastUtils.showToastFromRes(WebViewActivity.this, R.string.bindsucces);
                    finish();
                    return true;
                }else if ("runtopia://devicelist.net?bind_success=1".equals(url)){
                    ToastUtils.showToastFromRes(WebViewActivity.this, R.string.bindfailed);
                    finish();
                    return true;
                }else if ("runtopia://devicelist.net?bind_success=2".equals(url)) {
                    ToastUtils.showToastFromRes(WebViewActivity.this, R.string.bindfailed);
                    finish();
                    return true;
                }else if (handleNormalSeriesUrlFor(WebViewActivity.this, url)) {

                    return true;
                } else if (handleOnlineRaceUrlFor(WebViewActivity.this, url)) {
                    return true;
                } else if (handleUrlAppIntentFor(WebViewActivity.this, url)) {
                    // An empty URL claimed by UrlIntent.openUrl returns without the checks below.
                    if (TextUtils.isEmpty(url)) {
                        return true;
                    }
                    // This status URL refreshes home data and closes the page.
                    if (url.contains("/go_influencer?status=1")){
                        EventBus.getDefault().post(new RefreshHomeInfo());
                        finish();
                    }
                    // Pages first opened from a short-link host or a /page/weekly address close
                    // after handing a URL to the app.
                    if (!TextUtils.isEmpty(getOriginalUrl(WebViewActivity.this)) && (getOriginalUrl(WebViewActivity.this).contains("http://t.cn")||getOriginalUrl(WebViewActivity.this).contains("/page/weekly"))) {
                        finish();
                    }
                    return true;
                }

                // Any other URL becomes the new mOriginalUrl and loads in this view. true is
                // returned because the load is done here.
                setOriginalUrl(WebViewActivity.this, url);
                view.loadUrl(url);

                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever activity handles ACTION_VIEW for the URL.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }


    public static String getCookieLanguage(){
        // An empty code falls back to "en". "zh_tw" becomes "zh_tc" and "zh_cn" becomes "zh_sc".
        // Other codes, for example "de", pass through unchanged.
        String locLanguage = CommonUtil.getAppLanguageCode();
        if (TextUtils.isEmpty(locLanguage)){
            return "en";
        }
        if (locLanguage.equals("zh_tw")) {
            return "zh_tc";
        } else if (locLanguage.equals("zh_cn")) {
            return "zh_sc";
        }
        return locLanguage;
    }

    public void initActionBar(String title) {
        //kol申请等页面取消分享功能

        if(!TextUtils.isEmpty(mUrl) && (mUrl.contains("kol/apply") || mUrl.contains("kol-redeem-history") || mUrl.contains("kol-reward-rule"))){
            // Overrides the shareToFriend extra for these pages before the toolbar is built.
            mShareToFriend = false;
        }

        if (mShareToFriend) {
            initWebRightImageActionBar(title, mCommonToolBar, R.drawable.selector_medal_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until the chrome client reports its progress bar hidden,
                    // meaning the page has finished loading.
                    if (!getChromeClient(WebViewActivity.this).isProgressBarHidden()) {
                        return;
                    }

                    showShareOptionsFor(WebViewActivity.this, v);
                }
            });
        } else {
            initWebActionBar(title, mCommonToolBar);

        }

        if (null != mWActionBar) {
            // mWActionBar is set up by the initWeb...ActionBar call above. The close button
            // finishes with a bottom slide animation.
            mWActionBar.setLeftImageBtnWithClick(R.drawable.btn_close_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHomeIfLastFor(WebViewActivity.this);
                    finish();
                    overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);

                }
            });

        }
    }

    @Override
    public void onWebTitle(String title) {
        // A page title that is literally "null" is shown as empty.
        if (!TextUtils.isEmpty(title) && "null".equals(title)){
            title = "";
        }
        mTitle = title;
        if (null != mWActionBar) {
            mWActionBar.setActionBarTitle(title);
        }
        // mPageTitle follows the title only on the first page of the history.
        if (!mWebView.canGoBack()) {
            mPageTitle = mTitle;
        }


    }

    private void showShareOptions(View view) {
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so it does not cover the share sheet.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String shareUrl = mShareUrl;
        // With the suffix flag, the share URL comes from mOriginalUrl plus "&shareToFriend=true"
        // instead of the derived mShareUrl.
        if (mWithShareSuffix && !TextUtils.isEmpty(mOriginalUrl)) {
            shareUrl = StringUtils.appendSuffix(mOriginalUrl, "&shareToFriend=true");
        }

        this.trackAction("网页分享点击", mUrl);
        // Branches test substrings in order, and the first match decides the title, text, image
        // and share builder.
        if (!TextUtils.isEmpty(shareUrl) &&  shareUrl.contains("history/coin") ) {
                String title = getString(R.string.share_spc_history_title);
                String content = getString(R.string.share_spc_history_sub_title);
                String imgUrl = "https://image.example/2018/08/30/1_01_51_08_120350446_raw.jpeg";
                // Appends the user's id with '?' if the URL has no query yet, otherwise with '&'.
                String link = shareUrl + (shareUrl.contains("?") ? "&" : "?") + "runtopia_id=" + MyApplication.getUserInfo().getRuntopia_id();
                DialogUtil.createShareSheetDialog(this, ShareHelper.buildPageShare(this, link, title, content, imgUrl)).show();

        }else if (!TextUtils.isEmpty(shareUrl) &&  shareUrl.contains("detail/goods")){
            // The goods-detail share uses fixed invite strings and a fixed image link.
            DialogUtil.createShareSheetDialog(this, ShareHelper.buildPageShare(this, shareUrl, getString(R.string.share_invite_title), getString(R.string.share_invite_sub_title), "http://t.cn/RkK4RtI")).show();
            this.trackAction("SPC商品详情页", "右上角分享点击");
        }
        else if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("weekly?")) {
            String title = getString(R.string.share_weekly_main_title);
            String content = getString(R.string.share_weekly_sub_title);
            String img = "https://image.example/2018/09/26/1_19_28_24_861219374_raw.jpeg?1200*630";

            mShareImgUrl = img;
            // The weekly branch stores its fixed image in mShareImgUrl, so later fallback shares
            // in this activity also use it.
            DialogUtil.createShareSheetDialog(this,  ShareHelper.buildReportShare(this, shareUrl, title, content, mShareImgUrl)).show();
            this.trackAction("运动周报", "分享按钮_点击");
        }else if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("kol/index")) {
            String title = getString(R.string.kol_share_title);
            String content = getString(R.string.kol_share_content);
            String img = "https://image.example/2018/10/25/1_17_02_27_123442042_raw.jpeg?1200*630";

            mShareImgUrl = img;
            DialogUtil.createShareSheetDialog(this, ShareHelper.buildPageShare(this, shareUrl, title, content, mShareImgUrl)).show();
            this.trackAction("KOL", "介绍页面-分享点击");
        }else if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("/prize-wheel")) {
            // Adds the language only if no lang parameter exists. For example ".../prize-wheel"
            // becomes ".../prize-wheel?lang=<code>", and ".../prize-wheel?a=1" gets
            // "&lang=<code>".
            if(!shareUrl.contains("?lang=") && !shareUrl.contains("&lang=")){
                shareUrl = shareUrl + (shareUrl.contains("?") ? "&" : "?") + "lang="+ LanguageUtil.getInstance().getLanguageCode(this);
            }

            String title = getString(R.string.share_dzp_title);
            String content = getString(R.string.share_dzp_content);
            String img = "https://image.example/2018/11/13/1_17_52_54_865351110_raw.jpeg?1200*630";
            // This branch goes through WebViewShareImp with an explicit list of channel codes
            // instead of the common share sheet.
            mShareImp.showShareDialog(shareUrl, img,title,content,
                    new int[]{1, 3, 5, 4, 6, 7, 9});
            this.trackAction("H5-有奖大转盘", "点击分享（右上角）");


        }else if (!TextUtils.isEmpty(shareUrl) &&  shareUrl.contains("/cms/files") ){
            // WebViewShareImp builds the share from the URL alone.
            mShareImp.shareFromUrl(shareUrl);
            this.trackAction("H5-热区", "点击分享（右上角）");
        }

        else {

                String shareTitle = getResources().getString(R.string.share_h5_event_title);
                        String shareEventUrl =  shareUrl;

                // The fallback uses the activity's title and mShareImgUrl, which may still be
                // empty.
                DialogUtil.createShareSheetDialog(WebViewActivity.this, ShareHelper.buildEventShare(this, shareEventUrl, getTitle().toString(),   shareTitle, mShareImgUrl)).show();

        }
    }

    private void updateShareUrl() {
        // Only runs while the web view has no back history. onCreate calls it right after the
        // first load.
        if (!mWebView.canGoBack()) {
            if (null != mUrl) {
                if (mIsFullUrl) {
                    mShareUrl = mUrl;
                } else {
                    // Without isFullUrl, everything from the first ".html" onward is replaced. For
                    // example ".../a.html?x=1" gives ".../a_share.html", and a URL without ".html"
                    // just gets "_share.html" appended.
                    String[]urls = mUrl.split("\\.html");
                    if (urls.length >= 2){
                        Logger.error("WebViewActivity",urls[0]+","+">>>>>"+urls[1]);
                    }

                    StringBuffer bufUrl = new StringBuffer();
                    bufUrl.append(urls[0]);
                    bufUrl.append("_share.html");
                    mShareUrl = bufUrl.toString();
                }
            }
        }
    }

    public void shareWebInfo(String shareTitle, String shareEventUrl) {

        // The message is built as the title, " \n " and the URL, and then placed into the
        // web_event_share_text template.
        StringBuffer sharShareInfo = new StringBuffer();
        sharShareInfo.append(shareTitle).append(" \n ").append(shareEventUrl);
        Logger.error("shareWebInfo>>>>>", sharShareInfo.toString()+","+">>>>>eventUrl:"+shareEventUrl+","+
        ">>>>>>mIsFullUrl:"+mIsFullUrl);
        String shareEvent = sharShareInfo.toString();
        if (TextUtils.isEmpty(shareEventUrl)) {
            shareEventUrl = "";
        }

        // Nothing is sent when both title and URL are empty.
        if (!TextUtils.isEmpty(shareTitle) || !TextUtils.isEmpty(shareEventUrl)) {
            Intent intentSend = new Intent();
            intentSend.setAction(Intent.ACTION_SEND);
            // New-document is used from Lollipop on, clear-when-task-reset before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intentSend.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                intentSend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            intentSend.setType("text/plain");
            String shareText = String.format(getString(R.string.web_event_share_text),shareEvent);
            intentSend.putExtra(Intent.EXTRA_TEXT, shareText);

            startActivity(Intent.createChooser(intentSend,
                    getResources().getString(R.string.complete_activity_share_to_desc)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.debug("webViewActivity","dispatchTouchEvent>>>outside>>>>>"+mInputFocused+"....action:>>>"+event.getAction());
        // Only ACTION_DOWN updates mInputFocused and may close the emoji panel or hide the
        // keyboard before normal dispatch.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            mInputFocused = isTouchInsideEditText(emojiToolView.editText, event);
            Logger.error("webViewActivity","dispatchTouchEvent>>>inside:::::"+mInputFocused);

            //点击表情工具栏外部时关闭 emojiContainer
            if((!isTouchInsideEmojiTool(emojiToolView, event)) && emojiToolView != null && emojiToolView.emojiContainer != null && emojiToolView.emojiContainer.getVisibility() == View.VISIBLE){
                emojiToolView.hideEmojiPanel();
            }

            // A touch outside the edit text hides the keyboard from the currently focused view.
            if (!isTouchInsideEditText(emojiToolView.editText,event)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null  && v != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // Other actions go to the window first and then to onTouchEvent if the window did not
        // handle them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean isTouchInsideEditText(View view, MotionEvent event){
        // Checks the raw touch point against the view's window rectangle, with edges excluded. A
        // view at (0,1800) sized 1080x120 contains y=1850 but not y=1800. A null or non-EditText
        // view gives false.
        if (null != view && view instanceof EditText){
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域
                Logger.error("webViewActivity"," new true:");
                return true;
            } else {
                Logger.error("webViewActivity","new false:");

            }
        }
        return false;
    }

    public boolean isTouchInsideEmojiTool(View view, MotionEvent event){
        // Same rectangle test as isTouchInsideEditText, but only for a CustomEmojiToolView.
        if (null != view && view instanceof CustomEmojiToolView){
            int[] leftTop = { 0, 0 };
            //获取表情工具栏当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是表情工具栏区域
                Logger.error("webViewActivity"," new true:");
                return true;
            } else {
                Logger.error("webViewActivity","new false:");

            }
        }
        return false;
    }

    @Subscribe
    public void onRefreshHomeInfo(RefreshHomeInfo refreshHomeInfo) {
        // A home refresh event closes the page only when it shows the KOL index.
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("kol/index")){
            finish();
        }
    }

    private void handleSchemeIntent(Intent intent) {
        // Acts only on a view-style intent that carries an action and this app's custom scheme.
        // The parse result is not used.
        if (null != intent && null != intent.getAction() && null != intent.getScheme()
                && intent.getScheme().equals("runtopia")) { //是runtopia://host?参数名=参数值形式
            final Uri uri = intent.getData();
            String url = uri.toString();
            Logger.error("handleSchemeIntent","url first="+url);
            handleSchemeUrl(url);
        }
    }

    public boolean handleSchemeBean(CommonSchemeBean uValue) {
        // Needs a non-empty image. Without one it shows an error toast and returns false.
        if (!TextUtils.isEmpty(uValue.getImage())) {
            // The feed id is the image string's hashCode, so the same image always gives the same
            // id.
            mFeedItem.setFeed_id(uValue.getImage().hashCode());
            mFeedItem.setPic(uValue.getImage());
            mFeedItem.setContent(uValue.getDesc());
            mFeedItem.setLink_title(uValue.getTitle());
            mFeedItem.setLink_url(uValue.getUrl());
            showShareToFriendDialog();
            return true;
        } else {
            ToastUtils.showToastText(WebViewActivity.this,getString(R.string.Something_goes_wrong));
        }
        return false;
    }

    private void showShareToFriendDialog() {
        // The share action is stored in mShareAction.
        mShareAction = ShareHelper.createFeedShareAction(this,mFeedItem);
        Dialog mdialog = DialogUtil.createFeedShareDialog(this,mShareAction,mFeedItem,null);
        Logger.error("handleSchemeIntent","Show shareToFriend dialog  done:");
        mdialog.show();
    }

    private void initShareManager() {
        // Also creates the feed item that handleSchemeBean fills. Its user carries an id only when
        // someone is logged in.
        mCallbackManager = CallbackManager.Factory.create();
        mFeedItem = new FeedItemBean();
        BlastUserInfo user = new BlastUserInfo();
        if(MyApplication.getUserInfo() != null){
            user.setUser_id(MyApplication.getUserInfo().getUser_id());
        }

        mFeedItem.setUser(user);
    }

    private void initProgressBar() {
        // Builds a determinate bar with max 100 and the progress_bar_height height. It becomes the
        // first child of mWebView and replaces the mProgressBar reference.
        mProgressBar = new ProgressBar(this);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setProgressDrawable
                (getResources().getDrawable(R.color.blue));
        mProgressBar.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.progress_bar_height)));
        mProgressBar.setMax(100);
        mWebView.addView(mProgressBar, 0);
    }

    private void initEmojiTool() {
        emojiToolView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
            @Override
            public void initEmojiFragment(Fragment fragment) {
                // The emoji fragment goes into the emojicons container whenever the toolbar asks
                // for it.
                getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
            }
        });

        emojiToolView.setSendMode(4);
        emojiToolView.setEditHint(R.string.blast_detail_reply_hint);
        emojiToolView.setBackKeyToGoneToolView(true);
        emojiToolView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs non-empty text. Text that is only spaces passes here and is
                // rejected in submitReply.
                if(!emojiToolView.editText.getText().toString().isEmpty()){
                    submitReplyFor(WebViewActivity.this);
                }
            }
        });

        emojiToolView.setCommentNumListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply screen opens for a result under REPLY_REQUEST_CODE, which
                // onActivityResult handles.
                NewsCommentAct.startForResult(WebViewActivity.this, getArticleId(WebViewActivity.this), REPLY_REQUEST_CODE,1);
            }
        });

        FrameLayout.LayoutParams mParms1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // With urlType 1 the toolbar is visible and the page gets a bottom margin of common_50 so
        // it is not covered. Otherwise the toolbar is hidden and there is no margin.
        // mWebOutLayout's parent must take FrameLayout params.
        if(mUrlType != 1){ //隐藏
            emojiToolView.setVisibility(View.GONE);
        }else{ //显示
            emojiToolView.setVisibility(View.VISIBLE);
            mParms1.setMargins(0,0,0,getResources().getDimensionPixelSize(R.dimen.common_50));
        }
        mWebOutLayout.setLayoutParams(mParms1);
    }

    // 解析传递的参数
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() must be non-null. Every launcher in this class adds at least URL and
            // TITLE.
            mUrl   = intent.getExtras().getString("URL");
            // mOriginalUrl keeps the raw extra. Only a non-empty URL goes through
            // CommonUtil.toImageUri.
            if(!TextUtils.isEmpty(mOriginalUrl = mUrl))
                mUrl = CommonUtil.toImageUri(mUrl);

            mTitle = intent.getExtras().getString("TITLE","");
            mShareToFriend = intent.getExtras().getBoolean("shareToFriend");
            mNeedBack = intent.getExtras().getBoolean("IS_NEED_BACK");
            if(mShareToFriend){
                mShareImgUrl = intent.getExtras().getString("shareImgUrl");
                if(mShareImgUrl== null){
                    mShareImgUrl = "";
                }
            }
            mIsFullUrl = intent.getExtras().getBoolean("isFullUrl");
            // Missing extras default to urlType -1 and article id -1, which turns off the comment
            // count and the send button.
            mUrlType = intent.getIntExtra(URL_TYPE_KEY,-1);
            mArticleId = intent.getLongExtra(NEED_ID_KEY,-1);
            mWithShareSuffix = intent.getBooleanExtra("withShareSuffix",false);
            // Defaults to true, so goHomeIfLast applies unless a caller passes false.
            mFromHome = intent.getBooleanExtra("HomeActivity",true);


        }

        if (TextUtils.isEmpty(mTitle) && mUrl != null) {
            mTitle = mUrl.substring(mUrl.indexOf(':') + 3 < mUrl.length()
                    ? mUrl.indexOf(':') + 3 : mUrl.length() -1);
        }
    }

}
