/*
 * Filters two in-memory contact lists by nickname as the user types and shows the matches in a
 * contact adapter, with no network request. initView restyles the inherited search bar, creates
 * the adapter and registers this view as its own search listener. afterTextChanged then drives
 * every search: it filters the remote and local lists into two reused match lists and hands both
 * to the adapter. The remote and local lists must be supplied through the setters before typing,
 * or nothing will match.
 */
package net.tortara.runtopia.app.discover.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.adapter.DiscoverSearchContactAdapter;
import net.tortara.runtopia.lib.common.util.KeyboardUtil;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.view.common.CommonSearchView;

public class DiscoverSearchContactUserView extends CommonSearchView implements CommonSearchView.SearchListener {

    /**
     * Created in initView, so it is null before that call; updateAdapterItem checks for this,
     * other methods do not.
     */
    public DiscoverSearchContactAdapter contactAdapter;

    /**
     * Source lists come only from the setters and may be null or empty, in which case filtering
     * skips them.
     */
    public List<RecommendUserBean> remoteContactList;
    public List<RecommendUserBean> localContactList;

    /**
     * These two list objects are cleared and refilled on every filter pass and are the same
     * objects passed to the adapter.
     */
    public List<RecommendUserBean> remoteMatches = new ArrayList<>();
    public List<RecommendUserBean> localMatches = new ArrayList<>();

    public TextView noNetClickTv;

    public DiscoverSearchContactUserView(Context context) {
        super(context);
    }

    public DiscoverSearchContactUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverSearchContactUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing if called before initView has created the adapter.
     */
    public void updateAdapterItem(long userId, int followingState) {
        if (contactAdapter != null) {
            contactAdapter.updateFollowState(userId, followingState);
        }
    }

    @Override
    public void initView() {
        super.initView();

        // One dimension sets both the edit field's horizontal padding and the search bar's padding
        // on all sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.common_11);

        cancelView.setVisibility(GONE);
        super.searchBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
        searchEdit.setBackgroundColor(getResources().getColor(R.color.f2f2f4));
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        RelativeLayout.LayoutParams etParam = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
        etParam.leftMargin = 0;
        etParam.topMargin = 0;
        etParam.rightMargin = 0;
        etParam.bottomMargin = 0;
        searchEdit.setPadding(padding, 0, padding, 0);
        searchEdit.setLayoutParams(etParam);
        // Clears any editor-action listener on the field, so results come only from text changes
        // handled in afterTextChanged.
        searchEdit.setOnEditorActionListener(null);
        setEditHint(R.string.discover_search_contact_hint);
        super.searchBarLayout.setPadding(padding, padding, padding, padding);
        resultListView.removeDivider(itemDivider);
        // Results stay hidden and pull-to-refresh stays off until text is entered.
        refreshLayout.setVisibility(INVISIBLE);
        refreshLayout.setEnabled(false);
        contactAdapter = new DiscoverSearchContactAdapter(viewContext);
        setOnSearchListener(this);
        bindAdapter();

        noResultTv.setText(viewContext.getString(R.string.no_discover_search));

        // Dragging the list hides the soft keyboard. The cast requires viewContext to be an
        // Activity.
        resultListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (KeyboardUtil.isSoftKeyboardShown((Activity) viewContext)) {
                        KeyboardUtil.hideSoftKeyboard((Activity)viewContext);
                    }
                }
                // Returning false leaves the event to the list, so it still scrolls.
                return false;
            }
        });
    }

    /**
     * Unused here, because matching is done locally in afterTextChanged.
     */
    @Override
    public void loadSearchResultByKeyword(String keyword) {

    }

    @Override
    public void hideSearchView() {
        KeyboardUtil.hideSoftKeyboard((Activity) viewContext);
        super.hideSearchView();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text filters and shows results. Clearing the text empties the adapter and
        // hides both the list and the no-result view.
        if (editable.length() > 0) {
            String keyword = editable.toString();
            filterContacts(keyword);
            refreshLayout.setVisibility(VISIBLE);
            contactAdapter.setData(remoteMatches, localMatches);
            // The no-result view appears only when neither list produced a match.
            if (contactAdapter.getItemCount() <= 0) {
                noResultView.setVisibility(VISIBLE);
            } else {
                noResultView.setVisibility(GONE);
            }
        } else {
            clearSearchResult();
            noResultView.setVisibility(GONE);
            refreshLayout.setVisibility(GONE);
        }
    }

    @Override
    public void clearSearchResult() {
        contactAdapter.clear();
    }

    @Override
    public void refreshSearchResult() {

    }

    @Override
    public void showSearchView() {
        setLoading(false);
        clearSearchResult();

        super.showSearchView();
    }

    @Override
    public void loadSearchResultMore() {

    }

    public void clearSearchFocus() {
        searchEdit.clearFocus();
    }

    public void requestSearchFocus() {
        searchEdit.requestFocus();
    }

    public void bindAdapter() {
        resultListView.setAdapter(contactAdapter);
    }

    public void setLocalContactList(ArrayList<RecommendUserBean> localContactList) {
        this.localContactList = localContactList;
    }

    public void setRemoteContactList(List<RecommendUserBean> remoteContactList) {
        this.remoteContactList = remoteContactList;
    }

    /**
     * Matching is a case-sensitive substring test: "an" matches "Dan" but not "ANNA". Beans with a
     * null or empty nick are skipped.
     */
    private void filterContacts(String keyword) {
        remoteMatches.clear();
        localMatches.clear();
        if (remoteContactList != null && remoteContactList.size() > 0) {
            for (RecommendUserBean bean : remoteContactList) {
                String nick = bean.getNick();
                if (TextUtils.isEmpty(nick)) {
                    continue;
                }
                if (nick.contains(keyword)) {
                    remoteMatches.add(bean);
                }
            }
        }

        if (localContactList != null && localContactList.size() > 0) {
            // local contacts get descending non-positive placeholder ids
            int id = 0;
            for (RecommendUserBean bean : localContactList) {
                String nick = bean.getNick();
                if (TextUtils.isEmpty(nick)) {
                    continue;
                }
                if (nick.contains(keyword)) {
                    // The id overwrites user_id on the shared bean itself. With three local
                    // matches, they get 0, -1 and -2 in list order, and ids are reassigned on each
                    // pass.
                    bean.setUser_id(id);
                    id--;
                    localMatches.add(bean);
                }
            }
        }
    }
}
