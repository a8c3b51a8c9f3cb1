/*
 * Dagger members injector that fills the public trainingManager field of a TrainPlanPresenter from
 * a provider. Each injection calls the provider's get, so whether presenters share one manager
 * depends on the provider.
 */
package net.tortara.runtopia.app.home.trainplan;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class TrainPlanPresenter_MembersInjector
implements MembersInjector<TrainPlanPresenter> {
  private final Provider<TrainingManager> trainingManagerProvider;

  public TrainPlanPresenter_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<TrainPlanPresenter> create(
      Provider<TrainingManager> trainingManagerProvider) {
     return new TrainPlanPresenter_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TrainPlanPresenter instance) {
    // A null target fails at once with a clear NullPointerException instead of failing later on
    // the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.trainingManager = trainingManagerProvider.get();
  }

  /**
   * Static way to inject this single field without building an injector. Unlike injectMembers, it
   * does no null check on the instance.
   */
  public static void injectTrainingManager(
      TrainPlanPresenter instance, Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
