/*
 * Uploads the summary of a GPS live session through SportApi and reports the outcome to a
 * SportLiveUploadListener. uploadLive unpacks an UploadGpsLiveData into submitLiveUpload. That
 * method's callback forwards the success data or signals an error, in each case only while the
 * view is attached.
 */
package net.tortara.runtopia.app.feed.presenter;

import net.tortara.runtopia.app.feed.inter.SportLiveUploadListener;
import net.tortara.runtopia.app.feed.model.UploadGpsLiveData;
import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.presenter.base.BasePresenter4MVP;

public class SportLiveUploadPresenter extends BasePresenter4MVP<SportLiveUploadListener, UploadLiveRetBean> {
    public SportLiveUploadPresenter(SportLiveUploadListener uploadListener) {
        super(uploadListener);
    }

    @Override
    public UploadLiveRetBean getModel() {
        // This presenter keeps no model, so it returns null.
        return null;
    }

    public void uploadLive(UploadGpsLiveData uploadGpsLiveData){
        // A call made from here always sends upload_times as 1; any other count needs a direct
        // call to submitLiveUpload.
        submitLiveUpload(uploadGpsLiveData.getGps_live_id(),
                uploadGpsLiveData.getStart_time(),
                uploadGpsLiveData.getTotal_length(),
                uploadGpsLiveData.getTotal_time(),
                uploadGpsLiveData.getAverage_pace(),  1);
    }

    public void submitLiveUpload(long gps_live_id,
                                 String start_time, float total_length,
                                 long total_time, long average_pace, int upload_times){
        SportApi.uploadLiveSportData(gps_live_id, start_time, total_length, total_time, average_pace, upload_times,
                new RespCallback<UploadLiveRetBean>() {
                    @Override
                    public void onSuccess(String requestType, UploadLiveRetBean data, String desc) {
                        // The returned UploadLiveRetBean goes to the view unchanged.
                        if (isViewAttached()) {
                            getView().uploadLiveDataSuccess(data);
                        }
                    }

                    @Override
                    public void onDataError(String requestType, Object o, String desc) {
                        if (isViewAttached()) {
                            getView().onError();
                        }
                    }

                    @Override
                    public void onError(RetrofitError ex) {
                        if (isViewAttached()) {
                            getView().onError();
                        }
                    }
                });
    }
}
