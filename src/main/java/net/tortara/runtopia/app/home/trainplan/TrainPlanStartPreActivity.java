/*
 * Hosts the training plan fragment in task mode (11) so a specific training can be prepared. The
 * static helpers start it, optionally with the selected task, a source and a task id. onCreate
 * reuses a restored fragment or creates a new one, passes on the source and task id when given,
 * and adds the fragment only if it is not yet attached. The screen closes itself on two user event
 * types. Its storage permission flow goes through TrainPlanStartPreActivityPermissionsDispatcher
 * and, once granted, asks the video manager for info and shows a progress dialog that a picture
 * download event closes.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import net.tortara.R;
import net.tortara.runtopia.app.home.fragment.TrainPlanFragment;
import net.tortara.runtopia.app.media.video.event.DownloadPicEvent;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TrainPlanStartPreActivity extends BaseCompatActivity {

    /**
     * Intent extra key under which the selected TrainPlanJoinedInfo is stored.
     */
    public static String EXTRA_SELECT_TASK = "SELECT_TASK";

    private TrainPlanJoinedInfo planInfo;
    private TrainPlanFragment fragment;


    /**
     * Launches with only the selected task; startFromTrain also adds the source and the task id.
     */
    public static void startWithInfo(Context context,TrainPlanJoinedInfo info) {
        Intent intent = new Intent(context, TrainPlanStartPreActivity.class);
        intent.putExtra(EXTRA_SELECT_TASK, info);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TrainPlanStartPreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void OnUserEvent(UserEvent userEvent) {
        if (userEvent == null) return;
        // Event types 2021 and 2022 close this screen; any other type is ignored.
        if (userEvent.getType()==2021||userEvent.getType()==2022){
            finish();
        }
    }

    /**
     * Tracks whether the progress dialog opened by chooseVideoFromStorage is showing.
     */
    private volatile boolean progressShowing=false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    public void chooseVideoFromStorage() {
        Log.e("hero", "---拿到了存储权限");
        // The permission is checked again here even though the dispatcher calls this only once the
        // permission is held or granted.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(TrainPlanStartPreActivity.this, R.string.nopermission_storage);
        } else {
            VideoManager.getInstance().requestAllInfo(TrainPlanStartPreActivity.this, 0);
            progressShowing=true;
            showProgreessDialog("", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainplan_start_preview);

        initActionBar("", (Toolbar) findViewById(R.id.toolbar));

        fragment = (TrainPlanFragment) getSupportFragmentManager().findFragmentById(R.id.fl_trainplan_start_pre_container);
        if (fragment == null) {
            // 11 is the same value as TrainPlanPresenter.MODE_TRAIN_TASK.
            fragment = TrainPlanFragment.newInstance(this, 11);
        } else {
            // A restored fragment comes back without its fields; its presenter is built later, in
            // onCreateView, so the task mode set here still applies.
            fragment.trainPlanType = 11;
        }

        Intent intent = getIntent();

        String trainFrom = intent.getStringExtra("train_from");
        long taskId = intent.getLongExtra("task_id", 0);
        // A missing or empty source skips updatePlan. A missing task id reads as 0.
        if (trainFrom != null && trainFrom.length() > 0) {
            fragment.updatePlan(trainFrom, taskId);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A restored fragment is already attached, so it is not added a second time.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fl_trainplan_start_pre_container, fragment).commit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        TrainPlanStartPreActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showRationaleForStorage(final PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // The rationale step shows nothing and goes straight to the system request.
        request.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        // When the user has blocked further prompts, the same storage permission dialog appears as
        // when the check in chooseVideoFromStorage fails.
        DialogUtil.showPermissionDialogById(TrainPlanStartPreActivity.this, R.string.nopermission_storage);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }


    /**
     * Like startWithInfo, but also carries the source and task id that onCreate passes to the
     * fragment.
     */
    public static void startFromTrain(Context context, TrainPlanJoinedInfo info, String trainFrom, long taskId) {
        Intent intent = new Intent(context, TrainPlanStartPreActivity.class);
        intent.putExtra(EXTRA_SELECT_TASK, info);
        intent.putExtra("train_from", trainFrom);
        intent.putExtra("task_id", taskId);
        context.startActivity(intent);
    }
    //收到图片下载事件后关闭进度弹窗
    @Subscribe
    public void onDownloadPicEvent(final DownloadPicEvent event) {
        // Any event code closes the dialog and clears the flag, not only code 1.
        if (event.code==1&&progressShowing){
            dismissProgressDialog();
            progressShowing=false;
        }else{
            dismissProgressDialog();
            progressShowing=false;
        }
    }

    public void requestStoragePermission()
    {
        // Entry point for the storage flow. Calling chooseVideoFromStorage directly would skip the
        // permission request.
        TrainPlanStartPreActivityPermissionsDispatcher.requestStorageWithCheck(TrainPlanStartPreActivity.this);
    }
}
