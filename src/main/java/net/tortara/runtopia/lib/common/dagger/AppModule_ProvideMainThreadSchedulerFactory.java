/*
 * Factory that supplies the main-thread Scheduler by delegating to
 * AppModule.provideMainThreadScheduler. create wraps a module in a new factory, and the static
 * proxy skips the null check.
 */
package net.tortara.runtopia.lib.common.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class AppModule_ProvideMainThreadSchedulerFactory implements Factory<Scheduler> {
  public final AppModule module;

  public AppModule_ProvideMainThreadSchedulerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    // No value is cached here, so each get reaches the module, and a null return throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideMainThreadScheduler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(AppModule module) {
    return new AppModule_ProvideMainThreadSchedulerFactory(module);
  }

  /** Proxies {@link AppModule#provideMainThreadScheduler()}. */
  public static Scheduler proxyProvideMainThreadScheduler(AppModule instance) {
    return instance.provideMainThreadScheduler();
  }
}
