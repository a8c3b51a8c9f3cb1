/*
 * Sets the injected trainingManager field on a TaskDetailActivity from a Provider, either through
 * an instance made by create or through the static injectTrainingManager. injectMembers rejects a
 * null activity with a NullPointerException, and the static method has no such check.
 */
package net.tortara.runtopia.app.home.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class TaskDetailActivity_MembersInjector implements MembersInjector<TaskDetailActivity> {
  public final Provider<TrainingManager> trainingManagerProvider;

  public TaskDetailActivity_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<TaskDetailActivity> create(
      Provider<TrainingManager> trainingManagerProvider) {
    return new TaskDetailActivity_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(TaskDetailActivity instance) {
    // Checked first, so a null activity fails with this message rather than at the field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether the activity gets a new or a shared manager
    // depends on the provider.
    instance.trainingManager = trainingManagerProvider.get();
  }

  public static void injectTrainingManager(
      TaskDetailActivity instance, Provider<TrainingManager> trainingManagerProvider) {
    instance.trainingManager = trainingManagerProvider.get();
  }
}
