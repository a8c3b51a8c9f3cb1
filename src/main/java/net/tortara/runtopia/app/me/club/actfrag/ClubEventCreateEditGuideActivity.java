/*
 * Runs the form for creating or editing a club event: cover photo, title, start and end time,
 * location and more-info text. onCreate reads the edit flag and an optional ClubEventBean from the
 * intent, snapshots the current time, creates the shared date and time listeners and shows either
 * placeholder or filled rows. Each time is chosen in two dialogs: the date listener stores the
 * date and opens the time dialog, whose listener parses the assembled text into a timestamp in
 * seconds and applies the two-hour rules. Done runs submitForm, which validates, builds
 * submitBean, uploads a local cover when needed and creates or updates the event.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.control.OnEventDateSetListener;
import net.tortara.runtopia.app.me.club.control.OnEventTimeSetListener;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.manager.TextColorChangeListener;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.view.CustomDatePickerDialog;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.placepicker.PlacePickActivity;
import net.tortara.runtopia.app.placepicker.model.Place;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.MeChoiceView;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ClubEventCreateEditGuideActivity extends BaseCompatActivity
{

    /**
     * parseTimestamp uses this pattern to read the strings built in startTimeBuffer and
     * endTimeBuffer. hh is a 12-hour clock, a is the AM/PM marker and Z is the zone text from
     * getTimeZoneName, so a buffer shaped like year-MM-d h:m AM zone matches it.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd hh:mm a Z";
    /**
     * Intent extra keys shared by startEditActivity and readIntentExtras. The transferred bean
     * travels as a Serializable extra, which readIntentExtras reads back with
     * getSerializableExtra.
     */
    public static final String EXTRA_TRANS_OBJ = "transObj";
    public static final String EXTRA_IS_EDIT = "isEdit";
    /**
     * 最大宽度
     */
    public static final int IMAGE_MAX_WIDTH = 1080;
    @Bind(R.id.common_toolbar)
    public Toolbar toolbar;
    @Bind(R.id.mClubEventCreateCoverIv)
    public ImageView coverImageView;//封面展示
    @Bind(R.id.mClubEventCreateCoverSelectIBtn)
    public ImageButton coverSelectButton;//上传封面按钮
    @Bind(R.id.mClubEventCreateCoverProgress)
    public ProgressBar coverProgress;
    @Bind(R.id.mClubEventCreateCoverRLayout)
    public RelativeLayout coverLayout;
    @Bind(R.id.mClubEventCreateTitleView)
    public MeChoiceView titleChoiceView;
    @Bind(R.id.mClubEventCreateStartTimeView)
    public MeChoiceView startTimeView;
    @Bind(R.id.mClubEventCreateDivider1V)
    public View divider1View;
    @Bind(R.id.mClubEventCreateEndTimeView)
    public MeChoiceView endTimeView;
    @Bind(R.id.mClubEventCreateDivider2V)
    public View divider2View;
    @Bind(R.id.mClubEventCreateLocationView)
    public MeChoiceView locationView;
    @Bind(R.id.mClubEventCreateMoreInfoView)
    public MeChoiceView moreInfoView;
    @Bind(R.id.mClubEventCreateFillTitleTv)
    public TextView titleTextView;
    @Bind(R.id.mClubEventCreateFillTitleRLayout)
    public RelativeLayout fillTitleLayout;
    @Bind(R.id.mClubEventCreateFillMoreInfoTv)
    public TextView fillMoreInfoTextView;
    @Bind(R.id.mClubEventCreateFillMoreInfoRLayout)
    public RelativeLayout fillMoreInfoLayout;
    @Bind(R.id.mClubEventCreateLocationRLayout)
    public RelativeLayout locationLayout;
    @Bind(R.id.mClubEventCreateLocationInfoTv)
    public TextView locationInfoTextView;
    /**
     * Request code for the camera screen. handlePhotoResult reacts only when this code comes back
     * together with resultCode 555.
     */
    public final int REQUEST_CODE_CAMERA = 2017;
    public boolean isEdit = false;//是否编辑
    /**
     * startYear to startMinute hold a snapshot of the device's current time, taken in
     * initCalendar; updateCurrentTime later refreshes only startHour and startMinute. These fields
     * seed the pickers and their minimum dates when the user has chosen nothing yet.
     */
    public int startYear;//年
    public int startMonth;//月
    public int startDay;//日
    /**
     * The daylight-saving part of the current zone offset, in milliseconds, as Calendar.DST_OFFSET
     * reports it. It is 0 outside daylight time.
     */
    public int zoneOffsetMillis;
    public int startHour;
    public int startMinute;
    /**
     * Holds the cover address as it came in with the bean; after an upload it holds the public URL
     * that the upload returned.
     */
    public String iconUrl;//上传的封面地址
    public boolean imageUploaded;//图片上传成功的标记
    /**
     * The bean passed in through the intent, or one the input click handlers create on demand. In
     * edit mode submitForm compares each field against it so that only changes are sent.
     */
    public ClubEventBean eventBean;
    public TextColorChangeListener colorChangeListener;
    public OnEventDateSetListener dateSetListener;
    /**
     * submitForm rebuilds this bean on every accepted submission. uploadCover, createEvent and
     * updateEvent then fill and send it.
     */
    public ClubEventBean submitBean;
    /**
     * Both timestamps are in seconds, because the time listener divides the parsed milliseconds by
     * 1000. submitForm rejects a form whose start is later than its end.
     */
    public long startTimeStamp;//开始时间时间戳
    public long endTimeStamp;//结束时间时间戳
    /**
     * The cover that the form will submit: the bean's icon address, or a local photo path from the
     * camera. isLocalPath decides whether it is uploaded first.
     */
    public String coverUrl;
    public String startTimeText;
    public String endTimeText;
    public TimePickerDialog startTimePicker;
    /**
     * The date listener writes the chosen date into these buffers, and the time listener then
     * appends the time and zone, giving the string parsed with DATE_FORMAT_PATTERN. Each date pick
     * clears its buffer first.
     */
    public StringBuffer startTimeBuffer;
    public TimePickerDialog endTimePicker;
    public StringBuffer endTimeBuffer;
    public OnEventTimeSetListener timeSetListener;//时间
    /**
     * Zone offset in seconds. It holds the device's raw offset once a start time is set or a form
     * is submitted, or the bean's stored offset after setFilledState in edit mode.
     * formatTimeWithOffset receives it multiplied by 1000.
     */
    public long timeZoneOffset;//时间戳偏移量
    public Place selectedPlace;
    public Calendar calendar;
    /**
     * Set to true in edit mode once the user picks a new start date. From then on the end date and
     * time pickers are seeded from the new start instead of the event's stored end.
     */
    public boolean endDateChangedFlag = false;//编辑模式下开始日期是否改变
    /**
     * Time of the last accepted Done tap. It is compared with CLICK_INTERVAL_MS to throttle
     * submissions.
     */
    public long lastClickTimeMs = 0;//上次点击时间
    /**
     * 选中的开始和结束时间
     */
    public int selectedStartYear;
    /**
     * Months here are zero-based, as Calendar.MONTH and the date picker give them, so March is 2;
     * the same holds for selectedEndMonth. Other methods read a value of 0 in a year, day or hour
     * field as not chosen yet.
     */
    public int selectedStartMonth;
    public int selectedStartDay;
    public int selectedStartHour;
    public int selectedStartMinute;

    public int selectedEndYear;
    public int selectedEndMonth;
    public int selectedEndDay;
    public int selectedEndHour;
    public int selectedEndMinute;
    /**
     * The start date dialog is created once and reused on later openings. The end date dialog is
     * replaced each time it opens.
     */
    public CustomDatePickerDialog startDatePicker;
    public CustomDatePickerDialog endDatePicker;
    /**
     * Shared by the title and more-info handlers. It is true when the tapped view was the filled
     * layout, meaning existing text is being edited, and false for the placeholder row.
     */
    public boolean editingMoreInfo = false;//改变编辑标记

    /**
     * Minimum gap, in milliseconds, between two accepted Done taps.
     */
    public static final int CLICK_INTERVAL_MS = 1500;//两次点击的间隔
    /**
     * Type codes passed to the picker listeners, buildEndCalendar and computeStartHour. The
     * listeners compare the raw values 1 and 2 directly.
     */
    public static final int TYPE_START_TIME = 1;//开始时间
    public static final int TYPE_END_TIME = 2;//结束时间
    /**
     * Type value handed to the input screen when the more-info text is opened.
     */
    public static final int TYPE_OTHER = 2;//更多信息

    /**
     * 去创建绑定俱乐部的活动
     *
     * @param from                      context
     * @param isEdit                    是否编辑
     * @param clubEventBeanTransferData 活动数据
     */
    public static void startEditActivity(Context from, boolean isEdit, @Nullable ClubEventBean clubEventBeanTransferData)
    {
        // The bean may be null, as for a fresh event. readIntentExtras reads both extras back.
        Intent intent = new Intent(from, ClubEventCreateEditGuideActivity.class);
        intent.putExtra(EXTRA_TRANS_OBJ, clubEventBeanTransferData);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        // from must be an Activity, because it is cast for the slide transition right after
        // starting. That transition matches the one finish applies on exit.
        from.startActivity(intent);
        ((Activity) from).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The order of steps matters. Views are bound before anything touches them. initCalendar
        // runs before the listeners so that the snapshot of the current time exists.
        // readIntentExtras sets isEdit and eventBean before initDateFromBean and setFilledState
        // read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_event_create_guide);
        ButterKnife.bind(this);
        initCalendar();
        readIntentExtras(savedInstanceState);
        // The toolbar's right action is the Done button. Its handler reads lastClickTimeMs and
        // isEdit at the moment of the tap, not when the handler is registered.
        initWebRightActionBar(getString(R.string.Create_Event), toolbar, getString(R.string.Done), new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Taps closer than CLICK_INTERVAL_MS to the last accepted one are ignored. With a
                // tap accepted at 10000 ms, one at 11000 ms (gap 1000) is dropped and one at 11600
                // ms (gap 1600) is accepted. Only accepted taps move lastClickTimeMs.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTimeMs > CLICK_INTERVAL_MS)
                {
                    lastClickTimeMs = currentTimeMillis;
                    // The action is switched off before submitting. submitForm's failure branches,
                    // uploadCover's failures and the request callbacks switch it back on with
                    // resetButtonState(true).
                    resetButtonState(false);
                    submitForm(isEdit);
                }
            }
        });
        initColorListener();
        initDateFromBean(isEdit, eventBean);
        // The listeners must exist before any date dialog opens. showDatePicker hands
        // dateSetListener to each new dialog, and the date listener then opens the time dialog
        // with timeSetListener.
        initDateTimeListeners(TYPE_START_TIME);
        setFilledState(isEdit, eventBean);
    }

    /**
     * 创建俱乐部活动
     */
    private void createEvent()
    {
        // Sends submitBean, which submitForm filled and uploadCover completed with the icon URL,
        // while a progress dialog covers the screen. Each callback below ends by resetting the
        // Done action, which also dismisses that dialog.
        showProgreessDialog("", false);
        ClubManager.getInstance().createClubEvent(this, submitBean, new NetStatusRespCallback<ClubCreateParseBean>()
        {

            @Override
            public void onSuccessArray(String requestType, ClubCreateParseBean clubCreateParseBean, String desc, boolean b)
            {
                resetButtonState(true);//恢复状态
                // When the response is present, its id is copied into submitBean, so the detail
                // screen opened next receives the new event's id.
                if (clubCreateParseBean != null)
                {
                    submitBean.setActivity_id(clubCreateParseBean.getId());
                }
                // UserEvent type 37 is posted on the shared EventBus; then the detail screen opens
                // with submitBean and this screen closes.
                EventBus.getDefault().post(new UserEvent(37));
                //发出刷新，跳到详情页面
                ClubEventInfoActivity.start(ClubEventCreateEditGuideActivity.this, submitBean);
                finish();
            }

            @Override
            public void onError(RetrofitError error)
            {
                resetButtonState(true);
            }

            @Override
            public void onNoNet()
            {
                resetButtonState(true);
                // Only the no-network case shows a message. Request errors and data errors just
                // restore the Done action.
                ToastUtils.showResourceToast(ClubEventCreateEditGuideActivity.this, R.string.no_net);
            }

            @Override
            public void onDataError(String requestType, Object o, String desc)
            {
                resetButtonState(true);
            }
        });
    }

    private void initColorListener()
    {
        colorChangeListener = new TextColorChangeListener()
        {
            @Override
            public void onChangedInfo()
            {

            }
        };
    }

    /**
     * Takes the current date and time in the device zone. Calendar.MONTH is zero-based, so these
     * fields match what the date picker expects.
     */
    private void initCalendar()
    {
        calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        zoneOffsetMillis = calendar.get(Calendar.DST_OFFSET);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Refreshes only the hour and minute of the snapshot, leaving startYear, startMonth and
     * startDay as initCalendar set them. showTimePicker calls it before computing default hours.
     */
    private void updateCurrentTime()
    {
        Calendar cd = Calendar.getInstance();
        startHour = cd.get(Calendar.HOUR_OF_DAY);
        startMinute = cd.get(Calendar.MINUTE);
    }

    /**
     * Shows the first pending tag held by MyApplication as the cover, or clears the cover image
     * when that list is null or empty. handlePhotoResult puts the new photo there first.
     */
    private void applyCachedCover()
    {
        //获取第一个tag
        ArrayList<String> pendingTags = MyApplication.getPendingTags();
        if (pendingTags != null && pendingTags.size() > 0)
        {
            loadCoverImage(pendingTags.get(0));
        }
        else
        {
            loadCoverImage(null);
        }
    }

    /**
     * 编辑俱乐部活动
     */
    private void updateEvent()
    {
        // Sends submitBean, which in edit mode carries the club and activity ids plus only the
        // fields that changed.
        showProgreessDialog("", false);
        ClubManager.getInstance().updateClubEvent(this, submitBean, new NetStatusRespCallback<ClubCreateParseBean>()
        {

            @Override
            public void onSuccessArray(String requestType, ClubCreateParseBean clubCreateParseBean, String desc, boolean b)
            {
                resetButtonState(true);//恢复状态
                // The screen finishes first, and then UserEvent type 38 is posted.
                ClubEventCreateEditGuideActivity.this.finish();
                EventBus.getDefault().post(new UserEvent(38));
            }

            @Override
            public void onError(RetrofitError error)
            {
                resetButtonState(true);
            }

            @Override
            public void onNoNet()
            {
                resetButtonState(true);
                ToastUtils.showResourceToast(ClubEventCreateEditGuideActivity.this, R.string.no_net);
            }

            @Override
            public void onDataError(String requestType, Object o, String desc)
            {
                resetButtonState(true);
            }
        });
    }

    /**
     * 接收event事件
     *
     * @param event
     */
    @Override
    public void OnUserEvent(UserEvent event)
    {
        // Null events are ignored. Type 35 carries a title and type 36 a more-info text. Both go
        // through setters that also swap the placeholder and filled rows, and an empty text
        // switches back to the placeholder.
        if (event == null)
        {
            return;
        }
        if (event.getType() == 35)
        {
            String changeTitle = event.getText();
            setTitleText(changeTitle);
        }
        if (event.getType() == 36)
        {
            String changeTitle = event.getText();
            setMoreInfoText(changeTitle);
        }
    }

    /**
     * Any cover view starts the permission chain: storage first, then camera, then the camera
     * screen.
     */
    @OnClick({R.id.mClubEventCreateCoverRLayout,
                     R.id.mClubEventCreateCoverIv,
                     R.id.mClubEventCreateCoverSelectIBtn
    })
    public void onSelectAvatarClick()
    {
        //进行权限检查
        ClubEventCreateEditGuideActivityPermissionsDispatcher.withStoragePermissionCheck(this);

    }

    /**
     * 开始时间点击
     */
    @OnClick(R.id.mClubEventCreateStartTimeView)
    public void onStartTimeClick()
    {
        showDatePicker(TYPE_START_TIME);
    }

    /**
     * 结束时间点击
     */
    @OnClick(R.id.mClubEventCreateEndTimeView)
    public void onEndTimeClick()
    {
        // The end time can only be picked once the start row shows a time. A rejected start leaves
        // that info empty, which keeps this method on the toast branch.
        if (TextUtils.isEmpty(startTimeView.getInfo()))
        {
            ToastUtils.showResourceToast(this, R.string.start_time_not_choice);
        }
        else
        {
            showDatePicker(TYPE_END_TIME);
        }

    }

    /**
     * 选择地点
     */
    @OnClick({R.id.mClubEventCreateLocationView, R.id.mClubEventCreateLocationRLayout})
    public void onLocationClick()
    {
        // The picked place returns through onActivityResult, where requestCode 33 with resultCode
        // 21 is passed on to onPlaceSelected.
        PlacePickActivity.start(this);
    }

    /**
     * Reverses showCoverProgress after an upload fails or succeeds. The spinner is hidden when it
     * is showing, and the cover button is shown again either way.
     */
    public void hideCoverProgress()
    {
        if (coverProgress != null && coverProgress.isShown())
        {
            coverProgress.setVisibility(View.GONE);
        }
        coverSelectButton.setVisibility(View.VISIBLE);
    }

    /**
     * Every finish, including those from the request callbacks, plays the same bottom animation
     * pair that was used when the screen opened.
     */
    @Override
    public void finish()
    {
        super.finish();
        //关闭从下到上的动画
        overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Swaps the cover button for the spinner while uploadCover runs.
     */
    public void showCoverProgress()
    {
        coverProgress.setVisibility(View.VISIBLE);
        coverSelectButton.setVisibility(View.GONE);
    }

    /**
     * 获得存储权限后申请相机权限
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onStoragePermissionGranted()
    {
        Log.e("hero", "---拿到了存储权限");
        // The dispatcher reaches this method, and the permission is checked once more here. Only
        // with storage granted does it go on to the camera permission check, so the camera request
        // follows a passed storage check.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            // 用户禁止的了存储权限
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        }
        else
        {
            //进行权限检查-相机
            ClubEventCreateEditGuideActivityPermissionsDispatcher.withCameraPermissionCheck(this);
        }
    }

    /**
     * 相机apply
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void onCameraPermissionGranted()
    {
        Log.e("hero", "---已有权限 开启摄像头");
        // The camera permission is checked again in the same way. When it is granted, the camera
        // screen opens for a result under REQUEST_CODE_CAMERA, which handlePhotoResult matches
        // together with resultCode 555.
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA))
        {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        }
        else
        {
            //打开拍照页面
            NewCameraActivity.startCameraActivity(this, REQUEST_CODE_CAMERA,
                    CameraParamFactory.createAlternate());
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied()
    {
        //权限被拒绝的时候做出反映
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraPermissionNeverAsk()
    {
        //被用户选择了不再提醒
        Log.e("hero", "---用户勾选了不再提醒");
        // After a permanent camera refusal, the user sees the camera permission dialog instead of
        // being asked again.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(PermissionRequest request)
    {
        Log.e("hero", "---申请弹框");
        // No rationale is shown; the permission request proceeds straight away.
        request.proceed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each handler checks its own codes, so a result reaches at most one of them: the camera
        // result goes to the cover, and requestCode 33 with resultCode 21 goes to the place.
        super.onActivityResult(requestCode, resultCode, data);
        handlePhotoResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == 21)
        {
            onPlaceSelected(data);
        }
    }

    @Override
    public void onDestroy()
    {
        // After the superclass teardown, drops the activity's references to dialogs, listeners,
        // buffers, beans and the picked place, then asks the runtime to run a collection.
        super.onDestroy();
        //将各个依赖的内容置为null
        if (startDatePicker != null)
        {
            startDatePicker = null;
        }
        if (endDatePicker != null)
        {
            endDatePicker = null;
        }
        if (startTimePicker != null)
        {
            startTimePicker = null;
        }
        if (endTimePicker != null)
        {
            endTimePicker = null;
        }
        if (dateSetListener != null)
        {
            dateSetListener = null;
        }
        if (timeSetListener != null)
        {
            timeSetListener = null;
        }
        if (eventBean != null)
        {
            eventBean = null;
        }
        if (startTimeBuffer != null)
        {
            startTimeBuffer = null;
        }
        if (endTimeBuffer != null)
        {
            endTimeBuffer = null;
        }
        if (selectedPlace != null)
        {
            selectedPlace = null;
        }
        if (submitBean != null)
        {
            submitBean = null;
        }
        if (colorChangeListener != null)
        {
            colorChangeListener = null;
        }
        System.gc();
    }

    /**
     * 点击更多信息的编辑
     */
    @OnClick({R.id.mClubEventCreateMoreInfoView, R.id.mClubEventCreateFillMoreInfoRLayout})
    public void onMoreInfoInputClick(View v)
    {
        // The placeholder row opens an empty input. The filled layout first copies the shown text
        // into eventBean as its description, creating the bean if none came with the intent, so
        // the input screen can start from that text.
        switch (v.getId())
        {
            case R.id.mClubEventCreateMoreInfoView:
                editingMoreInfo = false;//新的创建
                break;
            case R.id.mClubEventCreateFillMoreInfoRLayout:
                editingMoreInfo = true;//编辑
                if (eventBean == null)
                {
                    eventBean = new ClubEventBean();
                }
                eventBean.setDesc(fillMoreInfoTextView.getText().toString());
                break;
            default:
                break;
        }
        // The input screen gets the TYPE_OTHER value, the editing flag and the bean. OnUserEvent
        // type 36 is where a more-info text is applied to the form.
        ClubEventCreateEditInputActivity.start(ClubEventCreateEditGuideActivity.this, editingMoreInfo, TYPE_OTHER, eventBean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must reach the dispatcher so that the granted, denied or never-ask-again methods
        // run.
        ClubEventCreateEditGuideActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * 点击标题输入
     */
    @OnClick({R.id.mClubEventCreateTitleView, R.id.mClubEventCreateFillTitleRLayout})
    public void onTitleInputClick(View v)
    {
        // Mirrors onMoreInfoInputClick for the title: the filled layout first copies its text into
        // eventBean's title. The input screen is started with type value 1, and OnUserEvent type
        // 35 is where a title is applied.
        switch (v.getId())
        {
            case R.id.mClubEventCreateTitleView:
                editingMoreInfo = false;
                break;
            case R.id.mClubEventCreateFillTitleRLayout:
                editingMoreInfo = true;//编辑
                if (eventBean == null)
                {
                    eventBean = new ClubEventBean();
                }
                eventBean.setTitle(titleTextView.getText().toString());
                break;
            default:
                break;
        }
        ClubEventCreateEditInputActivity.start(ClubEventCreateEditGuideActivity.this, editingMoreInfo, TYPE_START_TIME, eventBean);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage()
    {
        //权限被拒绝的时候做出反映

        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage()
    {
        //被用户选择了不再提醒
        Log.e("hero", "---用户勾选了不再提醒");
        // After a permanent refusal of storage, the storage permission dialog is shown.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);

    }

    /**
     * 存储权限的申请提醒
     *
     * @param request {@link PermissionRequest}
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showRationaleForStorage(PermissionRequest request)
    {
        Log.e("hero", "---申请弹框");
        // As with the camera, storage access is requested without a rationale.
        request.proceed();
    }

    /**
     * 时区设置的时间戳转化
     *
     * @param utcTimeMillis 正常时间戳
     * @param tzOffset      毫秒
     * @return
     */
    public String formatTimeWithOffset(long utcTimeMillis, long tzOffset)
    {
        // Formats an instant in a fixed zone built from the offset. TimeZone.getAvailableIDs
        // returns the ids whose raw offset equals the value; if any match, a SimpleTimeZone with
        // that offset and no daylight rules is used, otherwise the device zone. For tzOffset
        // 19800000 (5.5 hours), utcTimeMillis 0 becomes 05:30 on the epoch's first day, written
        // with the app locale and the club_event_time_format pattern.
        Date date = new Date(utcTimeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.club_event_time_format), CommonUtil.getAppLocale());
        // Offsets are in milliseconds. The int cast holds values up to about 24.8 days, so zone
        // offsets keep their value.
        int offset = (int) tzOffset;
        // Create time zone
        String[] ids = TimeZone.getAvailableIDs(offset);
        // if no ids were returned, something is wrong. get default to avoid crash
        TimeZone timezone = ids.length == 0 ? TimeZone.getDefault() : new SimpleTimeZone(offset, ids[0]);
        // set time zone
        sdf.setTimeZone(timezone);
        return sdf.format(date);
    }

    public TimeZone getTimeZoneByOffset(long tzOffset)
    {
        // Chooses the zone the same way formatTimeWithOffset does, but returns it instead of
        // formatting with it. The argument is read as milliseconds.
        int offset = (int) tzOffset;
        // Create time zone
        String[] ids = TimeZone.getAvailableIDs(offset);
        // if no ids were returned, something is wrong. get default to avoid crash
        TimeZone timezone = ids.length == 0 ? TimeZone.getDefault() : new SimpleTimeZone(offset, ids[0]);
        return timezone;
    }

    private void setupChoiceView(MeChoiceView choiceView, @ColorRes int titleColorId, String title, String info, @ColorRes int bgColorId)
    {
        // Styles a MeChoiceView row. It sets horizontal paddings from common_11 and common_16, the
        // title at size 15 in the given color, the info at size 13 in a fixed color, and the
        // background color.
        choiceView.setPaddings(getResources().getDimensionPixelSize(R.dimen.common_11), 0, getResources().getDimensionPixelSize(R.dimen.common_16), 0);
        choiceView.setTitleStyle(15.0F, titleColorId);
        choiceView.setItem(title, info, 0);
        choiceView.setBackgroundColorRes(bgColorId);
        choiceView.setInfoStyle(13.0F, R.color.c0c0f0f);
    }

    private void setChoiceHint(MeChoiceView choiceView, @ColorRes int titleColorId, String hint)
    {
        // Changes only the title color and info text of a row that setupChoiceView styled earlier.
        // Callers pass ff5252 with an empty text to mark an invalid entry, and c808091 with the
        // formatted time to show an accepted one.
        notifyColorChanged();
        choiceView.setTitleStyle(15.0F, titleColorId);
        choiceView.setInfo(hint);
    }

    /**
     * 提交表单结果
     *
     * @param isEdit 是否为修改
     */
    private void submitForm(boolean isEdit)//完成
    {
        // Title and description come from the filled layouts' TextViews, the times from the time
        // rows' info, and the location from its TextView, trimmed.
        String title = titleTextView.getText().toString();
        String desc = fillMoreInfoTextView.getText().toString();
        String startTimeText = startTimeView.getInfo();
        String endTimeText = endTimeView.getInfo();
        String location = locationInfoTextView.getText().toString().trim();
        //高亮未填写的项
        showRequiredFieldErrors(title, startTimeText, endTimeText, location, desc);
        // All six values, including coverUrl, must be non-empty. Otherwise control falls through
        // to the not-filled toast below, after showRequiredFieldErrors has marked the empty fields
        // red.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(startTimeText) && !TextUtils.isEmpty(endTimeText) && !TextUtils.isEmpty(location) && !TextUtils.isEmpty(coverUrl))
        {
            // Timestamps are in seconds. An end earlier than the start stops the submission here,
            // while equal values pass.
            if (startTimeStamp - endTimeStamp > 0L)
            {
                ToastUtils.showToastText(this, getString(R.string.endTime_above_startTime));
                resetButtonState(true);
                return;
            }
            // The offset sent is the device's current raw offset in seconds, for example 19800 for
            // a zone five and a half hours ahead of UTC. This holds in edit mode too.
            timeZoneOffset = getTimeZoneOffsetSeconds();
            // A new bean is made on each submission, so fields from an earlier attempt don't carry
            // over.
            submitBean = new ClubEventBean();
            if (isEdit)
            {
                //只提交有改动的内容
                if (eventBean != null)
                {
                    // Edit requests carry the stored club and activity ids. Every other field is
                    // set only when it differs from eventBean, so an unchanged field stays unset
                    // in the request.
                    submitBean.setClub_id(eventBean.getClub_id());
                    submitBean.setActivity_id(eventBean.getActivity_id());
                    if (!TextUtils.isEmpty(title) && !title.equals(eventBean.getTitle()))
                    {
                        submitBean.setTitle(title);
                    }
                    if (!TextUtils.isEmpty(desc) && !desc.equals(eventBean.getDesc()))
                    {
                        submitBean.setDesc(desc);
                    }
                    // The stored times are formatted with the stored offset exactly as
                    // setFilledState displayed them. An untouched time row therefore yields the
                    // same string and is left out of the request.
                    String oldStartTimeText = formatTimeWithOffset(eventBean.getStart_time() * 1000L, eventBean.getOffset() * 1000L);
                    String oldEndTimeText = formatTimeWithOffset(eventBean.getEnd_time() * 1000L, eventBean.getOffset() * 1000L);
                    if (!TextUtils.isEmpty(startTimeText) && startTimeStamp != 0L && !startTimeText.equals(oldStartTimeText))
                    {
                        submitBean.setStart_time(startTimeStamp);
                    }
                    // The end time is sent when the stored end formats to a non-empty string, a
                    // parsed end timestamp exists, and the shown end text differs from the stored
                    // one.
                    if (!TextUtils.isEmpty(oldEndTimeText) && endTimeStamp != 0L && !endTimeText.equals(oldEndTimeText))
                    {
                        submitBean.setEnd_time(endTimeStamp);
                    }
                    // Compared in seconds against the bean's offset. A device zone that differs
                    // from the event's stored offset is enough for the offset to be sent.
                    if (timeZoneOffset != eventBean.getOffset())
                    {
                        submitBean.setOffset(timeZoneOffset);
                    }
                    // A changed location text sends the position. Coordinates, country code,
                    // country and city are added only when a place was picked in this session; the
                    // English country and city come from MyApplication's user info, not from the
                    // place.
                    if (!TextUtils.isEmpty(location) && !location.equals(eventBean.getPosition()))
                    {
                        submitBean.setPosition(location);
                        if (selectedPlace != null)
                        {
                            submitBean.setLat(selectedPlace.latitude);
                            submitBean.setLng(selectedPlace.longitude);
                            submitBean.setCountry_code(selectedPlace.countryCode);
                            submitBean.setCountry(selectedPlace.country);
                            submitBean.setCity(selectedPlace.city);
                            submitBean.setEn_country(MyApplication.getUserInfo().getEn_contry());
                            submitBean.setEn_city(MyApplication.getUserInfo().getEn_city());
                        }
                    }
                }
            }
            else
            {
                if (eventBean != null)
                {
                    // Create mode takes the club id from the passed bean when one exists. It
                    // copies each non-empty value, with times also requiring a non-zero timestamp,
                    // and always sets the offset.
                    submitBean.setClub_id(eventBean.getClub_id());
                }
                if (!TextUtils.isEmpty(title))
                {
                    submitBean.setTitle(title);
                }
                if (!TextUtils.isEmpty(desc))
                {
                    submitBean.setDesc(desc);
                }
                if (!TextUtils.isEmpty(startTimeText) && startTimeStamp != 0L)
                {
                    submitBean.setStart_time(startTimeStamp);
                }
                if (!TextUtils.isEmpty(endTimeText) && endTimeStamp != 0L)
                {
                    submitBean.setEnd_time(endTimeStamp);
                }
                submitBean.setOffset(timeZoneOffset);
                if (!TextUtils.isEmpty(location))
                {
                    submitBean.setPosition(location);
                    if (selectedPlace != null)
                    {
                        submitBean.setLat(selectedPlace.latitude);
                        submitBean.setLng(selectedPlace.longitude);
                        submitBean.setCountry_code(selectedPlace.countryCode);
                        submitBean.setCountry(selectedPlace.country);
                        submitBean.setCity(selectedPlace.city);
                        submitBean.setEn_country(MyApplication.getUserInfo().getEn_contry());
                        submitBean.setEn_city(MyApplication.getUserInfo().getEn_city());
                    }
                }
            }
            // Edit mode uploads the cover only when coverUrl is a local path, passing true so that
            // the new URL is written into submitBean; with a remote URL the update goes out
            // without an icon. Create mode always runs the upload, whatever form coverUrl has.
            if (isEdit)
            {
                //本地封面需要先上传
                boolean localCover = isLocalPath(coverUrl);
                if (localCover)
                {
                    uploadCover(coverUrl, isEdit, localCover);
                }
                else
                {
                    updateEvent();
                }
            }
            else
            {
                uploadCover(coverUrl, isEdit, true);
            }
            return;
        }
        // Reached only when a required value is missing. The action is restored so the user can
        // try again.
        ToastUtils.showToastText(this, getString(R.string.club_event_not_fill));
        resetButtonState(true);
    }

    /**
     * Restyles the placeholder row of each empty field with a red title and no info text. Fields
     * that are filled keep their current look.
     */
    private void showRequiredFieldErrors(String title, String startTimeText, String endTimeText, String location, String desc)
    {
        //高亮
        if (TextUtils.isEmpty(title))
        {
            setupChoiceView(titleChoiceView, R.color.ff5252, getString(R.string.Event_title), null, R.color.white);
        }
        if (TextUtils.isEmpty(startTimeText))
        {
            setupChoiceView(startTimeView, R.color.ff5252, getString(R.string.Start_time), null, R.color.white);
        }
        if (TextUtils.isEmpty(endTimeText))
        {
            setupChoiceView(endTimeView, R.color.ff5252, getString(R.string.End_time), null, R.color.white);
        }
        if (TextUtils.isEmpty(location))
        {
            setupChoiceView(locationView, R.color.ff5252, getString(R.string.Location), null, R.color.white);
        }
        if (TextUtils.isEmpty(desc))
        {
            setupChoiceView(moreInfoView, R.color.ff5252, getString(R.string.More_info), null, R.color.white);
        }
    }

    private boolean isLocalPath(String pendingTags)
    {
        // Empty input counts as not local. Anything else counts as local unless it begins with
        // "http", so an address starting with https is remote and a plain file path is local.
        if (TextUtils.isEmpty(pendingTags))
        {
            return false;
        }
        else
        {
            return !pendingTags.startsWith("http");
        }
    }

    private void initDateFromBean(boolean isEdit, ClubEventBean transferData)
    {
        // Does nothing without a bean or outside edit mode. In edit mode it converts the stored
        // start and end from seconds to milliseconds and splits them into the selected fields, in
        // the zone getTimeZoneByOffset returns for the stored offset. Calendar recomputes its
        // fields for the new zone after setTimeZone, so the get calls read local values.
        if (transferData == null)
        {
            return;
        }
        if (isEdit)
        {
            //编辑状态下使用传入活动的时间
            //时区偏移量
            long mOffset = transferData.getOffset();
            //时区
            TimeZone timeZoneByOffset = getTimeZoneByOffset(mOffset);
            long veryTime = transferData.getStart_time() * 1000L;
            Calendar cd = Calendar.getInstance();
            cd.setTimeInMillis(veryTime);
            cd.setTimeZone(timeZoneByOffset);
            selectedStartYear = cd.get(Calendar.YEAR);
            selectedStartMonth = cd.get(Calendar.MONTH);
            selectedStartDay = cd.get(Calendar.DAY_OF_MONTH);
            selectedStartHour = cd.get(Calendar.HOUR_OF_DAY);//24小时
            selectedStartMinute = cd.get(Calendar.MINUTE);

            //结束时间
            cd.setTimeInMillis(transferData.getEnd_time() * 1000L);
            cd.setTimeZone(timeZoneByOffset);
            selectedEndYear = cd.get(Calendar.YEAR);
            selectedEndMonth = cd.get(Calendar.MONTH);
            selectedEndDay = cd.get(Calendar.DAY_OF_MONTH);
            selectedEndHour = cd.get(Calendar.HOUR_OF_DAY);//24小时
            selectedEndMinute = cd.get(Calendar.MINUTE);
        }
    }

    /**
     * 读取数据
     *
     * @param savedInstanceState
     */
    private void readIntentExtras(Bundle savedInstanceState)
    {
        // Reads the edit flag (false when missing) and the optional bean. coverUrl starts as the
        // bean's icon in both modes, so a create screen opened with a bean that has an icon
        // already passes the cover check in submitForm. Only edit mode shows that cover here and
        // marks it as uploaded.
        if (getIntent() != null)
        {
            isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
            //传入的活动数据
            eventBean = (ClubEventBean) getIntent().getSerializableExtra(EXTRA_TRANS_OBJ);
            if (eventBean != null)
            {
                iconUrl = eventBean.getIcon();
                coverUrl = iconUrl;
                if (isEdit)
                {
                    loadCoverImage(coverUrl);
                    imageUploaded = true;
                }
            }
        }
    }

    private void onPlaceSelected(Intent data)
    {
        // data must not be null here; onActivityResult calls this only for requestCode 33 with
        // resultCode 21. A null place leaves the form unchanged. A place without a name shows the
        // placeholder row with an empty red hint, and a named place shows its name in the filled
        // layout.
        Place place = (Place) data.getSerializableExtra("select_place");
        selectedPlace = place;
        if (selectedPlace != null)
        {
            if (TextUtils.isEmpty(selectedPlace.name))
            {
                locationView.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
                setChoiceHint(locationView, R.color.ff5252, "");
            }
            else
            {
                locationView.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
                locationInfoTextView.setText(place.name);
            }
        }
    }

    private void loadCoverImage(String imageUrl)
    {
        // A non-null address is converted by CommonUtil.toImageUri before loading; null clears the
        // cover image.
        Logger.debug("pic", "imageUrl=" + imageUrl);
        if (imageUrl != null)
        {
            Logger.debug("pic", "imageUrl= inside");
            String finalUrl = CommonUtil.toImageUri(imageUrl);
            loadImageInto(finalUrl, coverImageView);
        }
        else
        {
            Logger.debug("pic", "imageUrl= else  null");
            coverImageView.setImageDrawable(null);
        }
    }

    private void loadImageInto(String finalUrl, ImageView cropImageView)
    {
        // Glide loads the image center-cropped into the view and shows the F4F4F5 color while
        // loading and on failure.
        Glide.with(this)
                .load(finalUrl)
                .bitmapTransform(new CenterCrop(this))
                .placeholder(R.color.F4F4F5)
                .error(R.color.F4F4F5)
                .into(cropImageView);
    }


    /**
     * 显示日期对话框（自定义） 主要设置View的显示或隐藏状态 设置选中的日期和TabHost中时间数据的更新
     *
     * @param type 开始时间和结束时间
     */
    private void showDatePicker(int type)
    {

        // One dateSetListener serves both dialogs, so its type is set before a dialog opens. That
        // type decides which fields the picked date fills.
        if (dateSetListener != null)
        {
            dateSetListener.setTimeType(type);
        }
        if (type == TYPE_START_TIME)
        {
            //避免重复创建DatePicker对象
            if (isEdit)
            {
                // When the start dialog is first created, edit mode starts it on the event's
                // stored start date and create mode starts it on today. Later openings reuse the
                // same dialog.
                if (startDatePicker == null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        startDatePicker = new CustomDatePickerDialog(this, R.style.MyDatePickerDialogTheme, dateSetListener, selectedStartYear, selectedStartMonth, selectedStartDay);

                    }
                    else
                    {
                        startDatePicker = new CustomDatePickerDialog(this, dateSetListener, selectedStartYear, selectedStartMonth, selectedStartDay);

                    }
                }

            }
            else
            {
                if (startDatePicker == null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        startDatePicker = new CustomDatePickerDialog(this, R.style.MyDatePickerDialogTheme, dateSetListener, startYear, startMonth, startDay);

                    }
                    else
                    {
                        startDatePicker = new CustomDatePickerDialog(this, dateSetListener, startYear, startMonth, startDay);

                    }
                }
            }
            // Unless a branch below changes it, the minimum is the current moment. In create mode
            // initCalendar always sets startYear, so the minimum becomes today. In edit mode the
            // minimum moves to today only after a new start date has been picked.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            //一年范围
            if (Build.VERSION.SDK_INT >= 11)
            {
                if (isEdit)
                {
                    //编辑模式下开始日期发生了改变
                    if (endDateChangedFlag && startYear != 0)
                    {
                        // Above API 22 the minimum is given as 23:59:59 of that day, otherwise as
                        // 00:00:00 of the same day.
                        if (Build.VERSION.SDK_INT > 22)
                        {
                            calendar.set(startYear, startMonth, startDay, 23, 59, 59);
                        }
                        else
                        {
                            calendar.set(startYear, startMonth, startDay, 0, 0, 0);
                        }
                    }
                }
                else
                {
                    if (startYear != 0)
                    {
                        if (Build.VERSION.SDK_INT > 22)
                        {
                            calendar.set(startYear, startMonth, startDay, 23, 59, 59);
                        }
                        else
                        {
                            calendar.set(startYear, startMonth, startDay, 0, 0, 0);
                        }
                    }
                }

                //最小值
                startDatePicker.setMinDate2(calendar.getTimeInMillis());
                // The maximum is the current day one year ahead, at 23:59:59. The end dialog uses
                // the same maximum.
                calendar.set(year + 1, month, day, 23, 59, 59);
                //最大值
                startDatePicker.setMaxDate2(calendar.getTimeInMillis());
            }

            //禁止外部点击dialog消失
            startDatePicker.setCancelable(false);
            // Back presses and outside taps can't dismiss the dialog. When it is cancelled, the
            // form views become clickable again, which undoes the setViewsClickable(false) at the
            // end of this method.
            startDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    setViewsClickable(true);
                }
            });
            startDatePicker.show();
        }
        else if (type == TYPE_END_TIME)
        {
            //2.结束时间
            Calendar calendarTemp = buildEndCalendar(type);
            // buildEndCalendar gives the end dialog's initial date. That date is used only when a
            // start date was picked; otherwise the dialog starts on today.
            int day = calendarTemp.get(Calendar.DAY_OF_MONTH);
            int month = calendarTemp.get(Calendar.MONTH);
            int year = calendarTemp.get(Calendar.YEAR);

            if (selectedStartYear != 0)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    endDatePicker = new CustomDatePickerDialog(this, R.style.MyDatePickerDialogTheme, dateSetListener, year, month, day);
                }
                else
                {
                    endDatePicker = new CustomDatePickerDialog(this, dateSetListener, year, month, day);
                }
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    endDatePicker = new CustomDatePickerDialog(this, R.style.MyDatePickerDialogTheme, dateSetListener, startYear, startMonth, startDay);
                }
                else
                {
                    endDatePicker = new CustomDatePickerDialog(this, dateSetListener, startYear, startMonth, startDay);
                }
            }

            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            //一年范围
            if (Build.VERSION.SDK_INT >= 11)
            {
                // The minimum end date is the picked start day, or today in edit mode before any
                // new start date. With no start date at all, the minimum stays at the current
                // moment. The same split between 23:59:59 and 00:00:00 around API 22 applies.
                if (selectedStartYear != 0)
                {
                    if (isEdit)
                    {
                        //编辑模式下开始日期发生了改变
                        if (endDateChangedFlag)
                        {
                            if (Build.VERSION.SDK_INT > 22)
                            {
                                calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, 23, 59, 59);
                            }
                            else
                            {
                                calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, 0, 0, 0);
                            }
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT > 22)
                            {
                                calendar.set(startYear, startMonth, startDay, 23, 59, 59);
                            }
                            else
                            {
                                calendar.set(startYear, startMonth, startDay, 0, 0, 0);
                            }
                        }

                    }
                    if (!isEdit)
                    {
                        if (Build.VERSION.SDK_INT > 22)
                        {
                            calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, 23, 59, 59);
                        }
                        else
                        {
                            calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, 0, 0, 0);
                        }
                    }

                }
                endDatePicker.setMinDate2(calendar.getTimeInMillis());
                // The end maximum is counted one year from today, not from the start date,
                // matching the start dialog.
                calendar.set(currentYear + 1, currentMonth, currentDay, 23, 59, 59);
                endDatePicker.setMaxDate2(calendar.getTimeInMillis());
            }
            //禁止外部点击dialog消失
            endDatePicker.setCancelable(false);
            endDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    setViewsClickable(true);
                }
            });
            endDatePicker.show();
        }


        //3.设置不能点击
        setViewsClickable(false);
    }

    private void setViewsClickable(boolean enabled)
    {
        // Toggles the eleven tappable form views: both rows of each pair and all three cover
        // views. The toolbar's Done action isn't among them.
        moreInfoView.setClickable(enabled);
        fillMoreInfoLayout.setClickable(enabled);
        locationView.setClickable(enabled);
        locationLayout.setClickable(enabled);
        startTimeView.setClickable(enabled);
        endTimeView.setClickable(enabled);
        titleChoiceView.setClickable(enabled);
        fillTitleLayout.setClickable(enabled);
        coverSelectButton.setClickable(enabled);
        coverLayout.setClickable(enabled);
        coverImageView.setClickable(enabled);


    }

    private Calendar buildEndCalendar(int type)
    {
        // Returns the default end moment. TYPE_START_TIME gives now plus two hours. For
        // TYPE_END_TIME, edit mode keeps the stored end while it is set and the start date hasn't
        // changed. Otherwise, with a start picked, an end on or before the start gives start plus
        // two hours and a later end is kept; with no start, the result is now plus two hours.
        // Example: start 10:00 and end 09:00 on one day give compareTimes 1, so the result is
        // 12:00.
        Calendar calendar = Calendar.getInstance();
        if (type == TYPE_START_TIME)
        {
            calendar.set(startYear, startMonth, startDay, startHour, startMinute);
            calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
        }
        else if (type == TYPE_END_TIME)
        {
            //结束时间的日去和开始时间比较
            if (isEdit)
            {
                if (selectedEndDay != 0 && !endDateChangedFlag)
                {
                    calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                }
                else
                {
                    if (selectedStartDay != 0)
                    {
                        int compareDate = compareDates();
                        int compareTime = compareTimes();
                        if (compareDate == 1)//开始日期晚于结束日期
                        {
                            calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                            calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                        }
                        else if (compareDate == 0)
                        {
                            if (compareTime == 1 || compareTime == 0)
                            {
                                calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                                calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                            }
                            else if (compareTime == -1)
                            {
                                calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                            }
                        }
                        else if (compareDate == -1)
                        {
                            calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                        }
                    }
                    else
                    {
                        //未选过开始日期，使用当前时间
                        calendar.set(startYear, startMonth, startDay, startHour, startMinute);
                        calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                    }

                }

            }
            else
            {
                //1.非编辑模式：根据是否选过开始日期
                if (selectedStartDay != 0)
                {
                    int compareDate = compareDates();
                    int compareTime = compareTimes();
                    if (compareDate == 1)//开始日期晚于结束日期
                    {
                        calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                        calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                    }
                    else if (compareDate == 0)
                    {
                        if (compareTime == 1 || compareTime == 0)
                        {
                            calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                            calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                        }
                        else if (compareTime == -1)
                        {
                            calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);

                        }
                    }
                    else if (compareDate == -1)
                    {
                        calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                    }


                }
                else
                {
                    //未选过开始日期，使用当前时间
                    calendar.set(startYear, startMonth, startDay, startHour, startMinute);
                    calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                }
            }
        }
        return calendar;
    }

    /**
     * 显示时间对话框（自定义） 主要设置View的显示或隐藏状态 设置TabHost中时间数据的更新
     */
    private void showTimePicker(int type)
    {

        // Both dialogs share one timeSetListener, so the type is set first, and the current hour
        // and minute are refreshed before defaults are computed. Both dialogs use a 12-hour
        // display and are created anew on every call.
        if (timeSetListener != null)
        {
            timeSetListener.setTimeType(type);
        }
        //刷新当前时间
        updateCurrentTime();
        if (type == TYPE_START_TIME)//开始时间
        {
            // The start dialog opens at the hour computeStartHour gives, now plus two hours, with
            // the current minute. For example, 21:40 now opens the dialog at 11:40 PM.
            int hour = computeStartHour(type);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                startTimePicker = new TimePickerDialog(this, R.style.MyDatePickerDialogTheme, timeSetListener, hour, startMinute, false);
            }
            else
            {
                startTimePicker = new TimePickerDialog(this, timeSetListener, hour, startMinute, false);
            }
            //加入不能外部点击dialog消失
            startTimePicker.setCancelable(false);
            startTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    setViewsClickable(true);
                }
            });
            startTimePicker.show();
        }
        else if (type == TYPE_END_TIME)
        {
            int hour = computeStartHour(type);
            // Once a start hour is stored, the end dialog takes its minute from the start;
            // otherwise it takes the current minute.
            if (selectedStartHour != 0)//这个时候已经设置过了时间
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    endTimePicker = new TimePickerDialog(this, R.style.MyDatePickerDialogTheme, timeSetListener, hour, selectedStartMinute, false);
                }
                else
                {
                    endTimePicker = new TimePickerDialog(this, timeSetListener,  hour, selectedStartMinute, false);
                }
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    endTimePicker = new TimePickerDialog(this, R.style.MyDatePickerDialogTheme, timeSetListener, hour, startMinute, false);
                }
                else
                {
                    endTimePicker = new TimePickerDialog(this, timeSetListener, hour, startMinute, false);
                }
            }


            //禁止外部点击dialog消失
            endTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    setViewsClickable(true);
                }
            });
            endTimePicker.setCancelable(false);
            endTimePicker.show();
        }
        // The form views are made clickable again right after the time dialog is shown.
        setViewsClickable(true);
    }

    private int compareTimes()
    {
        // Compares only the hours and minutes of the picked start and end. It returns 1 when the
        // start is later, 0 when they are equal and -1 when the start is earlier; start 14:30
        // against end 14:10 returns 1.
        if (selectedStartHour > selectedEndHour)
        {
            return 1;
        }
        if (selectedStartHour == selectedEndHour)
        {
            if (selectedStartMinute > selectedEndMinute)
            {
                return 1;
            }
            else if (selectedStartMinute == selectedEndMinute)
            {
                return 0;
            }
        }
        return -1;
    }

    private void setFilledState(boolean edit, ClubEventBean transferData)
    {
        // Edit mode shows the filled layouts for title, more info and location and fills them,
        // together with both time rows, from the bean. Create mode shows every placeholder row
        // with a grey title and empty info.
        if (edit)
        {

            titleChoiceView.setVisibility(View.GONE);
            moreInfoView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);

            fillTitleLayout.setVisibility(View.VISIBLE);
            fillMoreInfoLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            if (transferData != null)
            {
                loadCoverImage(transferData.getIcon());
                if (!TextUtils.isEmpty(transferData.getTitle()))
                {
                    titleTextView.setText(transferData.getTitle());
                }
                if (!TextUtils.isEmpty(transferData.getDesc()))
                {
                    fillMoreInfoTextView.setText(transferData.getDesc());
                }
                // The stored values are copied as they are, in seconds. A submission without new
                // picks therefore carries the same start, end and offset values.
                startTimeStamp = transferData.getStart_time();
                endTimeStamp = transferData.getEnd_time();
                timeZoneOffset = transferData.getOffset();
                // Times are shown in the event's own zone. Seconds and offset are multiplied by
                // 1000 for formatTimeWithOffset, so an offset of 3600 becomes 3600000.
                String startTimeStr = formatTimeWithOffset(transferData.getStart_time() * 1000L, transferData.getOffset() * 1000L);
                String endTimeStr = formatTimeWithOffset(transferData.getEnd_time() * 1000L, transferData.getOffset() * 1000L);
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(transferData.getPosition()))
                {
                    sb.append(transferData.getPosition());
                }
                setupChoiceView(startTimeView, R.color.c808091, getString(R.string.Start_time), startTimeStr, R.color.white);
                setupChoiceView(endTimeView, R.color.c808091, getString(R.string.End_time), endTimeStr, R.color.white);
                if (!TextUtils.isEmpty(sb.toString()))
                {
                    locationInfoTextView.setText(sb.toString());
                }

                // The hidden title and more-info placeholder rows are styled ahead of time with a
                // red title. The user sees that style if setTitleText or setMoreInfoText later
                // switches back to those rows.
                setupChoiceView(titleChoiceView, R.color.ff5252, getString(R.string.Event_title), null, R.color.white);
                setupChoiceView(moreInfoView, R.color.ff5252, getString(R.string.More_info), null, R.color.white);
                notifyColorChanged();
            }

        }
        else
        {
            titleChoiceView.setVisibility(View.VISIBLE);
            moreInfoView.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.VISIBLE);

            fillTitleLayout.setVisibility(View.GONE);
            fillMoreInfoLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);

            setupChoiceView(titleChoiceView, R.color.c808091, getString(R.string.Event_title), null, R.color.white);
            setupChoiceView(startTimeView, R.color.c808091, getString(R.string.Start_time), null, R.color.white);
            setupChoiceView(endTimeView, R.color.c808091, getString(R.string.End_time), null, R.color.white);
            setupChoiceView(locationView, R.color.c808091, getString(R.string.Location), null, R.color.white);
            setupChoiceView(moreInfoView, R.color.c808091, getString(R.string.More_info), null, R.color.white);
        }
    }

    private void setTitleText(String s)
    {
        // A non-empty text shows the filled layout holding it. An empty or null text returns to
        // the placeholder row and clears the TextView, so submitForm then reads an empty title.
        if (!TextUtils.isEmpty(s))
        {
            titleChoiceView.setVisibility(View.GONE);
            fillTitleLayout.setVisibility(View.VISIBLE);
            titleTextView.setText(s);
        }
        else
        {
            titleChoiceView.setVisibility(View.VISIBLE);
            fillTitleLayout.setVisibility(View.GONE);
            titleTextView.setText("");
        }
        notifyColorChanged();
    }

    private void setMoreInfoText(String s)
    {
        // Switches the more-info pair the same way setTitleText switches the title pair.
        if (!TextUtils.isEmpty(s))
        {
            moreInfoView.setVisibility(View.GONE);
            fillMoreInfoLayout.setVisibility(View.VISIBLE);
            fillMoreInfoTextView.setText(s);
        }
        else
        {
            moreInfoView.setVisibility(View.VISIBLE);
            fillMoreInfoLayout.setVisibility(View.GONE);
            fillMoreInfoTextView.setText("");
        }
        notifyColorChanged();
    }

    private int compareDates()
    {
        // Compares year, then zero-based month, then day of the picked start and end. It returns 1
        // when the start date is later, 0 on the same day and -1 when the start is earlier.
        if (selectedStartYear > selectedEndYear)
        {
            return 1;
        }
        if (selectedStartYear == selectedEndYear)
        {
            if (selectedStartMonth > selectedEndMonth)
            {
                return 1;
            }
            else if (selectedStartMonth == selectedEndMonth)
            {
                if (selectedStartDay > selectedEndDay)
                {
                    return 1;
                }
                else if (selectedStartDay == selectedEndDay)
                {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Works like buildEndCalendar but returns only HOUR_OF_DAY, from 0 to 23. Unlike
     * buildEndCalendar, create mode and edit mode after a new start date also move an end that is
     * later but under two hours after the start to start plus two hours. Edit mode with the stored
     * end unchanged keeps that end without this check. Here a start counts as picked when
     * selectedStartHour is not 0.
     */
    private int computeStartHour(int pickerType)
    {
        //计算时间选择框默认显示的小时
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        if (pickerType == TYPE_START_TIME)
        {
            //当前时间加两小时
            calendar.set(startYear, startMonth, startDay, startHour, startMinute);
            calendar.add(Calendar.HOUR_OF_DAY, 2);//加入两小时

        }
        else if (pickerType == TYPE_END_TIME)
        {
            if (!isEdit)
            {
                //1.不编辑
                int compareDate = compareDates();
                int compareTime = compareTimes();
                if (selectedStartHour != 0)//判断是否选中过开始时间
                {
                    if (compareDate == 1)//开始日期晚于结束日期
                    {
                        calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                        calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                    }
                    else if (compareDate == 0)//同一天
                    {
                        if (compareTime == 1 || compareTime == 0)
                        {
                            calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                            calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                        }
                        else if (compareTime == -1)
                        {
                            // Times become seconds of the day. Start 09:00 (32400) and end 10:00
                            // (36000) differ by 3600, which is less than 7200, so the hour becomes
                            // 11.
                            if (!isWithinTwoHours(selectedStartHour * 60 * 60 + selectedStartMinute * 60, selectedEndHour * 60 * 60 + selectedEndMinute * 60))//不足两小时
                            {
                                //将结束时间设置为开始的两个小时后
                                calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                                calendar.add(Calendar.HOUR_OF_DAY, 2);//加入两小时
                            }
                            else
                            {
                                calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                            }
                        }

                    }
                    else if (compareDate == -1)
                    {
                        calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                    }
                }
                else
                {
                    //系统初始化的时间
                    calendar.set(startYear, startMonth, startDay, startHour, startMinute);
                    calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                }
            }

            else
            {
                //2.编辑
                if (selectedEndDay != 0 && !endDateChangedFlag)
                {
                    int compareDate = compareDates();
                    int compareTime = compareTimes();
                    if (compareDate == 1)//开始日期晚于结束日期
                    {
                        calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                        calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                    }
                    else if (compareDate == 0)//同一天
                    {
                        if (compareTime == 1 || compareTime == 0)
                        {
                            calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                            calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                        }
                        else if (compareTime == -1)
                        {
                            calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                        }
                    }
                    else if (compareDate == -1)
                    {
                        calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                    }
                }
                else
                {
                    if (selectedStartHour != 0)//选过开始时间
                    {
                        int compareDate = compareDates();
                        int compareTime = compareTimes();
                        if (compareDate == 1)//开始日期晚于结束日期
                        {
                            calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                            calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                        }
                        else if (compareDate == 0)//同一天
                        {
                            if (compareTime == 1 || compareTime == 0)
                            {
                                calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                                calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                            }
                            else if (compareTime == -1)
                            {
                                if (!isWithinTwoHours(selectedStartHour * 60 * 60 + selectedStartMinute * 60, selectedEndHour * 60 * 60 + selectedEndMinute * 60))//不足两小时
                                {
                                    calendar.set(selectedStartYear, selectedStartMonth, selectedStartDay, selectedStartHour, selectedStartMinute);
                                    calendar.add(Calendar.HOUR_OF_DAY, 2);//加入两小时
                                }
                                else
                                {
                                    calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                                }
                            }
                        }
                        else if (compareDate == -1)
                        {
                            calendar.set(selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute);
                        }
                    }
                    else
                    {
                        //未选过开始时间
                        calendar.set(startYear, startMonth, startDay, startHour, startMinute);
                        calendar.add(Calendar.HOUR_OF_DAY, 2);//默认加入两小时
                    }

                }
            }

        }
        // Only the hour leaves this method, so a default that rolls into the next day, such as
        // 23:00 plus two hours, returns 1.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * 两个时间（秒）是否相差至少两小时
     */
    private boolean isWithinTwoHours(long startTimeSec, long endTimeSec)
    {
        // Returns true when the end is at least 7200 seconds after the start, and false otherwise,
        // including when the end comes first. 32400 and 39600 differ by exactly 7200, so they
        // return true. Both arguments must be in seconds.
        long diffSec = endTimeSec - startTimeSec;
        long twoHour = 2 * 60 * 60;
        if (diffSec < twoHour)
        {
            return false;
        }
        return true;
    }

    /**
     * 初始化时间监听
     *
     * @param type 时间类型
     */
    private void initDateTimeListeners(int type)
    {

        // Creates both buffers and both shared listeners. The type passed in is only the initial
        // value; showDatePicker and showTimePicker call setTimeType before each dialog opens.
        startTimeBuffer = new StringBuffer();
        endTimeBuffer = new StringBuffer();

        dateSetListener = new OnEventDateSetListener(type)
        {
            @Override
            public void onDateSetNeed(int year, int monthOfYear, int dayOfMonth, int type)
            {
                if (type == 1)
                {
                    // Months arrive zero-based, so 1 is added. Months below 10 get a leading zero
                    // while the day is written as is, so month index 2 and day 5 give year-03-5
                    // followed by a space.
                    int applyDate = monthOfYear + 1;
                    String startStr = applyDate + "/" + dayOfMonth + "/" + year + " " + zoneOffsetMillis;
                    //1.暂存value
                    if (startTimeBuffer != null)
                    {
                        startTimeBuffer.setLength(0);
                    }
                    else
                    {
                        startTimeBuffer = new StringBuffer();
                    }
                    startTimeBuffer.append(year);
                    startTimeBuffer.append("-");
                    if (applyDate < 10)
                    {
                        startTimeBuffer.append("0");
                    }
                    startTimeBuffer.append(applyDate);
                    startTimeBuffer.append("-");
                    startTimeBuffer.append(dayOfMonth);
                    startTimeBuffer.append(" ");
                    //添加监听更新
                    selectedStartYear = year;
                    selectedStartMonth = monthOfYear;
                    selectedStartDay = dayOfMonth;
                    // Only edit mode records the new start date, which moves the end defaults away
                    // from the stored end.
                    if (isEdit)
                    {
                        //更新结束时间的标识，当下一步更新时间的时候，用于重置结束时间缓存
                        endDateChangedFlag = true;
                    }

                }
                else if (type == 2)
                {
                    int applyDate = monthOfYear + 1;
                    String startStr = applyDate + "/" + dayOfMonth + "/" + year + " " + zoneOffsetMillis;
                    //1.暂存value
                    if (endTimeBuffer != null)
                    {
                        endTimeBuffer.setLength(0);
                    }
                    else
                    {
                        endTimeBuffer = new StringBuffer();
                    }
                    endTimeBuffer.append(year);
                    endTimeBuffer.append("-");
                    if (applyDate < 10)
                    {
                        endTimeBuffer.append("0");
                    }
                    endTimeBuffer.append(applyDate);
                    endTimeBuffer.append("-");
                    endTimeBuffer.append(dayOfMonth);
                    endTimeBuffer.append(" ");
                    //添加监听更新
                    selectedEndYear = year;
                    selectedEndMonth = monthOfYear;
                    selectedEndDay = dayOfMonth;
                }
                // Each date pick leads straight into the time dialog of the same type, which
                // completes the buffer.
                showTimePicker(type);
            }

        };


        //时间监听器,24小时制
        timeSetListener = new OnEventTimeSetListener(type)
        {

            @Override
            public void onTimeSetNeed(int hourOfDay, int minute, int type)
            {
                // Converts the 24-hour pick into the 12-hour form that the hh and a fields expect.
                // 15:07 becomes 3:7 PM, 12:30 becomes 0:30 PM and 00:10 stays 0:10 AM; the lenient
                // parser reads an hour of 0 as the start of that half day.
                String anteMeri = "AM";
                if (hourOfDay > 11)
                {
                    anteMeri = "PM";
                }
                int hour = hourOfDay;
                if (hourOfDay > 11)
                {
                    hour = hourOfDay - 12;
                }
                if (type == 1)
                {
                    // The buffer must already hold the date part from the date listener. Minutes
                    // are not padded, so 3:7 parses as minute 7.
                    startTimeBuffer.append(hour);
                    startTimeBuffer.append(":");
                    startTimeBuffer.append(minute);
                    startTimeBuffer.append(" ");
                    startTimeBuffer.append(anteMeri);
                    startTimeBuffer.append(" ");
                    startTimeBuffer.append(getTimeZoneName());
                    //转化为时间戳
                    timeZoneOffset = getTimeZoneOffsetSeconds();
                    try
                    {
                        // parseTimestamp throws ParseException for an unparsable string, which
                        // the catch below logs.
                        long startTimeStamp_mill = parseTimestamp(startTimeBuffer.toString(), DATE_FORMAT_PATTERN);
                        //毫秒转秒
                        startTimeStamp = startTimeStamp_mill / 1000;
                        // The parsed value is stored in startTimeStamp before the check below,
                        // whichever way the check goes.
                        Logger.info("ClubEventStartTime", startTimeStamp + ",Str:" + startTimeBuffer.toString() + ">>>>>mOffsetTimeStamp:" + timeZoneOffset);
                        //矫正系统时间差距
                        long curSystemTimeSec = System.currentTimeMillis() / 1000 - 60;//系统时间暂差一分钟
                        //开始时间须比当前时间晚至少两小时
                        if (!isWithinTwoHours(curSystemTimeSec, startTimeStamp))
                        {
                            // A start less than two hours after one minute before now is refused.
                            // Its row info is cleared in red, so onEndTimeClick keeps blocking the
                            // end row. With now at 36000 seconds the reference is 35940, so a
                            // start at 43140 passes and one at 43139 fails.
                            setChoiceHint(startTimeView, R.color.ff5252, "");
                            ToastUtils.showResourceToast(ClubEventCreateEditGuideActivity.this, R.string.startTime_must_below_2_hours);
                        }
                        else
                        {
                            // Accepted picks are kept in 24-hour form for compareTimes and
                            // computeStartHour. The row shows the time formatted with the device's
                            // raw offset.
                            selectedStartHour = hourOfDay;
                            selectedStartMinute = minute;

                            startTimeText = formatTimeWithOffset(startTimeStamp_mill, timeZoneOffset * 1000L);
                            setChoiceHint(startTimeView, R.color.c808091, startTimeText);
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                        Logger.info("ClubEventStartTime", "error" + e.getLocalizedMessage());
                    }

                }
                else if (type == 2)
                {

                    endTimeBuffer.append(hour);
                    endTimeBuffer.append(":");
                    endTimeBuffer.append(minute);
                    endTimeBuffer.append(" ");
                    endTimeBuffer.append(anteMeri);
                    endTimeBuffer.append(" ");
                    endTimeBuffer.append(getTimeZoneName());
                    //转化为时间戳
                    try
                    {
                        long endTimeStamp_mill = parseTimestamp(endTimeBuffer.toString(), DATE_FORMAT_PATTERN);
                        //毫秒转秒
                        endTimeStamp = endTimeStamp_mill / 1000;
                        Logger.info("ClubEventEndTime", endTimeStamp + ",Str:" + endTimeBuffer.toString());
                        // The end must lie at least 7200 seconds after the stored start timestamp;
                        // otherwise the end row is cleared in red. As with the start, endTimeStamp
                        // keeps the parsed value either way.
                        if (!isWithinTwoHours(startTimeStamp, endTimeStamp))
                        {
                            //开始时间和结束时间不能小于两小时（7200秒）
                            setChoiceHint(endTimeView, R.color.ff5252, "");
                            ToastUtils.showResourceToast(ClubEventCreateEditGuideActivity.this, R.string.endTime_must_below_2_hours);
                        }
                        else
                        {
                            selectedEndHour = hourOfDay;
                            selectedEndMinute = minute;
                            // Formatted with timeZoneOffset as the start listener or
                            // setFilledState last set it.
                            endTimeText = formatTimeWithOffset(endTimeStamp_mill, timeZoneOffset * 1000L);
                            setChoiceHint(endTimeView, R.color.c808091, endTimeText);
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                        Logger.info("ClubEventEndTime", "error" + e.getLocalizedMessage());
                    }
                }
            }
        };
    }

    private void uploadCover(String coverUrl, boolean isEdit, boolean b)
    {
        // Without a network connection nothing is uploaded and the Done action is restored. With a
        // connection, a non-null coverUrl is uploaded with 1080 as the width argument while the
        // spinner replaces the cover button.
        if (NetUtil.isNetworkConnected(this))
        {
            UpLoadImageManager manager = new UpLoadImageManager();
            if (coverUrl != null)
            {
                showCoverProgress();
                manager.uploadImage(coverUrl, IMAGE_MAX_WIDTH, false, new UpLoadImageManager.IPictureCallBack()
                {
                    @Override
                    public void onError(String msg)
                    {
                        // An upload failure restores the Done action and the cover button and
                        // shows the message from the upload manager. No event request is sent.
                        resetButtonState(true);
                        hideCoverProgress();
                        ToastUtils.showToastText(ClubEventCreateEditGuideActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(String localUrl, String publicUrl)
                    {
                        hideCoverProgress();
                        // The public URL becomes iconUrl. In edit mode it reaches submitBean only
                        // when the flag b is true; in create mode it reaches submitBean whenever
                        // that bean exists. The matching request is sent after that.
                        imageUploaded = true;
                        iconUrl = publicUrl;
                        if (isEdit)
                        {
                            if (b && submitBean != null)
                            {
                                submitBean.setIcon(iconUrl);
                            }
                            //编辑，更新；
                            updateEvent();

                        }
                        else
                        {
                            //新建：上传
                            if (submitBean != null)
                            {
                                submitBean.setIcon(iconUrl);
                            }
                            createEvent();

                        }
                        Logger.info("ClubEventCreateEditGuideActivity  upClubAvatar>>>>", "cover==" + publicUrl);
                    }
                });
            }
        }
        else
        {
            resetButtonState(true);
            ToastUtils.showResourceToast(ClubEventCreateEditGuideActivity.this, R.string.no_net);

        }

    }

    private void resetButtonState(boolean enable)
    {
        // Sets the toolbar action to color c2b2c33 with the given enabled state and calls
        // dismissProgressDialog, so passing false also dismisses the progress dialog.
        changeWebRightActionBarColor(R.color.c2b2c33, enable);
        dismissProgressDialog();
    }

    public void notifyColorChanged()
    {
        // Forwards to colorChangeListener when one is set. onDestroy clears the listener, and
        // after that this method does nothing.
        if (colorChangeListener != null)
        {
            colorChangeListener.onChangedInfo();
        }
    }

    private void handlePhotoResult(int requestCode, int resultCode, Intent data)
    {
        // Reacts only to REQUEST_CODE_CAMERA with resultCode 555. The returned photo path becomes
        // coverUrl, which submitForm treats as local and uploads. The path also replaces
        // MyApplication's pending tags, so applyCachedCover shows this photo as the cover.
        if (REQUEST_CODE_CAMERA == requestCode && resultCode == 555)
        {
            //拍照返回，展示封面
            String photoUrl = data.getStringExtra("photo_url");
            coverUrl = photoUrl;
            MyApplication.clearPendingTags();

            MyApplication.addPendingTag(photoUrl, 1);
            applyCachedCover();
            Logger.debug("ClubEventCreateEditGuideActivity", "pic url=" + photoUrl);
            notifyColorChanged();
        }
    }

    /**
     * @return 返回JDK中默认的时区
     */
    public String getTimeZoneName()
    {
        // A short display name of the device default zone, in its daylight form while daylight
        // saving is in effect, appended to the strings parsed with DATE_FORMAT_PATTERN.
        TimeZone zone = TimeZone.getDefault();
        return zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT);
    }

    /**
     * @return 返回按秒为单位的JDK中默认的时区 偏移量
     */
    public int getTimeZoneOffsetSeconds()
    {
        // Takes only the raw offset, without daylight saving, in seconds. A zone five and a half
        // hours ahead gives 19800000 / 1000 = 19800.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /**
     * 将字符串转化成Date 类型
     *
     * @param stringDate  待解析的字符串
     * @param datePattern 日期格式类型
     * @return 返回Date实例
     */
    public Date parseDate(String stringDate, String datePattern)
    {
        // Parses with Locale.US. When the text doesn't match, it falls back to the current time,
        // so a bad string yields now instead of an error.
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);
        try
        {
            Date date = sdf.parse(stringDate);
            Logger.debug("stringToDate", "date:" + date.getTime());
            return date;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * 获取date的时间，单位：毫秒
     *
     * @param date
     * @return
     */
    public long getDateMillis(Date date)
    {
        return date.getTime();
    }

    /**
     * 将时间字符串转化为精确到毫秒的时间戳
     *
     * @param stringDate  时间字符串
     * @param datePattern 时间格式
     * @return 返回时间戳
     */
    public long parseTimestamp(String stringDate, String datePattern) throws ParseException
    {
        // Locale.US keeps the "AM"/"PM" literals parseable. An unparsable string throws to the
        // caller.
        Date date = new SimpleDateFormat(datePattern, Locale.US).parse(stringDate);
        if (date != null)
        {
            return getDateMillis(date);
        }
        return 0L;
    }

}
