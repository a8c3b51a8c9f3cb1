/*
 * Dagger members injector that fills the trainingManager field of a TrainDoneRestPresenter from a
 * provider. Each injection calls the provider's get, so whether presenters share one manager
 * depends on the provider.
 */
package net.tortara.runtopia.app.home.trainplan;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class TrainDoneRestPresenter_MembersInjector
implements MembersInjector<TrainDoneRestPresenter> {
  private final Provider<TrainingManager> trainingManagerProvider;

  public TrainDoneRestPresenter_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<TrainDoneRestPresenter> create(
      Provider<TrainingManager> trainingManagerProvider) {
     return new TrainDoneRestPresenter_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TrainDoneRestPresenter instance) {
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
      TrainDoneRestPresenter instance, Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
