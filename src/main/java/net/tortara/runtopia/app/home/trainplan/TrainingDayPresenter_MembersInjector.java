/*
 * Fills the trainingManager field of a TrainingDayPresenter from a Provider. It can do this in two
 * ways: injectMembers uses the provider held since construction, and the static
 * injectTrainingManager takes a provider as an argument. Each call asks the provider for a value
 * again.
 */
package net.tortara.runtopia.app.home.trainplan;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class TrainingDayPresenter_MembersInjector implements MembersInjector<TrainingDayPresenter> {
  public final Provider<TrainingManager> trainingManagerProvider;

  public TrainingDayPresenter_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<TrainingDayPresenter> create(
      Provider<TrainingManager> trainingManagerProvider) {
    return new TrainingDayPresenter_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TrainingDayPresenter instance) {
    // A null target is rejected here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.trainingManager = trainingManagerProvider.get();
  }

  public static void injectTrainingManager(
      TrainingDayPresenter instance,
      Provider<TrainingManager> trainingManagerProvider) {
    // This helper does no null check, so a null instance fails with a NullPointerException on the
    // field write.
    instance.trainingManager = trainingManagerProvider.get();
  }
}
