package net.tortara.runtopia.lib.service;

import android.media.AudioManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.lib.sport.metronome.Metronome;

@SuppressWarnings("all")
public final class AudioService_MembersInjector implements MembersInjector<AudioService> {
  public final Provider<AudioManager> audioManagerProvider;

  public final Provider<Metronome> metronomeProvider;

  public AudioService_MembersInjector(
      Provider<AudioManager> audioManagerProvider,
      Provider<Metronome> metronomeProvider) {
    this.audioManagerProvider = audioManagerProvider;
    this.metronomeProvider = metronomeProvider;
  }

  public static MembersInjector<AudioService> create(
      Provider<AudioManager> audioManagerProvider,
      Provider<Metronome> metronomeProvider) {
      return new AudioService_MembersInjector(audioManagerProvider, metronomeProvider);
  }

  @Override
  public void injectMembers(AudioService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.audioManager = audioManagerProvider.get();
    instance.metronome = metronomeProvider.get();
  }

  public static void injectAudioManager(AudioService instance, Provider<AudioManager> audioManagerProvider) {
    instance.audioManager = audioManagerProvider.get();
  }

  public static void injectMetronome(AudioService instance, Provider<Metronome> metronomeProvider) {
    instance.metronome = metronomeProvider.get();
  }
}
