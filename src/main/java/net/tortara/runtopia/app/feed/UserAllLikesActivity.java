/*
 * Shows the likes the user has received in a recycler list and marks them read. On creation it
 * inflates the content stub and builds the adapter. With a network, the adapter loads the likes
 * from the server; without one, it uses the LikesBean rows stored locally. The adapter reports
 * progress through isLoading and isLoadBottom, and the scroll listener reads those flags to decide
 * when to request the next page. A registered receiver reloads the list when the delete-success
 * action arrives, and onDestroy unregisters it.
 */
package net.tortara.runtopia.app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.LikesRecyclerAdapter;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.LikesBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.BetterRecyclerView;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import org.litepal.crud.DataSupport;

public class UserAllLikesActivity extends BaseCompatActivity implements LoadStatusListener{

    public Toolbar toolbar;

    public ViewStub notifyStub;
    public ViewStub noContentStub;
    public TextView noContentInfo;
    public FrameLayout parentLayout;

    /**
     * Read from the "currentTab" extra; only tab 0 shows the loading progress dialog while likes
     * load.
     */
    public int currentTab = 0;
    /**
     * Cleared by sendReadLikeBroadcast, so the read broadcast goes out at most once per activity
     * instance.
     */
    public boolean shouldMarkRead = true;

    public LikesRecyclerAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public BetterRecyclerView recyclerView;
    public WrapContentLinearLayoutManager layoutManager;
    /**
     * Set true by the scroll listener before onRefresh and set by the adapter through isLoading;
     * while true, further scroll triggers are ignored.
     */
    public boolean loading;
    /**
     * Once the adapter reports the bottom through isLoadBottom, the scroll listener returns early
     * and no more pages are requested.
     */
    public boolean bottomLoaded = false;

    public Handler mHandler;

