/*
 * Builds the app's dependency graph from one AppModule and either returns shared objects or fills
 * the injected fields of objects the framework creates. Builder collects the module, build()
 * checks it and calls the private constructor, which runs initialize() once to create every
 * provider and members injector in dependency order. Each provider wrapped by DoubleCheck.provider
 * creates its value on the first get() and returns that same instance afterwards, so the
 * Metronome, TrainingManager, AudioManager and the three schedulers are shared per component. Each
 * inject method just forwards its argument to the matching injector, and the two getters read the
 * shared providers.
 */
package net.tortara.runtopia.lib.common.dagger;

import android.media.AudioManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.tortara.runtopia.app.home.activity.TaskDetailActivity;
import net.tortara.runtopia.app.home.activity.TaskDetailActivity_MembersInjector;
import net.tortara.runtopia.app.home.trainplan.TrainDoneRestPresenter;
import net.tortara.runtopia.app.home.trainplan.TrainDoneRestPresenter_MembersInjector;
import net.tortara.runtopia.app.home.trainplan.TrainPlanPresenter;
import net.tortara.runtopia.app.home.trainplan.TrainPlanPresenter_MembersInjector;
import net.tortara.runtopia.app.home.trainplan.TrainingDayPresenter;
import net.tortara.runtopia.app.home.trainplan.TrainingDayPresenter_MembersInjector;
import net.tortara.runtopia.app.home.trainplan.activity.MyPlanActivity;
import net.tortara.runtopia.app.home.trainplan.activity.MyPlanActivity_MembersInjector;
import net.tortara.runtopia.app.sports.SportsStateProcessor;
import net.tortara.runtopia.app.sports.SportsStateProcessor_MembersInjector;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.running.SportsMainActivity_MembersInjector;
import net.tortara.runtopia.app.sports.setting.MetronomeActivity;
import net.tortara.runtopia.app.sports.setting.MetronomeActivity_MembersInjector;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity_MembersInjector;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity_MembersInjector;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanSettingActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanSettingActivity_MembersInjector;
import net.tortara.runtopia.app.trainplan.activity.TrainplanEndActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanEndActivity_MembersInjector;
import net.tortara.runtopia.app.trainplan.activity.TrainplanFinishActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanFinishActivity_MembersInjector;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPreviewActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPreviewActivity_MembersInjector;
import net.tortara.runtopia.app.trainplan.activity.TrainplanStartDayActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanStartDayActivity_MembersInjector;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager_Factory;
import net.tortara.runtopia.app.user.activity.MySettingListActivity;
import net.tortara.runtopia.app.user.activity.MySettingListActivity_MembersInjector;
import net.tortara.runtopia.lib.common.receiver.NetChangeReceiver;
import net.tortara.runtopia.lib.common.receiver.NetChangeReceiver_MembersInjector;
import net.tortara.runtopia.lib.service.AudioService;
import net.tortara.runtopia.lib.service.AudioService_MembersInjector;
import net.tortara.runtopia.lib.sport.SportService;
import net.tortara.runtopia.lib.sport.SportService_MembersInjector;
import net.tortara.runtopia.lib.sport.metronome.Metronome;
import net.tortara.runtopia.lib.sport.metronome.Metronome_Factory;
import net.tortara.runtopia.lib.sport.metronome.Metronome_MembersInjector;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity_MembersInjector;

