/*
 * Dagger members injector that assigns a Scheduler from its provider to SportsMainActivity's
 * mainThreadScheduler field, calling the provider once per injection.
 */
package net.tortara.runtopia.app.sports.running;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class SportsMainActivity_MembersInjector implements MembersInjector<SportsMainActivity> {
  public final Provider<Scheduler> schedulerProvider;

  public SportsMainActivity_MembersInjector(Provider<Scheduler> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  public static MembersInjector<SportsMainActivity> create(Provider<Scheduler> schedulerProvider) {
    return new SportsMainActivity_MembersInjector(schedulerProvider);
  }

  @Override
  public void injectMembers(SportsMainActivity instance) {
    // A null activity is rejected before the provider is asked for a scheduler.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainThreadScheduler = schedulerProvider.get();
  }

  public static void injectScheduler(
      SportsMainActivity instance, Provider<Scheduler> schedulerProvider) {
    // Static variant for a given provider; it skips the null check.
    instance.mainThreadScheduler = schedulerProvider.get();
  }
}
