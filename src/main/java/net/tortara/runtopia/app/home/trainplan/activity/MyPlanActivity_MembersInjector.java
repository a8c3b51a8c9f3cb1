/*
 * Sets MyPlanActivity's injected trainingManager field from a Provider. injectMembers uses the
 * provider stored at construction and create wraps that constructor. The static
 * injectTrainingManager assigns from a provider the caller passes in.
 */
package net.tortara.runtopia.app.home.trainplan.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class MyPlanActivity_MembersInjector implements MembersInjector<MyPlanActivity> {
  public final Provider<TrainingManager> trainingManagerProvider;

  public MyPlanActivity_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
    this.trainingManagerProvider = trainingManagerProvider;
  }

  public static MembersInjector<MyPlanActivity> create(
      Provider<TrainingManager> trainingManagerProvider) {
    return new MyPlanActivity_MembersInjector(trainingManagerProvider);
  }

  @Override
  public void injectMembers(MyPlanActivity instance) {
    // Null activities are refused with a NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.trainingManager = trainingManagerProvider.get();
  }

  public static void injectTrainingManager(
      MyPlanActivity instance,
      Provider<TrainingManager> trainingManagerProvider) {
    // No null check is done here, so a null instance fails on the assignment.
    instance.trainingManager = trainingManagerProvider.get();
  }
}
