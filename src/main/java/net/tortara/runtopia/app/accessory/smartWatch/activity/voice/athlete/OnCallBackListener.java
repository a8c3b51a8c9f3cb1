/*
 * Callbacks a host activity implements so the athlete heart-rate fragments can navigate, report
 * picked values and read the max and quiet rates.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import androidx.fragment.app.Fragment;

public interface OnCallBackListener {
     void  onNext(Fragment fragment);
     void onBack();
    void onComplete();
     void onData(int type,int message);
     int getMaxRate();
    int getQuietRate();

}
