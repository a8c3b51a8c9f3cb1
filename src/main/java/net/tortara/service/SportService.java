/*
 * Abstract base for sport-tracking services that cannot be bound (onBind returns null). At
 * creation it snapshots the goal type and value from SportSettingsManager, and it forwards
 * heart-rate bookkeeping to an optional BluetoothService set through setHRService; with no service
 * set, tickHR and onSportEnd do nothing.
 */
package net.tortara.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import net.tortara.bluetooth.service.BluetoothService;
import net.tortara.manager.SportSettingsManager;

public abstract class SportService extends Service {
    protected BluetoothService hrService;
    ProgressListener mProgressListener;
    public interface ProgressListener{
        void onProgress(int val);
    }
    protected int goalValue;
    protected int goalType;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once here, so goal changes made after the service starts are not seen by it.
        goalType= SportSettingsManager.getInstance().getGoalType();
        goalValue = SportSettingsManager.getInstance().getGoalValue();
    }

    public void setHRService(BluetoothService hrService) {
        this.hrService = hrService;
    }


    public void setProgressListener(ProgressListener listener){
        this.mProgressListener = listener;
    }

    public void calProgress(){

    }

    /**
     * Clears the heart-rate record so the next session begins empty.
     */
    public void onSportEnd(){
        if(hrService!=null ) {
            hrService.clearHeartRateRecord();
        }
    }

    /**
     * The given time is passed unchanged to the heart-rate service's per-minute average.
     */
    protected void tickHR(long time){
        if(hrService!=null) {
            hrService.recordMinuteAverage(time);
        }

    }
}
