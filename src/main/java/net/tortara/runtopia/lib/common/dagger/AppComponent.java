/*
 * Declares the app-wide Dagger graph, built from AppModule and scoped @Singleton, so @Singleton
 * bindings are created once per component instance. The two getters hand TrainingManager and
 * Metronome straight from the graph. Each inject method fills the @Inject fields of the given
 * activity, presenter, processor, receiver or service. A target must be listed here under its
 * exact class, because Dagger picks the inject overload by the static type, and a subclass passed
 * as its parent type gets only the parent's fields filled.
 */
package net.tortara.runtopia.lib.common.dagger;

import dagger.Component;

import javax.inject.Singleton;

import net.tortara.runtopia.app.home.activity.TaskDetailActivity;
import net.tortara.runtopia.app.home.trainplan.TrainDoneRestPresenter;
import net.tortara.runtopia.app.home.trainplan.TrainPlanPresenter;
import net.tortara.runtopia.app.home.trainplan.TrainingDayPresenter;
import net.tortara.runtopia.app.home.trainplan.activity.MyPlanActivity;
import net.tortara.runtopia.app.sports.SportsStateProcessor;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.setting.MetronomeActivity;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanSettingActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanEndActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanFinishActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPreviewActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanStartDayActivity;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.app.user.activity.MySettingListActivity;
import net.tortara.runtopia.lib.common.receiver.NetChangeReceiver;
import net.tortara.runtopia.lib.service.AudioService;
import net.tortara.runtopia.lib.sport.SportService;
import net.tortara.runtopia.lib.sport.metronome.Metronome;
import net.tortara.runtopia.lib.ui.InterMainActivity;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * This is a provision method, so code outside the listed targets can obtain the graph's
     * TrainingManager without field injection.
     */
    TrainingManager getTrainingManager();

    Metronome getMetronome();

    void inject(TaskDetailActivity activity);

    void inject(TrainDoneRestPresenter presenter);

    void inject(TrainPlanPresenter presenter);

    void inject(TrainingDayPresenter presenter);

    void inject(MyPlanActivity activity);

    void inject(SportsStateProcessor processor);

    void inject(SportsMainActivity activity);

    void inject(SportSettingActivity activity);

    void inject(TrainplanPreviewActivity activity);

    void inject(TrainPlanSettingActivity activity);

    void inject(TrainPlanDetailsActivity activity);

    void inject(TrainplanStartDayActivity activity);

    void inject(NetChangeReceiver receiver);

    void inject(SportService service);

    void inject(TrainplanFinishActivity activity);

    void inject(TrainplanEndActivity activity);

    void inject(MySettingListActivity activity);

    void inject(MetronomeActivity activity);

    void inject(InterMainActivity activity);

    void inject(AudioService service);
}
