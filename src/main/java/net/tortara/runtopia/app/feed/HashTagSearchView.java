/*
 * Tag search panel. Typed text is cut down to one letter-bearing word and sent to the shared
 * HashTagManager, whose callbacks fill the adapter with search results, or with hot tags when the
 * box is empty. keyword holds the last word sent, and the retry button, refreshSearchResult and
 * the result display all reuse it. initView must run before the other methods, since it creates
 * the lists and the adapter and registers this view as the manager's listener.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.HashTagSearchAdapter;
import net.tortara.runtopia.app.feed.manager.old.HashTagManager;
import net.tortara.runtopia.lib.analytics.TriggerCollection;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.HashTagBean;
import net.tortara.runtopia.lib.view.common.CommonSearchView;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 搜索标签视图
 *
 */
public class HashTagSearchView extends CommonSearchView implements
        CommonSearchView.SearchListener,
        HashTagManager.OnTagNetRequestListener {

    /**
     * 由字母、数字和_组成，且至少包含一个字母
     */
    public static final String wordPattern = "\\w*[^\\W0-9_]+\\w*";

    /**
     * 非单词字符，会从用户输入中移除
     */
    public static final String nonWordPattern = "[\\W]";

    /**
     * Longest word extractFirstWord accepts; for example, a 51-character run of word characters
     * yields no keyword.
     */
    public static final int maxWordLength = 50;

    public HashTagSearchAdapter adapter;
    public List<HashTagBean> searchResults;
    public List<HashTagBean> hotTags;

    public TextView noNetTextView;

    /**
     * Last word passed to searchTags: null when the input had no acceptable word and "" after the
     * box is cleared, and TextUtils.isEmpty treats both as no keyword.
     */
    public String keyword;

    /**
     * Length of the latest non-empty input. It is never reset to 0, so once something has been
     * typed, every later emptying of the box brings back the hot tags.
     */
    public int lastLength = 0;
    public int mDiffCount = 0;

    public HashTagManager hashTagManager;
    public boolean isDifferent = false;

    public HashTagSearchView(Context context) {
        super(context);
    }

    public HashTagSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the panel and keyboard only while it is on screen, but posts UserEvent type 27 on the
     * default EventBus on every call.
     */
    @Override
    public void dismiss() {
        if (isShown()) {
            setVisibility(GONE);
            hideKeyboard();
        }
        EventBus.getDefault().post(new UserEvent(27, ""));
    }

    /**
     * The lists are created before the adapter that receives searchResults. Registering as the
     * HashTagManager listener and as the search listener routes typed text and network replies to
     * the methods below.
     */
    @Override
    public void initView() {
        super.initView();
        searchResults = new ArrayList<HashTagBean>();
        hotTags = new ArrayList<HashTagBean>();
        adapter = new HashTagSearchAdapter(mContext, searchResults, this);
        hashTagManager = HashTagManager.getInstance();
        hashTagManager.setListener(this);
        setOnSearchListener(this);
        setupRecyclerView();

        mEmptyTipTv.setText(mContext.getString(R.string.no_discover_search));
        noNetTextView = (TextView) mNoNetView.findViewById(R.id.mNoNetClickTv);
        noNetTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-network page: with no keyword it repeats the hot-tag request,
                // otherwise it repeats the last search; while offline it only shows a toast.
                if (NetUtil.isNetworkConnected(mContext)) {
                    showLoading(true);
                    if (TextUtils.isEmpty(keyword)) {
                        hashTagManager.requestHotTags(mContext);
                    } else {
                        hashTagManager.searchTags(keyword);
                    }
                } else {
                    ToastUtils.showToastText(mContext, mContext.getString(R.string.no_net));
                }
            }
        });
        setEditHint(R.string.Hashtag);//设置hint
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_tag, 0, 0, 0);//设置搜索图标
    }

    /**
     * Starts the hot-tag request before the base class shows the panel; the reply arrives in
     * onHotSuccess.
     */
    @Override
    public void show() {
        //增加统计
        FlavorsProxy.getInstance().getAnalyticsService().send(new TriggerCollection.Screen("HashTagSearchView"));
        showLoading(false);
        hashTagManager.requestHotTags(mContext);
        super.show();
    }

    public void setupRecyclerView() {
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.reset();
        mRefreshLayout.setEnabled(false);
    }

    /**
     * Non-word characters are stripped first, so separate words merge: "#run fast!" becomes
     * "runfast", which extractFirstWord returns whole. "123" has no letter and gives null, which
     * is still stored and passed to searchTags.
     */
    @Override
    public void loadSearchResultByKeyword(String keyword) {

        String legalWords = removeNonWordChars(keyword);
        String currentWords = extractFirstWord(legalWords);

        Logger.error("HashTagSearchView>>>legalWords:", legalWords + ",isDifferent:" + isDifferent + ",mDiffCount:" + mDiffCount + ",>>>currentWords" + currentWords);

        this.keyword = currentWords;

        showLoading(true);
        hashTagManager.searchTags(this.keyword);

    }

    /**
     * 去除非单词字符
     *
     * @param words
     * @return 正则出错时返回null
     */
    private String removeNonWordChars(String words) {
        // Without Pattern.UNICODE_CHARACTER_CLASS, \W covers everything except ASCII letters,
        // digits and underscore, so accented or CJK letters are removed as well as spaces and
        // punctuation.
        String result = null;

        try {
            Pattern p = Pattern.compile(nonWordPattern);
            Matcher m = p.matcher(words);
            result = m.replaceAll("");
            result = result.trim();
        } catch (PatternSyntaxException ex) {
            // 异常处理
            ex.getLocalizedMessage();
        }

        return result;
    }

    /**
     * 匹配首个长度不超过maxWordLength的单词（由数字、字母、下划线组成且至少包含一个字母）
     *
     * @param line 去非单词检索后的字符串
     * @return 没有匹配时返回null
     */
    private String extractFirstWord(String line) {
        // The input holds only word characters, so the first find spans the whole string whenever
        // it contains a letter ([^\W0-9_] matches letters only). If that span is longer than
        // maxWordLength, nothing else matches and null is returned. Example: "a_1" gives "a_1" and
        // "42" gives null.
        String firstWord = null;

        Pattern p = Pattern.compile(wordPattern);
        Matcher m = p.matcher(line);
        while (m.find()) {
            int s = m.start();
            int e = m.end();
            int wordLength = e - s;
            if (wordLength > maxWordLength) {
                // 过长的单词跳过
            } else {
                firstWord = m.group();
                break;
            }
        }
        return firstWord;
    }

    @Override
    public void loadSearchResultMore() {

    }

    /**
     * Besides the list, the adapter also receives the current keyword as a HashTagBean, or null
     * when no keyword is set.
     */
    private void showTags(List<HashTagBean> mTags) {
        HashTagBean currHashTag = null;
        if (!TextUtils.isEmpty(keyword)) {
            currHashTag = new HashTagBean(keyword, 0);
        }
        adapter.setData(mTags, currHashTag);
        showLoading(false);
    }

    @Override
    public void refreshSearchResult() {
        hashTagManager.searchTags(keyword);
    }

    @Override
    public void clearSearchResult() {
        adapter.clear();
    }

    /**
     * Every edit that leaves the box non-empty starts a new search, so one request goes out per
     * keystroke. Emptying the box after typing clears keyword and shows the cached hot tags
     * without a network call.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mSearchEdit == null) {
            return;
        }
        if (s.length() > 0) {
            lastLength = s.length();
        }
        if (lastLength > 0 && s.length() > 0) {
            Logger.error("HashTagSearchView>>>afterTextChanged:", "count:" + lastLength + ",s.length():" + s.length() + ",s.toString():" + s.toString() + ",mDiffCount:" + mDiffCount);
            this.loadSearchResultByKeyword(s.toString());
        }
        if (lastLength > 0 && s.length() == 0) {
            this.keyword = "";
            this.showTags(hotTags);
        }
    }

    /**
     * A null list is ignored. Otherwise the list replaces searchResults and is shown with the
     * current keyword, the same way showTags does it.
     */
    @Override
    public void onSuccess(List<HashTagBean> mTags) {
        if (mTags == null) {
            return;
        }
        this.searchResults = mTags;
        HashTagBean currHashTag = null;
        if (!TextUtils.isEmpty(this.keyword)) {
            currHashTag = new HashTagBean(this.keyword, 0);
        }
        adapter.setData(this.searchResults, currHashTag);
        showLoading(false);
    }

    /**
     * Caches the hot tags so afterTextChanged can show them again when the box is emptied.
     */
    @Override
    public void onHotSuccess(List<HashTagBean> mTags) {
        if (mTags == null) {
            return;
        }
        this.hotTags = mTags;
        this.showTags(this.hotTags);
    }

    /**
     * Ends the loading state. A toast appears only when the device is offline; other failures show
     * nothing.
     */
    @Override
    public void onError(VolleyError error) {
        showLoading(false);
        if (!NetUtil.isNetworkConnected(mContext)) {
            ToastUtils.showToastText(mContext, mContext.getString(R.string.no_net));
        }
    }

    @Override
    public void onDataError(String result) {
        showLoading(false);
    }
}
