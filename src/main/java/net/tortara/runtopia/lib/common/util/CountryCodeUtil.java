package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * The user's country: from the SIM when there is one, else from the device locale; and the
 * calling code and name of a region.
 */
public class CountryCodeUtil {

    public static CountryCodeUtil instance;

    public static synchronized CountryCodeUtil getInstance() {
        if (instance == null) {
            instance = new CountryCodeUtil();
        }
        return instance;
    }

    /** ISO 3166 code of the SIM's country in upper case ("US"), or null without a SIM country. */
    public static String getSimCountry(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        String iso = tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        return iso.toUpperCase(Locale.US);
    }

    /** The SIM's country, else the locale's: the region the app starts the phone forms with. */
    public static String getSimCountryIso2(Context context) {
        String iso = getSimCountry(context);
        if (iso == null) {
            iso = getLocaleCountry();
        }
        return iso;
    }

    /** Country code sent with the user's settings: the SIM's or the locale's; null when neither. */
    public static String getCountryCode(Context context) {
        String iso = getSimCountryIso2(context);
        return TextUtils.isEmpty(iso) ? null : iso;
    }

    /** Calling code of the SIM's (else the locale's) country, e.g. 1 for US; -1 when unknown. */
    public static int getSimCountryCallingCode(Context context) {
        String iso = getSimCountryIso2(context);
        if (TextUtils.isEmpty(iso)) {
            return -1;
        }
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso);
        return code == 0 ? -1 : code;
    }

    public static String getDefaultRegion(Context context) {
        return getSimCountryIso2(context);
    }

    public static String getDefaultCountryAbbr(Context context) {
        return getSimCountryIso2(context);
    }

    public static int getDefaultCountryCode(Context context) {
        return getSimCountryCallingCode(context);
    }

    /** Display name of an ISO country code in the device language ("US" gives "United States"). */
    public static String getCountryName(String iso) {
        if (TextUtils.isEmpty(iso)) {
            return "";
        }
        return new Locale("", iso).getDisplayCountry();
    }

    public static String getRegionName(String regionCode) {
        return getCountryName(regionCode);
    }

    private static String getLocaleCountry() {
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? null : country.toUpperCase(Locale.US);
    }
}
