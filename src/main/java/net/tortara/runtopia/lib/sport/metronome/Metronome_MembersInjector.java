/*
 * Dagger members injector that sets Metronome's public scheduler field. injectMembers uses the
 * provider given at construction, and the static injectScheduler does the same with a
 * caller-supplied provider.
 */
package net.tortara.runtopia.lib.sport.metronome;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class Metronome_MembersInjector implements MembersInjector<Metronome> {
    public final Provider<Scheduler> schedulerProvider;

    public Metronome_MembersInjector(Provider<Scheduler> provider) {
        this.schedulerProvider = provider;
    }

    public static MembersInjector<Metronome> create(Provider<Scheduler> provider) {
        return new Metronome_MembersInjector(provider);
    }

    public static void injectScheduler(Metronome metronome, Provider<Scheduler> provider) {
        // get is called on every injection, so which scheduler instance is used depends on the
        // provider's scoping.
        metronome.scheduler = provider.get();
    }

    @Override
    public void injectMembers(Metronome metronome) {
        // A null target is rejected before the field is touched.
        if (metronome == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        metronome.scheduler = this.schedulerProvider.get();
    }
}