    /**
     * The tab is stored under "currentTab", which onCreate reads back with a default of 0.
     */
    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, UserAllLikesActivity.class);
        intent.putExtra("currentTab", tab);
        return intent;
    }

    public static void startActivity(Context context, int tab) {
        Intent intent = createIntent(context, tab);
        context.startActivity(intent);
    }

    private void initRecyclerView(){
        // The handler is created on the UI thread here, so initRecyclerView must run before
        // onRefresh can post to mHandler.
        mHandler = new Handler();
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void isLoading(boolean is) {
        loading = is;
    }

    @Override
    public void isLoadBottom(boolean isBottom) {
        bottomLoaded = isBottom;
    }

    /**
     * Null until registerDeleteReceiver runs; onDestroy unregisters it only when it is set.
     */
    public BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notify_comments);
        // When the extra is missing, the tab defaults to 0, which shows the progress dialog during
        // loading.
        currentTab = getIntent().getIntExtra("currentTab",0);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.error("UserAllLikesActivity","onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.error("UserAllLikesActivity","onRestart");
    }

    private void setupNoNetworkView(){
        // Inflates a placeholder into parentLayout. Tapping the layout rechecks connectivity; if
        // the device is online, the tap removes the placeholder, attaches a new adapter wired to
        // this listener and reloads from the network.
        View noNetworkView = getLayoutInflater().inflate(R.layout.view_no_network,null);
        parentLayout.addView(noNetworkView);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetUtil.isNetworkConnected(UserAllLikesActivity.this)){
                    parentLayout.removeView(noNetworkView);
                    if(currentTab == 0)
                        showProgreessDialog("loading...",true);
                    adapter = new LikesRecyclerAdapter(UserAllLikesActivity.this);
                    adapter.setLoadStatusListener(UserAllLikesActivity.this);
                    recyclerView.setAdapter(adapter);
                    adapter.reloadLikes();
                    swipeRefresh.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        notifyStub = (ViewStub)findViewById(R.id.mNotifyStub);
        noContentStub = (ViewStub) findViewById(R.id.mNoContentStub);
        // The notify stub is inflated first because parentLayout, swipeRefresh and recyclerView
        // are looked up inside its view.
        View view = notifyStub.inflate();

        initActionBar(getString(R.string.Likes),toolbar);

        // The no-content stub is inflated and given its text here; setContentVisible later
        // switches between the two stubs.
        View mNoContentLayout = noContentStub.inflate();
        noContentInfo = mNoContentLayout.findViewById(R.id.mTvViewNoContentInfo);
        noContentInfo.setText(R.string.No_like_yet);

        parentLayout = (FrameLayout) view.findViewById(R.id.layout_parent);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        recyclerView = (BetterRecyclerView) view.findViewById(R.id.container);
        // The layout manager must be set before loadLikes attaches an adapter, and
        // initScrollListener relies on layoutManager being assigned.
        initRecyclerView();
        loadLikes();
        clearUnreadLikes();
        initScrollListener();
        // Paired with startBackgroundCommentService in onDestroy.
        startForegroundCommentService();
        registerDeleteReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.error("UserAllLikesActivity","onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error("UserAllLikesActivity","onResume");
    }

    /**
     * The two stubs always get opposite visibility: true shows the list and hides the no-content
     * view, false does the reverse.
     */
    public void setContentVisible(boolean isShow){
        if(isShow) {
            noContentStub.setVisibility(View.GONE);
            notifyStub.setVisibility(View.VISIBLE);
        }else {
            noContentStub.setVisibility(View.VISIBLE);
            notifyStub.setVisibility(View.GONE);
        }
    }

    private void clearUnreadLikes(){
        // The unread count is reset to zero every time the screen opens, but the broadcast is sent
        // only while shouldMarkRead is still true.
        SharePreUtil.getInstance(this).setUnReadLikesNum(0);
        if(shouldMarkRead)
            sendReadLikeBroadcast();
    }

    private void loadLikes(){
        // When online, a fresh adapter loads from the network. When offline, a worker thread reads
        // every cached LikesBean row and hands the result to the UI thread, because only that
        // thread may touch the views.
        if(currentTab == 0)
            showProgreessDialog("loading...",true);
        if(NetUtil.checkNetwork(this)){
            adapter = new LikesRecyclerAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.reloadLikes();
        }else {
            // offline: fall back to the locally cached likes
            new Thread(){
                @Override
                public void run() {
                    List<LikesBean> likes = DataSupport.findAll(LikesBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // A null or empty cache shows the no-network placeholder and hides
                            // swipe refresh; otherwise the adapter shows the first local page.
                            if(likes != null && likes.size()!= 0){
                                adapter = new LikesRecyclerAdapter(UserAllLikesActivity.this,likes);
                                adapter.setLoadStatusListener(UserAllLikesActivity.this);
                                recyclerView.setAdapter(adapter);
                                adapter.loadNextLocalPage();
                                swipeRefresh.setRefreshing(false);
                                // Swipe refresh is turned on only when more than 10 rows are
                                // cached; for example, 11 rows enable it, while 10 leave it
                                // disabled as initScrollListener set it.
                                if(likes.size() > 10)
                                    swipeRefresh.setEnabled(true);
                            }else {
                                setupNoNetworkView();
                                swipeRefresh.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }.start();
        }
        // In the online branch this wires the adapter just created; the offline branch sets the
        // listener itself once the cached adapter is built on the UI thread.
        if(adapter != null)
            adapter.setLoadStatusListener(this);
    }

    /**
     * Online, asks the adapter for the next network page. Offline, waits 500 ms, shows the next
     * local page, stops the spinner and disables swipe refresh once loadNextLocalPage reports the
     * last page.
     */
    private void onRefresh(){
        if(NetUtil.checkNetwork(this)){
            if(NetUtil.checkNetwork(this))
                adapter.loadMoreLikes();
            else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                },500);
            }
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isLocalLast = adapter.loadNextLocalPage();
                    swipeRefresh.setRefreshing(false);
                    if(isLocalLast)
                        swipeRefresh.setEnabled(false);
                }
            },500);
        }
    }

    /**
     * Clears shouldMarkRead after sending, so clearUnreadLikes does not repeat the broadcast.
     */
    private void sendReadLikeBroadcast(){
        Intent intent = new Intent();
        intent.setAction("net.blast.app.read.like.action");
        sendBroadcast(intent);
        shouldMarkRead = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        startBackgroundCommentService();
    }

    private void initScrollListener() {
        // Starts disabled; only the offline load with more than 10 cached rows turns it on.
        swipeRefresh.setEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("test", "onScrolled");
                if (bottomLoaded) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last item is visible; for example, with 20 items the last visible
                // index is 19, and 19 + 1 == 20.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    Log.d("UserAllComments", "loading executed");
                    if(swipeRefresh.isRefreshing())
                        return;
                    // Setting loading before onRefresh stops repeated onScrolled calls from
                    // requesting the same page twice; the flag clears when the adapter calls
                    // isLoading(false).
                    if (!loading) {
                        loading = true;
                        onRefresh();
                    }
                }
            }
        });
    }

    private void registerDeleteReceiver(){
        // Forwards each received action to onBroadcastAction.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                Logger.debug("detail","detail action="+ action);
                onBroadcastAction(action);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        registerReceiver(receiver,intentFilter);
    }

    private void onBroadcastAction(String action) {
        // The action name is compared case-insensitively; a match reloads the whole list through
        // loadLikes, which builds a new adapter.
        if (action.equalsIgnoreCase("net.blast.app.delete.blast.success.action")) {
            loadLikes();
        }
    }
}
