/*
 * Supplies application-level bindings to the Dagger graph: the Application as Context, three
 * RxJava schedulers told apart by @Named qualifiers, and the system AudioManager. All of them are
 * @Singleton, so the component creates each one once and reuses it.
 */
package net.tortara.runtopia.lib.common.dagger;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@dagger.Module
public class AppModule {

    /**
     * This must be passed in when the component is built, because every provider here reads from
     * it.
     */
    public final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Singleton
    @Provides
    public Context provideApplicationContext() {
        return application;
    }

    @Singleton
    @Provides
    @Named("mainThread")
    public rx.Scheduler provideMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Singleton
    @Provides
    @Named("newThread")
    public rx.Scheduler provideNewThreadScheduler() {
        return Schedulers.newThread();
    }

    @Singleton
    @Provides
    @Named("immediate")
    public Scheduler provideImmediateScheduler() {
        return Schedulers.immediate();
    }

    @Singleton
    @Provides
    public AudioManager provideAudioManager() {
        // getSystemService returns Object, hence the cast.
        return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

}
