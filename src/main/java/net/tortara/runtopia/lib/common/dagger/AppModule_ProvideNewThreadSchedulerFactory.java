/*
 * Factory that supplies the new-thread Scheduler by delegating to
 * AppModule.provideNewThreadScheduler. create wraps a module in a new factory, and the static
 * proxy skips the null check.
 */
package net.tortara.runtopia.lib.common.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class AppModule_ProvideNewThreadSchedulerFactory implements Factory<Scheduler> {
  public final AppModule module;

  public AppModule_ProvideNewThreadSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    // Each call re-invokes the provider, and a null return throws a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        module.provideNewThreadScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(AppModule module) {
    return new AppModule_ProvideNewThreadSchedulerFactory(module);
  }

  /** Proxies {@link AppModule#provideNewThreadScheduler()}. */
  public static Scheduler proxyProvideNewThreadScheduler(AppModule instance) {
    return instance.provideNewThreadScheduler();
  }
}
