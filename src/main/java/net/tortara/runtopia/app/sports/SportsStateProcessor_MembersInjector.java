/*
 * Sets SportsStateProcessor.trainingManager from a TrainingManager Provider; both injectMembers
 * and the static helper take a new value from the provider on each call.
 */
package net.tortara.runtopia.app.sports;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class SportsStateProcessor_MembersInjector implements MembersInjector<SportsStateProcessor> {
    public final Provider<TrainingManager> trainingManagerProvider;

    public SportsStateProcessor_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
        this.trainingManagerProvider = trainingManagerProvider;
    }

    public static MembersInjector<SportsStateProcessor> create(Provider<TrainingManager> trainingManagerProvider) {
        return new SportsStateProcessor_MembersInjector(trainingManagerProvider);
    }

    @Override
    public void injectMembers(SportsStateProcessor instance) {
        // Rejects a null instance with an explicit message before the field is written.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.trainingManager = trainingManagerProvider.get();
    }

    /**
     * Static form of the same assignment, without the null check on the instance.
     */
    public static void injectTrainingManager(SportsStateProcessor instance, Provider<TrainingManager> trainingManagerProvider) {
        instance.trainingManager = trainingManagerProvider.get();
    }
}
