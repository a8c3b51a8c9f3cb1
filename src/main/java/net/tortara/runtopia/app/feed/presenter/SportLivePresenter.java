/*
 * Loads a GPS live session's detail and submits a challenge distance, pushing each outcome to a
 * SportLiveDetailViewInf. Both requests are built from RunLiveDetailService through HttpMethods
 * and mapped through HttpResultFunc. They are then handed to the shared dispatchResult, which
 * subscribes and tells the two result types apart by their runtime class.
 */
package net.tortara.runtopia.app.feed.presenter;

import net.tortara.runtopia.app.feed.httptask.RunLiveDetailService;
import net.tortara.runtopia.app.feed.inter.SportLiveDetailViewInf;
import net.tortara.runtopia.app.feed.model.GpsLiveChallengeBean;
import net.tortara.runtopia.app.feed.model.GpsLiveDetailBean;
import net.tortara.runtopia.lib.netrequest.HttpMethods;
import net.tortara.runtopia.lib.netrequest.HttpResultFunc;
import net.tortara.runtopia.lib.presenter.base.BasePresenter4MVP;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SportLivePresenter extends BasePresenter4MVP<SportLiveDetailViewInf, GpsLiveDetailBean> {
    public SportLivePresenter(SportLiveDetailViewInf viewInf) {
        super(viewInf);
    }

    @Override
    public GpsLiveDetailBean getModel() {
        // Returns a new empty bean on every call.
        return new GpsLiveDetailBean();
    }

    public void loadRunLiveDetail(long runLiveID){
        // The map step fixes the emitted type to GpsLiveDetailBean, which onNext checks before
        // calling showUI.
        Observable<GpsLiveDetailBean> observable = HttpMethods.getInstance().create(RunLiveDetailService.class).getRunLiveDetail(runLiveID).map(new HttpResultFunc<GpsLiveDetailBean>());
        dispatchResult(observable);
    }

    public void submitChallengeDistance(long runLiveDis){
        // Emits a GpsLiveChallengeBean, which onNext routes to respondChalleng.
        Observable<GpsLiveChallengeBean> observable = HttpMethods.getInstance().create(RunLiveDetailService.class).postChallengeDistance(runLiveDis).map(new HttpResultFunc<GpsLiveChallengeBean>());
        dispatchResult(observable);
    }

    // Routes each result to the view according to its type.
    private  <T> void dispatchResult(Observable<T> observable){
        // The request runs and is unsubscribed on Schedulers.io(). Results are observed on the
        // Android main thread, so the view is only touched on the UI thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {

                    // Nothing happens on completion; results arrive through onNext and failures
                    // through onError.
                    @Override
                    public void onCompleted() {

                    }

                    // A failure of either request goes to respondError, and is dropped when
                    // getView returns null.
                    @Override
                    public void onError(Throwable e) {
                        SportLiveDetailViewInf view = getView();
                        if(view != null){
                            view.respondError( e);
                        }
                    }

                    @Override
                    public void onNext(T ev) {
                        // Values of any other type are ignored, so a new request type needs its
                        // own branch here.
                        if(ev instanceof  GpsLiveDetailBean){
                            GpsLiveDetailBean liveDetailBean = (GpsLiveDetailBean) ev;
                            SportLiveDetailViewInf view = getView();

                            if(view != null){
                                view.showUI(liveDetailBean);
                            }
                        }else if(ev instanceof  GpsLiveChallengeBean){
                            GpsLiveChallengeBean challengeBean = (GpsLiveChallengeBean) ev;
                            SportLiveDetailViewInf view = getView();
                            if(view != null){
                                view.respondChalleng(challengeBean);
                            }
                        }

                    }
                });
    }
}
