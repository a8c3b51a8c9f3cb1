/*
 * Hosts the photo picker screen. It shows a pager with a library tab and, when the device reports
 * OpenGL ES 2.0 or later, a square camera tab, with a styled sliding tab strip above it. Callers
 * launch it for a result through the static start helpers, and onCreate reads their intent extras
 * into avatarMode, coverMode and historyList. Fragments report a chosen photo through
 * onPhotoPicked or onPhotoPickedAt. In avatar mode the file path goes straight back to the caller;
 * otherwise the photo is passed on to WaterMarkActivity. A separate group of methods swaps a
 * camera fragment and an album fragment inside R.id.content by hiding and showing them.
 */
package net.tortara.ui.camera;

import net.tortara.runtopia.app.media.camera.WaterMarkActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.app.media.camera.view.NoScrollViewPager;
import net.tortara.runtopia.app.media.camera.fragment.SquareCameraFragment;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;

public class CameraActivity extends BaseCompatActivity {

    /**
     * Key of the extra that returnPhotoPath fills with the picked photo's absolute file path.
     */
    public static final String PHOTO_URL_EXTRA = "photo_url";
    /**
     * Used both for the direct path return and for the relayed child result, so callers must
     * compare against 555 rather than RESULT_OK.
     */
    public static final int PHOTO_RESULT_CODE = 555;

    public static final String HISTORY_LIST_EXTRA = "HISTORYLIST";
    public static final int DEFAULT_MODE = 0x00000001;
    public View titleView;
    public HistoryList historyList;
    public boolean coverMode = false;
    public String photoPath;
    private NewPhotoAlbumFragment photoAlbumFragment;
    private CameraFragment cameraFragment;

    private Handler handler = new Handler();
    public int screenHeight;
    /**
     * The initial true is always overwritten in onCreate from the "avatar" extra, which defaults
     * to false. As a result, start and startWithHistory run with avatarMode false.
     */
    public boolean avatarMode = true;

