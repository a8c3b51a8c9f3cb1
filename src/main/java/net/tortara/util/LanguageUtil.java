/*
 * Switches the application's resources to a given locale or to US English, and compares the
 * resource locale with the JVM default. It also builds a licence page address with a language code
 * chosen from the configuration's country. Locale changes update the application Resources
 * configuration in place, so later lookups through those Resources use the new locale.
 */
package net.tortara.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import net.tortara.ui.MyApplication;

public class LanguageUtil {
    private static LanguageUtil instance;

    private LanguageUtil() {
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public synchronized static LanguageUtil getInstance() {
        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil();
                }
            }
        }
        return instance;
    }

    public static boolean isSystemLocale() {
        return MyApplication.getInstance().getResources().getConfiguration().locale.equals(getSystemLocale());
    }

    private static Locale getSystemLocale() {
        return Locale.getDefault();
    }

    public static void setLocale(Locale locale) {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Changes the configuration object returned by getConfiguration, then hands it back
        // through updateConfiguration.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public void setLocaleToUs() {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Logger.log("LanguageUtil", "country:" + configuration.locale.getCountry());
        configuration.locale = Locale.US;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Chooses the code from the country alone. CN (Locale.CHINA) gives zh_sc, TW
     * (Locale.TRADITIONAL_CHINESE) gives zh_tc, and any other country, for example HK, gives en. A
     * null configuration leaves the parameter empty.
     */
    public static String getLicenceUrl(Configuration configuration) {
        StringBuffer url = new StringBuffer("https://api.service.example/licence?lan=") ;
        if (configuration != null) {
            Logger.d("getLicenceUrl  start  country", configuration.locale.getCountry() + ">>>>" + configuration.locale + "<<<<<<" + Locale.TRADITIONAL_CHINESE);
            String country = configuration.locale.getCountry();
            if(country.equalsIgnoreCase(Locale.CHINA.getCountry())) {
                url.append("zh_sc");
            }else if(country.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getCountry())) {
                url.append("zh_tc");
            }else {
                url.append("en");
            }
        }
        String result = url.toString();
        Logger.d("getLicenceUrl  end",result);
        return result;
    }
}
