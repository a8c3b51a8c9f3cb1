/*
 * Shows the detail page of one club event. It takes a ClubEventBean from the launching intent,
 * requests the full ClubEventInfo for that bean's activity id through ClubManager, and hands the
 * reply to a RecyclerView adapter. One shared callback handles every reply: success refreshes
 * eventInfo, eventBean and joinStatus and may add a share button to the toolbar, while errors swap
 * the list for a load-fail or no-network view whose tap retries. User events from elsewhere
 * trigger a reload, a club-info update or closing the page. onCreate must bind the views and read
 * the intent before initData starts the first request.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import net.tortara.R;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.me.club.adapter.ClubEventInfoRecycleAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubEventInfo;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareInfo;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * 俱乐部活动详情页
 */
public class ClubEventInfoActivity extends BaseCompatActivity {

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
    public Button noContentBtn;
    @Bind(R.id.common_toolbar)
    public Toolbar commonToolbar;

    public ClubEventInfoRecycleAdapter adapter;
    public Handler mHandler;
    /**
     * Starts as the bean from the intent and is replaced by the server's activity on each
     * successful reply; the share and post listeners read it only when clicked.
     */
    public ClubEventBean eventBean;
    public ClubEventInfo eventInfo;
    public ClubManager clubManager;
    /**
     * Built once in initCallback and reused for every request, including those started by
     * OnUserEvent and by the retry taps.
     */
    public NetStatusRespCallback<ClubEventInfo> infoCallback;
    public View.OnClickListener postClickListener;

    /**
     * Extra key under which getStartIntent stores the ClubEventBean and onCreate reads it back.
     */
    public static final String TRANS_OBJ = "transObj";
    /**
     * Stays 0 when the intent carries no bean, and that 0 is then the id requestEventInfo sends.
     */
    public long activityId;
    /**
     * Holds 1 to 5 once computeJoinStatus finds a match; 3, 4 and 5 enable the share button.
     */
    public int joinStatus = -1; //根据成员角色和状态计算，无法判定时为-1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_event_info);
        // Binding must come before any use of the view fields below; the generated binder fails if
        // a required view is missing from the layout.
        ButterKnife.bind(this);

        // The id is read before initData because loadData sends activityId straight away.
        if (getIntent() != null) {
            eventBean = (ClubEventBean) getIntent().getSerializableExtra(TRANS_OBJ);
            if (eventBean != null) {
                activityId = eventBean.getActivity_id();
            }
        }

        initActionBar(getString(R.string.Club_Events),commonToolbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //初始化
        initData();
        initPostClickListener();
    }

    /**
     * The Handler is created here so that showToastAndFinish can delay finish(). initCallback must
     * run before loadData, since the request passes infoCallback.
     */
    private void initData() {
        mHandler = new Handler();
        clubManager = ClubManager.getInstance();
        adapter = new ClubEventInfoRecycleAdapter(this);
        recyclerView.setAdapter(adapter);
        showContent();
        initCallback();
        loadData(false);
    }

