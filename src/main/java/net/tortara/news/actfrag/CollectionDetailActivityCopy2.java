/*
 * Shows one news article in a WebView with its tags, view and comment counts, a short comment list
 * and an emoji-capable reply box. onCreate reads the article id from the intent, builds the
 * article views (which request the article), then the comment views (which request comments). On
 * success the article request loads the content URL, binds the tags and adds the server's comment
 * count to commentCount. Posting goes through postComment, which builds a comment from
 * replyToUserId, replyToUserName and toCommentId, sends it and shows it at once. The same
 * commentCallback receives both comment-list results and post confirmations.
 */
package net.tortara.news.actfrag;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import net.tortara.runtopia.lib.http.NetUtil;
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
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;
import net.tortara.runtopia.lib.common.web.VideoChromeClient;

/**
 * Implements ReplyableAct so the comment adapter can call showReplyWithInfo when a comment is
 * chosen for a reply.
 */
public class CollectionDetailActivityCopy2 extends BaseFragment implements CommentRecycleAdapter.ReplyableAct {

    /**
     * Intent extra keys. When both are present, the article id inside a NewsDetailBean overrides
     * the plain long id.
     */
    private static final String EXTRA_ARTICLE_ID = "article_id";
    private static final String EXTRA_NEWS_DETAIL = "news_detail";
    private static final String EXTRA_NEWS_POSITION = "news_position";

    private static final String TAG = CollectionDetailActivityCopy2.class.getName();
    /**
     * Request code checked in onActivityResult. Any result carrying it clears the reply editor,
     * whatever the result code.
     */
    public static final int REPLY_REQUEST_CODE = 1;

    /**
     * Running total shown in commentsTextView. It starts at 0, gains the article's comment_num
     * when the article loads, 1 per local post, and the count from a reply result.
     */
    private long commentCount;
    private long readNum;
    private long articleId;
    private String webUrl;
    private String articleTitle;

    /**
     * Keys for a reply result: up to three comments to prepend, plus the number to add to the
     * total.
     */
    public static final String EXTRA_COMMENT_0 = "newcomments0";
    public static final String EXTRA_COMMENT_1 = "newcomments1";
    public static final String EXTRA_COMMENT_2 = "newcomments2";
    public static final String EXTRA_COMMENTS_COUNT = "newcommentscounts";

    private int screenWidth;
    private int screenHeight;

    private FrameLayout webFrameLayout;
    private LinearLayout outerLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private VideoChromeClient videoChromeClient;
    /**
     * Copied from videoChromeClient.getNormalMode() on each back press. When false, back does not
     * finish the screen.
     */
    boolean normalMode = true;

    private View noNetView;
    private TextView noNetClickTextView;

    private TagFlowLayout tagLayout;
    private TextView viewsTextView;
    private TextView commentsTextView;

    private List<NewsTagBean> tags;
    private LayoutInflater inflater;


    /**
     * Header map passed to every loadUrl call. It is created empty in initWebView.
     */
    Map<String, String> webHeaders;
    private Toolbar toolbar;
    private boolean audioMode;
    private boolean noComment;

    /**
     * 评论列表控件
     */
    private RecyclerView commentList;

    /**
     * 评论适配器
     */
    private CommentRecycleAdapter commentAdapter;

    private NewsManager newsManager;
    private RelativeLayout replyLayout;
    private TextView postButton;

    /**
     * True after showReplyWithInfo and reset after a post; showKeyboardIfReplying opens the
     * keyboard only while it is set.
     */
    private boolean replyMode;
    private NewsArticleDetailBean articleDetail;
    private boolean pageFinished = false;
    /**
     * Set by showNoNet and cleared by the retry click, so onPageFinished does not add its own
     * no-network toast on top of the error state.
     */
    private boolean loadFailed = false;

    /**
     * 0 means a top-level comment. Any other value makes postComment take the reply branch, which
     * posts against toCommentId instead of articleId.
     */
    private long replyToUserId = 0;
    private String replyToUserName;

    private long toCommentId;

    private TextView dummyTextView;


