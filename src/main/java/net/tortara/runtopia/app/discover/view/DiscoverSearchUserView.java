/*
 * Searches users and clubs over the network and shows both in one adapter.
 * loadSearchResultByKeyword URL-encodes the keyword into encodedKeyword and asks
 * DiscoverUserManager for the first page of users and of clubs. Users come back through this
 * view's own callback methods; clubs come back through the callback registered in loadClubResult.
 * encodedKeyword is shared state that refresh, load-more and the no-network retry reuse.
 * clubResult decides whether an empty user list shows the no-result view. initView must run first,
 * because it creates the adapter, the manager and the club callback.
 */
package net.tortara.runtopia.app.discover.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.adapter.DiscoverSearchAdapter;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.lib.analytics.TriggerCollection;
import net.tortara.runtopia.lib.common.util.KeyboardUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.SearchClubResult;
import net.tortara.runtopia.lib.model.discover.SearchUserBean;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CommonSearchView;

/**
 * Description User 搜索类
 *
 */

public class DiscoverSearchUserView extends CommonSearchView implements CommonSearchView.SearchListener, DiscoverUserManager.GetUserListCallback<SearchUserBean> {
    /**
     * These three are created in initView; the adapter is built over searchUsers.
     */
    public DiscoverSearchAdapter searchAdapter;
    public List<SearchUserBean> searchUsers;
    public DiscoverUserManager userManager;

    /**
     * Holds the UTF-8 URL-encoded form of the last keyword, sent unchanged on refresh, paging and
     * retry.
     */
    public String encodedKeyword;

    /**
     * When true, the back key hides this view instead of passing on.
     */
    public boolean backKeyToGone;
    public TextView noNetClickTv;

    public SearchClubResult getSearchClubResult() {
        return clubResult;
    }

    /**
     * Reset to null at the start of each new keyword search and filled in by the club callback.
     */
    public SearchClubResult clubResult;

    public DiscoverSearchUserView(Context context) {
        super(context);
    }

    public DiscoverSearchUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverSearchUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing if called before initView.
     */
    public void updateAdapterItem(long userId, boolean hasFollowing) {
        if (searchAdapter != null) {
            searchAdapter.updateFollowing(userId, hasFollowing);
        }
    }

    @Override
    public void initView() {
        super.initView();
        searchUsers = new ArrayList<>();
        searchAdapter = new DiscoverSearchAdapter(viewContext, searchUsers);
        userManager = new DiscoverUserManager(this);
        setOnSearchListener(this);
        bindAdapter();

        noResultTv.setText(viewContext.getString(R.string.no_discover_search));
        // The retry control inside the no-network view.
        noNetClickTv = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);

        noNetClickTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only the first page of users, for the last encoded keyword.
                if (NetUtil.isNetworkConnected(viewContext)) {
                    setLoading(true);
                    userManager.searchUserList(false,encodedKeyword);
                } else {
                    ToastUtils.showToastText(viewContext, viewContext.getString(R.string.no_net));
                }
            }
        });

        loadClubResult();
    }

    /**
     * Registers the club callback on the manager. On success it stores the result, decodes the
     * keyword back for the adapter, and passes along the club page index before redrawing. Both
     * failure callbacks do nothing, so a failed club request leaves clubResult null.
     */
    private void loadClubResult() {
        userManager.setClubCallback(new DiscoverUserManager.GetClubCallback() {
            @Override
            public void onGetDataSuccess(boolean isMore, Object clubResult) {
                DiscoverSearchUserView.this.clubResult = (SearchClubResult) clubResult;
                String keyword = URLDecoder.decode(encodedKeyword);
                searchAdapter.setKeyword(keyword);
                searchAdapter.setSearchPageIndex(userManager.getClubPage());
                searchAdapter.setClubResult(DiscoverSearchUserView.this.clubResult);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetDataFailNetErr(String error) {

            }

            @Override
            public void onGetDataFailDataErr(String error) {

            }
        });
    }

    @Override
    public void loadSearchResultByKeyword(String keyword) {
        setLoading(true);
        // Clearing the previous club result means an empty user list for this keyword can show the
        // no-result view.
        clubResult = null;
        try {
            encodedKeyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The user and club requests are both for page one (false) with the same encoded keyword.
        userManager.searchUserList(false, encodedKeyword);
        userManager.searchClub(false, encodedKeyword);
    }

    @Override
    public void hideSearchView() {
        KeyboardUtil.hideSoftKeyboard((Activity) viewContext);
        super.hideSearchView();
    }

    @Override
    public void clearSearchResult() {
        searchAdapter.clear();
    }

    @Override
    public void refreshSearchResult() {
        userManager.searchUserList(false, encodedKeyword);
    }

    @Override
    public void showSearchView() {
        // Sends an analytics screen event each time the view is shown.
        TriggerCollection.Screen screen = new TriggerCollection.Screen("showSearchUserView");
        FlavorsProxy.getInstance().getAnalyticsService().send(screen);
        setLoading(false);
        clearSearchResult();

        super.showSearchView();
    }

    @Override
    public void loadSearchResultMore() {
        userManager.searchUserList(true, encodedKeyword);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The back key is checked before the IME sees it. When backKeyToGone is set and the view
        // is visible, a key press hides the view and is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backKeyToGone) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && isShown()) {
                    hideSearchView();
                    return true;
                }
            }
            // In every other back-key case this returns false without calling super.
            return false;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void bindAdapter() {
        resultListView.setAdapter(searchAdapter);
    }

    @Override
    public void onGetDataSuccess(boolean isMore, List<SearchUserBean> userList) {
        // Both loading indicators are stopped before the list is marked, so they stop even when
        // the list is empty.
        setLoading(false);
        refreshLayout.setRefreshing(false);
        markFollowedUsers(userList);
        if (isMore) {
            searchAdapter.addData(userList);
            if (userList != null && userList.size() > 0) {
                // Scrolls to the first newly appended item. With 20 items already shown and 10
                // added, the count is 30 and the scroll target is 30 - 10 = 20.
                resultListView.scrollToItem(searchAdapter.getItemCount() - userList.size());
            }
        } else {
            if (userList != null && userList.size() > 0) {
                searchAdapter.refreshData(userList);
            } else {
                // An empty first page shows the no-result view only if no club result has arrived
                // by the time this runs.
                if (clubResult == null) {
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onGetDataFailNetErr(String error) {
        setLoading(false);
        refreshLayout.setRefreshing(false);
        // With results already shown, the error is only a toast; otherwise the full no-network
        // view replaces the empty list.
        if (searchAdapter.getItemCount() > 0) {
            ToastUtils.showToastText(viewContext, error);
        } else {
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetDataFailDataErr(String error) {
        setLoading(false);
        refreshLayout.setRefreshing(false);

    }

    /**
     * 标记已关注的用户
     *
     * @param userList 待更新的用户列表数据
     */
    private void markFollowedUsers(List<SearchUserBean> userList) {
        if (userList == null)   return;
        // Followed users come from FeedModelManager's cache; when it is null or empty, no user is
        // marked.
        List<FollowUser> followedUsers = FeedModelManager.getInstance().getFollowedUsers();

        for (int i = 0; i < userList.size(); i++) {
            SearchUserBean user = userList.get(i);
            if (followedUsers != null && followedUsers.size() > 0) {
                for (FollowUser temp : followedUsers) {
                    // Only sets has_following to true when the ids match; it never clears it.
                    if (user.getUser_id() == temp.getUser_id() && !user.isHas_following()) {
                        Logger.error("DiscoverSearchUserView", "user.equals(temp) == true");
                        user.setHas_following(true);
                    }
                }
            }

            // The signed-in user is removed from the caller's own list, so the adapter never
            // receives them.
            if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == user.getUser_id()) {
                Logger.error("DiscoverSearchUserView", "user.equals(myUserInfo) == true");
                userList.remove(user);
                // Stepping back after the removal re-checks the element that moved into slot i.
                // Removing at i=2 moves the item from index 3 to index 2, and the loop's i++
                // returns to 2.
                i--;
            }
        }
    }

    public void setBackKeyToGoneSearchView(boolean backKeyToGone) {
        this.backKeyToGone = backKeyToGone;
    }

    /**
     * Only forwards the flag to the adapter's select mode; this requires initView to have run.
     */
    public void setIsFromFriends(boolean isFromFriends) {
        searchAdapter.setSelectMode(isFromFriends);
    }
}
