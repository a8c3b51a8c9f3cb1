/*
 * Multi-page presenter for the run tab; it registers only the run prepare page, held in
 * preparePresenter. Creating the view, calling refreshPreparePage or being notified of a
 * sport-type change selects that page if needed and passes it the sport type from the stored goal.
 * The constructor registers with EventBus, and a type-0 accessory red-point event refreshes the
 * prepare page's device dot. The presenter subscribes to GPS updates only through
 * registerGpsListener and unsubscribes in pause and destroy. On resume it shows the indoor dialog
 * when the stored goal is indoor.
 */
package net.tortara.runtopia.app.home.run;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.PermissionChecker;

import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.home.event.RefreshAccessoryRedEvent;
import net.tortara.runtopia.app.spc.event.RecommendRefreshEvent;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.common.presenter.MultiPresenter;
import net.tortara.runtopia.lib.common.util.GpsUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.location.GPSProviderSubscriber;
import net.tortara.runtopia.lib.common.util.location.GpsLocationReceiver;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.widget.dialog.SportIndoorDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RunPresenter extends MultiPresenter implements GPSProviderSubscriber {
    public static final int PAGE_PREVIEW = 1;
    /**
     * The only page id registered by initPages.
     */
    public static final int PAGE_RUN_PREPARE = 2;
    public static final int PAGE_TRACK = 3;
    public static final int PAGE_RESULT = 4;

    public RunPresenter(Context context) {
        super(context);
        initPages();
        // Registration happens as soon as the object is built; destroy unregisters it, so every
        // instance must be destroyed to be released from EventBus.
        EventBus.getDefault().register(this);
    }

    public boolean ignoreGps;

    public void setIgnoreGps(boolean ignoreGps) {
        this.ignoreGps = ignoreGps;
    }

    /**
     * Stays at -1 until createView copies the stored indoor/outdoor value.
     */
    public int indoorOrOut = -1;

    public void refreshPreparePage() {
        switchToPreparePage();
    }

    public void initPages() {
        // Called from the constructor, so preparePresenter is set before any other method can run.
        add(PAGE_RUN_PREPARE, createPreparePresenter());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the page views first; switchToPreparePage then pushes the stored sport
        // type into them.
        View view = super.createView(inflater, container, savedInstanceState);
        indoorOrOut = SportSettingsManager.getInstance().getSportGoal(mContext).getSportIndoorOrOut();
        switchToPreparePage();
        Logger.error("hero", "  RunPresenter  createView");
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendRefreshEvent(RecommendRefreshEvent event) {
    }

    public void refreshPrepare() {
        // Asks the prepare page to check GPS again; does nothing if there is no prepare page.
        if (preparePresenter != null) {
            preparePresenter.checkGpsEnabled();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAccessoryRedEvent(RefreshAccessoryRedEvent event) {
        // Only red type 0 is handled; other types are ignored.
        if (event.redType == 0) {
            resetPreparePage();
        }
    }

    private void resetPreparePage() {
        if (this.preparePresenter != null) {
            preparePresenter.updateDeviceRedPoint();
        }
    }

    public RunPreparePresenter preparePresenter;


    public BasePresenter createPreparePresenter() {
        // The prepare page receives this presenter as its owner.
        preparePresenter = new RunPreparePresenter(mContext, this);
        return preparePresenter;
    }

    private void switchToPreparePage() {
        // The sport type always comes from saved settings, not from any value a caller passed.
        SportsGoalList.SportGoal sportsGoalList = SportSettingsManager.getInstance().getSportGoal(mContext);
        // Skips setCurrent when the prepare page is already showing.
        if (PAGE_RUN_PREPARE != getCurrent()) {
            setCurrent(PAGE_RUN_PREPARE, false);
        }

        if (preparePresenter != null) {
            preparePresenter.switchSportsType(sportsGoalList.getSportsType());
        }
    }

    private boolean isLocationReady() {
        // True only when GPS is on and fine location permission is granted.
        return GpsUtil.isGpsEnabled(mContext) && hasFineLocationPermission();
    }

    private boolean hasFineLocationPermission() {
        if (mContext == null) {
            return false;
        }
        // 0 is PermissionChecker.PERMISSION_GRANTED.
        return PermissionChecker.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == 0;
    }


    @Override
    public void onGPSChanged() {
        isActive();
    }

    public void registerGpsListener() {
        // Must be called again after each pause, because pause removes the subscriber and resume
        // does not add it back.
        GpsLocationReceiver.getInstance().addSubscriber(this);
    }

    @Override
    public void pause() {
        super.pause();
        // Stops GPS updates while the page is paused.
        GpsLocationReceiver.getInstance().removeSubscriber(this);
    }

    @Override
    public void resume() {
        super.resume();
        // 1 = indoor sport
        if (SportSettingsManager.getInstance().getSportGoal(mContext).getSportIndoorOrOut() == 1) {
            // The dialog decides for itself whether it needs to show.
            SportIndoorDialog.showIfNeeded(mContext);
        }
    }

    @Override
    public void destroy() {
        // Unsubscribes from GPS and EventBus before the parent tears down its pages.
        GpsLocationReceiver.getInstance().removeSubscriber(this);
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    public void onSportsTypeChanged(SportsDataType sportsType) {
        // The argument is ignored; the refresh reads the type NoGPSPresenter has already saved.
        refreshPreparePage();
    }
}
