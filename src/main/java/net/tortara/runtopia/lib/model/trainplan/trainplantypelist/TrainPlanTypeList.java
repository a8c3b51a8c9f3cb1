/*
 * Wraps a list of TrainPlanTypeBean entries in training_type_list, with a plain getter and setter.
 */
package net.tortara.runtopia.lib.model.trainplan.trainplantypelist;

import java.util.List;

public class TrainPlanTypeList {

    public List<TrainPlanTypeBean> training_type_list;

    public List<TrainPlanTypeBean> getTraining_type_list() {
        return training_type_list;
    }

    public void setTraining_type_list(List<TrainPlanTypeBean> training_type_list) {
        this.training_type_list = training_type_list;
    }
}
