package net.tortara.runtopia.app.trainplan.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

/**
 * Fills the activity's trainingManager field from a provider.
 */
public final class TrainplanEndActivity_MembersInjector implements MembersInjector<TrainplanEndActivity> {
  public final Provider<TrainingManager> trainingManagerProvider;

  public TrainplanEndActivity_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<TrainplanEndActivity> create(
      Provider<TrainingManager> trainingManagerProvider) {
    return new TrainplanEndActivity_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TrainplanEndActivity instance) {
    // Refuses a null target instead of failing later on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider for a value once on every injection.
    instance.trainingManager = trainingManagerProvider.get();
  }

  public static void injectTrainingManager(TrainplanEndActivity instance,
      Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