    /**
     * 分享面板中发布动态的点击事件
     */
    private void initPostClickListener() {
        // Handed to ShareHelper as the post-to-feed action. It checks eventBean at click time,
        // because the field can be replaced by a reply or cleared in onDestroy after this listener
        // is built.
        postClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventBean != null)
                    PostNewFeedActivity.startWithClubEvent(ClubEventInfoActivity.this, eventBean.getIcon(), eventBean, 8);
            }
        };


    }

    /**
     * Types 38, 40, 41, 42, 45 and 46 each re-request the event, which shows the progress dialog
     * again. Type 33 forwards a ClubBean extra to the adapter and ignores a null or other extra.
     * Type 53 closes the page, and any other type is only logged.
     */
    @Override
    public void OnUserEvent(UserEvent userEvent) {
        Logger.debug("ClubEventInfo", "OnUserEvent>>>>Outside>>>>" + userEvent.getType());
        if (userEvent.getType() == 38 || userEvent.getType() == 41 || userEvent.getType() == 40 || userEvent.getType() == 42 || userEvent.getType() == 45 || userEvent.getType() == 46) {
                requestEventInfo(activityId);
        }

        if (userEvent.getType() == 33) {
            if (userEvent.getExtra() == null) {
                return;
            }

            if (userEvent.getExtra() instanceof ClubBean) {
                if (adapter != null) {
                    ClubBean clubBean = (ClubBean) userEvent.getExtra();
                    adapter.updateClubInfo(clubBean);
                }
            }
        }
        if (userEvent.getType() == 53) {
            finish();
        }

    }

    /**
     * The first load and both retry taps all funnel through here into requestEventInfo.
     */
    private void loadData(boolean favor) {
        requestEventInfo(activityId);
    }

    /**
     * 初始化活动详情请求回调
     */
    private void initCallback() {
        infoCallback = new NetStatusRespCallback<ClubEventInfo>() {
            // A success with a null body only dismisses the dialog and leaves the views as they
            // were. Otherwise joinStatus is recomputed before the adapter receives both the info
            // and the status.
            @Override
            public void onSuccessArray(String requestType, ClubEventInfo clubEventInfo, String desc, boolean isCache) {
                dismissProgressDialog();
                eventInfo = clubEventInfo;

                if (eventInfo != null) {
                    eventBean = eventInfo.getActivity();
                    //重新判断参加状态
                    joinStatus = computeJoinStatus(eventInfo);
                    // Only state 2 in roles 0, 1 or 2 gives these values. For example, role 1 with
                    // state 2 yields 4 and shows the button, while role 0 with state 1 yields 2
                    // and does not.
                    if (joinStatus == 3 || joinStatus == 4 || joinStatus == 5)
                        initShareActionBar();
                    adapter.setEventInfo(eventInfo, joinStatus);
                }

            }

            // A retData that is a Double equal to exactly 505.0 shows the server's message and
            // closes the page after a second. Any other value, including null or a non-Double,
            // falls back to the load-fail view.
            @Override
            public void onDataError(String requestType, Object retData, String errorMessage) {
                dismissProgressDialog();

                if (retData instanceof Double) {
                    if (((Double) retData).doubleValue() == 505.0) {
                        showToastAndFinish(errorMessage);
                    } else
                        showLoadFail();
                } else
                    showLoadFail();
            }

            // Every failure path dismisses the progress dialog first, so the dialog does not stay
            // over the error view.
            @Override
            public void onError(RetrofitError retrofitError) {
                dismissProgressDialog();
                showLoadFail();
            }

            @Override
            public void onNoNet() {
                dismissProgressDialog();
                showNoNet();
            }
        };
    }

    /**
     * 根据成员角色和状态计算参加状态，无法判定时返回-1
     */
    private int computeJoinStatus(@Nullable ClubEventInfo clubEventInfo) {
        int joinStatus = -1;
        if (clubEventInfo == null || clubEventInfo.getActivity() == null)
            return joinStatus;
        // Role 0 gives 1, 2 or 3 for states 0, 1 or 2. Roles 1 and 2 give 4 and 5, but only for
        // state 2. Any other pair, such as role 2 with state 0, keeps -1.
        switch (clubEventInfo.getClub_member().getRole()) {
            case 0: {
                if (clubEventInfo.getClub_member().getState() == 0) {
                    joinStatus = 1;
                }
                if (clubEventInfo.getClub_member().getState() == 1) {
                    joinStatus = 2;
                }
                if (clubEventInfo.getClub_member().getState() == 2) {
                    joinStatus = 3;
                }
                break;
            }
            case 1: {
                if (clubEventInfo.getClub_member().getState() == 2) {
                    joinStatus = 4;
                }
                break;
            }
            case 2: {
                if (clubEventInfo.getClub_member().getState() == 2) {
                    joinStatus = 5;
                }
                break;
            }
        }
        return joinStatus;
    }

    /**
     * 请求活动详情
     */
    private void requestEventInfo(long actId) {
        // The dialog stays up until one of the callback's four methods dismisses it.
        showProgreessDialog("", true);
        clubManager.getClubEventInfo(this, actId, infoCallback);

    }

    /**
     * 显示带分享按钮的标题栏
     */
    private void initShareActionBar() {
        // Runs on every successful reply whose status is 3 to 5, so the toolbar is set up again
        // each time. The click checks the network first, and the share URL appends the event's
        // activity id to CLUB_EVENT_SHARE_URL.
        initRightImageActionBar(getString(R.string.Club_Events), R.drawable.selector_medal_share, commonToolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(ClubEventInfoActivity.this)) {
                    trackAction("俱乐部活动详情页", "分享");

                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.imagePath = eventBean.getIcon();
                    shareInfo.title = getString(R.string.Club_event_share_title, eventBean.getTitle());
                    shareInfo.url = ServerUrl.CLUB_EVENT_SHARE_URL + eventBean.getActivity_id();
                    shareInfo.content = getString(R.string.club_share_title);
                    shareInfo.shareType = 0;
                    ShareHelper.share(ClubEventInfoActivity.this, shareInfo, postClickListener);
                } else {
                    ToastUtils.showResourceToast(ClubEventInfoActivity.this, R.string.no_net);
                }


            }
        });
    }

    /**
     * 显示加载失败界面
     */
    private void showLoadFail() {
        computeJoinStatus(null);
        // Hides the list and the other two state views so only the failure view shows. Tapping it
        // retries only when the network is available; otherwise a toast appears and the view
        // stays.
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(ClubEventInfoActivity.this)) {
                    showContent();
                    loadData(false);
                } else {
                    ToastUtils.showResourceToast(ClubEventInfoActivity.this, R.string.no_net);
                }
            }
        });
    }

    /**
     * 显示无内容界面
     */
    private void showNoContent() {
        computeJoinStatus(null);
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        // The empty view uses a text view from the layout, so its message is set on each call.
        noContentView.setVisibility(View.VISIBLE);
        noContentText.setText(R.string.My_Club_tips);
    }

    /**
     * 显示无网络界面
     */
    private void showNoNet() {
        computeJoinStatus(null);
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        // Follows the same retry rule as the load-fail view: it restores the list and reloads only
        // if the network is now available.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(ClubEventInfoActivity.this)) {
                    showContent();
                    loadData(false);
                } else {
                    ToastUtils.showResourceToast(ClubEventInfoActivity.this, R.string.no_net);
                }
            }
        });
    }


    /**
     * Restores the list and hides all three state views; retry taps call it before reloading, so
     * no error view stays visible during the new request.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    private void showToastAndFinish(String content) {
        ToastUtils.showTextToast(this, content);
        // Waits 1000 ms so the toast can be seen before the page closes; this relies on the
        // mHandler created in initData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
    public static void start(Context context, ClubEventBean eventBean) {
        context.startActivity(getStartIntent(context, eventBean));
    }

    /**
     * The bean is stored under TRANS_OBJ, and onCreate reads it back with getSerializableExtra and
     * a cast to ClubEventBean.
     */
    public static Intent getStartIntent(Context context, ClubEventBean eventBean) {
        Intent intent = new Intent(context, ClubEventInfoActivity.class);
        intent.putExtra(TRANS_OBJ, eventBean);
        return intent;
    }

    @Override
    public void onDestroy() {
        // Drops the references the activity holds once the superclass teardown has run.
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (eventBean != null) {
            eventBean = null;
        }
        if (eventInfo != null) {
            eventInfo = null;
        }
        if (postClickListener != null) {
            postClickListener = null;
        }
        if (clubManager != null) {
            clubManager = null;
        }
        if (infoCallback != null) {
            infoCallback = null;
        }
        System.gc();
    }
}
