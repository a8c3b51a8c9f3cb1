/*
 * Pairs a training plan with a joined-plan entry kept as today's task; neither is set here, so
 * both start as null.
 */
package net.tortara.runtopia.lib.model.home;

import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

public class TrainPlanDetail {
   public TrainPlanInfo mTrainPlan;
   public TrainPlanJoinedInfo mTodayTask;
}
