/*
 * Fills the trainingManager field of a NetChangeReceiver from a Provider, for Dagger member
 * injection. The provider is kept from construction, and each injection asks it for a value again.
 */
package net.tortara.runtopia.lib.common.receiver;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.tortara.runtopia.app.trainplan.manager.TrainingManager;

public final class NetChangeReceiver_MembersInjector implements MembersInjector<NetChangeReceiver> {
    public final Provider<TrainingManager> trainingManagerProvider;

    public NetChangeReceiver_MembersInjector(Provider<TrainingManager> trainingManagerProvider) {
        this.trainingManagerProvider = trainingManagerProvider;
    }

    @Override
    public void injectMembers(NetChangeReceiver instance) {
        if (instance == null) {
            // A null receiver is rejected with an explicit message instead of failing on the field
            // write.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.trainingManager = trainingManagerProvider.get();
    }

    public static MembersInjector<NetChangeReceiver> create(Provider<TrainingManager> trainingManagerProvider) {
        return new NetChangeReceiver_MembersInjector(trainingManagerProvider);
    }


    /**
     * Static form that takes the provider directly; it does not check instance for null.
     */
    public static void injectTrainingManager(NetChangeReceiver instance, Provider<TrainingManager> trainingManagerProvider) {
        instance.trainingManager = trainingManagerProvider.get();
    }
}
