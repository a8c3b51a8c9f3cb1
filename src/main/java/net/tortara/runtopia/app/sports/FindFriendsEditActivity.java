/*
 * Shows a paged list of users, loaded for the user id from MyApplication's user info, and returns
 * the one picked to the caller. onCreate builds the views before the data, because the shared
 * callback writes into the adapter that initView creates. initData then requests the first page
 * under a progress dialog. Scrolling to the end adds a loading footer and silently asks for the
 * next page, guarded by loadingMore, which the callback clears on every outcome. Picking a friend
 * through selectFriend sets result code 10 with the nickname and user_id extras and finishes.
 */
package net.tortara.runtopia.app.sports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.discover.view.DiscoverSearchUserView;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.sports.adapter.FindFriendsEditAdapter;
import net.tortara.runtopia.app.sports.observer.FriendsListObserver;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class FindFriendsEditActivity extends BaseCompatActivity implements FriendsListObserver{

    public RecyclerView recyclerView;
    public DiscoverSearchUserView searchUserView;

    public FindFriendsEditAdapter adapter;

    public long userId;
    public FeedModelManager feedModelManager;
    public View searchEntry;

    /**
     * One callback serves the first page and every later page, so success and failure handling is
     * shared between them.
     */
    public NetStatusArrayCallBack followCallBack;
    /**
     * True while a page request is pending. It blocks further requests from repeated scroll events
     * until the callback resets it.
     */
    public boolean loadingMore = false;
    public View placeholderView;
    private void initData() {
        followCallBack = new NetStatusArrayCallBack<FollowUser>() {

            @Override
            public <T> void onDataError(T value, String msg) {
                dismissProgressDialog();
                loadingMore = false;
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                loadingMore = false;
            }

            @Override
            public void onNoNet() {
                dismissProgressDialog();
                loadingMore = false;
            }

            @Override
            public void onSuccessArray(boolean hasMore, List<FollowUser> result, String cursor) {
                // Each returned page and its hasMore flag are handed to the adapter before the
                // dialog and the loading flag are cleared.
                adapter.setUsers(result,hasMore);
                dismissProgressDialog();
                loadingMore = false;
            }
        };
        userId = MyApplication.getUserInfo().getUser_id();
        feedModelManager = FeedModelManager.getInstance();
        // The first request is not silent. The progress dialog shown right after covers it until
        // one of the callback methods dismisses it.
        feedModelManager.loadFollowersPage(MyApplication.getInstance(),false,userId,followCallBack);
        showProgreessDialog("",false);
    }


    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setActionBarLeftTextAndAction("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.sellect_at_persion), toolbar);

        searchUserView = (DiscoverSearchUserView)findViewById(R.id.view_discover_search_user_view);
        searchEntry=findViewById(R.id.find_friends_search);

        recyclerView = (RecyclerView) findViewById(R.id.find_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Orientation 1 is the vertical layout constant.
        layoutManager.setOrientation(1);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new FindFriendsEditAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load more once the last item is reached
                if((layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount())){
                    Logger.debug("mFollowRecyclerView","loading executed");
                    // onScrolled fires many times while the list sits at the bottom. With 20 items
                    // and position 19 visible, 19 + 1 == 20 matches on every scroll event, so this
                    // flag lets only the first event start a request.
                    if(!loadingMore){
                        loadingMore = true;
                        addLoadingFooter();
                        // The next page is requested 200 ms after the footer is added, and
                        // silently, so no progress dialog appears.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadFollowers(true);
                                Logger.debug("mFollowRecyclerView","load more completed");
                            }
                        }, 200);
                    }
                }
            }
        });

        // The search view is set to hide on the back key and to act as a friends search. It
        // appears only when the search entry is tapped.
        searchUserView.setBackKeyToGoneSearchView(true);
        searchUserView.setIsFromFriends(true);
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchUserView.showSearchView();
            }
        });
    }

    public void init() {
        initView();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_friends_edit);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void selectFriend(long userId, String streamName) {
        Intent intent=new Intent();
        intent.putExtra("nickname",streamName);
        intent.putExtra("user_id",userId);
        setResult(10,intent);
        finish();
    }

    private void addLoadingFooter() {
        if(adapter!=null){
            adapter.addFooter();
        }
    }
    public void loadFollowers(boolean silent) {
        feedModelManager.loadFollowersPage(MyApplication.getInstance(),silent,userId,followCallBack);
    }
}
