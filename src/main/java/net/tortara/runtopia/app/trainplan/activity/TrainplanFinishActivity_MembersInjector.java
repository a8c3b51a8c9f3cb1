package net.tortara.runtopia.app.trainplan.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

/**
 * Fills the activity's trainingManager field from a provider.
 */
public final class TrainplanFinishActivity_MembersInjector implements MembersInjector<TrainplanFinishActivity> {
  public final Provider<TrainingManager> trainingManagerProvider;

  public TrainplanFinishActivity_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<TrainplanFinishActivity> create(
      Provider<TrainingManager> trainingManagerProvider) {
    return new TrainplanFinishActivity_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TrainplanFinishActivity instance) {
    // Refuses a null target instead of failing later on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider for a value once on every injection.
    instance.trainingManager = trainingManagerProvider.get();
  }

  public static void injectTrainingManager(TrainplanFinishActivity instance,
      Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
