/*
 * Lets the user lay watermarks over a bitmap taken from the application cache and returns the
 * result as an image file. The bitmap sits in a preview container whose height equals the screen
 * width. onCreate builds the views and reads the launch extras. It then loads the watermark
 * catalogue from WaterMarkManager, fetching it over the network when no copy is cached, and fills
 * a tabbed pager with one WaterListFragment per non-empty category. Adding, removing and clearing
 * marks arrive as WaterMarkEvent posts handled by onWaterMarkEvent, which updates the WaterView
 * and the list of selected tags. The toolbar's next action screenshots the preview into a new
 * file, registers the collected tags as hashtags and finishes with RESULT_OK and the file path.
 */
package net.tortara.runtopia.app.media.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.model.CropParam;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.view.NoScrollViewPager;
import net.tortara.runtopia.app.media.camera.adapter.CommonFragmentAdapter;
import net.tortara.runtopia.app.media.camera.event.WaterMarkEvent;
import net.tortara.runtopia.app.media.camera.fragment.WaterListFragment;
import net.tortara.runtopia.app.media.camera.manager.WaterMarkManager;
import net.tortara.runtopia.app.media.camera.util.ImageUtility;
import net.tortara.runtopia.app.media.camera.view.WaterView;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.WaterMarkAllBean;
import net.tortara.runtopia.lib.model.WaterMarkEditAttr;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.common.CommonSeatView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WaterMarkActivity extends BaseCompatActivity implements View.OnClickListener {
    public final static String TAG = "ResultActivity";
    public final static int REQUEST_CODE = 0x38f;
    public final static String EXTRA_FROM = "From";
    public ViewGroup mViewContainerPreview;
    public UCropView cropview;
    public ImageButton cancel;
    public CropParam mCropParam;
    public NoScrollViewPager viewPager;
    public TabLayout tabLayout;
    public CommonFragmentAdapter fragmentAdapter;
    public WaterView water;
    /**
     * Holds the tags of applied type-4 marks: an add event appends one, a remove event drops the
     * first equal entry, and a clear event empties the list. A tag added twice therefore needs two
     * removals before it is gone, and each remaining entry is passed to MyApplication.addHashTag
     * when the result is returned.
     */
    public List<String> selectedTags = new ArrayList<>();
    public URI photoUri;
    public File photo;
    public Toolbar toolbar;
    public WaterMarkAllBean waterConfig;
    public WaterMarkManager waterMarkManager;
    public Bitmap bitmap;
    /**
     * onCreate overwrites this with the EXTRA_FROM extra, which is null for launchers that do not
     * set it; isFromHistory tolerates both null and empty.
     */
    public String from = "";
    /**
     * When true, saveAndFinish leaves any existing file at photoUri in place; only
     * startForResultWithEditAttr and startForResultWithPos set the extra that makes it true.
     */
    public boolean isPhotograph = false;
    public static String EXTRA_EDIT_ATTR = "WATER_MARK_EDIT_ATTR";

    public WaterMarkEditAttr mWaterMarkEditAttr;
    public static final String EXTRA_HISTORY_LIST = "HISTORYLIST";
    public HistoryList mHistory;
    public CommonSeatView seat_view;
    /**
     * Retry handler handed to seat_view in the load-error state; pressing it issues the config
     * request again.
     */
    public View.OnClickListener click;

    @Override
    public void OnUserEvent(UserEvent userEvent) {
        super.OnUserEvent(userEvent);
        userEvent.getType();
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestWaterConfig();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_layout);
        initView();
        // Null when the launcher passed no HistoryList, since every start helper adds the extra
        // only for a non-null list; the value is forwarded to the WaterView further down.
        mHistory = (HistoryList) getIntent().getSerializableExtra(EXTRA_HISTORY_LIST);
        if (getIntent() != null) {
            // from must be read before initFragment runs, because whether a Workout tab is added
            // depends on it.
            from = this.getIntent().getStringExtra(EXTRA_FROM);
        }
        // With a cached config, initFragment on the next line builds the tabs at once; otherwise
        // it only creates the adapter, and the tabs are built later by the success callback of the
        // network request.
        loadWaterConfig();
        initFragment();
        initListener();
        mCropParam = (CropParam) getIntent().getSerializableExtra("cropP");
        int markpos = getIntent().getIntExtra("markpos", 0);
        isPhotograph = getIntent().getBooleanExtra("isphoto", false);
        // When an edit attribute was supplied by startForResultWithEditAttr it is applied to the
        // WaterView; otherwise the view keeps its defaults.
        mWaterMarkEditAttr = getIntent().getParcelableExtra(EXTRA_EDIT_ATTR);
        water.setmHistory(mHistory);
        if (mWaterMarkEditAttr != null)
            water.setWaterMarkEdit(mWaterMarkEditAttr);
        setupToolbar(getString(R.string.edit));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (water != null) {
            water.release();
        }
    }

    private void initView() {
        mViewContainerPreview = (ViewGroup) findViewById(R.id.previewcontainer);
        ViewGroup.LayoutParams params = mViewContainerPreview.getLayoutParams();
        // The container height is set to the screen width, so a full-width container shows a
        // square preview.
        params.height = MyApplication.getInstance().getScreenWidth();
        mViewContainerPreview.setLayoutParams(params);
        water = (WaterView) findViewById(R.id.watermark);
        water.setViewType(2);
        // UCropView is used only for display: the frame and grid are hidden, the dim colour is 0
        // and touch is disabled, so the image cannot be moved. Any failure while taking or showing
        // the cached bitmap is logged and toasted, and setup continues with the remaining views.
        try {
            cropview = (UCropView) findViewById(R.id.ucrop);
            bitmap = MyApplication.takeBitmap();
            cropview.getCropImageView().setImageBitmap(bitmap);
            cropview.getOverlayView().setShowCropFrame(false);
            cropview.getOverlayView().setShowCropGrid(false);
            cropview.getOverlayView().setDimmedColor(0);
            cropview.getCropImageView().setTouchAble(false);
        } catch (Exception e) {
            Log.e(TAG, "setImageUri", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        cancel = (ImageButton) findViewById(R.id.water_cancel);
        tabLayout = (TabLayout) findViewById(R.id.page_indicator);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);

        // Placeholder view reused for the loading, error and empty states of the watermark
        // catalogue.
        seat_view = findViewById(R.id.common_seat);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.water_cancel) {
            // A type-0 event is the clear-all case in onWaterMarkEvent, which removes every mark
            // and empties selectedTags.
            EventBus.getDefault().post(new WaterMarkEvent(0));
        }
    }

    /**
     * Type 0 clears everything, type 1 removes event.mark and type 2 adds it; other types are
     * ignored. Tags are tracked only for a non-null mark of type 4 with a non-empty tag. For
     * example, adding a type-4 mark tagged "run" appends "run", and removing it drops that entry
     * again.
     */
    @Subscribe
    public void onWaterMarkEvent(WaterMarkEvent event) {

        if (water == null) return;
        switch (event.type) {
            case 1:
                water.removeWaterMark(event.mark);
                if (event.mark != null && !TextUtils.isEmpty(event.mark.getTag()) && event.mark.getType() == 4) {
                    selectedTags.remove(event.mark.getTag());
                }
                break;
            case 0:
                water.clearAll();
                selectedTags.clear();
                break;
            case 2:
                water.setWaterMark(event.mark);
                if (event.mark != null && !TextUtils.isEmpty(event.mark.getTag()) && event.mark.getType() == 4) {
                    selectedTags.add(event.mark.getTag());
                }
                break;
        }
    }

    private void resumeRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRefresh();
    }

    /**
     * The manager's cached config is used directly. Only when it is null is the spinner shown and
     * a network request issued.
     */
    private void loadWaterConfig() {
        waterMarkManager = WaterMarkManager.getInstance();
        waterConfig = waterMarkManager.getWaterConfig();
        if (waterConfig == null) {
            showLoading();
            requestWaterConfig();
        }
    }

    /**
     * On success with a non-null bean, the config is stored, the tabs are built and the
     * placeholder is hidden. A null bean shows the empty state, which has no retry button. A data
     * error or transport error shows the error state with retry.
     */
    private void requestWaterConfig() {
        if (waterMarkManager == null) {
            dismissProgressDialog();
            return;
        }
        waterMarkManager.requestWaterConfig(new RespCallback<WaterMarkAllBean>() {
            @Override
            public void onSuccess(String authString, WaterMarkAllBean waterMarkAllBean, String otherString) {
                if (waterMarkAllBean != null) {
                    waterConfig = waterMarkAllBean;
                    initFragment();
                    hideLoading();
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onDataError(String requestType, Object o, String desc) {
                dismissProgressDialog();
                showLoadError();
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                dismissProgressDialog();
                showLoadError();
            }
        });
    }

    private void showLoading() {
        showProgreessDialog("", true);
        seat_view.setVisibility(View.GONE);
    }

    private void showLoadError() {
        dismissProgressDialog();
        // Both branches attach the same retry listener and button text; only the icon and the tip
        // differ, depending on whether a network connection is present.
        if (NetUtil.isNetworkConnected(this)) {
            seat_view.setCenterIcon(R.drawable.no_load_fail);
            seat_view.setTips(R.string.Loading_failed);
            seat_view.setButtonTxt(R.string.no_network_tip_two);
            seat_view.setReLoadClickListener(click);
        } else {
            seat_view.setCenterIcon(R.drawable.no_network);
            seat_view.setTips(R.string.no_network_tip_one);
            seat_view.setButtonTxt(R.string.no_network_tip_two);
            seat_view.setReLoadClickListener(click);
        }
        seat_view.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        dismissProgressDialog();
        seat_view.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        dismissProgressDialog();
        seat_view.setCenterIcon(R.drawable.ic_no_content);
        seat_view.setTips(R.string.watermark_empty);
        // The empty state hides the retry button, since a successful response with no data has
        // nothing to retry.
        seat_view.setButtonVisible(View.GONE);
        seat_view.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is created once and reused. Each call with a non-null config appends one
     * fragment per non-empty category in a fixed order: Runtopian, Workout, Event, Energy,
     * Sayings, Emotions. Workout is included only when isFromHistory is true. Example: a config
     * holding only Runtopian and Emoji lists, opened without FROM_HISTORY, yields two tabs. With a
     * null config nothing is attached to the pager.
     */
    private void initFragment() {
        if (fragmentAdapter == null) {
            fragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
        }
        if (waterConfig != null) {
            if (waterConfig.getRuntopian() != null && waterConfig.getRuntopian().size() > 0) {
                WaterListFragment mWaterListFragment = new WaterListFragment();
                mWaterListFragment.updateWaterMarks(waterConfig.getRuntopian(), "Runtopian");
                fragmentAdapter.addFragment(mWaterListFragment, getString(R.string.runtopian));
            }

            if (waterConfig.getWorkout() != null && waterConfig.getWorkout().size() > 0) {
                if (isFromHistory()) {
                    WaterListFragment mWaterListFragment4 = new WaterListFragment();
                    mWaterListFragment4.updateWaterMarks(waterConfig.getWorkout(), "workout");
                    fragmentAdapter.addFragment(mWaterListFragment4, getString(R.string.Workout));
                }
            }
            if (waterConfig.getEvent() != null && waterConfig.getEvent().size() > 0) {
                WaterListFragment mWaterListFragment3 = new WaterListFragment();
                mWaterListFragment3.updateWaterMarks(waterConfig.getEvent(), "event");
                fragmentAdapter.addFragment(mWaterListFragment3, getString(R.string.Event));
            }
            if (waterConfig.getEnergy() != null && waterConfig.getEnergy().size() > 0) {
                WaterListFragment mWaterListFragment4 = new WaterListFragment();
                mWaterListFragment4.updateWaterMarks(waterConfig.getEnergy(), "energy");
                fragmentAdapter.addFragment(mWaterListFragment4, getString(R.string.energy));
            }
            if (waterConfig.getQuote() != null && waterConfig.getQuote().size() > 0) {
                WaterListFragment mWaterListFragment1 = new WaterListFragment();
                mWaterListFragment1.updateWaterMarks(waterConfig.getQuote(), "saying");
                fragmentAdapter.addFragment(mWaterListFragment1, getString(R.string.sayings));
            }

            if (waterConfig.getEmoji() != null && waterConfig.getEmoji().size() > 0) {
                WaterListFragment mWaterListFragment2 = new WaterListFragment();
                mWaterListFragment2.updateWaterMarks(waterConfig.getEmoji(), "emotions");
                fragmentAdapter.addFragment(mWaterListFragment2, getString(R.string.emotions));
            }
            viewPager.setAdapter(fragmentAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Custom tab views are set after setupWithViewPager because that call rebuilds the
            // tabs from the adapter's page titles; createTabView picks each icon from those
            // titles.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(createTabView(i));
                }
            }
        }
    }

    /**
     * Every launcher targets this activity with request code 0x01 and differs only in the extras
     * it sets. This one sets the mark position, the photo flag and the edit attribute, and adds
     * the history only when it is non-null.
     */
    public static void startForResultWithEditAttr(@NonNull Activity activity, int mark, HistoryList historyList, WaterMarkEditAttr attr, String from) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        intent.putExtra("markpos", mark);
        intent.putExtra("isphoto", true);
        intent.putExtra(EXTRA_EDIT_ATTR, attr);
        if (historyList != null) {
            intent.putExtra(EXTRA_HISTORY_LIST, historyList);
        }
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, 0x01);
    }

    public static void startForResultWithPos(@NonNull Activity activity, int mark, HistoryList historyList, String from) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        intent.putExtra("markpos", mark);
        intent.putExtra("isphoto", true);
        if (historyList != null) {
            intent.putExtra(EXTRA_HISTORY_LIST, historyList);
        }
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, 0x01);
    }

    /**
     * Sets only the optional history, so onCreate sees a null from, a false photo flag and no crop
     * parameter.
     */
    public static void startForResult(@NonNull Activity activity, HistoryList historyList) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        if (historyList != null) {
            intent.putExtra(EXTRA_HISTORY_LIST, historyList);
        }
        activity.startActivityForResult(intent, 0x01);
    }

    public static void startWithFrom(@NonNull Activity activity, HistoryList historyList, String from) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        if (historyList != null) {
            intent.putExtra(EXTRA_HISTORY_LIST, historyList);
        }
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, 0x01);
    }


    /**
     * Passes the crop parameter under the "cropP" key, which onCreate stores in mCropParam. It
     * sets no photo flag, so isPhotograph stays false.
     */
    public static void startWithCrop(@NonNull Activity activity, HistoryList historyList, CropParam param) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        intent.putExtra("cropP", param);
        if (historyList != null) {
            intent.putExtra(EXTRA_HISTORY_LIST, historyList);
        }
        activity.startActivityForResult(intent, 0x01);
    }

    public static void startWithCropAndFrom(@NonNull Activity activity, HistoryList historyList, CropParam param, String from) {
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        intent.putExtra("cropP", param);
        if (historyList != null) {
            intent.putExtra(EXTRA_HISTORY_LIST, historyList);
        }
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, 0x01);
    }


    public void setupToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        // The right-hand action, labelled with the "next" string, runs saveAndFinish.
        initRightActionBar(title, toolbar, getResources().getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });
    }

    /**
     * Editing on the WaterView is turned off before capture. An older file at photoUri is deleted
     * unless the activity was opened as a photograph. A fresh file is then created, and the
     * preview container, holding both the photo and the watermark layer, is screenshotted into it.
     */
    public void saveAndFinish() {
        water.disableEditing();
        if (photoUri != null) {
            photo = new File(photoUri);
            if (photo.exists() && !isPhotograph) {
                photo.delete();
            }
        }
        photo = ImageUtility.createPhotoFile(this);
        Bitmap bitmap = ScreenShotUtil.takeScreenShot(mViewContainerPreview);
        ScreenShotUtil.saveBitmap(bitmap, photo);
        returnPhotoResult(photo);
    }

    /**
     * The cached source bitmap is recycled first, then each selected tag is registered as a
     * hashtag. The absolute path goes back to the caller under "photo_url" with RESULT_OK.
     */
    private void returnPhotoResult(File photo) {
        MyApplication.recycleCachedBitmap();
        if (selectedTags != null && selectedTags.size() > 0) {
            for (String tag : selectedTags) {
                MyApplication.addHashTag(tag);
            }
        }
        Intent data = new Intent();
        data.putExtra("photo_url", photo.getAbsolutePath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Scales the source to 1080 by 1080 and draws a screenshot of the WaterView on it at the
     * top-left corner. The screenshot bitmap is recycled only on SDK versions above 18.
     */
    private Bitmap captureWaterMarkedBitmap(Bitmap bitmap, WaterView water) {
        Bitmap temp = Bitmap.createScaledBitmap(bitmap, 1080, 1080, true);
        Canvas canvas = new Canvas(temp);
        Bitmap waterBitmap = ScreenShotUtil.takeScreenShot(water);
        canvas.drawBitmap(waterBitmap, 0, 0, null);
        if (android.os.Build.VERSION.SDK_INT > 18) {
            waterBitmap.recycle();
        }
        return temp;
    }

    /**
     * The icon is chosen by comparing the page title with the same localized strings initFragment
     * used as titles. An empty title, or one that matches none of them, returns the inflated view
     * without an image.
     */
    public View createTabView(int position) {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.tab_item_image, null);
        CharSequence title = fragmentAdapter.getPageTitle(position);
        ImageView imageView = contentView.findViewById(R.id.iv_img);
        if (TextUtils.isEmpty(title)) {
            return contentView;
        }
        if (getString(R.string.runtopian).equals(title.toString())) {
            imageView.setImageResource(R.drawable.ic_runtopian);
        } else if (getString(R.string.Workout).equals(title.toString())) {
            imageView.setImageResource(R.drawable.ic_data);
        } else if (getString(R.string.Event).equals(title.toString())) {
            imageView.setImageResource(R.drawable.ic_events);
        } else if (getString(R.string.energy).equals(title.toString())) {
            imageView.setImageResource(R.drawable.ic_energy);
        } else if (getString(R.string.sayings).equals(title.toString())) {
            imageView.setImageResource(R.drawable.ic_sayings);
        } else if (getString(R.string.emotions).equals(title.toString())) {
            imageView.setImageResource(R.drawable.ic_emotions);
        }
        return contentView;
    }

    /**
     * False for a null or empty value; true only for an exact match of "FROM_HISTORY".
     */
    private boolean isFromHistory() {
        return !TextUtils.isEmpty(from) && from.equals("FROM_HISTORY");
    }

}
