/*
 * Fragment that shows a training plan through a TrainPlanPresenter built from the plan type given
 * to newInstance. An optional trainFrom and planId pair can arrive before or after the presenter
 * exists: updatePlan stores it and forwards it at once when it can, and initBasePresenter forwards
 * any stored pair. User event type 105 makes the presenter refresh its current page.
 */
package net.tortara.runtopia.app.home.fragment;

import android.content.Context;

import net.tortara.runtopia.app.home.trainplan.TrainPlanPresenter;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.presenter.PresenterFragment;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.InterMainActivity;

public class TrainPlanFragment extends PresenterFragment<TrainPlanPresenter> {

    public static final String TAG = "TrainPlanFragment";
    public int trainPlanType;
    public TrainingManager trainingManager;

    public static TrainPlanFragment newInstance(Context context, int trainPlanType) {
        TrainPlanFragment planFragment = new TrainPlanFragment();
        planFragment.trainPlanType = trainPlanType;
        // trainingManager stays null unless the context is an InterMainActivity.
        if (context instanceof InterMainActivity) {
            planFragment.trainingManager = ((InterMainActivity) context).getTrainingManager();
        }
        return planFragment;
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        Logger.error(TAG, "event" + event.getType());
        // Events arriving while the fragment is not attached are logged, then ignored before the
        // superclass sees them.
        if (!isAdded()) return;
        super.OnUserEvent(event);
        switch (event.getType()) {
            // Type 1006 leads to no action, like any type not listed here.
            case 1006:
                break;
            case 105:
                if (getBasePresenter() == null) return;
                getBasePresenter().refreshCurrentPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void initBasePresenter() {
        setBasePresenter(new TrainPlanPresenter(getContext(), trainPlanType));
        // A null trainFrom means no usable pair was stored, so setTrainFrom is skipped and planId
        // is ignored.
        if (trainFrom != null) {
            getBasePresenter().setTrainFrom(trainFrom, planId);
        }
    }

    private String trainFrom;
    private long planId;

    public void updatePlan(String trainFrom, long planId) {
        // Kept for a presenter built later, in onCreateView; an existing one gets it now.
        this.trainFrom = trainFrom;
        this.planId = planId;
        if (getBasePresenter() != null) {
            getBasePresenter().setTrainFrom(trainFrom, planId);
        }
    }
}
