/*
 * Run page for training plans. It calls setIgnoreGps(true) and supplies a TrainingDayPresenter as
 * its prepare child, passing that child the mode and the chosen day.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.content.Context;

import net.tortara.runtopia.app.home.run.RunPresenter;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

public class TrainPlanRunPresenter extends RunPresenter {

    private int mode;
    public TrainPlanRunPresenter(Context con, int mode) {
        super(con);
        this.mode = mode;
        setIgnoreGps(true);
        // If the child at index 2 was created during super(con), it was created before mode was
        // assigned, so its source type is set here.
        if (get(2) instanceof TrainingDayPresenter) {
            ((TrainingDayPresenter) get(2)).sourceType = this.mode;
        }
    }

    @Override
    public BasePresenter createPreparePresenter() {
        // Gets whatever joinedInfo is held at this moment, which can still be null.
        TrainingDayPresenter trainingDayPresenter = new TrainingDayPresenter(mContext, mode);
        trainingDayPresenter.setCurrentPlanInfo(joinedInfo);
        return trainingDayPresenter;
    }

    private TrainPlanJoinedInfo joinedInfo;
    /**
     * Updates a day child that already exists at index 2, and keeps the info for a child created
     * later.
     */
    public void setJoinedInfo(TrainPlanJoinedInfo joinedInfo) {
        if (get(2) instanceof TrainingDayPresenter) {
            ((TrainingDayPresenter) get(2)).setCurrentPlanInfo(joinedInfo);
        }
        this.joinedInfo = joinedInfo;
    }
}