    /**
     * The bean travels as a Serializable extra; onCreate takes the article id from it.
     */
    public static void start(Context context, NewsDetailBean bean, int position) {
        Intent intent = new Intent(context, CollectionDetailActivityCopy2.class);
        intent.putExtra(EXTRA_NEWS_DETAIL, bean);
        intent.putExtra(EXTRA_NEWS_POSITION, position);
        context.startActivity(intent);

    }
    /**
     * Launches with only an article id. Leaving it unset gives -1, which blocks the article
     * request.
     */
    public static void start(Context context, long articleId) {
        Intent intent = new Intent(context, CollectionDetailActivityCopy2.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REPLY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                handleReplyResult(data);
            }
            // Runs even when the reply screen was cancelled, so the editor always returns to the
            // empty default hint.
            mEmojiView.editText.setText("");
            mEmojiView.editText.setHint(R.string.blast_detail_reply_hint);
        }
    }

    /**
     * A count of 0 returns before any comment extras are read. The count added is the extra's
     * value, not the number of comments received.
     */
    private void handleReplyResult(Intent intent) {
        int commentsCount = intent.getIntExtra(EXTRA_COMMENTS_COUNT, 0);
        if (commentsCount == 0)
            return;
        NewsCommentDetailBean comment0 = (NewsCommentDetailBean) intent.getSerializableExtra(EXTRA_COMMENT_0);
        NewsCommentDetailBean comment1 = (NewsCommentDetailBean) intent.getSerializableExtra(EXTRA_COMMENT_1);
        NewsCommentDetailBean comment2 = (NewsCommentDetailBean) intent.getSerializableExtra(EXTRA_COMMENT_2);

        // Prepended last to first. If each call inserts at the head, [A] becomes [c2,A], then
        // [c1,c2,A], then [c0,c1,c2,A], leaving comment0 on top.
        commentAdapter.prependComment(comment2);
        commentAdapter.prependComment(comment1);
        commentAdapter.prependComment(comment0);
        addCommentCount(commentsCount);
    }

    private void addCommentCount(long num) {
        commentCount += num;
        // Rewrites the whole label from the new total. It needs commentsTextView, which
        // initCountViews sets.
        commentsTextView.setText(getResources().getString(R.string.news_comments_tips, String.valueOf(commentCount)));

    }

    /**
     * 初始化表情键盘View
     */
    private void initEmojiToolView() {
        dummyTextView = (TextView) findViewById(R.id.dummytv);
        mEmojiView = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        // The tool view hands its emoji fragment back here so this screen's fragment manager can
        // add it into the emojicons container.
        mEmojiView.setEmojiListener(new CustomEmojiToolView.EmojiListener() {
                    @Override
                    public void initEmojiFragment(Fragment fragment) {
                        CollectionDetailActivityCopy2.this.getSupportFragmentManager().beginTransaction().add(R.id.emojicons, fragment).commit();
                    }
                }

        );
        mEmojiView.initEmojiView(1);

        mEmojiView.setEditHint(R.string.blast_detail_reply_hint);

        mEmojiView.setTextPostListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty editor is rejected here. Whitespace-only text passes and is
                // stopped by the trimmed check in postComment.
                if (!CollectionDetailActivityCopy2.this.mEmojiView.editText.getText().toString().isEmpty()) {
                    FlurryTypes.logEvent(getString(R.string.Collections_detail_Post));
                    postComment();
                }
            }
        });
    }

    /**
     * 判断是否在View之外
     */
    public boolean isOutsideView(View inputView, MotionEvent event) {
        // Only RelativeLayout views are tested; null or any other view type returns false, so the
        // keyboard stays open. Window coordinates are compared with strict bounds. With left 0 and
        // width 100, right is 100, so a touch at x = 100 counts as outside.
        if (inputView != null && inputView instanceof RelativeLayout) {
            // 得到输入框在窗口中上下左右的位置
            int[] location = {0, 0};
            inputView.getLocationInWindow(location);
            int top = location[1];
            int left = location[0];
            int right = left + inputView.getWidth();
            int bottom = top + inputView.getHeight();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击在输入区域内
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed;
        // Only ACTION_DOWN can hide the keyboard. It uses the focused view's window token, so
        // nothing happens when no view has focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isOutsideView(mEmojiView, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            consumed = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when the window
            // does not consume them.
            consumed = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new KeyboardUtil(this, findViewById(android.R.id.content)).addKeyboardListener();
        setContentView(R.layout.activity_collection_web);
        // -1 marks a missing id: requestArticle skips it, and enablePostButton needs a value above
        // 0.
        articleId = getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1);
        NewsDetailBean newsDetail = (NewsDetailBean) getIntent().getSerializableExtra(EXTRA_NEWS_DETAIL);
        if (newsDetail != null) articleId = newsDetail.getArticle_id();
        // Read before initArticleViews because initWebView sizes its layouts from them.
        screenWidth = CommonUtil.getScreenWidth(this);
        screenHeight = CommonUtil.getScreenHeight(this);
        // Must run before initViews: addCommentCount needs the count views, and the article
        // request's callback writes to them.
        initArticleViews();
        initViews();
    }

    private void initViews() {
        // The emoji tool view comes first because the text watcher, the keyboard call and the post
        // path all use mEmojiView. initRecycler must also precede setupComments, which sets the
        // adapter on commentList.
        initEmojiToolView();
        newsManager = NewsManager.getInstance();
        initRecycler();
        addTextWatcher();
        setupComments();
        showKeyboardIfReplying();
    }

    /**
     * 初始化评论
     */
    private void setupComments() {
        setupAdapter();
        loadCommentData();
    }

    @Override
    public void showReplyWithInfo(String userKey, long userId, String userName,long commentId) {
        // A comment id of 0 is ignored, so the editor and reply state stay unchanged.
        if(commentId==0){
            return;
        }
        // Carriage returns and newlines in the name become spaces, keeping the reply prefix on one
        // line.
        String formatString = String.format(getString(R.string.blast_detail_reply_user), userName.replace("\r", " ").replace("\n", " "));
        mEmojiView.editText.a(formatString, new EmojiconEditText.EmojiTextClearCallBack() {
            @Override
            public void onClear() {
                // Clearing the prefix reverts to a top-level comment. toCommentId is left as is,
                // but the top-level branch in postComment does not use it.
                setReplyToUserId(0);
            }
        });
        setReplyToUserId(userId);
        setReplyToUserName(userName);
        setToCommentId(commentId);
        replyMode = true;
        showKeyboardIfReplying();
    }


    public void setReplyToUserName(String replyToUserName) {
        this.replyToUserName = replyToUserName;
    }
    public void setToCommentId(long toCommentId) {
        this.toCommentId = toCommentId;
    }

    /**
     * 初始化Adapter
     */
    private void setupAdapter() {
        // Runs after initRecycler, since commentList is assigned there.
        commentAdapter = new CommentRecycleAdapter(this,null,null,null);
        commentAdapter.setLimited(true,articleId);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * 从网络获取用于展示的评论记录
     */
    private void loadCommentData() {
        Logger.debug(TAG, "getCommentAndPraiseData>>>>mIsNoComment=" + noComment);
        // Requests comments with arguments 1 and 3 for this article. Results reach
        // commentCallback, whose reload flag picks appending or replacing.
        newsManager.requestNewsCommentList(this, articleId,
                1, 3, commentCallback);
    }

    private void initRecycler() {
        commentList = (RecyclerView) findViewById(R.id.container);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.b(1);
        commentList.setLayoutManager(linearLayoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 初始化回复的相关控件
     */
    private void initReplyViews() {

        dummyTextView = (TextView) findViewById(R.id.dummytv);

        replyLayout = (RelativeLayout) findViewById(R.id.mRlNewCommentsReplay);
        postButton = (TextView) findViewById(R.id.mTvPostAction);
        postButton.setEnabled(false);

        inputEditText = (EmojiconEditText) findViewById(R.id.mEtBlastDetailReply);
        emojiToggleButton = (ImageButton) findViewById(R.id.mSBtnEmotion);
        emojiToggleButton.setTag(Integer.valueOf(0));

        initEmojiFrame();
    }

    private void initEmojiFrame() {
        emojiContainer = (FrameLayout) findViewById(R.id.emojicons);
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons, emojiFragment).commit();
        bindInputListeners();
    }


    /**
     * 给回复控件输入框添加TextWatcher
     */
    private void addTextWatcher() {
        // Keeps dummyTextView in step with the editor and gates the send button on the editor's
        // trimmed text.
        mEmojiView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // From the fourth line on, the dummy view holds a fixed run of line breaks instead
                // of the text, so it stops growing with longer input.
                if (mEmojiView.editText.getLineCount() >= 4) {
                    dummyTextView.setText("\n\n\n\n");
                } else {
                    dummyTextView.setText(s);
                }
                // Whitespace-only text disables sending. Any other text goes through
                // enablePostButton, which still requires a valid article id.
                if (mEmojiView.editText.getText().toString().trim().length() == 0) {
                    mEmojiView.sendTextButton.setEnabled(false);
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
     * 发送评论到网络
     */
    private void postComment() {
        // The body runs only when the login check calls doWhenUnAnonymous; otherwise nothing is
        // posted and the editor keeps its text.
        CommonUtil.checkLoginForFacebook(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                mEmojiView.emojiContainer.setVisibility(View.GONE);

                // Empty trimmed text disables send and stops. Otherwise send is disabled, and the
                // editor locked, while the content is read.
                if (mEmojiView.editText.a_4().trim().length() == 0) {
                    mEmojiView.sendTextButton.setEnabled(false);
                    return;
                } else {
                    mEmojiView.sendTextButton.setEnabled(false);
                    mEmojiView.editText.setEnabled(false);
                }

                String content = "";
                if (mEmojiView.editText.a_4().trim().length() > 0) {
                    // The untrimmed text is cut to 1024 characters. A 1500-character entry sends
                    // only its first 1024, including leading spaces.
                    if (mEmojiView.editText.a_4().length() > 1024) {

                        content = mEmojiView.editText.a_4().substring(0,
                                1024 );
                    } else {
                        content = mEmojiView.editText.a_4();
                    }
                }
                // The editor is unlocked before the user check, so a missing user leaves it
                // editable. The send button stays disabled until the text changes.
                mEmojiView.editText.setEnabled(true);
                UserInfo userInfo = MyApplication.getUserInfo();
                if (userInfo == null) {
                    return;
                }
                // The count is raised locally before the request is sent, so the label changes at
                // once.
                addCommentCount(1);
                NewsCommentDetailBean newsCommentDetailBean = new NewsCommentDetailBean(
                        userInfo.getUser_id(), userInfo.getNick(), userInfo.getAvatar(),
                        replyToUserId, replyToUserName, System.currentTimeMillis(), content);
                newsCommentDetailBean.setArticle_id(articleId);
                newsCommentDetailBean.setToComment_id(toCommentId);
                newsCommentDetailBean.save();

                // A reply posts against toComment_id with the flag true and records the target
                // user; a top-level comment posts against articleId with false. Both pass the
                // local creation time and the bean to commentCallback.
                if (replyToUserId != 0) {
                    newsCommentDetailBean.setTo_user_id(replyToUserId);
                    newsCommentDetailBean.setTo_user_name(replyToUserName);
                    NewsManager.getInstance().postNewsComment(CollectionDetailActivityCopy2.this,
                            newsCommentDetailBean.getToComment_id(), content, true,
                            newsCommentDetailBean.getCreate_time(), newsCommentDetailBean, commentCallback);
                } else {
                    NewsManager.getInstance().postNewsComment(CollectionDetailActivityCopy2.this,
                            articleId, content, false,newsCommentDetailBean.getCreate_time(),newsCommentDetailBean, commentCallback);
                }
                // Resets the reply state after sending. replyToUserName is not cleared, but it
                // only takes effect once a new reply sets replyToUserId again.
                enablePostButton();
                replyMode  = false;
                showKeyboardIfReplying();
                mEmojiView.editText.setText("");
                mEmojiView.editText.setHint(R.string.blast_detail_reply_hint);
                setReplyToUserId(0);
                setToCommentId(0);
                // The local bean is shown at the top right away, without waiting for
                // onPostCommentSuccess.
                commentAdapter.prependComment(newsCommentDetailBean);
                commentList.c(0);
            }
        });
    }

    /**
     * 有评论时显示输入框
     */
    private void updateCommentVisibility() {
        Logger.debug("detail","显示内容");
        // The editor is made visible only once the adapter holds at least one item; it is never
        // hidden here.
        if (commentAdapter != null && commentAdapter.getItemCount() > 0) {
            mEmojiView.editText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 回复模式下弹出软键盘
     */
    private void showKeyboardIfReplying() {
        if (replyMode) {
            CommonUtil.showSoftInput(mEmojiView.editText);
        }
    }

    /**
     * 获取评论方法的回调
     */
    NewsManager.GetNewsCommentCalback commentCallback =new  NewsManager.GetNewsCommentCalback() {
        @Override
        public void onGetDataSuccess(boolean reload,List<NewsCommentDetailBean> mCommentList) {
            //评论获取成功
            if (mCommentList == null) {
                noComment = true;
            } else {
                if (mCommentList != null && mCommentList.size() > 0) {
                    Logger.debug(TAG + "comment", "评论");
                    // reload true appends through addComments; false replaces the shown list
                    // through replaceComments.
                    if(reload){
                        commentAdapter.addComments(mCommentList);
                    }else{
                        commentAdapter.replaceComments(mCommentList);
                    }
                }
                updateCommentVisibility();
            }
        }

        @Override
        public void onGetDataFailNetErr(String e) {
            Logger.debug("comment","neterr msg="+e+"getString(R.string.no_net).equalsIgnoreCase(msg)="+getString(R.string.no_net).equalsIgnoreCase(e));
            hideLoading();
            // Shows the toast only when the error text matches the no_net string, ignoring case;
            // other network messages are only logged.
            if(getString(R.string.no_net).equalsIgnoreCase(e)){
                ToastUtils.showToast(CollectionDetailActivityCopy2.this,e);
            }
            updateCommentVisibility();
        }

        @Override
        public void onGetDataFailDataErr(String e) {
            Logger.debug("comment","onGetDataFailDataErr");
            hideLoading();
        }

        @Override
        public void onPostCommentSuccess(NewsCommentDetailBean newsCommentDetailBean) {
            // Refreshes the whole adapter, since the posted bean was already prepended in
            // postComment.
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();//单独适配器刷新
            }
        }
    };

    private void enablePostButton() {
        // Sending stays disabled while articleId is -1 or any other value of 0 or below.
        if (articleId > 0) {
            mEmojiView.sendTextButton.setEnabled(true);
        }
    }

    private void initArticleViews() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initToolbar("", R.drawable.sport_header_share_selector, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share does nothing until the article request has set both the title and the URL.
                if (webUrl != null && articleTitle != null) {
                    shareWeb(articleTitle, webUrl);
                }
            }
        });
        initWebView();
        initNoNetView();
        initTagLayout();
        initCountViews();
        // Issued last so the tag layout and count views already exist when its callback fills
        // them.
        requestArticle();


    }


    private void initWebView() {
        outerLayout = (LinearLayout) findViewById(R.id.mNewsDetailOuterLLayout);
        webFrameLayout = (FrameLayout) findViewById(R.id.mNewsDetailWebFLayout);
        // Fixes the web area to the screen size minus the toolbar height until the page finishes,
        // when onPageFinished switches it to wrap content.
        int w = screenWidth;
        int h = screenHeight - toolbar.getHeight();
        FrameLayout.LayoutParams fLp = new FrameLayout.LayoutParams(w, h);
        outerLayout.setLayoutParams(fLp);
        LinearLayout.LayoutParams lLp = new LinearLayout.LayoutParams(w, h);
        webFrameLayout.setLayoutParams(lLp);
        webView = (WebView) findViewById(R.id.webview);
        webView.setLayoutParams(fLp);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.setWebViewClient(new WebViewClient() {
            // Belongs to this one client instance, so the no-network toast from onPageFinished
            // shows at most once per screen.
            public boolean noNetToastShown = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing the callback host closes the screen with a result: the
                // oauth_verifier query value plus the PATH and TEXT extras copied from the
                // launching intent.
                if (url.contains("http://www.sportsapp.example")) {
                    Uri uri = Uri.parse(url);
                    // 回调地址：取出 oauth_verifier 并返回给调用方
                    String code = uri.getQueryParameter("oauth_verifier");
                    Intent intent = new Intent();
                    intent.putExtra("oauth_verifier", code);
                    intent.putExtra("PATH", getIntent().getStringExtra("PATH"));
                    intent.putExtra("TEXT", getIntent().getStringExtra("TEXT"));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Any other link is handed to an external ACTION_VIEW. RuntimeExceptions,
                    // including a missing handler, are swallowed.
                    try {
                        if (CollectionDetailActivityCopy2.this != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(url)));
                        }
                    } catch (RuntimeException e) {
                    }
                }
                // Always true, so the WebView never navigates to a clicked link itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
                webFrameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                progressBar.setVisibility(View.GONE);
                // Switches to width match-parent and height wrap-content so the loaded page sets
                // the layout height. The same params object is reused for the WebView.
                FrameLayout.LayoutParams fLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                outerLayout.setLayoutParams(fLp);
                LinearLayout.LayoutParams lLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                webFrameLayout.setLayoutParams(lLp);
                webView.setLayoutParams(fLp);
                // Toasts only while not already in the failed state, with no connection, and not
                // shown before.
                if (!loadFailed && !NetUtil.isNetworkConnected(CollectionDetailActivityCopy2.this) && !noNetToastShown) {
                    noNetToastShown = true;
                    ToastUtils.showToast(CollectionDetailActivityCopy2.this, getString(R.string.no_net));
                }
                Logger.debug(TAG, ">>>>" + url);
            }
        });
        // Downloads open in an external viewer. When no app can handle them, the URL is only
        // logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.debug(TAG, "no app to handle download: " + url);
                }
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webHeaders = new HashMap<String, String>();
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Uses cached content whenever present, even if stale, and fetches from the network only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 使webview能够自适应屏幕
        settings.setDomStorageEnabled(true);
        // 设置网页可以访问本地数据库
        settings.setDatabaseEnabled(true);
        //设置 应用程序缓存API是否可用
        settings.setAppCacheEnabled(true);
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= 21){
            settings.setMixedContentMode(0);
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        // removeJavascriptInterface exists from API 11, matching the method's @TargetApi(11). The
        // range limits the removal to API levels 11 through 16.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            removeSearchBoxBridge();
        }
        // Created here but attached only in loadWebUrl, just before the content URL loads.
        videoChromeClient = new VideoChromeClient(this,progressBar);
    }

    private void initNoNetView() {
        noNetView = findViewById(R.id.my_web_no_net);
        noNetClickTextView = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);
        noNetClickTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs only with a connection: it resets loadFailed, clears the page, hides
                // the error view and re-requests the article. With no connection it only toasts.
                if (NetUtil.isNetworkConnected(CollectionDetailActivityCopy2.this)) {
                    pageStateView.showLoading();
                    loadFailed = false;
                    webView.clearView();
                    noNetView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    requestArticle();
                } else {
                    ToastUtils.showToast(CollectionDetailActivityCopy2.this, getString(R.string.no_net));
                }
            }
        });
    }

    private void showNoNet() {
        // Sets loadFailed so a later onPageFinished skips its own no-network toast.
        loadFailed = true;
        noNetView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        pageStateView.showError();
    }

    private void initTagLayout() {
        tagLayout = (TagFlowLayout) findViewById(R.id.mNewsDetailFlowLayout);
        inflater = LayoutInflater.from(this);

    }

    private void initCountViews() {
        viewsTextView = (TextView) findViewById(R.id.mNewsDetailViewsTv);
        commentsTextView = (TextView) findViewById(R.id.mNewsDetailCommentsTv);
    }

    private void bindTags(List<NewsTagBean> tags) {
        // Each tag is inflated from news_tag_tv with tagLayout as parent, for layout params, but
        // not attached. TagFlowLayout adds the view itself.
        tagLayout.setAdapter(new TagAdapter<NewsTagBean>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, NewsTagBean newsTagBean) {
                return createTagView(parent, position, newsTagBean);
            }

            public View createTagView(FlowLayout parent, int position, NewsTagBean newsTagBean) {
                TextView textView =
                        (TextView) inflater.inflate(R.layout.news_tag_tv, tagLayout, false);
                textView.setText(newsTagBean.getName());
                return textView;
            }

        });
    }

    private void loadWebUrl() {
        // With no URL (article not loaded or no content URL), neither the chrome client nor a page
        // is loaded.
        if (webUrl!=null) {
            webView.setWebChromeClient(videoChromeClient);
            webView.loadUrl(webUrl, webHeaders);
        }
    }

    private void requestArticle() {
        // The -1 sentinel skips the request entirely, so no view changes and no error state
        // appears.
        if (articleId != -1) {
            NewsManager.getInstance().requestNewsArticle(this, articleId, new NewsManager.OnNewsArticleNetRequestListener() {
                @Override
                public void onSuccess(NewsArticleDetailBean bean) {
                    articleDetail = bean;
                    // A null bean is ignored, leaving the progress bar and empty counts as they
                    // were.
                    if (articleDetail != null) {
                        webUrl = articleDetail.getContent_url();
                        Logger.debug(TAG,"webUrl:"+webUrl);
                        tags = articleDetail.getTags();
                        if (tags != null)
                            bindTags(tags);
                        articleTitle=articleDetail.getTitle();
                        loadWebUrl();
                        readNum = articleDetail.getRead_num();
                        viewsTextView.setText(getResources().getString(R.string.news_views_tips, String.valueOf(readNum)));
                        long num = articleDetail.getComment_num();
                        // Added rather than assigned, so local posts made before the article
                        // loaded still count. One such post plus a comment_num of 5 shows 6.
                        addCommentCount(num);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Network and data errors both lead to the same no-network view.
                    showNoNet();
                }

                @Override
                public void onDataError(String message) {
                    showNoNet();
                }

            });
        }
    }

    @TargetApi(11)
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle so the WebView pauses and resumes along with the screen.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy, and only if it was created.
        if (webView != null) {
            // destroy()是清空掉webView节点信息，cleanCache等可把缓存文件也删除。不响应其它操作，如前进等
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only ACTION_DOWN of the back key is handled here. Every other key or action goes
        // straight to super.onKeyDown.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: // 捕获返回键
                        if (videoChromeClient != null) {
                            normalMode = videoChromeClient.getNormalMode();
                            // WebView history is used first. With none left, the screen finishes
                            // only in normal mode, then exitCustomView is tried, and the press is
                            // consumed either way.
                            if (webView.canGoBack()) {
                                // 返回网页上一页
                                webView.goBack();
                            } else {
                                if (normalMode) {
                                    this.finish();
                                    // 退出页面
                                }
                                normalMode = exitCustomView();
                            }
                            return true;
                        } else {
                            // Without a chrome client, the screen finishes and the press still
                            // reaches super.onKeyDown.
                            finish();
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消webview全屏模式
     *
     * @return 是否隐藏了自定义视图（全屏）
     */
    public boolean exitCustomView() {
        // Returns true only when both the custom view and its callback exist and onHideCustomView
        // has been called.
        if (videoChromeClient != null && videoChromeClient.customView != null) {
            if (videoChromeClient.customViewCallback != null) {
                videoChromeClient.onHideCustomView();
                return true;
            }
        }
        return false;
    }

    public void shareWeb(String title,String fileUrl){
        // Joins the title and URL with a space, a newline and a space. A title "Run" and URL "U"
        // give "Run \n U".
        String shareContent=new StringBuffer().append(title).append(" \n ").append(fileUrl).toString();
        Logger.debug(TAG, "shareWebInfo>>>>>Url:" + fileUrl + ",Title:" + title);
        FlurryTypes.logEvent(getString(R.string.Collections_detail_share));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // Wraps the send intent in a chooser so the user picks the target app each time.
        startActivity(Intent.createChooser(intent, "Share to:"));
    }
}
