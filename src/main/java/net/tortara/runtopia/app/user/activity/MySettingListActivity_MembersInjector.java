/*
 * Dagger members injector that fills MySettingListActivity's trainingManager field from a
 * Provider. create builds it for a given provider, and injectMembers calls get() on the provider
 * each time it runs, throwing NullPointerException for a null target.
 */
package net.tortara.runtopia.app.user.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class MySettingListActivity_MembersInjector implements MembersInjector<MySettingListActivity> {
    public final Provider<TrainingManager> trainingManagerProvider;

    public MySettingListActivity_MembersInjector(Provider<TrainingManager> provider) {
        this.trainingManagerProvider = provider;
    }

    public static MembersInjector<MySettingListActivity> create(Provider<TrainingManager> provider) {
        return new MySettingListActivity_MembersInjector(provider);
    }

    @Override
    public void injectMembers(MySettingListActivity mySettingListActivity) {
        if (mySettingListActivity != null) {
            mySettingListActivity.trainingManager = this.trainingManagerProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }

    /**
     * Takes the provider per call and sets only trainingManager, without checking the activity for
     * null.
     */
    public static void injectTrainingManager(MySettingListActivity mySettingListActivity, Provider<TrainingManager> provider) {
        mySettingListActivity.trainingManager = provider.get();
    }
}
