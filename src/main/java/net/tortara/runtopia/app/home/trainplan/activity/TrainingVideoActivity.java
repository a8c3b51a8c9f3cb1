/*
 * Training-video screen. onCreate binds the toolbar, sets the title, finds the list and attaches a
 * vertical adapter that starts empty. Storage access starts at requestStoragePermission, which
 * hands off to the permissions dispatcher. Once access is available, downloadVideo asks
 * VideoManager for all info, sets loading and shows a progress dialog. A DownloadPicEvent passed
 * to onDownloadPic later closes that dialog and clears loading.
 */
package net.tortara.runtopia.app.home.trainplan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.adapter.TrainItemAdapter;
import net.tortara.runtopia.app.media.video.event.DownloadPicEvent;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.lib.common.util.DialogUtil;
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
public class TrainingVideoActivity extends BaseCompatActivity {

    @Bind(R.id.common_toolbar)
    public Toolbar toolbar;

    public RecyclerView    recyclerView;
    public TrainItemAdapter  adapter;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, TrainingVideoActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_training_video);
        // Binding must follow setContentView so the toolbar view exists, and precede initTitle,
        // which reads toolbar.
        ButterKnife.bind(this);
        initTitle();
        // initView must run before setupRecyclerView, because recyclerView stays null until it is
        // found here.
        initView();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(TrainingVideoActivity.this, RecyclerView.VERTICAL, false));
        adapter = new TrainItemAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter starts with an empty type list, so the screen first shows no items.
        adapter.updateTypeList(new ArrayList<>(),false);
    }

    private void initTitle() {
        initActionBar(getString(R.string.training_video_title), toolbar);
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_list);
    }

    @Subscribe
    public void onDownloadPic(DownloadPicEvent e) {
        // Both branches close the dialog and clear loading, so any event code ends the loading
        // state.
        if (e.code == 1 && loading) {
            dismissProgressDialog();
            loading = false;
        } else {
            dismissProgressDialog();
            loading = false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void downloadVideo() {
        Log.e("hero", "---拿到了存储权限");
        // Checked again here; if the permission is still missing, a storage-permission dialog is
        // shown and no request is made.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        } else {
            // Request index 0 is passed on to VideoManager.
            VideoManager.getInstance().requestAllInfo(this, 0);
            // loading is set only after the request is issued; onDownloadPic resets it.
            loading = true;
            showProgreessDialog("", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so the dispatcher can match its own request code and call the
        // grant, denied or never-ask handler.
        TrainingVideoActivityPermissionsDispatcher.handleStoragePermissionResult(this, requestCode, grantResults);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {
        // A plain denial is only logged; the user sees nothing.
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        // Once the user has chosen not to be asked again, a dialog with the storage message is
        // shown.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // No rationale UI is shown; proceeding at once sends the system permission request again.
        request.proceed();
    }

    public void requestStoragePermission(){
        TrainingVideoActivityPermissionsDispatcher.checkStoragePermission(this);
    }

    /**
     * Volatile so the flag is read as written whichever thread delivers the event.
     */
    public volatile boolean loading = false;



}
