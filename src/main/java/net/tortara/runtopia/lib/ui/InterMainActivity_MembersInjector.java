package net.tortara.runtopia.lib.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

/**
 * Fills the trainingManager field of InterMainActivity from the given provider.
 */
public final class InterMainActivity_MembersInjector implements MembersInjector<InterMainActivity> {
    public final Provider<TrainingManager> trainingManagerProvider;

    public InterMainActivity_MembersInjector(Provider<TrainingManager> provider) {
        this.trainingManagerProvider = provider;
    }

    public static MembersInjector<InterMainActivity> create(Provider<TrainingManager> provider) {
        return new InterMainActivity_MembersInjector(provider);
    }

    @Override
    public void injectMembers(InterMainActivity interMainActivity) {
        if (interMainActivity != null) {
            interMainActivity.trainingManager = this.trainingManagerProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }

    public static void injectTrainingManager(InterMainActivity interMainActivity, Provider<TrainingManager> provider) {
        interMainActivity.trainingManager = provider.get();
    }
}
