/*
 * Describes one row of a training-plan list. The int viewType picks the header or item layout
 * through the two constants. MyPlanItemHolder reads planType and MyPlanHeaderHolder reads
 * trainingManager.
 */
package net.tortara.runtopia.app.home.trainplan.bean;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;

public class MyPlanBean {
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    public int viewType;
    public TrainPlanTypeBean planType;
    public TrainingManager trainingManager;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public TrainPlanTypeBean getPlanType() {
        return planType;
    }

    public void setPlanType(TrainPlanTypeBean planType) {
        this.planType = planType;
    }

    public TrainingManager getTrainingManager() {
        return trainingManager;
    }

    public void setTrainingManager(TrainingManager trainingManager) {
        this.trainingManager = trainingManager;
    }
}
