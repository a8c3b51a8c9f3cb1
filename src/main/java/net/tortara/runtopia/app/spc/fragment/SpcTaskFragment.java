/*
 * Shows a rewards task screen: a header view managed by SpcUiManager sits above an
 * ExpandableListView of task groups, with pull-to-refresh. A refresh calls fetchWalletHome and
 * loadTaskHeader, and the wallet reply fills the header, rebuilds the groups in bindTaskGroups and
 * may report online time. Clicks from SpcTaskListAdapter come back through the TaskListListener
 * methods, which open links, settings, surveys, the camera or a share sheet; getCoin claims a
 * reward and may then show a rating dialog. The awaitingReturn flag links btnClick, onStop and
 * onResume, so that coming back after task 113 starts a server check.
 */
package net.tortara.runtopia.app.spc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;
import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshListener;
import com.cytatro.sdk.CytaTro;
import com.cytatro.sdk.callback.GetRewardsCallback;
import com.cytatro.sdk.callback.StartSurveysCallback;
import com.cytatro.sdk.model.Reward;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.home.calorieCoin.callback.CalorieCoinCallback;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.spc.adapter.SpcTaskListAdapter;
import net.tortara.runtopia.app.spc.event.FinishTaskEvent;
import net.tortara.runtopia.app.spc.event.NotifyRefreshRecommendEvent;
import net.tortara.runtopia.app.spc.listener.SpcNetListener;
import net.tortara.runtopia.app.spc.listener.TaskListListener;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.spc.manager.SpcUiManager;
import net.tortara.runtopia.app.spc.model.FinishTaskBean;
import net.tortara.runtopia.app.spc.model.TaskBean;
import net.tortara.runtopia.app.spc.model.TaskGroup;
import net.tortara.runtopia.app.spc.model.TaskHeaderBean;
import net.tortara.runtopia.app.spc.net.SpcApi;
import net.tortara.runtopia.app.user.activity.UserSettingActivity;
import net.tortara.runtopia.lib.common.callback.OnTrackActionListener;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.step.StepItemBeanEvent;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.SystemUtils;
import net.tortara.runtopia.lib.view.dialog.GuideCommentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Makes PermissionsDispatcher produce SpcTaskFragmentPermissionsDispatcher, whose
 * requestCameraPermission and handlePermissionResult calls in this class reach the annotated
 * permission methods.
 */
@RuntimePermissions
public class SpcTaskFragment extends BaseFragment implements TaskListListener, CalorieCoinCallback, OnRefreshListener {

    /**
     * Request code for the camera screen started in openCamera; onActivityResult answers it by
     * opening the post-feed screen.
     */
    public static final int REQUEST_CODE_POST_NO_SPORT = 1749;
    public static final int REQUEST_CODE_POST_FEEDS_FOR_INS = 1750;
    /**
     * Request code for UserSettingActivity; a result code of 666 on return reloads the wallet
     * data.
     */
    public static final int REQUEST_CODE_USER_SETTING = 1748;

    @Bind(R.id.container)
    public ExpandableListView listView;

    @Bind(R.id.refresh)
    public SmartRefreshLayout refreshLayout;

    /**
     * The host activity, cast in onCreateView, so the host must be a BaseCompatActivity or the
     * cast throws.
     */
    public BaseCompatActivity activity;

    public SpcTaskListAdapter taskAdapter;

    public SpcUiManager uiManager;

    public SpcNetManager netManager;
    /**
     * Created the first time getCoin decides to ask for a rating, then reused; onResume asks it
     * whether a rating was submitted.
     */
    @Nullable
    public GuideCommentDialog commentDialog;

    /**
     * Set to false by the first onResume, so only later resumes reload data.
     */
    public boolean firstResume = true;

    public String inviteUrl; // 邀请好友链接
    /**
     * Set by btnClick just before task 113 opens its link; onStop stores a time while it is set,
     * and the next onResume clears it and runs checkTaskReturn in place of a wallet reload.
     */
    public boolean awaitingReturn;

    public static SpcTaskFragment newInstance() {
        return new SpcTaskFragment();
    }

    /**
     * EventBus delivers step events here on the main thread; they are dropped until onCreateView
     * has created uiManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepEvent(StepItemBeanEvent event) {
        if (uiManager != null) {
            uiManager.onStepItemEvent(event);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spc_task, container, false);
        ButterKnife.bind(this, v);
        activity = (BaseCompatActivity) getActivity();
        initView();
        initListener();
        return v;
    }

    /**
     * 重置ui
     */
    public void resetUi() {
        // uiManager exists only after onCreateView, so calls made before the view is built do
        // nothing.
        if (uiManager == null) {
            return;
        }
        uiManager.tryShowGuide();
    }


