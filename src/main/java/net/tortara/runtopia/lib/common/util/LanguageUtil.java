/*
 * Reads and changes the locale of the application's resources and maps it to the language codes
 * the app uses. getLanguageCode returns short codes such as zh_sc or de, and getLicenceUrl builds
 * tags such as zh-Hant for the licence page URL. getLicenceUrl prefers the language stored as the
 * app setting, read through getLanguageTag, and falls back to the passed Configuration only when
 * none is set. setLocale and setLocaleToUs write into the shared resources configuration, which
 * changes what later lookups through those resources return.
 */
package net.tortara.runtopia.lib.common.util;

import net.tortara.runtopia.lib.http.ServerUrl;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

import net.tortara.runtopia.lib.ui.MyApplication;

public class   LanguageUtil {
    public static LanguageUtil instance;

    /**
     * Creates the shared instance on the first call; the method is synchronized, so only one
     * thread at a time can reach the creation.
     */
    public static synchronized LanguageUtil getInstance() {
        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil();
                }
            }
        }
        return instance;
    }

    public static boolean  isCurrentLocaleDefault() {
        // Compares the app resources' locale with the JVM default locale, which can differ after
        // setLocale or setLocaleToUs has changed the resources.
        return MyApplication.getInstance().getResources().getConfiguration().locale.equals(getDefaultLocale()) ;
    }

    public  static Locale getDefaultLocale() {
         return Locale.getDefault();
    }

    public static void setLocale(Locale locale) {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Changes the Configuration held by the application resources and applies it, so later
        // lookups through those resources use the new locale.
        config.locale = locale ;
        resources.updateConfiguration(config, dm);
    }

    public void setLocaleToUs() {
        Resources resources = MyApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Logger.debug("LanguageUtil","country:"+config.locale.getCountry());
        // Forces English (United States) whatever locale was set before; the log above records the
        // country being replaced.
        config.locale = Locale.US;
        resources.updateConfiguration(config, dm);
    }

    public  String  getLanguageCode(   Context context) {
        String lanCode = "";
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration==null)
            return lanCode;
        Locale mlocale ;
        // From API 24 the first entry of the locale list, the primary locale, is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mlocale= configuration.getLocales().get(0);
        }else {
            mlocale = configuration.locale;
        }
        String language = mlocale.getLanguage();
        String country = mlocale.getCountry();
        // Chinese maps by country: CN gives zh_sc, TW gives zh_tc, and any other country, such as
        // HK, falls back to en.
        if(language.equals(Locale.CHINA.getLanguage())){
            if (country.equals(Locale.CHINA.getCountry())){
                lanCode = "zh_sc" ;
            }else if(country.equals(Locale.TRADITIONAL_CHINESE.getCountry())){
                lanCode = "zh_tc" ;
            }else{
                lanCode="en";
            }
        }else if (language.equalsIgnoreCase(Locale.GERMAN.getLanguage()) || language.equalsIgnoreCase(Locale.GERMANY.getLanguage())) {
            lanCode = "de";
        }else if (language.equalsIgnoreCase(Locale.JAPAN.getLanguage()) || language.equalsIgnoreCase(Locale.JAPANESE.getLanguage())) {
            lanCode = "ja";
        }else if (language.equalsIgnoreCase("es")) {
            lanCode = "es";
        }else if (language.equalsIgnoreCase("pt")) {
            lanCode = "pt";
        }else {
            lanCode = "en";
        }
        return lanCode;
    }

    public static String getLicenceUrl(Configuration configuration ,String tag) {
        String base;
        if (Constans.IS_PRODUCTION) {
            base = ServerUrl.SERVER_ROOT + "licence?lan=";
        } else {
            base = ServerUrl.SERVER_ROOT + "licence?lan=";
        }
        StringBuffer sb = new StringBuffer(base) ;
        // A language saved as the app setting wins over the Configuration. With no setting and a
        // null configuration nothing is appended, and the URL ends in lan=.
        if (SharePreUtil.getInstance(MyApplication.getInstance()).checkLanguageSet())
        {
            sb.append(getLanguageTag()) ;
        }else if (configuration!=null){
            Locale locale  ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale= configuration.getLocales().get(0);
            }else {
                locale = configuration.locale;
            }
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Chinese outside CN and TW appends nothing, leaving lan= empty, unlike
            // getLanguageCode, which returns en for that case.
            if(language.equals(Locale.CHINA.getLanguage())){
                if (country.equals(Locale.CHINA.getCountry())){
                    sb.append("zh-Hans");
                }else if(country.equals(Locale.TRADITIONAL_CHINESE.getCountry())){
                    sb.append("zh-Hant");
                }
            }else if (language.equalsIgnoreCase(Locale.GERMAN.getLanguage()) || language.equalsIgnoreCase(Locale.GERMANY.getLanguage())) {
                sb.append("de");
            }else if (language.equalsIgnoreCase(Locale.JAPAN.getLanguage()) || language.equalsIgnoreCase(Locale.JAPANESE.getLanguage())) {
                sb.append("ja");
            }else if (language.equalsIgnoreCase("es")) {
                sb.append("es");
            }else if (language.equalsIgnoreCase("pt")) {
                sb.append("pt");
            }else {
                sb.append("en");

            }
        }
        if (!TextUtils.isEmpty(tag)) {
            // The base always contains ?, so the tag is joined with &: a German locale and tag
            // privacy give SERVER_ROOT + licence?lan=de&tag=privacy.
            if (sb.toString().contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("tag=");
            sb.append(tag);
        }
        String url = sb.toString();
        Logger.info("getLicenceUrl " + " end", url);
        return url;
    }

    public static String getLanguageTag() {
        String language = CommonUtil.getAppLanguageCode();
        // An empty app language code defaults to en. zh_tw and zh_cn become zh-Hant and zh-Hans,
        // and any other code is passed through unchanged, so de gives lan=de.
        if(TextUtils.isEmpty(language)){
            language = "en";
        } else {
            if (language.equals("zh_tw")) {
                language = "zh-Hant";
            } else {
                if (language.equals("zh_cn")) {
                    language = "zh-Hans";
                }
            }
        }

        return language;
    }

    public static String getLocalizedUrl(Configuration configuration, String tag) {
        // Takes the same arguments as getLicenceUrl and returns its URL unchanged.
        return getLicenceUrl(configuration, tag);
    }
}
