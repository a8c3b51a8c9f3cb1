/*
 * Holds one shared FlavorsProxy that carries a flavor type number and the push and analytics
 * services, reached through getInstance. The instance is created when SingletonHolder is first
 * loaded, and JVM class initialization makes that creation happen once, even across threads. Each
 * service setter keeps the first non-null service it receives and ignores later calls.
 */
package net.tortara.runtopia.lib.flavors;

import net.tortara.runtopia.lib.analytics.IAnalyticsService;
import net.tortara.runtopia.push.IPushService;

public class FlavorsProxy {
    public static final int FLAVOR_TYPE_0 = 0;
    public static final int FLAVOR_TYPE_1 = 1;
    public int flavorType;

    public IPushService pushService;
    public IAnalyticsService analyticsService;


    private static class SingletonHolder{
        /**
         * Built once, on the first getInstance call, which is the first use of SingletonHolder.
         */
        public static FlavorsProxy instance = new FlavorsProxy();

        public SingletonHolder() {}

        public static FlavorsProxy getInstance() {
            return instance;
        }
    }

    public static FlavorsProxy getInstance(){
        return SingletonHolder.getInstance();
    }

    public void setFlavorType(int flavorType){
        this.flavorType = flavorType;
    }

    public int getFlavorType(){
        return this.flavorType;
    }

    public void setPushService(IPushService service){
        // A null argument leaves the field null, so a later call can still set it.
        if(pushService == null) {
            pushService = service;
        }
    }

    public IPushService getPushService(){
        return pushService;
    }

    public void setAnalyticsService(IAnalyticsService service){
        if(analyticsService == null) {
            analyticsService = service;
        }
    }

    public IAnalyticsService getAnalyticsService(){
        return analyticsService;
    }
}