    /**
     * Only sets guideEnabled on the manager; nothing is shown until the manager acts on it.
     */
    public void markUiDirty() {
        if (uiManager == null) {
            return;
        }
        uiManager.guideEnabled = true;
    }

    public void refreshHeaderUi() {
        if (uiManager != null) {
            uiManager.dismissTipWindow();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Tips follow visibility in both directions, but popups are checked only when the fragment
        // becomes visible.
        if (uiManager != null) {
            uiManager.setTipsEnabled(visible);
        }
        if (visible) {
            if (uiManager != null) {
                uiManager.checkPopups();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the rating dialog, if one was ever shown, whether the user submitted a rating while
        // away.
        if (commentDialog != null) {
            commentDialog.checkRatingSubmitted();
        }

        // The first resume comes right after onCreateView, where initView has already requested
        // autoRefresh, so it loads nothing. Later resumes run either the return check or a wallet
        // reload, never both.
        if (!firstResume) {
            if (awaitingReturn) {
                awaitingReturn = false;
                checkTaskReturn();
            } else {
                fetchWalletHome();
            }
        } else {
            firstResume = false;
        }
    }

    /**
     * 如果调用了 Instagram，当该页面隐藏时，保存时间供检测
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stores the time only while a task-113 return is pending; checkTaskReturn later acts only
        // when SharePreUtil.isDuring10s returns true.
        if (awaitingReturn) {
            SharePreUtil.getInstance(activity).setMarketCommentTime();
        }
    }

    @Override
    @Deprecated
    public void clickAds() {

    }

    @Override
    public void clickGetSpc() {
        // Opens the invite share sheet through shareInvite.
        shareInvite();
    }

    @Override
    public void activityClick(TaskBean task) {
        // Ignores a null task or one without a URL, so neither tracking nor navigation happens
        // then.
        if (task != null && !TextUtils.isEmpty(task.url)) {
            // 活动埋点
            long userID = 0l;
            UserInfo userInfo = MyApplication.getUserInfo();
            if (userInfo != null) {
                userID = userInfo.getUser_id();
            }
            trackAction("SPC首页", "活动点击" , String.valueOf(task.user_task_id),String.valueOf(userID));

            // Passes the task icon to the intent builder; a null intent (a URL the builder does
            // not handle) opens nothing.
            Intent intent = CommonUtil.buildIntentFromUrl(activity, task.url, null, task.task_icon);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void btnClick(TaskBean task) {
        // Tasks without a URL are ignored even when their task code would not use the URL.
        if (task == null || TextUtils.isEmpty(task.url)) {
            return;
        }
        // Dispatch is by task code: 113 opens the link through openInstagram and marks
        // awaitingReturn, 112 opens user settings for a result, 3005 shows surveys, and any other
        // code opens the URL as an intent.
        if (task.task_code == 113) {
            awaitingReturn = true;
            openInstagram(task);
        } else if (task.task_code == 112) {
            UserSettingActivity.start(activity, REQUEST_CODE_USER_SETTING);
        } else if (task.task_code == 3005) {
            showSurveys();
        } else {
            Intent intent = CommonUtil.buildIntentFromUrl(activity, task.url, null, "");
            if (intent != null) {
                startActivity(intent);
            } else {
                // Only when no intent can be built for the URL and it contains "/feeds/add" does
                // the camera-permission flow start, which leads to openCamera once the permission
                // is granted.
                if (task.url.contains("/feeds/add")) {
                    SpcTaskFragmentPermissionsDispatcher.requestCameraPermission(this);
                }
            }
        }
    }


    @Override
    public void getCoin(final TaskBean task, final int groupPos, final int childPos) {
        final int userTaskId = task.user_task_id;
        final int taskCode = task.task_code;
        // The progress dialog is closed by hideLoading in all three callbacks, so each outcome
        // clears it.
        showProgressDialog("", true);
        SpcApi.putReceiveSpcCoin(userTaskId, new RespCallback<FinishTaskBean>() {
            @Override
            public void onSuccess(String code, FinishTaskBean result, String message) {
                hideLoading();
                if (taskAdapter != null) {
                    // Marks the task in the adapter with status 3 at the given position; this runs
                    // even when the server body is null.
                    taskAdapter.updateTaskStatus(userTaskId, 3, groupPos, childPos);
                }

                if (result == null) {
                    return;
                }
                // Schedules an alarm from the unclaimed balance, then posts two events so other
                // screens update the wallet total and the recommended activities.
                AlermUtil.scheduleSpcAlarm(MyApplication.getInstance(), result.unaccalimed_balance);
                //更新钱包的数字信息
                EventBus.getDefault().post(new FinishTaskEvent(result.balance));

                //更新推荐活动数据
                EventBus.getDefault().post(new NotifyRefreshRecommendEvent());

                // Task code 51 never leads to the rating dialog; it stops after the events.
                if (taskCode == 51) {
                    return;
                }

                // The rating dialog is shown if SharePreUtil reports a version upgrade, or if the
                // dialog status is 2 and the threeLater flag is set.
                boolean upgradeVersion = SharePreUtil.getInstance(activity).isUpgradeVersion(activity);
                boolean threeLater = SharePreUtil.getInstance(activity).getDialogCurStatus() == 2
                        && SharePreUtil.getInstance(activity).isThreeLater();
                if (upgradeVersion || threeLater) {
                    if (commentDialog == null) {
                        // Both callbacks finish a running refresh, and only a returned result
                        // reloads the wallet.
                        commentDialog = new GuideCommentDialog(activity, new SpcNetListener() {
                            @Override
                            public void onDataReturn(Object data) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.finishRefresh();
                                }
                                fetchWalletHome();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });
                    }
                    // The isShowing check keeps a second claim from calling show on a dialog that
                    // is already open.
                    if (!commentDialog.isShowing()) {
                        commentDialog.show();
                    }
                    // Each trigger records its own state after showing: an upgrade saves the
                    // current version code as the latest one, and a threeLater trigger clears that
                    // flag.
                    if (upgradeVersion) {
                        int curVersionCode = SharePreUtil.getInstance(activity).getCurVersionCode(activity);
                        SharePreUtil.getInstance(activity).setLatestVersionCode(curVersionCode);
                    }
                    if (threeLater) {
                        SharePreUtil.getInstance(activity).setThreeLater(false);
                    }
                }

            }

            @Override
            public void onDataError(String requestType, Object error, String message) {
                // Server-side errors and network errors both close the loading state and show the
                // message as a toast.
                hideLoading();
                ToastUtils.showToastText(activity, message);
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                hideLoading();
                ToastUtils.showToastText(activity, retrofitError.getMessage());
            }
        });
    }

    /**
     * Ends both a pull-to-refresh and the progress dialog; refreshLayout must already be bound,
     * because there is no null check.
     */
    public void hideLoading() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Releases the header manager before the base class tears down.
        if (uiManager != null) {
            uiManager.release();
        }
        super.onDestroy();
    }

    public void scrollToTopGroup() {
        // Selecting group 0 needs the adapter to be set and hold at least one group.
        if (taskAdapter != null && this.listView.getAdapter() != null && taskAdapter.getGroups().size() > 0) {
            this.listView.setSelectedGroup(0);
        }
    }

    /**
     * Scrolls so the first task whose code equals targetType sits at the top of the list, over 300
     * ms.
     */
    public void scrollToTask(final int targetType) {
        int[] target = findTaskPosition(targetType);
        if (target[0] == -1 || target[1] == -1) {
            return;
        }
        // findTaskPosition may have changed the group's isMore flag, so the adapter is refreshed
        // before the flat position is computed.
        taskAdapter.notifyDataSetChanged();
        int groupPos = target[0];
        int childPos = target[1];
        // ExpandableListView positions are converted in two steps: the group and child indexes are
        // packed into one long, and the list then maps that to its flat row index, which is what
        // smooth scrolling takes.
        long packedPos = ExpandableListView.getPackedPositionForChild(groupPos, childPos);
        int flatPos = listView.getFlatListPosition(packedPos);
        int offset = 0;
        listView.smoothScrollToPositionFromTop(flatPos, offset, 300);
    }

    /**
     * Returns {group, child} for the first task with the given code, or {-1, -1}. As it walks, it
     * sets isMore on each group it visits: false for rows before the match, and true when the
     * match is at child index 5 or later. For example, a match at child 6 of group 1 leaves group
     * 0 false and returns {1, 6} with group 1's isMore set to true.
     */
    private int[] findTaskPosition(int taskCode) {
        int[] result = new int[]{-1, -1};
        if (taskAdapter == null && this.listView.getAdapter() == null) {
            return result;
        }
        List<TaskGroup> taskGroups = taskAdapter.getGroups();
        if (taskGroups == null) {
            return result;
        }
        int childPosition = -1;
        for (int i = 0; i < taskGroups.size(); i++) {
            List<TaskBean> tasks = taskGroups.get(i).data;
            // A group with null data ends the search with {-1, -1}, even if later groups hold the
            // task.
            if (tasks == null) {
                return result;
            }
            for (int j = 0; j < tasks.size(); j++) {
                if (tasks.get(j).task_code == taskCode) {
                    childPosition = j;
                }
                taskGroups.get(i).isMore = (childPosition == -1 || childPosition < 5) ? false : true;
                int groupPosition = childPosition == -1 ? -1 : i;
                if (childPosition != -1) {
                    return new int[]{groupPosition, childPosition};
                }
            }
        }
        return result;
    }

    private void initView() {
        // The adapter reports clicks back to this fragment, which is why the TaskListListener
        // methods must stay in sync with it.
        taskAdapter = new SpcTaskListAdapter(activity);
        taskAdapter.setTaskListListener(this);
        // The header view is inflated without a parent and handed to SpcUiManager, which fills it.
        // It is added to the list before setAdapter, which older ExpandableListView versions
        // require.
        View v = LayoutInflater.from(activity).inflate(R.layout.view_spc_task_head2, null);
        uiManager = new SpcUiManager(v, activity, this);
        listView.setGroupIndicator(null);
        listView.addHeaderView(v);
        listView.setAdapter(taskAdapter);
        // Expands the groups that exist at this point; bindTaskGroups expands again after new
        // groups arrive.
        final int groupCount = taskAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
        // Returning true consumes group clicks, so the user cannot collapse a group.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Starts the first load by showing the refresh state, in place of a direct network call.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchWalletHome();
        loadTaskHeader();
    }

    private void reportOnline() {
        // Sends the request of type 64 only when SharePreUtil reports that the 30-minute interval
        // has been reached.
        boolean isReach30MInInterval = SharePreUtil.getInstance(activity).isOnLine30Min();
        if (isReach30MInInterval) {
            SpcNetManager.getInstance().requestByType(activity, 64, null);
        }
    }

    private void checkTaskReturn() {
        // Returns without a request unless SharePreUtil.isDuring10s reports true for the time
        // saved in onStop.
        boolean less10sInterval = SharePreUtil.getInstance(activity).isDuring10s();
        if (!less10sInterval) {
            return;
        }
        // On success, the wallet is reloaded so the task's new state shows up.
        SpcNetManager.getInstance().requestByKey(activity, "113", new SpcNetListener() {
            @Override
            public void onDataReturn(Object data) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                fetchWalletHome();
            }

            @Override
            public void onFail(int code, String msg) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(this);
        // Keeps the latest height and top of the first visible row, indexed by its adapter
        // position.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 此方法记录view中先前看到item的位置，高度，top
            public SparseArray<ItemRecod> records = new SparseArray<ItemRecod>(0);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                // No child exists yet while the list is empty, so nothing is recorded.
                if (c == null) {
                    return;
                }
                ItemRecod itemRecod = records.get(firstVisibleItem);
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }
                itemRecod.height = c.getHeight();
                itemRecod.top = c.getTop();
                records.append(firstVisibleItem, itemRecod);
            }

            class ItemRecod {
                public int height = 0;
                public int top = 0;
            }
        });
        // Maps the adapter's tracking keys to the fragment's tracking events. The call must carry
        // exactly two arguments, the key and a value, and unknown keys are ignored.
        taskAdapter.setTrackListener(new OnTrackActionListener() {
            @Override
            public void onTrackAction(String... args) {
                if (args.length != 2) {
                    return;
                }
                switch (args[0]) {
                    case "SPC_SHOW":
                        trackAction("SPC首页任务","SPC任务_展示",args[1]);
                        break;
                    case "SPC_CLICK":
                        trackAction("SPC首页任务","SPC任务_点击",args[1]);
                        break;
                    case "SPC_REWARD":
                        trackAction("SPC首页任务","SPC任务_领取奖励",args[1]);
                        break;
                }
            }
        });
    }

    private void fetchWalletHome() {
        // Stores the shared SpcNetManager instance in netManager before making the request.
        netManager = SpcNetManager.getInstance();
        netManager.requestWalletHome(new SpcNetListener() {
            @Override
            public void onDataReturn(Object data) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

                // Any other result type only ends the refresh.
                if (data instanceof WalletHomeBean) {
                    // Reads the invite URL inside a try block, so a reply without the invite entry
                    // keeps the previous inviteUrl while the header and groups still update.
                    try {
                        inviteUrl = ((WalletHomeBean) data).getInvite_friend().url;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uiManager.bindWallet((WalletHomeBean) data);
                    bindTaskGroups((WalletHomeBean) data);
                    // Reports online time only after a successful wallet load.
                    reportOnline();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * 加载任务头部数据
     */
    private void loadTaskHeader() {
        // Requests the personal data for the current date and passes the result straight to the
        // header manager; errors show only a toast.
        SpcApi.getSpcPersonal(DateUtils.getCurrentDate(), new RespCallback<TaskHeaderBean>() {
            @Override
            public void onSuccess(String requestType, TaskHeaderBean result, String message) {
                uiManager.applyTaskHeader(result);
            }

            @Override
            public void onDataError(String requestType, Object error, String message) {
                ToastUtils.showToastText(getContext(), message);
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                ToastUtils.showToastText(getContext(), retrofitError.getMessage());
            }
        });
    }

    /**
     * 展示调研问卷
     */
    private void showSurveys() {
        // Rewards are fetched after both a successful and a failed survey start, so rewards from
        // earlier surveys are still picked up.
        CytaTro.getInstance().showSurveys(getContext(), new StartSurveysCallback() {
            @Override
            public void onFail(String error) {
                Log.d("CytaTro", "showSurveys onFail, s=" + error);
                fetchCytaTroRewards();
            }

            @Override
            public void onSuccess() {
                Log.d("CytaTro", "showSurveys onSuccess");
                fetchCytaTroRewards();
            }
        });
    }

    /**
     * 拉取调研问卷获得的奖励
     */
    private void fetchCytaTroRewards() {
        CytaTro.getInstance().fetchRewards(new GetRewardsCallback() {
            @Override
            public boolean handleRewards(final List<Reward> rewards) {
                // Logs each reward and returns true; the rewards are not sent to the server here.
                for (Reward reward : rewards) {
                    Log.d("CytaTro", "Received rewards: type=" + reward.label + ", transactionId=" + reward.rewardId + ", count=" + reward.count + ", amount=" + reward.amount);
                }
                return true;
            }

            @Override
            public void onFailToLoadRewards(Throwable exception) {
                Log.e("CytaTro", "onFailToLoadRewards:" + exception);
            }
        });
    }

    /**
     * 完成邀请好友任务
     */
    private void shareInvite() {
        // Does nothing when no user is logged in, because the fallback URL needs the user's id.
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        // Uses the URL from the last wallet reply when there is one; otherwise the URL is built
        // from the fixed prefix and the user's id.
        String inviteUrl = !TextUtils.isEmpty(this.inviteUrl) ? this.inviteUrl : ShareUrlConstance.INVITE_URL_PREFIX + MyApplication.getUserInfo().getRuntopia_id();
        String title = getString(R.string.share_invite_title);
        String content = getString(R.string.share_invite_sub_title);

        // A fixed image path is passed to the share panel along with the link, title and subtitle.
        String imagePath = "http://short.example/invite";
        DialogUtil.createShareSheetDialog(activity, ShareHelper.createSharePanel(activity, inviteUrl, title, content, imagePath))
                .show();
    }

    /**
     * 启动拍照任务
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        // Checks the permission again even though the dispatcher calls this method only after the
        // grant, and shows the missing-permission dialog if it is still absent.
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            DialogUtil.showPermissionDialogById(activity, R.string.nopermission_camera);
            return;
        }
        // The result returns through onActivityResult with REQUEST_CODE_POST_NO_SPORT.
        NewCameraActivity.startCameraActivityFromFragment(this, REQUEST_CODE_POST_NO_SPORT, CameraParamFactory.createWithPath("FROM_ME_POST"));
    }

    /**
     * 检查存储权限
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(WRITE_EXTERNAL_STORAGE)
    public void requestStoragePermission() {
        Log.e("hero", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission(WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(activity, R.string.nopermission_storage);
            return;
        }
        // A storage grant leads straight into the camera-permission request, so both permissions
        // are asked for one after the other.
        SpcTaskFragmentPermissionsDispatcher.requestCameraPermission(this);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void showNeverAskForCamera() {
        Log.e("hero", "---用户勾选了不再提醒");
        // After "never ask again", the system prompt no longer appears, so a dialog explains the
        // missing camera permission instead.
        DialogUtil.showPermissionDialogById(activity, R.string.nopermission_camera);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void showDeniedForCamera() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // Continues the request at once, so no explanation is shown before the system prompt.
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(WRITE_EXTERNAL_STORAGE)
    public void onStorageNeverAskAgain() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(activity, R.string.nopermission_storage);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(WRITE_EXTERNAL_STORAGE)
    public void onStoragePermissionDenied() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(WRITE_EXTERNAL_STORAGE)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the dispatcher, which calls the matching annotated method;
        // without this line, none of the permission callbacks run.
        SpcTaskFragmentPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 555 from the camera clears the pending tags, adds the photo path with type
        // 1, and opens the post-feed screen. data must not be null here, because its extra is read
        // directly.
        if (resultCode == 555) {
            switch (requestCode) {
                case REQUEST_CODE_POST_NO_SPORT:
                    MyApplication.clearPendingTags();
                    MyApplication.addPendingTag(data.getStringExtra("photo_url"), 1);
                    openPostFeed(getContext(), data.getStringExtra("photo_url"), 0, REQUEST_CODE_POST_FEEDS_FOR_INS);
                    break;
            }
        } else if (resultCode == 666 && requestCode == REQUEST_CODE_USER_SETTING) {
            fetchWalletHome();
            return;
        }
    }


    private void openPostFeed(Context activity, String path, int type, int requestCode) {
        boolean isFromSport = false;
        ArrayList<String> tempList = MyApplication.getPendingTags();
        // When pending tags exist, the first tag's image is removed from the memory and disk
        // caches, and the tags are then reset to hold only the given path with type 1.
        if (tempList != null) {
            if (tempList.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(tempList.get(0));
                ImageLoaderUtil.removeFromDiskCache(tempList.get(0));
            }
            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(path, 1);
        }
        Intent mIntent = new Intent(activity, PostNewFeedActivity.class);
        mIntent.putExtra("isFromSport", isFromSport);
        mIntent.putExtra("post_int", type);
        mIntent.putExtra("post_int", type);
        mIntent.putExtra("is_to_feed", true);
        // Started for a result, with the request code passed in by the caller.
        startActivityForResult(mIntent, requestCode);
    }

    private void openInstagram(TaskBean task) {
        try {
            // If the checked package is installed, the link is opened in that app; otherwise the
            // URL goes through RouteManager. Any exception is printed and the click does nothing
            // more.
            if (SystemUtils.isPackageInstalled(getContext(), "com.instagram.android")) {
                Uri uri = Uri.parse(task.url);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                startActivity(likeIng);
            } else {
                RouteManager.getInstance().openUrl(getContext(), task.url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务绑定成组
     *
     * @param walletHomeBean
     */
    private void bindTaskGroups(WalletHomeBean walletHomeBean) {
        // Builds up to three groups in a fixed order: novice (type 0), daily (type 1) and active
        // (type 2). A null or empty list is skipped. For example, no novice tasks, three daily
        // tasks and two active tasks give two groups: daily at index 0 and active at index 1.
        ArrayList<TaskGroup> list = new ArrayList<>();
        List<TaskBean> new_task = walletHomeBean.getNovice_task();

        String title;
        if (new_task != null && new_task.size() > 0) {
            TaskGroup item1 = new TaskGroup();
            item1.type = 0;
            item1.data = new_task;
            title = getResources().getString(R.string.novice_task);
            item1.name = title;
            list.add(item1);
        }

        List<TaskBean> daily_task = walletHomeBean.getDaily_task();
        if (daily_task != null && daily_task.size() > 0) {
            TaskGroup item = new TaskGroup();
            item.type = 1;
            item.data = daily_task;
            title = getResources().getString(R.string.daily_task);
            item.name = title;
            list.add(item);
        }

        List<TaskBean> activity_task = walletHomeBean.getActive_task();
        if (activity_task != null && activity_task.size() > 0) {
            TaskGroup item = new TaskGroup();
            item.type = 2;
            item.data = activity_task;
            title = getResources().getString(R.string.activity);
            item.name = title;
            list.add(item);
        }

        // When every list is empty, only the empty view is shown; setGroups is not called, so the
        // adapter keeps the groups it already had.
        if (list.size() > 0) {
            taskAdapter.setGroups(list);
            int count = taskAdapter.getGroupCount();
            // Groups set by setGroups need expanding again, because the list's groups change.
            for (int i = 0; i < count; i++) {
                listView.expandGroup(i);
            }
            uiManager.setEmptyVisible(false);
        } else {
            uiManager.setEmptyVisible(true);
        }
    }

}
