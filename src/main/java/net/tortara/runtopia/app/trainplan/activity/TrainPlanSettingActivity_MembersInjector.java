/*
 * Fills TrainPlanSettingActivity's trainingManager from a Provider, taking one value from it on
 * each injection. injectMembers rejects a null activity with a NullPointerException. The static
 * injectTrainingManager makes the same assignment without that check, and create is a plain
 * factory around the constructor.
 */
package net.tortara.runtopia.app.trainplan.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

/**
 * 训练设置
 */
public final class TrainPlanSettingActivity_MembersInjector implements MembersInjector<TrainPlanSettingActivity> {

    public final Provider<TrainingManager> trainingManagerProvider;

    public TrainPlanSettingActivity_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
        this.trainingManagerProvider = trainingManagerProvider;
    }

    public static MembersInjector<TrainPlanSettingActivity> create(Provider<TrainingManager> trainingManagerProvider) {
        return new TrainPlanSettingActivity_MembersInjector(trainingManagerProvider);
    }

    @Override
    public void injectMembers(TrainPlanSettingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Overwrites any earlier value, so injecting twice replaces the manager.
            instance.trainingManager = this.trainingManagerProvider.get();
        }
    }

    public static void injectTrainingManager(TrainPlanSettingActivity instance, Provider<TrainingManager> trainingManagerProvider) {
        instance.trainingManager = trainingManagerProvider.get();
    }
}
