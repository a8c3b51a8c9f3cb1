/*
 * Fills a MetronomeActivity's four injected fields from providers held since construction.
 * injectMembers takes one value from each provider and assigns, in order, the metronome and the
 * main-thread, immediate and new-thread schedulers. The static inject methods each set a single
 * field from a provider passed in, and create is a factory for the injector itself.
 */
package net.tortara.runtopia.app.sports.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.lib.sport.metronome.Metronome;

import rx.Scheduler;

@SuppressWarnings("all")
public final class MetronomeActivity_MembersInjector implements MembersInjector<MetronomeActivity> {
  /**
   * The providers are kept and asked again on every injection, so one injector can fill many
   * activity instances.
   */
  public final Provider<Metronome> metronomeProvider;

  public final Provider<Scheduler> mainThreadProvider;

  public final Provider<Scheduler> immediateProvider;

  public final Provider<Scheduler> newThreadProvider;

  public MetronomeActivity_MembersInjector(
      Provider<Metronome> metronomeProvider, 
      Provider<Scheduler> mainThreadProvider, 
      Provider<Scheduler> immediateProvider, 
      Provider<Scheduler> newThreadProvider) {  
    this.metronomeProvider = metronomeProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.immediateProvider = immediateProvider;
    this.newThreadProvider = newThreadProvider;
  }

  public static MembersInjector<MetronomeActivity> create(
      Provider<Metronome> metronomeProvider, 
      Provider<Scheduler> mainThreadProvider, 
      Provider<Scheduler> immediateProvider, 
      Provider<Scheduler> newThreadProvider) {  
      return new MetronomeActivity_MembersInjector(metronomeProvider, mainThreadProvider, immediateProvider, newThreadProvider);
  }

  @Override
  public void injectMembers(MetronomeActivity instance) {  
    // A null activity is rejected with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.metronome = metronomeProvider.get();
    instance.mainScheduler = mainThreadProvider.get();
    instance.immediateScheduler = immediateProvider.get();
    instance.newThreadScheduler = newThreadProvider.get();
  }

  /**
   * Sets one field without needing an injector instance; each call asks the provider for one
   * value.
   */
  public static void injectMetronome(MetronomeActivity instance, Provider<Metronome> metronomeProvider) {
    instance.metronome = metronomeProvider.get();
  }

  public static void injectMainThread(MetronomeActivity instance, Provider<Scheduler> mainThreadProvider) {
    instance.mainScheduler = mainThreadProvider.get();
  }

  public static void injectImmediate(MetronomeActivity instance, Provider<Scheduler> immediateProvider) {
    instance.immediateScheduler = immediateProvider.get();
  }

  public static void injectNewThread(MetronomeActivity instance, Provider<Scheduler> newThreadProvider) {
    instance.newThreadScheduler = newThreadProvider.get();
  }
}