    /**
     * Sets no extras, so avatarMode and coverMode end up false and historyList null, and a picked
     * photo is forwarded to WaterMarkActivity.
     */
    public static void start(Activity launchActivity, int requestCode) {
        Intent intent = new Intent(launchActivity, CameraActivity.class);
        launchActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only avatarMode is set here; coverMode stays false, so with isAvatar true the album tab
     * shows its circle mask.
     */
    public static void startWithAvatar(Activity launchActivity, int requestCode,boolean isAvatar) {
        Intent intent = new Intent(launchActivity, CameraActivity.class);
        intent.putExtra("avatar", isAvatar);
        launchActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets both flags: the path is returned directly, and the album tab keeps its circle mask
     * hidden because coverMode is true.
     */
    public static void startWithAvatarAndCover(Activity launchActivity, int requestCode) {
        Intent intent = new Intent(launchActivity, CameraActivity.class);
        intent.putExtra("avatar",true);
        intent.putExtra("cover",true);
        launchActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The history travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static void startWithHistory(Activity launchActivity, HistoryList history, int requestCode) {
        Intent intent = new Intent(launchActivity, CameraActivity.class);
        intent.putExtra(HISTORY_LIST_EXTRA, history);
        launchActivity.startActivityForResult(intent, requestCode);
    }

    NoScrollViewPager viewPager;
    PagerSlidingTabStrip tabStrip;


    /**
     * Dismisses the progress dialog that the album tab's send button shows before cropping, then
     * branches on avatarMode.
     */
    public void onPhotoPicked(@NonNull Uri photoUri) {
        dismissProgressDialog();
        if(avatarMode) {
            returnPhotoPath(photoUri);
        } else {
            WaterMarkActivity.start(this, photoUri, historyList);
        }
    }

    /**
     * Same branching as onPhotoPicked, except that model is forwarded to WaterMarkActivity.
     */
    public void onPhotoPickedAt(@NonNull Uri photoUri, int model) {
        dismissProgressDialog();
        if (avatarMode) {
            returnPhotoPath(photoUri);
        }else{
            WaterMarkActivity.start(this, photoUri, model, historyList);
        }
    }

    SquareCameraFragment squareCameraFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        titleView = findViewById(R.id.title);
        // A missing extra gives a null historyList and false flags.
        historyList = (HistoryList) getIntent().getSerializableExtra(HISTORY_LIST_EXTRA);
        avatarMode = getIntent().getBooleanExtra("avatar", false);
        coverMode = getIntent().getBooleanExtra("cover", false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // The pager gets its adapter before the tab strip is bound to it.
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        styleTabStrip(tabStrip);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the strip's space in the layout, so the pager does not jump
     * when swiping is toggled.
     */
    public void setSwipeEnabled(boolean isEnabled) {
        if (isEnabled) {
            viewPager.setPagingEnabled(true);
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            viewPager.setPagingEnabled(false);
            tabStrip.setVisibility(View.INVISIBLE);
        }
    }

    private void returnPhotoPath(@NonNull Uri photoUri) {
        Intent resultIntent = new Intent();
        URI uri = null;
        File file=null;
        try {
            uri = new URI(photoUri.toString());
            file = new File(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if(file  != null) {
            resultIntent.putExtra(PHOTO_URL_EXTRA, file.getAbsolutePath());
        }
        setResult(PHOTO_RESULT_CODE, resultIntent);
        finish();
    }

    /**
     * Only RESULT_OK from an activity launched here is relayed. Its data is passed through
     * unchanged under code 555 and this screen closes; any other result leaves the picker open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(PHOTO_RESULT_CODE, data);
            finish();
        }
    }

    /**
     * The scroll callback does nothing. Sizes are converted from dp and sp at the current density;
     * for example, at density 3.0 the indicator is 2.5 × 3 = 7.5, truncated to 7 px, and the text
     * is 17 × 3 = 51 px.
     */
    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {

            }
        });
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.country_code_pressed_bg));
        tabStrip.setIndicatorHeightTrue((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getResources().getDisplayMetrics()));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.white));
        tabStrip.setTextColor(getResources().getColor(R.color.white));
        tabStrip.setTabBackground(0);
    }

    /**
     * Page 0 is always the library, and page 1, the camera, is added only when OpenGL ES 2.0 is
     * available, so the strip can show a single tab. The album fragment receives the pager, which
     * it later hands to its crop view.
     */
    private void setupViewPager(NoScrollViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        CameraAlbumFragment cameraAlbum;
        adapter.addPage(cameraAlbum = new CameraAlbumFragment(), getResources().getString(R.string.library));
        cameraAlbum.setViewPager(viewPager);
        if (supportsOpenGlEs2(this)) {
            adapter.addPage(squareCameraFragment = new SquareCameraFragment(), getResources().getString(R.string.camera));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower 16.
     * So 0x30001 (3.1) passes the check and 0x10001 (1.1) does not.
     */
    private boolean supportsOpenGlEs2(final Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 0x20000 corresponds to OpenGL ES 2.0
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion
                >= 0x20000;
    }

    /**
     * Requires cameraFragment to exist already, that is, showCameraTab must have run. The album
     * photo is shown only when photoPath is non-empty.
     */
    public void applyLocale() {
        switchFragment(photoAlbumFragment, cameraFragment);
        if (!TextUtils.isEmpty(photoPath)) {
            cameraFragment.showAlbumPhoto();
        }
    }

    /**
     * Has the same precondition as applyLocale. It restores the preview and clears filters after
     * the fragment is shown.
     */
    public void showCameraAndReset() {
        switchFragment(photoAlbumFragment, cameraFragment);
        cameraFragment.restorePreview();
        cameraFragment.resetFilters();
    }

    /**
     * Creates the camera fragment once and reuses it on later calls, hiding the album fragment if
     * it exists.
     */
    public void showCameraTab() {
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
        }
        switchFragment(photoAlbumFragment, cameraFragment);
    }

    /**
     * Mirrors showCameraTab: lazily creates the album fragment and hides the camera fragment if
     * one exists.
     */
    public void showPhotoAlbum() {
        if (photoAlbumFragment == null) {
            photoAlbumFragment = new NewPhotoAlbumFragment();
        }
        switchFragment(cameraFragment, photoAlbumFragment);
    }

    /**
     * fragment must not be null, because isAdded() is called on it. It is added to R.id.content
     * only the first time; after that it is shown again. preFragment is only hidden, never
     * removed, and is null when no other page has been shown yet.
     */
    public void switchFragment(Fragment preFragment, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (preFragment != null) {
            transaction.hide(preFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(
                    R.id.content,
                    fragment).commit();
        } else {
            transaction.show(fragment).commit();
        }
    }

    /**
     * Keeps fragments and titles as parallel lists, so index i of each describes the same page;
     * addPage is the only way to add pages and keeps them aligned.
     */
    static class Adapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of addPage calls, one or two in setupViewPager.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
