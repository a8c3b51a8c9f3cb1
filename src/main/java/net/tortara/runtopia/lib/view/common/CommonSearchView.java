package net.tortara.runtopia.lib.view.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

/**
 * A search screen laid over other content: a search bar (text field and cancel) above a result
 * list with pull-to-refresh at the top and load-more at the bottom, a "no result" view, a
 * "no network" view and a loading spinner. The keyboard's search key, a pull or the end of the
 * list reach the SearchListener; subclasses fill the list.
 */
public class CommonSearchView extends FrameLayout implements TextWatcher {

    public interface SearchListener {
        void loadSearchResultByKeyword(String keyword);

        void refreshSearchResult();

        void loadSearchResultMore();

        void clearSearchResult();
    }

    public Context mContext;
    public Context viewContext;
    public SearchListener searchListener;

    public RelativeLayout searchBarLayout;
    public EditText searchEdit;
    public EditText mSearchEdit;
    public TextView cancelView;
    public SwipyRefreshLayout refreshLayout;
    public SwipyRefreshLayout mRefreshLayout;
    public SearchResultListView resultListView;
    public SearchResultListView mRecyclerView;
    public RecyclerView.ItemDecoration itemDivider;
    public LinearLayout noResultView;
    public TextView noResultTv;
    public TextView mEmptyTipTv;
    public LinearLayout noNetView;
    public LinearLayout mNoNetView;
    public ProgressBar loadingView;

    public CommonSearchView(Context context) {
        super(context);
        init(context);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        viewContext = context;
        initView();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Builds the views; subclasses call super first and then style and fill them. */
    public void initView() {
        setBackgroundColor(Color.WHITE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        searchBarLayout = new RelativeLayout(mContext);
        int padding = dp(8);
        searchBarLayout.setPadding(padding, padding, padding, padding);
        root.addView(searchBarLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        cancelView = new TextView(mContext);
        cancelView.setId(View.generateViewId());
        cancelView.setText(android.R.string.cancel);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(36));
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchBarLayout.addView(cancelView, cancelParams);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchView();
            }
        });

        searchEdit = new EditText(mContext);
        searchEdit.setSingleLine();
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(36));
        editParams.addRule(RelativeLayout.LEFT_OF, cancelView.getId());
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchBarLayout.addView(searchEdit, editParams);
        mSearchEdit = searchEdit;
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    String keyword = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword) && searchListener != null) {
                        searchListener.loadSearchResultByKeyword(keyword);
                    }
                    return true;
                }
                return false;
            }
        });

        FrameLayout content = new FrameLayout(mContext);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        refreshLayout = new SwipyRefreshLayout(mContext);
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mRefreshLayout = refreshLayout;
        resultListView = new SearchResultListView(mContext);
        mRecyclerView = resultListView;
        itemDivider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        resultListView.addItemDecoration(itemDivider);
        refreshLayout.addView(resultListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (searchListener == null) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    searchListener.loadSearchResultMore();
                } else {
                    searchListener.refreshSearchResult();
                }
            }
        });
        content.addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        noResultView = new LinearLayout(mContext);
        noResultView.setGravity(Gravity.CENTER);
        noResultTv = new TextView(mContext);
        noResultTv.setGravity(Gravity.CENTER);
        mEmptyTipTv = noResultTv;
        noResultView.addView(noResultTv);
        noResultView.setVisibility(GONE);
        content.addView(noResultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        noNetView = new LinearLayout(mContext);
        noNetView.setGravity(Gravity.CENTER);
        TextView noNetClick = new TextView(mContext);
        noNetClick.setId(R.id.mNoNetClickTv);
        noNetClick.setGravity(Gravity.CENTER);
        noNetClick.setText(R.string.no_net);
        noNetView.addView(noNetClick);
        noNetView.setVisibility(GONE);
        mNoNetView = noNetView;
        content.addView(noNetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(mContext);
        loadingView.setVisibility(GONE);
        content.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public void setEditHint(int resId) {
        searchEdit.setHint(resId);
    }

    /** Shows or hides the spinner; while loading the empty and offline views are hidden. */
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            noResultView.setVisibility(GONE);
            noNetView.setVisibility(GONE);
        }
    }

    public void showLoading(boolean loading) {
        setLoading(loading);
    }

    /** Shows the search screen with the field focused and the keyboard up. */
    public void showSearchView() {
        setVisibility(VISIBLE);
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void show() {
        showSearchView();
    }

    /** Hides the search screen and the keyboard. */
    public void hideSearchView() {
        hideKeyboard();
        setVisibility(GONE);
    }

    public void dismiss() {
        hideSearchView();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        if (mContext instanceof Activity && ((Activity) mContext).getCurrentFocus() != null) {
            ((Activity) mContext).getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Clearing the field clears the results. */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0 && searchListener != null) {
            searchListener.clearSearchResult();
        }
    }
}
