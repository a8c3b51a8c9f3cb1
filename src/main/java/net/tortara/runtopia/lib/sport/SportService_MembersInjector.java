/*
 * Fills SportService's injected fields from two providers. injectMembers rejects a null instance,
 * then pulls a value from each provider into metronome and trainingManager. injectTrainingManager
 * sets only the training manager and does no null check.
 */
package net.tortara.runtopia.lib.sport;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.sport.metronome.Metronome;

public final class SportService_MembersInjector implements MembersInjector<SportService> {
  public final Provider<Metronome> metronomeProvider;
  public final Provider<TrainingManager> trainingManagerProvider;

  public SportService_MembersInjector(Provider<Metronome> metronomeProvider,
      Provider<TrainingManager> trainingManagerProvider) {
    this.metronomeProvider = metronomeProvider;
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<SportService> create(Provider<Metronome> metronomeProvider,
      Provider<TrainingManager> trainingManagerProvider) {
    return new SportService_MembersInjector(metronomeProvider, trainingManagerProvider);
  }

  @Override
  public void injectMembers(SportService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each get returns a new object or a shared one depends on how the provider is bound.
    instance.metronome = metronomeProvider.get();
    instance.trainingManager = trainingManagerProvider.get();
  }

  public static void injectTrainingManager(SportService instance,
      Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
