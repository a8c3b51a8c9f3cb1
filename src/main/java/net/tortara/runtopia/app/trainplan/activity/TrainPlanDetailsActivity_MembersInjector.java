/*
 * Sets the activity's trainingManager field from a Provider, either through an injector instance
 * or through the static helper.
 */
package net.tortara.runtopia.app.trainplan.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class TrainPlanDetailsActivity_MembersInjector implements MembersInjector<TrainPlanDetailsActivity> {
  public final Provider<TrainingManager> trainingManagerProvider;

  public TrainPlanDetailsActivity_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<TrainPlanDetailsActivity> create(Provider<TrainingManager> trainingManagerProvider) {
      return new TrainPlanDetailsActivity_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TrainPlanDetailsActivity instance) {
    // The instance is checked for null before the field is set; the static helper below does no
    // such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.trainingManager = trainingManagerProvider.get();
  }

  /**
   * Calls get on the provider each time, so each injection takes whatever instance the provider
   * returns then.
   */
  public static void injectTrainingManager(TrainPlanDetailsActivity instance, Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
