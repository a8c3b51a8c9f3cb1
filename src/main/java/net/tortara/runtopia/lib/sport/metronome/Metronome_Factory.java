/*
 * Dagger factory that builds a Metronome with its no-argument constructor, then passes it to the
 * members injector to set the scheduler field.
 */
package net.tortara.runtopia.lib.sport.metronome;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class Metronome_Factory implements Factory<Metronome> {
    public final MembersInjector<Metronome> membersInjector;

    public Metronome_Factory(MembersInjector<Metronome> membersInjector) {
        this.membersInjector = membersInjector;
    }

    public static Factory<Metronome> create(MembersInjector<Metronome> membersInjector) {
        return new Metronome_Factory(membersInjector);
    }

    @Override
    public Metronome get() {
        MembersInjector<Metronome> membersInjector = this.membersInjector;
        // The constructor calls setInterval before the scheduler is set, which has no effect here
        // because restart does nothing while not running.
        Metronome metronome = new Metronome();
        MembersInjectors.injectMembers(membersInjector, metronome);
        return metronome;
    }
}
