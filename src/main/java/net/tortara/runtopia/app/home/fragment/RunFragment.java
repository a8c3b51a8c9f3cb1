/*
 * Fragment that builds a RunPresenter and handles EventBus events. A recommend refresh request
 * goes to the shared SpcNetManager, and a granted location permission makes the presenter refresh
 * its prepare page and prepare state. A sports type change is stored in SportSettingsManager
 * before the presenter hears of it.
 */
package net.tortara.runtopia.app.home.fragment;

import net.tortara.runtopia.app.home.event.GpsPermissionEvent;
import net.tortara.runtopia.app.home.run.RunPresenter;
import net.tortara.runtopia.app.spc.event.GetSpcEvent;
import net.tortara.runtopia.app.spc.event.NotifyRefreshRecommendEvent;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.presenter.PresenterFragment;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.SportsDataType;

import org.greenrobot.eventbus.Subscribe;

public class RunFragment extends PresenterFragment<RunPresenter> {

    public RunPresenter presenter;

    public static RunFragment newInstance() {
        RunFragment fragment = new RunFragment();
        // The manager goes into a static field shared by every instance; it is only set here, so
        // onNotifyRefreshRecommend does nothing until newInstance has run once.
        spcNetManager = SpcNetManager.getInstance();
        return fragment;
    }

    public static SpcNetManager spcNetManager;


    @Override
    public void initBasePresenter() {
        // The presenter is kept in this field as well as handed to setBasePresenter, because
        // onSportsTypeChanged calls it through the field, so this must run before that method.
        presenter = new RunPresenter(getContext());
        setBasePresenter(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onNotifyRefreshRecommend(NotifyRefreshRecommendEvent event) {
        if (spcNetManager == null) return;
        spcNetManager.refreshRecommendTask(getContext());
    }

    /**
     * 定位权限已获取，刷新准备页
     */
    @Subscribe
    public void onGpsPermission(GpsPermissionEvent event) {
        Logger.error("hero", "  拿到了用户到定位权限 ");
        // A permission event that arrives before initBasePresenter is dropped, not queued for
        // later.
        if (getBasePresenter() != null) {
            RunPresenter runPresenter = getBasePresenter();
            runPresenter.refreshPreparePage();
            runPresenter.refreshPrepare();
        }
    }

    /**
     * Subscribed to GetSpcEvent but takes no action on it.
     */
    @Subscribe
    public void onGetSpc(GetSpcEvent event) {
    }

    public void onSportsTypeChanged(SportsDataType type) {
        final SportSettingsManager manager = SportSettingsManager.getInstance();
        // The new type is stored in the settings manager first, so it is already there when the
        // presenter is notified.
        manager.setSportsType(getContext(), type);
        presenter.onSportsTypeChanged(type);
    }
}
