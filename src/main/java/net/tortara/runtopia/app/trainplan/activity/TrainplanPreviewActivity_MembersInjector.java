/*
 * Fills the activity's injected field. injectMembers takes a TrainingManager from the provider and
 * assigns it to trainingManager, rejecting a null target with a NullPointerException.
 * injectTrainingManager makes the same assignment without the null check.
 */
package net.tortara.runtopia.app.trainplan.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class TrainplanPreviewActivity_MembersInjector
    implements MembersInjector<TrainplanPreviewActivity> {
  
  public final Provider<TrainingManager> trainingManagerProvider;
  
  public TrainplanPreviewActivity_MembersInjector(
      Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }
  
  public static MembersInjector<TrainplanPreviewActivity> create(
      Provider<TrainingManager> trainingManagerProvider) {
    return new TrainplanPreviewActivity_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TrainplanPreviewActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether activities share one manager depends on the
    // provider's scope.
    instance.trainingManager = trainingManagerProvider.get();
  }

  public static void injectTrainingManager(
      TrainplanPreviewActivity instance, Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
