/*
 * Wires a CommonSearchView to DiscoverUserManager for fetching and DiscoverSearchAdapter for
 * display. initSearchView must run first: it creates the result list, the adapter sharing that
 * list, the manager with this view as its callback, and the no-network retry. A search stores the
 * keyword URL-encoded so refresh, load-more and retry reuse it. Each result page is marked against
 * FeedManager's following list and stripped of the current user before being appended or replacing
 * the rows. An empty first page shows emptyView, and a network error shows either a toast or the
 * no-network layout.
 */
package net.tortara.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.manager.FeedManager;
import net.tortara.manager.discover.DiscoverUserManager;
import net.tortara.modle.FollowUser;
import net.tortara.modle.discover.SearchUserBean;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.common.CommonSearchView;

public class DiscoverSearchUserView extends CommonSearchView implements DiscoverUserManager.GetUserListCallback<SearchUserBean>, CommonSearchView.SearchListener {
    /**
     * Shared with the adapter, whose addData and setData write into this list.
     */
    private List<SearchUserBean> users;
    private DiscoverSearchAdapter adapter;
    private DiscoverUserManager userManager;
    /**
     * Kept URL-encoded; refresh, load-more and retry all reuse it.
     */
    private String keyword;
    private TextView noNetView;


    public DiscoverSearchUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscoverSearchUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverSearchUserView(Context context) {
        super(context);
    }

    @Override
    public void initSearchView() {
        super.initSearchView();
        // Built here rather than in the constructors; updateFollowState checks the adapter for
        // null because it stays unset until this runs.
        users = new ArrayList<>();
        adapter = new DiscoverSearchAdapter(context, users);
        userManager = new DiscoverUserManager(context, this);
        setOnSearchListener(this);
        setupAdapter();
        emptyText.setText(context.getString(R.string.no_discover_search));
        noNetView = (TextView) noNetLayout.findViewById(R.id.mNoNetClickTv);
        noNetView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Retries the first page of the last keyword only when a connection is present;
                // otherwise it only shows a toast.
                if (NetUtil.isNetworkConnected(context)) {
                    setLoading(true);
                    userManager.searchUsers(false, keyword);
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.no_net));
                }
            }
        });

    }

    @Override
    public void loadSearchResultByKeyword(String keyword) {
        setLoading(true);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; "run club" becomes "run+club".
            this.keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        userManager.searchUsers(false, this.keyword);
    }

    @Override
    public void clearSearchResult() {
        adapter.clearData();
    }

    @Override
    public void loadSearchResultMore() {
        // true asks the manager for the next page of the same keyword.
        userManager.searchUsers(true, keyword);
    }

    @Override
    public void refreshSearchResult() {
        userManager.searchUsers(false, keyword);
    }

    @Override
    public void onGetDataSuccess(boolean isFromMore, List<SearchUserBean> searchUsers) {
        setLoading(false);
        refreshLayout.setRefreshing(false);
        // Runs before the adapter gets the page, so follow flags and removal of the current user
        // apply to first pages and later pages alike.
        markFollowedUsers(searchUsers);
        if (isFromMore) {
            adapter.addData(searchUsers);
            if (searchUsers != null && searchUsers.size() > 0) {
                // The argument is the index of the first appended row: 20 rows plus 10 new gives
                // 30 - 10 = 20.
                recyclerView.c(adapter.getItemCount() - searchUsers.size());
            }
        } else {
            if (searchUsers != null && searchUsers.size() > 0) {
                adapter.setData(searchUsers);
            } else {
                // An empty first page only shows emptyView.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void markFollowedUsers(List<SearchUserBean> users) {
        if (users != null) {
            List<FollowUser> followUsers = FeedManager.getFollowingUsers();
            for (int j = 0; j < users.size(); j++) {
                SearchUserBean user = users.get(j);
                if (followUsers != null && followUsers.size() > 0) {
                    for (FollowUser followUser : followUsers) {
                        // Sets has_following for any result whose id appears in FeedManager's
                        // following list.
                        if (user.getUser_id() == followUser.getUser_id() && !user.isHas_following()) {
                            Logger.d("DiscoverSearchUserView","user.equals(temp) == true");
                            user.setHas_following(true);
                        }
                    }
                }
                if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == user.getUser_id()) {
                    Logger.d("DiscoverSearchUserView","user.equals(myUserInfo) == true");
                    // Removing shifts later entries left; j-- makes the loop revisit the same
                    // index, so after removing at 2 the former entry 3 is checked next.
                    users.remove(user);
                    j--;
                }
            }
        }
    }

    @Override
    public void onGetDataFailNetErr(String msg) {
        setLoading(false);
        refreshLayout.setRefreshing(false);
        // With rows on screen the error is only a toast; with none, the no-network layout with its
        // retry shows instead.
        if (adapter.getItemCount() > 0) {
            ToastUtils.showToast(context, msg);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetDataFailDataErr(String msg) {
        // Data errors only stop the loading indicators, with no message.
        setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    public void setupAdapter() {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void clearSearch() {
        // Stops loading and empties the adapter before the base class clears its own search state.
        setLoading(false);
        clearSearchResult();
        super.clearSearch();
    }

    public void updateFollowState(int userId, int model) {
        // Forwards follow changes reported by id; it is a no-op until initSearchView has created
        // the adapter.
        if (adapter != null) {
            adapter.updateFollowState(userId, model);
        }
    }
}
