/*
 * Factory that supplies the AudioManager by delegating to AppModule.provideAudioManager. create
 * wraps a module in a new factory, and the static proxy calls the provider with no null check.
 */
package net.tortara.runtopia.lib.common.dagger;

import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAudioManagerFactory implements Factory<AudioManager> {
  public final AppModule module;

  public AppModule_ProvideAudioManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AudioManager get() {
    // This class caches nothing, so each get reaches the module, and a null result throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAudioManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioManager> create(AppModule module) {
    return new AppModule_ProvideAudioManagerFactory(module);
  }

  /** Proxies {@link AppModule#provideAudioManager()}. */
  public static AudioManager proxyProvideAudioManager(AppModule instance) {
    return instance.provideAudioManager();
  }
}
