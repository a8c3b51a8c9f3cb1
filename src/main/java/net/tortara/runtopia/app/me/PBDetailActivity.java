/*
 * Shows one personal best record on a full-screen card and lets the user share a screenshot of it.
 * Callers start it through startWithBean, which passes the record itself, or startWithId, which
 * passes only its id. onCreate reads these extras and either fills the views at once or asks
 * MeInfoManager to load the record; onSuccess then fills the views, and onDataErr closes the
 * screen. Tapping share goes through PBDetailActivityPermissionsDispatcher, which calls back into
 * the annotated permission methods. Once storage access is held, shareScreenshot captures
 * detailContainer with the watermark briefly shown and hands the result to ShareCommonActivity.
 */
package net.tortara.runtopia.app.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.CustomFontTextView;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PBDetailActivity extends BaseCompatActivity implements MeInfoManager.PersonalBestDetailCallBack {
    /**
     * Intent extra keys for the record bean, for the record id used when no bean is given, and for
     * whether the share button is shown.
     */
    public static final String PARAM_CURRENT_PB = "param_current_pb";
    public static final String PARAM_CURRENT_PB_ID = "param_current_pb_id";
    public static final String PARAM_SHAREABLE = "param_shareable";

    @Bind(R.id.iv_pb_image)
    public ImageView pbImage;
    @Bind(R.id.iv_pb_bg)
    public ImageView bgImage;
    @Bind(R.id.tv_pb_best)
    public CustomFontTextView bestText;
    @Bind(R.id.tv_pb_date)
    public TextView dateText;
    @Bind(R.id.tv_pb_best_des)
    public TextView descText;
    @Bind(R.id.tv_best_pb_share)
    public Button shareButton;
    @Bind(R.id.pb_detail_container)
    public LinearLayout detailContainer;
    @Bind(R.id.iv_water_mark)
    public ImageView waterMarkImage;

    /**
     * Set either from the intent or by onSuccess, and null until then; initView and
     * shareScreenshot both depend on it.
     */
    public MyPersonalBestBean personalBest;
    /**
     * Stays 0 when a bean was passed, and becomes -1 when neither extra is present; in both cases
     * onCreate skips loading.
     */
    public long pbId;
    /**
     * Holds the result of the first screenshot capture, so later share taps reuse it instead of
     * capturing again.
     */
    public String recordText;
    public boolean shareable;


    /**
     * 直接通过入参的PB的bean
     */
    public static void startWithBean(Context context, MyPersonalBestBean pbBean, boolean shareable) {
        // A null bean starts nothing, so the screen never opens without a record to show.
        if (null != pbBean) {
            Intent intent = new Intent();
            intent.setClass(context, PBDetailActivity.class);
            intent.putExtra(PARAM_CURRENT_PB, pbBean);
            intent.putExtra(PARAM_SHAREABLE, shareable);
            context.startActivity(intent);
        }
    }

    /**
     * 通过id获取PB详细
     */
    public static void startWithId(Context context, long pbId, boolean shareable) {
        // Ids of zero or below are ignored, which matches onCreate, where a record is loaded only
        // for a positive id.
        if (pbId <= 0) return;

        Intent intent = new Intent();
        intent.setClass(context, PBDetailActivity.class);
        intent.putExtra(PARAM_CURRENT_PB_ID, pbId);
        intent.putExtra(PARAM_SHAREABLE, shareable);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pb_detail);
        ButterKnife.bind(this);

        // If neither a bean nor a positive id arrived, neither branch below runs and the layout
        // stays unfilled.
        initIntent();
        if (null != personalBest) {
            initView();
        } else {
            if (pbId > 0) {
                MeInfoManager.loadPersonalBestDetail(this, pbId, this);
            }
        }
    }

    private void initIntent() {
        // The bean takes precedence, because the id extra is read only when no serializable bean
        // is present. A serializable of another type leaves personalBest null and pbId at 0.
        Serializable serializable = this.getIntent().getExtras().getSerializable(PARAM_CURRENT_PB);
        if (serializable == null) {
            pbId = getIntent().getLongExtra(PARAM_CURRENT_PB_ID, -1);
        } else {
            if (serializable instanceof MyPersonalBestBean) {
                personalBest = (MyPersonalBestBean) serializable;
            }
        }

        shareable = getIntent().getBooleanExtra(PARAM_SHAREABLE, false);
    }

    /**
     * Requires personalBest to be set, and is called from onCreate or from onSuccess. The same
     * large icon is loaded twice: blurred into the background and plainly, with a 100 ms
     * cross-fade, into the foreground image. Both loads cache the source data, so the second one
     * can reuse what the first fetched.
     */
    private void initView() {
        //图片背景要模糊
        Glide.with(this).load(personalBest.icon_large)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new GlideLoaderUtil.BlurTransformation(this, 10.0F)).into(bgImage);
        Glide.with(this).load(personalBest.icon_large).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(100).into(pbImage);
        // The record value is formatted according to its record_type by the helper shared with
        // PBDetailRecordsActivity.
        String bestStr = PBDetailRecordsActivity.formatValue(this, personalBest.record_type, personalBest.record);
        bestText.setText(bestStr);

        Date pbDate = DateUtils.parseIso(personalBest.start_time);
        dateText.setText(DateUtils.formatSafe(pbDate, DateUtils.PB_DATE_FORMAT));
        descText.setText(personalBest.desc);
        if (shareable) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Hiding the watermark is queued on the container's message queue, so it runs after the
        // current UI pass. The watermark becomes visible again only during a screenshot capture.
        detailContainer.post(new Runnable() {
            @Override
            public void run() {
                waterMarkImage.setVisibility(View.GONE);
            }
        });
    }

    @OnClick({R.id.iv_close_pb_detail, R.id.tv_best_pb_share})
    public void onViewClicked(View view) {
        // Both ids are wired by the view binder; any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.iv_close_pb_detail:
                finish();
                break;
            case R.id.tv_best_pb_share:
                checkStoragePermission();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the two Glide loads so late images are not set into views of a destroyed screen;
        // unbind then drops the view fields.
        Glide.clear(bgImage);
        Glide.clear(pbImage);
        ButterKnife.unbind(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the dispatcher, which acts only on its own request code.
        PBDetailActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }


    /**
     * 权限相关
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onStoragePermissionGranted() {
        // Reached both directly, when access is already held, and after a grant. It checks the
        // permission again before sharing and shows the no-permission dialog otherwise.
        Log.e("hero", "---拿到了存储权限");
        if (PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            shareScreenshot();
        } else {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        }
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // Requests the permission at once without showing an explanation first.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showDeniedForStorage() {
        // A plain denial only logs, so a later tap on share asks again.
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        // When the system will no longer ask, this dialog is what tells the user why sharing did
        // nothing.
        DialogUtil.showPermissionDialogById(PBDetailActivity.this, R.string.nopermission_storage);
    }

    private void checkStoragePermission() {
        PBDetailActivityPermissionsDispatcher.checkStoragePermission(PBDetailActivity.this);
    }

    private void shareScreenshot() {
        // Returns early when there is nothing to capture, for example while the record is still
        // loading by id.
        if (null == detailContainer || null == personalBest) return;

        if (null == recordText) {
            // The capture runs on the UI thread after 16 ms. The watermark is visible only for the
            // duration of captureView, so it appears in the image but not on screen.
            detailContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 截图时临时显示水印
                    waterMarkImage.setVisibility(View.VISIBLE);
                    recordText = ScreenShotUtil.captureView(detailContainer, R.color.white);
                    waterMarkImage.setVisibility(View.GONE);
                    ShareCommonActivity.startWithPersonalBest(PBDetailActivity.this, recordText, personalBest, 2);
                }
            }, 16);
        } else {
            ShareCommonActivity.startWithPersonalBest(PBDetailActivity.this, recordText, personalBest, 2);
        }
    }

    @Override
    public void onSuccess(MyPersonalBestBean response) {
        // Ignores null responses and those arriving after the activity was destroyed, when its
        // views are already unbound.
        if (null == response || isActDestoryed) return;
        personalBest = response;
        initView();
    }

    @Override
    public void onNoNet(String errMsg) {
    }

    @Override
    public void onNetErr(String errmsg) {
    }

    @Override
    public void onDataErr(String errmsg) {
        // Shows the error and closes the screen 200 ms later. descText is only used to post the
        // delayed finish, and after unbind it is null, so nothing is scheduled.
        ToastUtils.showToastText(this, errmsg);
        if (null == descText) return;
        descText.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }
}
