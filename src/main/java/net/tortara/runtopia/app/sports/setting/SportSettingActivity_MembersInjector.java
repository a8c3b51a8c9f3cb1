/*
 * Fills SportSettingActivity's metronome field from the Provider given to the constructor; create
 * is a factory for that constructor. injectMembers throws NullPointerException for a null
 * activity, and otherwise calls the provider's get on each call.
 */
package net.tortara.runtopia.app.sports.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.lib.sport.metronome.Metronome;

public final class SportSettingActivity_MembersInjector implements MembersInjector<SportSettingActivity> {
    public final Provider<Metronome> metronomeProvider;

    public SportSettingActivity_MembersInjector(Provider<Metronome> metronomeProvider) {
        this.metronomeProvider = metronomeProvider;
    }

    public static MembersInjector<SportSettingActivity> create(
            Provider<Metronome> metronomeProvider) {
        return new SportSettingActivity_MembersInjector(metronomeProvider);
    }

    @Override
    public void injectMembers(SportSettingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.metronome = metronomeProvider.get();
    }
}
