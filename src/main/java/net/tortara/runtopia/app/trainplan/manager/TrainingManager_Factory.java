/*
 * Dagger factory with one shared instance; each get() builds a new TrainingManager with no
 * dependencies.
 */
package net.tortara.runtopia.app.trainplan.manager;

import dagger.internal.Factory;

public final class TrainingManager_Factory implements Factory<TrainingManager> {
    public static final TrainingManager_Factory INSTANCE = new TrainingManager_Factory();

    public static Factory<TrainingManager> create() {
        return INSTANCE;
    }

    @Override
    public TrainingManager get() {
        return new TrainingManager();
    }
}