import rx.Scheduler;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Every field below starts null and is assigned once in initialize(); they are public and not
     * final, so code that reassigns one changes what later inject or get calls use.
     */
    public MembersInjector<AudioService> audioServiceInjector;
    public MembersInjector<InterMainActivity> interMainInjector;
    public MembersInjector<MetronomeActivity> metronomeActivityInjector;
    public MembersInjector<Metronome> metronomeInjector;
    /**
     * Wraps Metronome_Factory in DoubleCheck, so getMetronome() and the injectors for
     * MetronomeActivity, AudioService, SportService and SportSettingActivity all receive one
     * Metronome instance.
     */
    public Provider<Metronome> metronomeProvider;
    public MembersInjector<MyPlanActivity> myPlanInjector;
    public MembersInjector<MySettingListActivity> mySettingListInjector;
    public MembersInjector<NetChangeReceiver> netChangeReceiverInjector;
    /**
     * Scheduler providers built from AppModule; each is DoubleCheck-wrapped, so its module factory
     * is called at most once per component.
     */
    public Provider<Scheduler> immediateScheduler;
    public Provider<Scheduler> mainThreadScheduler, newThreadScheduler;
    public MembersInjector<SportSettingActivity> sportSettingInjector;
    public MembersInjector<SportService> sportServiceInjector;
    public MembersInjector<SportsMainActivity> sportsMainInjector;
    public MembersInjector<SportsStateProcessor> sportsStateProcessorInjector;
    public MembersInjector<TaskDetailActivity> taskDetailInjector;
    public MembersInjector<TrainDoneRestPresenter> trainDoneRestPresenterInjector;
    public MembersInjector<TrainPlanDetailsActivity> trainPlanDetailsInjector;
    public MembersInjector<TrainPlanPresenter> trainPlanPresenterInjector;
    public MembersInjector<TrainPlanSettingActivity> trainPlanSettingInjector;
    /**
     * Created by TrainingManager_Factory with no inputs and DoubleCheck-wrapped; sixteen of the
     * injectors below share this single TrainingManager.
     */
    public Provider<TrainingManager> trainingManagerProvider;
    public MembersInjector<TrainingDayPresenter> trainingDayPresenterInjector;
    public MembersInjector<TrainplanFinishActivity> trainplanFinishInjector;
    public MembersInjector<TrainplanEndActivity> trainplanEndInjector;
    public MembersInjector<TrainplanPreviewActivity> trainplanPreviewInjector;
    public MembersInjector<TrainplanStartDayActivity> trainplanStartDayInjector;
    /**
     * AudioManager from AppModule, memoized by DoubleCheck; only the AudioService injector uses
     * it.
     */
    public Provider<AudioManager> audioManagerProvider;

    /**
     * Private, so instances come only from Builder.build(), which has already checked that
     * appModule is set before initialize() reads it.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Metronome getMetronome() {
        return metronomeProvider.get();
    }

    @Override
    public TrainingManager getTrainingManager() {
        // Returns the shared TrainingManager; the first request from here or from any injector
        // creates it.
        return trainingManagerProvider.get();
    }

    @Override
    public void inject(MetronomeActivity activity) {
        // Fills the activity's injected members with the shared Metronome and the main-thread,
        // immediate and new-thread schedulers.
        metronomeActivityInjector.injectMembers(activity);
    }

    /**
     * Order matters: each provider or injector must be assigned before a later line passes it to
     * create(), because create() receives the field's current value; moving the metronomeInjector
     * line above the newThreadScheduler line would pass null in.
     */
    private void initialize(final Builder builder) {
        this.newThreadScheduler = DoubleCheck.provider(AppModule_ProvideNewThreadSchedulerFactory.create(builder.appModule));
        metronomeInjector = Metronome_MembersInjector.create(this.newThreadScheduler);
        // The factory is given metronomeInjector, so each Metronome it builds has its members
        // injected before it is returned, and DoubleCheck then keeps that one instance.
        this.metronomeProvider = DoubleCheck.provider(Metronome_Factory.create(metronomeInjector));
        this.mainThreadScheduler = DoubleCheck.provider(AppModule_ProvideMainThreadSchedulerFactory.create(builder.appModule));
        this.immediateScheduler = DoubleCheck.provider(AppModule_ProvideImmediateSchedulerFactory.create(builder.appModule));
        // Needs metronomeProvider and all three schedulers, so it must come after the lines that
        // set them.
        metronomeActivityInjector = MetronomeActivity_MembersInjector.create(metronomeProvider, mainThreadScheduler, immediateScheduler, newThreadScheduler);
        this.audioManagerProvider = DoubleCheck.provider(AppModule_ProvideAudioManagerFactory.create(builder.appModule));
        // AudioService gets the AudioManager and the same Metronome that MetronomeActivity
        // receives.
        this.audioServiceInjector = AudioService_MembersInjector.create(audioManagerProvider, metronomeProvider);
        // TrainingManager_Factory.create takes no providers, so TrainingManager gets no inputs
        // from this component.
        this.trainingManagerProvider = DoubleCheck.provider(TrainingManager_Factory.create());
        this.trainplanPreviewInjector = TrainplanPreviewActivity_MembersInjector.create(trainingManagerProvider);
        this.mySettingListInjector = MySettingListActivity_MembersInjector.create(trainingManagerProvider);
        // SportsMainActivity is the only injector here that takes just the main-thread scheduler.
        this.sportsMainInjector = SportsMainActivity_MembersInjector.create(mainThreadScheduler);
        // SportService receives both shared instances, the Metronome and the TrainingManager.
        this.sportServiceInjector = SportService_MembersInjector.create(metronomeProvider, trainingManagerProvider);
        this.sportsStateProcessorInjector = SportsStateProcessor_MembersInjector.create(trainingManagerProvider);
        this.trainPlanDetailsInjector = TrainPlanDetailsActivity_MembersInjector.create(trainingManagerProvider);
        this.trainplanEndInjector = TrainplanEndActivity_MembersInjector.create(trainingManagerProvider);
        this.trainplanStartDayInjector = TrainplanStartDayActivity_MembersInjector.create(trainingManagerProvider);
        this.interMainInjector = InterMainActivity_MembersInjector.create(trainingManagerProvider);
        this.sportSettingInjector = SportSettingActivity_MembersInjector.create(metronomeProvider);
        this.trainingDayPresenterInjector = TrainingDayPresenter_MembersInjector.create(trainingManagerProvider);
        this.trainDoneRestPresenterInjector = TrainDoneRestPresenter_MembersInjector.create(trainingManagerProvider);
        this.trainPlanPresenterInjector = TrainPlanPresenter_MembersInjector.create(trainingManagerProvider);
        this.taskDetailInjector = TaskDetailActivity_MembersInjector.create(trainingManagerProvider);
        this.trainPlanSettingInjector = TrainPlanSettingActivity_MembersInjector.create(trainingManagerProvider);
        this.netChangeReceiverInjector = NetChangeReceiver_MembersInjector.create(trainingManagerProvider);
        this.myPlanInjector = MyPlanActivity_MembersInjector.create(trainingManagerProvider);
        this.trainplanFinishInjector = TrainplanFinishActivity_MembersInjector.create(trainingManagerProvider);
    }

    @Override
    public void inject(AudioService service) {
        audioServiceInjector.injectMembers(service);
    }

    /**
     * Like most inject methods below, this only forwards to its injector, which sets the shared
     * TrainingManager; call it once the object exists and before it reads that member.
     */
    @Override
    public void inject(TrainplanPreviewActivity activity) {
        trainplanPreviewInjector.injectMembers(activity);
    }

    @Override
    public void inject(MySettingListActivity activity) {
        mySettingListInjector.injectMembers(activity);
    }

    @Override
    public void inject(SportsMainActivity activity) {
        sportsMainInjector.injectMembers(activity);
    }

    @Override
    public void inject(SportService service) {
        sportServiceInjector.injectMembers(service);
    }

    @Override
    public void inject(SportsStateProcessor processor) {
        sportsStateProcessorInjector.injectMembers(processor);
    }

    @Override
    public void inject(TrainPlanDetailsActivity activity) {
        trainPlanDetailsInjector.injectMembers(activity);
    }

    @Override
    public void inject(TrainplanEndActivity activity) {
        trainplanEndInjector.injectMembers(activity);
    }

    @Override
    public void inject(TrainplanStartDayActivity activity) {
        trainplanStartDayInjector.injectMembers(activity);
    }

    @Override
    public void inject(InterMainActivity activity) {
        interMainInjector.injectMembers(activity);
    }

    @Override
    public void inject(SportSettingActivity activity) {
        sportSettingInjector.injectMembers(activity);
    }

    @Override
    public void inject(TrainingDayPresenter presenter) {
        trainingDayPresenterInjector.injectMembers(presenter);
    }

    @Override
    public void inject(TrainDoneRestPresenter presenter) {
        trainDoneRestPresenterInjector.injectMembers(presenter);
    }

    @Override
    public void inject(TrainPlanPresenter presenter) {
        trainPlanPresenterInjector.injectMembers(presenter);
    }

    @Override
    public void inject(TaskDetailActivity activity) {
        taskDetailInjector.injectMembers(activity);
    }

    @Override
    public void inject(TrainPlanSettingActivity activity) {
        trainPlanSettingInjector.injectMembers(activity);
    }

    @Override
    public void inject(NetChangeReceiver receiver) {
        netChangeReceiverInjector.injectMembers(receiver);
    }

    @Override
    public void inject(MyPlanActivity activity) {
        myPlanInjector.injectMembers(activity);
    }

    @Override
    public void inject(TrainplanFinishActivity activity) {
        trainplanFinishInjector.injectMembers(activity);
    }


    /**
     * Obtained through newBuilder(); setAppModule must be called before build().
     */
    public static final class Builder {
        /**
         * Public, so it can be assigned directly and bypass the null check in setAppModule;
         * build() still rejects null.
         */
        public AppModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            // Fails fast with an IllegalStateException naming AppModule's canonical class name
            // instead of letting initialize() hand a null module to the factories.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder setAppModule(AppModule appModule) {
            // Rejects null at once through Preconditions.checkNotNull and returns this for
            // chaining, as in newBuilder().setAppModule(m).build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
