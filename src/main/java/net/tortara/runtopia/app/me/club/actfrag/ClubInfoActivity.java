/*
 * Shows one club's home page: a header with club details, a paged list of club events, a bottom
 * action bar and a toolbar menu whose items depend on the viewer's role. onCreate reads the club
 * from the intent and sets up the list and scroll listener, then initData creates the adapter and
 * callbacks and sends two requests, club info and the first page of events. Each response sets its
 * own flag, clubLoaded or initialLoaded, and the list is refreshed only after both are set.
 * clubState, derived from club status and membership, decides the bottom bar, the toolbar menu and
 * what the bottom click does. Scrolling fades the toolbar in and loads further pages near the end,
 * and failures swap the list for one of three placeholder views.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubInfoRecycleAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.manager.FoldListener;
import net.tortara.runtopia.app.me.club.model.ClubApplyParseBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubInfo;
import net.tortara.runtopia.app.me.club.model.ClubMember;
import net.tortara.runtopia.app.me.club.view.RecyclerSpaceItemDecoration;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareInfo;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.ActionSheetDialog;

import org.greenrobot.eventbus.EventBus;

public class ClubInfoActivity extends BaseCompatActivity {

    /**
     * createIntent stores the ClubBean under this extra key, and onCreate reads it back from the
     * same key.
     */
    public static final String TRANS_OBJ_KEY = "transObj";
    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;
    @Bind(R.id.mClubInfoRecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.mClubInfoNoContentView)
    public View noContentView;
    @Bind(R.id.mClubInfoNoNetView)
    public View noNetView;
    @Bind(R.id.mClubInfoLoadFailView)
    public View loadFailView;
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentText;
    @Bind(R.id.mNoContentBtn)
    public Button noContentButton;
    @Bind(R.id.mClubInfoBottomTv)
    public TextView bottomText;
    @Bind(R.id.mClubInfoBottomV)
    public View bottomView;
    @Bind(R.id.myClubInfoDividerV)
    public View dividerView;
    @Bind(R.id.mStatusBarHolderV)
    public View statusBarHolder;
    public ClubManager clubManager;
    /**
     * Holds the most recent page from the events callback. Each response replaces it, so it does
     * not build up across pages.
     */
    public List<ClubEventBean> eventList;

    /**
     * Read from the intent's ClubBean and left at 0 when no club was passed.
     */
    public long clubId;
    public ClubBean club;
    /**
     * Starts as a wrapper around the intent's club so the header can draw before any reply
     * arrives. The club info response then replaces it and may set it to null.
     */
    public ClubInfo clubInfo;
    public ClubInfoRecycleAdapter adapter;
    public Handler mHandler;
    public OnClubInfoListener listener;
    public NetStatusRespCallback<List<ClubEventBean>> eventCallback;
    public FoldListener foldListener;
    /**
     * Seeded from the club info response, then moved up or down by member events in OnUserEvent
     * and written back into the header.
     */
    public int memberCount;

    /**
     * Derived from the club status and the member's role and state; -1 until known.
     */
    public int clubState = -1;
    /**
     * Set when a page of events comes back empty. While it is true, onScrolled skips the load-more
     * check entirely.
     */
    public boolean eventsEmpty = false;
    public int pageSize = 10;
    /**
     * Next page to request, counting from 1. Only a non-empty response advances it, and reloads
     * set it back to 1.
     */
    public int page = 1;
    /**
     * clubLoaded and initialLoaded together gate the first list refresh in the club info listener.
     * Neither is ever set back to false.
     */
    public boolean clubLoaded = false;
    public boolean initialLoaded = false;
    /**
     * False while a placeholder view is shown. Scroll deltas are only added to scrolledY while
     * this is true.
     */
    public boolean contentVisible = true;
    public boolean loadingMore;
    /**
     * Scroll offset in pixels beyond which the toolbar begins to turn opaque.
     */
    public int headerThreshold;
    public int headerScrollY = 0;
    /**
     * Running sum of every dy reported while content is visible, used as the list's scroll
     * position for the header fade.
     */
    public int scrolledY = 0;
    public ActionSheetDialog.OnSheetItemClickListener editListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            trackAction("俱乐部主页", "更多按钮", "编辑俱乐部");
            // Opens the edit guide with the current club field, which the club info response may
            // have replaced.
            ClubEditGuideActivity.launch(ClubInfoActivity.this, club);
        }
    };
    public ActionSheetDialog.OnSheetItemClickListener shareListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {               //分享
            if (clubInfo == null) return;
            trackAction("俱乐部主页", "更多按钮", "分享");
            shareClub(clubInfo);
        }
    };
    public ActionSheetDialog.OnSheetItemClickListener quitListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {                //退出俱乐部
            // Asks for confirmation first. quitClub runs only from the positive button.
            DialogUtil.createTwoButtonAlert(ClubInfoActivity.this, "", getString(R.string.quit_the_club_dialog_content), getString(R.string.dialog_cancel), getString(R.string.str_yes), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    quitClub();
                }
            });
        }
    };

    /**
     * Roles 1 and 2 return without a request. These are the roles that updateClubState maps to
     * clubState 5 and 6 in an active club. On success the activity posts an event and closes
     * itself.
     */
    private void quitClub() {
        if (clubInfo == null) return;
        ClubMember member = clubInfo.getClub_member();
        if (member == null) return;

        if (member.getRole() == 1 || member.getRole() == 2) return;

        showProgreessDialog(null, true);
        clubManager.quitClub(this, clubId, new RespCallback<ClubApplyParseBean>() {
            @Override
            public void onSuccess(String tag, ClubApplyParseBean content, String message) {
                dismissProgressDialog();
                // Type 54 carries the club id so other subscribers can react before this screen
                // finishes.
                EventBus.getDefault().post(new UserEvent(54, clubId));
                ClubInfoActivity.this.finish();
            }

            @Override
            public void onDataError(String tag, Object content, String message) {
                dismissProgressDialog();
                // Shows the server message only when the content string contains one of these two
                // codes and a message exists. Any other data error only dismisses the progress
                // dialog.
                if ((content.toString().contains("505") || content.toString().contains("502")) && !TextUtils.isEmpty(message)) {
                    ToastUtils.showToastText(ClubInfoActivity.this, message);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Integer division truncates before multiplying. On a 1080 px wide screen, 1080 / 16 = 67, and
     * 67 * 9 = 603, from which the common_65 dimension in pixels is subtracted.
     */
    private void computeHeaderThreshold() {
        int screenWidth = CommonUtil.getScreenWidth(this);
        headerThreshold = screenWidth / 16 * 9 - getResources().getDimensionPixelSize(R.dimen.common_65);
    }

    private void updateToolbarMenu() {
        // The menu is only set up for these five states. States 2 and 3, and the initial -1, keep
        // the plain toolbar from onCreate.
        if (clubState == 4 || clubState == 5 || clubState == 6 || clubState == 0 || clubState == 1) {
            // Sharing needs a non-empty share URL and is limited to states 4, 5 and 6. Editing is
            // limited to states 0, 1, 5 and 6.
            boolean showShareBtn = clubInfo != null && !TextUtils.isEmpty(clubInfo.getShare_url());
            if (showShareBtn) {
                showShareBtn = (clubState == 5 || clubState == 6 || clubState == 4);
            }
            boolean showEditBtn = (clubState == 0 || clubState == 1 || clubState == 5 || clubState == 6);
            // For example, state 4 with no share URL returns here and changes nothing.
            if (!showEditBtn && !showShareBtn) return;
            if (showEditBtn && showShareBtn) {
                // Sheet order is edit page, share, quit. Every variant ends with the quit item,
                // and quitClub itself ignores roles 1 and 2.
                initActionBar("", R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAction("俱乐部主页", "更多按钮");
                        DialogUtil.DialogItem shareItem = new DialogUtil.DialogItem();
                        shareItem.title = getString(R.string.Edit_the_Club_Home_Page);
                        shareItem.listener = editListener;
                        DialogUtil.DialogItem deleteItem = new DialogUtil.DialogItem();
                        deleteItem.title = getString(R.string.Share);
                        deleteItem.listener = shareListener;
                        DialogUtil.DialogItem quitClubItem = new DialogUtil.DialogItem();
                        quitClubItem.title = getString(R.string.quit_the_club);
                        quitClubItem.listener = quitListener;
                        DialogUtil.showActionSheetItems(ClubInfoActivity.this, shareItem, deleteItem, quitClubItem);
                    }
                });
            } else if (showEditBtn && !showShareBtn) {
                initActionBar("", R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAction("俱乐部主页", "更多按钮");
                        DialogUtil.DialogItem shareItem = new DialogUtil.DialogItem();
                        shareItem.title = getString(R.string.Edit_the_Club_Home_Page);
                        shareItem.listener = editListener;
                        DialogUtil.DialogItem quitItem = new DialogUtil.DialogItem();
                        quitItem.title = getString(R.string.quit_the_club);
                        quitItem.listener = quitListener;
                        DialogUtil.showActionSheetItems(ClubInfoActivity.this, shareItem, quitItem);
                    }
                });
            } else if (!showEditBtn && showShareBtn) {
                initActionBar("", R.drawable.btn_toolbar_more_selector, toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAction("俱乐部主页", "更多按钮");

                        DialogUtil.DialogItem shareItem = new DialogUtil.DialogItem();
                        shareItem.title = getString(R.string.Share);
                        shareItem.listener = shareListener;
                        DialogUtil.DialogItem quitClubItem = new DialogUtil.DialogItem();
                        quitClubItem.title = getString(R.string.quit_the_club);
                        quitClubItem.listener = quitListener;
                        DialogUtil.showActionSheetItems(ClubInfoActivity.this, shareItem, quitClubItem);
                    }
                });
            }
            // Reapplied after initActionBar rebuilds the toolbar, matching the setup done in
            // onCreate.
            setTransBg4ToolBar();
        }
    }

    /**
     * The callbacks and listeners must exist before loadClubData runs. loadEvents returns early
     * while eventCallback is null, and the first refresh depends on the club info listener being
     * set.
     */
    private void initData() {
        clubManager = ClubManager.getInstance();
        adapter = new ClubInfoRecycleAdapter(this);
        adapter.setHeadStyle((int) clubId);
        recyclerView.setAdapter(adapter);
        initClubInfoListener();
        initEventCallback();
        initFoldListener();
        // The first header is drawn from the intent's club while clubState is still -1.
        adapter.setHeader(clubInfo, clubState, foldListener);
        showContentView();
        loadClubData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clubManager != null) {
            clubManager = null;
        }
        if (eventCallback != null) {
            eventCallback = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (foldListener != null) {
            foldListener = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (club != null) {
            club = null;
        }
        if (clubInfo != null) {
            clubInfo = null;
        }
        if (eventList != null) {
            eventList = null;
        }
        System.gc();
    }

    /**
     * Only the success path acts. It marks the member as applied, recomputes the state and
     * broadcasts the change; data errors and network errors are ignored.
     */
    private void applyToJoin() {
        trackAction("俱乐部主页", "申请加入俱乐部按钮");
        clubManager.checkClubApply(this, clubId, new RespCallback<ClubApplyParseBean>() {
            @Override
            public void onSuccess(String tag, ClubApplyParseBean content, String message) {
                if (clubInfo != null) {
                    ClubMember clubMember = clubInfo.getClub_member();
                    if (clubMember != null) {
                        // With club status 1 and role 0, state 1 maps to clubState 3, so the
                        // bottom bar switches to the disabled waiting text.
                        clubMember.setState(1);
                        clubInfo.setClub_member(clubMember);
                    }
                    updateClubState(clubInfo);
                    // Type 46 is also one of the types that OnUserEvent reloads on.
                    EventBus.getDefault().post(new UserEvent(46, clubId));
                }
            }

            @Override
            public void onDataError(String tag, Object content, String message) {
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    private void addAdapterFooter() {
        if (adapter != null) {
            adapter.addFooter();
        }
    }

    /**
     * Hides the bottom bar and stops scroll tracking. A tap on the fail view retries from page 1
     * when a network is available and shows a toast otherwise.
     */
    private void showLoadFailView() {
        contentVisible = false;
        updateClubState((ClubInfo) null);
        // When recyclerView has been cleared, for example after onDestroy, only the bottom bar is
        // hidden.
        if (recyclerView == null) return;
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(ClubInfoActivity.this)) {
                    showContentView();
                    page = 1;
                    loadClubData(false);
                } else {
                    ToastUtils.showResourceToast(ClubInfoActivity.this, R.string.no_net);
                }
            }
        });

    }

    private void showNoContentView() {
        contentVisible = false;
        updateClubState((ClubInfo) null);
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        noContentText.setText(R.string.My_Club_tips);
    }

    private void showNoNetView() {
        // contentVisible is cleared even when recyclerView is null, but then the bottom bar is
        // left as it was.
        contentVisible = false;
        if (recyclerView == null) return;
        updateClubState((ClubInfo) null);
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        // The retry calls loadClubData with the current page value, without resetting it.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(ClubInfoActivity.this)) {
                    showContentView();
                    loadClubData(false);
                } else {
                    ToastUtils.showResourceToast(ClubInfoActivity.this, R.string.no_net);
                }
            }
        });
    }

    /**
     * Only toggles visibility. contentVisible is set by the response callbacks, not here.
     */
    private void showContentView() {
        recyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    /**
     * Fully transparent up to the threshold. Above it, alpha climbs linearly and reaches 255 at
     * twice the threshold, and the clamp holds it there up to 2.5 times the threshold. Beyond that
     * the toolbar is fully opaque.
     */
    private void scrollChangeHeader(int scrollHeight) {
        if (scrollHeight < 0) {
            scrollHeight = 0;
        }
        if (scrollHeight <= headerThreshold) {
            toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
            statusBarHolder.setBackgroundColor(Color.argb(0, 255, 255, 255));
        } else if (scrollHeight > headerThreshold && scrollHeight < headerThreshold * 2.5) {
            // With a threshold of 400: a scroll of 600 gives (200 * 255) / 400 = 127, and a scroll
            // of 900 gives 318, which is clamped to 255.
            int alpha = (scrollHeight - headerThreshold) * 255 / headerThreshold;
            int clampedAlpha = alpha < 255 ? alpha : 255;
            toolbar.setBackgroundColor(Color.argb(clampedAlpha, 255, 255, 255));
            statusBarHolder.setBackgroundColor(Color.argb(clampedAlpha, 255, 255, 255));
            headerScrollY = scrollHeight;
        } else {
            toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            statusBarHolder.setBackgroundColor(Color.argb(255, 255, 255, 255));
            // In the opaque range, headerScrollY is pinned to the threshold rather than the real
            // offset.
            headerScrollY = headerThreshold;
        }
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        Logger.info("ClubInfo", "OnUserEvent>>>>Outside>>>>" + event.getType());
        if (event.getType() == 33 || event.getType() == 37 || event.getType() == 38
                || event.getType() == 46 || event.getType() == 39 || event.getType() == 51
                || event.getType() == 52) {
            // The page is reset first so the reload fetches page 1 and arrives as a first load,
            // not a load-more.
            this.page = 1;
            loadClubData(false);
        }
        if (event.getType() == 44 || event.getType() == 43) {
            if (event.getType() == 44) {
                // Type 44 lowers the count and type 43 raises it. The header only updates when
                // club info and the adapter exist, but the counter changes regardless.
                memberCount--;
            } else if (event.getType() == 43) {
                memberCount++;
            }
            if (clubInfo != null && clubInfo.getClub() != null && adapter != null) {
                clubInfo.getClub().setMem_count(memberCount);
                adapter.updateHeadInfo(clubInfo);
            }
        }
        if (event.getType() == 53) {
            // A missing extra or an extra that is not a ClubEventBean is ignored.
            if (event.getExtra() == null) return;
            if (event.getExtra() instanceof ClubEventBean) {
                if (adapter == null) return;
                ClubEventBean eventBean = (ClubEventBean) event.getExtra();
                adapter.updateEvent(eventBean);
            } else {
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_info);
        // Binding must come before anything touches the view fields below.
        ButterKnife.bind(ClubInfoActivity.this);
        if (getIntent() != null) {
            club = (ClubBean) getIntent().getSerializableExtra(TRANS_OBJ_KEY);
            if (club != null) {
                clubId = club.getClub_id();
            }
        }
        // The wrapper lets the adapter header show the passed club before club info loads.
        clubInfo = new ClubInfo();
        clubInfo.setClub(club);
        mHandler = new Handler();
        initActionBar("", toolbar);
        setTransBg4ToolBar();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        int spaceEdge = getResources().getDimensionPixelSize(R.dimen.common_10);
        // Adds common_10 pixels of spacing below each item.
        recyclerView.addItemDecoration(new RecyclerSpaceItemDecoration(spaceEdge, RecyclerSpaceItemDecoration.SpaceType.BOTTOM, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The scroll listener also computes headerThreshold, so the fade works before any data
        // arrives.
        initScrollListener(manager);
        initData();
    }

    private void initScrollListener(final LinearLayoutManager manager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mAdapter", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("test", "onScrolled");
                if (contentVisible) {
                    // dy is negative when scrolling up, so the sum follows the list position.
                    // scrollChangeHeader treats negative sums as 0.
                    scrolledY += dy;
                    Logger.debug("mAdapter", "onScrolled>>>>dy>>>>>:" + dy + ">>>>>>scrolledY:" + scrolledY);
                    scrollChangeHeader(scrolledY);
                }
                if (eventsEmpty) return;
                // Fires when the last item is on screen. With 11 items, position 10 must be
                // visible. The item count must be above 1.
                if (manager.findLastVisibleItemPosition() + 1 == adapter.getItemCount() && adapter.getItemCount() > 1) {
                    //加载更多
                    Logger.debug("mAdapter", "loading executed");
                    // Without a network, the footer is removed and no request is sent, so
                    // loadingMore stays false and a later scroll can try again.
                    if (!NetUtil.isNetworkAvailable(ClubInfoActivity.this)) {
                        if (adapter != null) {
                            adapter.removeFooter(true);
                        }
                        return;
                    }
                    // loadingMore blocks repeat triggers until the response arrives. The request is
                    // sent after a one second delay, and the flag clears in the events callback.
                    if (!loadingMore) {
                        loadingMore = true;
                        addAdapterFooter();
                        // The request is sent one second later on the main thread, using whatever
                        // page value holds at that time.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadEvents(true, clubId);
                                Logger.debug("mAdapter", "load more completed");
                            }
                        }, 1000);

                    }
                }
            }
        });
        // Computed once. A later change in screen width does not update it.
        computeHeaderThreshold();
    }

    private void initClubInfoListener() {
        setListener(new OnClubInfoListener() {
            // Ignores its arguments and reads the fields directly. The club info response and the
            // first events response both call it, and whichever arrives second passes the check.
            @Override
            public void onSuccess(boolean isClubLoaded, boolean isInitialLoaded) {
                // show the list once both the club info and the first page of events are in
                if (adapter != null && clubLoaded && initialLoaded) {
                    showContentView();
                    adapter.refreshEvents(eventList, clubInfo, clubState);
                }
            }
        });
    }

    /**
     * A non-empty page advances page. An empty page sets eventsEmpty and tells the adapter there
     * is no more. Load-more pages are appended. A first page marks initialLoaded and reports to
     * the listener. On an error or no network, a load-more removes the footer, and a first load
     * shows the fail or no-network view.
     */
    private void initEventCallback() {
        eventCallback = new NetStatusRespCallback<List<ClubEventBean>>() {
            @Override
            public void onSuccessArray(String tag, List<ClubEventBean> content, String message, boolean isLoadMore) {
                if (eventList == null) {
                    eventList = new ArrayList<>();
                } else {
                    eventList.clear();
                }
                if (content != null && content.size() > 0) {
                    page++;
                    eventsEmpty = false;
                } else {
                    // an empty page means there is nothing more to load
                    eventsEmpty = true;
                }
                // eventList ends up referencing the response list itself, or null when content was
                // null.
                eventList = content;
                if (adapter != null) {
                    // Tells the adapter whether the end has been reached, based on this page
                    // alone.
                    adapter.setIsBottom(eventsEmpty);
                }
                // Even an empty page marks content as visible again.
                contentVisible = true;
                if (isLoadMore) {
                    loadingMore = false;
                    if (adapter != null) {
                        adapter.addData(eventList);
                    }
                } else {
                    initialLoaded = true;
                    if (listener != null) {
                        listener.onSuccess(clubLoaded, initialLoaded);
                    }
                }
            }

            @Override
            public void onDataError(String tag, Object content, String message) {
                handleEventsError(false);
            }

            @Override
            public void onError(RetrofitError error) {
                handleEventsError(false);
            }

            @Override
            public void onNoNet() {
                handleEventsError(true);
            }
        };
    }

    /**
     * A failed load-more only removes the footer, plus a toast when there is no network. A failed
     * first load replaces the whole list with the no-network or load-fail view.
     */
    private void handleEventsError(boolean noNet) {
        if (loadingMore) {
            loadingMore = false;
            if (adapter != null) {
                adapter.removeFooter(true);
            }
            if (noNet) {
                ToastUtils.showResourceToast(ClubInfoActivity.this, R.string.no_net);
            }
        } else if (noNet) {
            showNoNetView();
        } else {
            showLoadFailView();
        }
    }

    public void setListener(OnClubInfoListener listener) {
        this.listener = listener;
    }

    private void initFoldListener() {
        foldListener = new FoldListener() {
            @Override
            public void onFold(boolean isFold, int viewHeightOffset) {
                Logger.info("initFoldListener", "isFold>>" + isFold + ",>>>viewHeightOffset:" + viewHeightOffset + ">>>>scrollBy:" + scrolledY);
            }
        };
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void loadClubData(boolean loadMore) {
        // Both requests go out together, and only club info shows a progress dialog. The order in
        // which the responses arrive does not matter because of the two flags.
        loadClubInfo(clubId);
        loadEvents(loadMore, clubId);
    }

    private void loadEvents(boolean loadMore, long id) {
        if (eventCallback == null) return;

        // The callback object is shared between first loads and load-more, so this flag is set
        // before each request to tell the two response paths apart.
        eventCallback.setIsLoadMore(loadMore);
        ClubManager.getInstance().getClubEvents(this, id, page, pageSize, eventCallback);
    }

    private void loadClubInfo(long id) {
        showProgreessDialog("", true);
        clubManager.getClubInfo(this, id, new NetStatusRespCallback<ClubInfo>() {
            @Override
            public void onSuccessArray(String tag, ClubInfo content, String message, boolean isLoadMore) {
                dismissProgressDialog();
                // A null response clears clubInfo and leaves every flag unchanged, so the list is
                // not refreshed.
                clubInfo = content;
                if (clubInfo != null) {
                    club = clubInfo.getClub();
                    // memberCount is reset from the server count, which replaces any earlier
                    // adjustments made in OnUserEvent.
                    memberCount = club.getMem_count();
                    updateClubState(clubInfo);
                    // The menu needs the new clubState, so it must be built after updateClubState.
                    updateToolbarMenu();
                    contentVisible = true;
                    clubLoaded = true;

                    if (listener != null) {
                        listener.onSuccess(clubLoaded, initialLoaded);
                    }
                }
            }

            @Override
            public void onDataError(String tag, Object content, String message) {
                dismissProgressDialog();
                showLoadFailView();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                showLoadFailView();
            }

            @Override
            public void onNoNet() {
                dismissProgressDialog();
                showNoNetView();
            }
        });
    }

    private void handleClubList(List<ClubBean> clubList) {
    }

    @OnClick(R.id.mClubInfoBottomTv)
    public void onBottomClick() {
        if (clubState == 2) {
            applyToJoin();
        } else if (clubState == 5 || clubState == 6) {
            //下面这句就只为了传个id
            ClubEventBean eventBean = new ClubEventBean();
            eventBean.setClub_id(clubId);
            // The event editor is only opened when a network is available, otherwise a toast is
            // shown.
            if (NetUtil.isNetworkAvailable(this)) {
                ClubEventCreateEditGuideActivity.startEditActivity(this, false, eventBean);
            } else {
                ToastUtils.showResourceToast(this, R.string.no_net);
            }
        }
    }

    /**
     * Status 0 or 2 with role 2 gives states 0 and 1. Status 1 gives 6 for role 2, 5 for role 1,
     * and for role 0 the member's state 2, 1 or 0 gives 4, 3 or 2. Any other combination leaves
     * clubState at its previous value.
     */
    private void updateClubState(@Nullable ClubInfo clubInfo) {
        if (clubInfo != null) {
            ClubBean club = clubInfo.getClub();
            if (club != null) {
                ClubMember member = clubInfo.getClub_member();
                switch (club.getStatus()) {
                    case 0:
                        if (member.getRole() == 2) {
                            clubState = 0;
                        }
                        break;
                    case 1:
                        switch (member.getRole()) {
                            case 2:
                                clubState = 6;
                                break;
                            case 1:
                                clubState = 5;
                                break;
                            case 0:
                                switch (member.getState()) {
                                    case 2:
                                        clubState = 4;
                                        break;
                                    case 1:
                                        clubState = 3;
                                        break;
                                    case 0:
                                        clubState = 2;
                                        break;
                                }
                                break;
                        }
                        break;
                    case 2:
                        if (member.getRole() == 2) {
                            clubState = 1;
                        }
                        break;
                }

                // Only states 2, 3, 5 and 6 show the bottom bar. State 2 offers joining and 5 and
                // 6 offer creating an event, both enabled. State 3 shows a disabled waiting text.
                switch (clubState) {
                    case 0:
                    case 1:
                        bottomText.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        break;
                    case 2:
                        bottomText.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        bottomText.setText(R.string.Request_to_Join_the_Club);
                        bottomText.setEnabled(true);
                        break;
                    case 3:
                        bottomText.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        bottomText.setText(R.string.Wait_for_the_Administrator);
                        bottomText.setEnabled(false);
                        break;
                    case 4:
                        bottomText.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        break;
                    case 5:
                    case 6:
                        bottomText.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        bottomText.setText(R.string.Create_an_Event);
                        bottomText.setEnabled(true);
                        break;
                    default:
                        bottomText.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            // A null info, as passed by the placeholder views, hides the bar but keeps clubState
            // unchanged.
            bottomText.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Title, image and text come from the club when it is present. The URL is always set from the
     * share URL, and nothing is shared without a network.
     */
    private void shareClub(ClubInfo clubInfo) {
        if (clubInfo == null) return;
        if (NetUtil.isNetworkAvailable(this)) {
            ShareInfo shareInfo = new ShareInfo();
            if (clubInfo.getClub() != null) {
                shareInfo.imageUrl = clubInfo.getClub().getIcon();
                shareInfo.title = getString(R.string.share_club_title);
                shareInfo.content = clubInfo.getClub().getName();
            }
            shareInfo.url = clubInfo.getShare_url();
            ShareHelper.share(this, shareInfo);
        } else {
            ToastUtils.showResourceToast(this, R.string.no_net);
        }

    }

    /**
     * Opens the page for the given club. A null club leaves clubId at 0.
     */
    public static void start(Context context, ClubBean transObj) {
        context.startActivity(createIntent(context, transObj));
    }

    public static Intent createIntent(Context context, ClubBean transObj) {
        Intent intent = new Intent(context, ClubInfoActivity.class);
        intent.putExtra(TRANS_OBJ_KEY, transObj);
        return intent;
    }

    /**
     * Called with the two load flags each time club info or a first events page arrives.
     */
    public interface OnClubInfoListener {
        void onSuccess(boolean clubLoaded, boolean initialLoaded);
    }
}
