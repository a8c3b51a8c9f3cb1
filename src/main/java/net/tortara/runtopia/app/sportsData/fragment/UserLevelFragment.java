/*
 * Shows the user's level screen. It has a vertical list whose first row is the current grade and
 * whose other rows are 11 fixed levels, a header with grade star, title, tips, avatar, nickname
 * and id, and a share panel. newInstance puts the application's home info into the arguments.
 * onCreateView binds the views, and 100 ms later initViews builds the adapter, reads that info,
 * fills the list and header, and fetches the level collection for the adapter. Sharing goes from
 * showShareView through UserLevelFragmentPermissionsDispatcher to shareScreenshot, which saves an
 * image of the share panel and opens the share screen.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.app.sportsData.adapter.UserLevelAdapter;
import net.tortara.runtopia.app.sportsData.bean.LevelCollectionBean;
import net.tortara.runtopia.app.sportsData.bean.UserLevelBean;
import net.tortara.runtopia.app.sportsData.event.RefreshRightBtnEvent;
import net.tortara.runtopia.app.sportsData.net.SportDataApi;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions pairs this class with UserLevelFragmentPermissionsDispatcher. Its static
 * methods call the NeedsPermission, OnShowRationale, OnPermissionDenied and OnNeverAskAgain
 * methods below, so those methods must stay non-private.
 */
@RuntimePermissions
public class UserLevelFragment extends BaseFragment {
    @Bind(R.id.user_level_rv)
    public RecyclerView levelRv;
    @Bind(R.id.user_level_share)
    public View shareView;
    @Bind(R.id.mMyLevelStarIv)
    public ImageView levelStarIv;
    @Bind(R.id.mMyLevelTitleTv)
    public TextView levelTitleTv;
    @Bind(R.id.mMyLevelTipsTv)
    public TextView tipsTv;
    @Bind(R.id.mMyLevelUserLogo)
    public ImageView userLogoIv;
    @Bind(R.id.mMyLevelUserName)
    public TextView userNameTv;
    @Bind(R.id.mMyLevelUserId)
    public TextView userIdTv;

    public UserLevelAdapter levelAdapter;
    /**
     * Rebuilt by buildLevelList on every initViews. addCurrentLevel then inserts the current grade
     * at index 0, so the list holds 12 entries once loadData finishes.
     */
    public List<UserLevelBean> levelList;
    public MyHomeInfoBean homeInfo;
    /**
     * Bundle key shared by newInstance, which writes the home info, and readArguments, which reads
     * it back.
     */
    public static final String homeDataKey = "home_data";
    /**
     * Set by bindUserInfo only on the main thread and only when the user has an avatar value;
     * released in onDestroyView.
     */
    public RequestManager glideManager;

