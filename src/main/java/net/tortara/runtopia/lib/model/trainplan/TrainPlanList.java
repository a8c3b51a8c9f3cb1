/*
 * Holds the list of TrainPlanInfo entries in training_list, with a plain getter and setter.
 */
package net.tortara.runtopia.lib.model.trainplan;

import java.util.List;

public class TrainPlanList {

    public List<TrainPlanInfo> training_list;

    public List<TrainPlanInfo> getTraining_list() {
        return training_list;
    }

    public void setTraining_list(List<TrainPlanInfo> training_list) {
        this.training_list = training_list;
    }

}
