/*
 * Sets up the application at startup: after the superclass's onCreate it initializes LitePal, and
 * it registers a HybridAnalyticsService with the FlavorsProxy singleton that holds a Google
 * service and an AppsFlyer service, added in that order. Last it starts an asynchronous Firebase
 * instance-id request. All of this runs in Application.onCreate, before any activity exists, so
 * the analytics service is registered by the time app code reaches FlavorsProxy.
 */
package net.tortara.runtopia.base;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import net.tortara.runtopia.lib.analytics.AppsFlyerAnalyticsService;
import net.tortara.runtopia.lib.analytics.HybridAnalyticsService;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.push.GoogleAnalyticsService;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

public class FlavorApplication extends LitePalApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        HybridAnalyticsService hybridAnalyticsService = new HybridAnalyticsService();
        hybridAnalyticsService.addAnalyticsService(new GoogleAnalyticsService(this));
        hybridAnalyticsService.addAnalyticsService(new AppsFlyerAnalyticsService());
        FlavorsProxy.getInstance().setAnalyticsService(hybridAnalyticsService);

        // Request the FCM instance id; the result is not used
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
            }
        });
    }
}