    public static UserLevelFragment newInstance() {
        UserLevelFragment fragment = new UserLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(homeDataKey, MyApplication.getMyHomeInfo());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_level, container, false);
        ButterKnife.bind(this, view);
        // Setup is deferred by 100 ms on the view's message queue, after onCreateView has returned
        // the view. initViews relies on ButterKnife.bind having already filled levelRv and the
        // header fields.
        view.postDelayed(new Runnable() {
            @Override public void run() {
                initViews();
            }
        }, 100);
        Logger.error("hero" , " UserLevelFragment   onCreateView");
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The Glide manager is released under the same Util.isOnMainThread() check that guards its creation
        // in bindUserInfo.
        if (Util.isOnMainThread()) {
            if (glideManager != null){
                glideManager.onDestroy();
            }
        }
    }

    /**
     * Order matters here. The adapter must exist before addCurrentLevel calls setData on it, and
     * readArguments must fill homeInfo before loadData reads it.
     */
    private void initViews() {
        levelAdapter = new UserLevelAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        levelRv.setLayoutManager(layoutManager);
        levelRv.setAdapter(levelAdapter);
        readArguments();
        loadData();
        requestLevelCollection();
    }

    private void loadData() {
        buildLevelList(); // 生成 11 条等级数据
        // addCurrentLevel needs the list that buildLevelList just created, because it inserts into
        // levelList at index 0.
        addCurrentLevel(homeInfo);
        bindHomeInfo();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            homeInfo = (MyHomeInfoBean) arguments.getSerializable(homeDataKey);
        }
    }

    /**
     * The 11 rows use grades 0 through 10 with image style 1, while the header and the
     * current-grade row use style 2.
     */
    private void buildLevelList() {
        levelList = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            int level = CommonUtil.getLevelImageRes(i, 1);
            int name = CommonUtil.getLevelTitleRes(i);
            int des  = CommonUtil.getLevelDetailRes(i);
            UserLevelBean bean = new UserLevelBean(level, name, des);
            levelList.add(bean);
        }
    }

    private void bindHomeInfo(){
        if (homeInfo == null){
            return;
        }
        // A detached fragment leaves the header untouched and posts no event.
        if (isDetached()){
            return;
        }
        // For new_grade 3, the star shows grade 3's style-2 image and the title shows grade 3's
        // title, while the tips text comes straight from the home info.
        int newGrade = homeInfo.getNew_grade();
        levelStarIv.setImageResource(CommonUtil.getLevelImageRes(newGrade, 2));
        levelTitleTv.setText(CommonUtil.getLevelTitleRes(newGrade));
        tipsTv.setText(homeInfo.getCur_grade_tips());
        bindUserInfo(homeInfo.getUser());
        // Tells EventBus subscribers, with value 2, that the header is filled. Nothing is posted
        // when homeInfo is null or the fragment is detached.
        EventBus.getDefault().post(new RefreshRightBtnEvent(2));

    }

    private void bindUserInfo(PeopleIdBean user) {
        if(isDetached()){
            return;
        }
        // getHost() is null when the fragment has no host, so the avatar loading and getString
        // below are skipped.
        if (getHost() == null ){
            return;
        }
        if (user!=null){
            String logo = null;
            if (user.getAvatar() != null) {
                // use the first space-separated entry of the avatar value
                if (!TextUtils.isEmpty(user.getAvatar()) && user.getAvatar().split(" ", -1).length > 0) {
                    // For an avatar value "a.jpg b.jpg" the logo is "a.jpg". An empty value leaves
                    // logo null, and the avatar still loads with defaults.
                    logo = user.getAvatar().split(" ", -1)[0];
                }
                if (Util.isOnMainThread()) {
                    // The gender and a possibly null logo are passed in. The returned manager is
                    // kept so onDestroyView can release it.
                    glideManager= CommonUtil.loadAvatarImageWithDefaults(user.getGender(), userLogoIv, logo, MyApplication.getInstance());
                }
            }
            userNameTv.setText(user.getNick());
            // The id line is set only when runtopia_id is non-empty; otherwise the layout's own
            // text stays. R.string.ID takes the id as its format argument.
            if (!TextUtils.isEmpty(user.getRuntopia_id())){
                userIdTv.setText(getString(R.string.ID, user.getRuntopia_id()));
            }
        }

    }

    /**
     * With no home info, the leading row falls back to grade 0. Otherwise it uses new_grade's
     * style-2 image, title and detail, matching the header. The whole list, with that row first,
     * is then handed to the adapter.
     */
    private void addCurrentLevel(MyHomeInfoBean homeInfo) {
        if (homeInfo != null) {
            int newGrade = homeInfo.getNew_grade();
            int level    = CommonUtil.getLevelImageRes(newGrade, 2);
            int name  = CommonUtil.getLevelTitleRes(newGrade);
            int des   = CommonUtil.getLevelDetailRes(newGrade);
            UserLevelBean data = new UserLevelBean(level, name, des);
            levelList.add(0, data);
        } else {
            int level =  CommonUtil.getLevelImageRes(0, 2);
            int name  = CommonUtil.getLevelTitleRes(0);
            int des   = CommonUtil.getLevelDetailRes(0);
            UserLevelBean data = new UserLevelBean(level, name, des);
            levelList.add(0, data);
        }
        levelAdapter.setData(levelList);
    }

    public void showShareView() {
        // Returns quietly before the views are bound. Otherwise the panel is made visible before
        // the permission flow, so it is showing when shareScreenshot captures it.
        if (shareView == null) return;
        shareView.setVisibility(View.VISIBLE);
        requestStoragePermission();
    }


    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void shareScreenshot() {
        Log.e("hero" , "---拿到了存储权限");
        // Checks again through the app's PermissionUtils and shows the storage dialog instead of
        // sharing when the permission is missing.
        if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_storage);
            return;
        }
        // When saveScreenShot returns null, the panel stays visible and no share screen opens.
        String savePath = ScreenShotUtil.saveScreenShot(shareView);
        Logger.error("hero" , "  UserLevelFragment  保存的图片地址  "  + savePath);
        if (savePath != null) {
            ShareCommonActivity.startForResultWithPhoto(getContext(), savePath, 4);
            // The panel is hidden only after the share screen has been started with the saved
            // path.
            shareView.setVisibility(View.GONE);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded; the dispatcher ignores request codes other than its storage
        // code.
        UserLevelFragmentPermissionsDispatcher.onStoragePermissionResult(UserLevelFragment.this, requestCode, grantResults);
    }

    private void requestStoragePermission() {
        UserLevelFragmentPermissionsDispatcher.requestStoragePermissionWithCheck(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStoragePermissionDenied() {
        Log.e("hero", "---用户拒绝给内存的权限");

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForStorage(final PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // Nothing is shown at the rationale step; proceed asks the system again at once.
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStoragePermissionNeverAskAgain() {
        Log.e("hero" , "---用户勾选了不再提醒");
        // Shows the same storage dialog that shareScreenshot uses when the permission is missing.
        DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_storage);
    }

    private void  requestLevelCollection(){
        SportDataApi.loadLevelCollection(new RespCallback<LevelCollectionBean>(){
            @Override public void onSuccess(String url, LevelCollectionBean object, String resp) {
                // Only success updates the adapter. Data and network errors are just logged, so
                // the list keeps no collection info.
                levelAdapter.setLevelCollection(object);
            }

            @Override public void onDataError(String url, Object object, String resp) {
                Log.i("info1", "onDataError: ");
            }

            @Override public void onError(RetrofitError error) {
                Log.i("info1", "onError: ");
            }
        });
    }
}
