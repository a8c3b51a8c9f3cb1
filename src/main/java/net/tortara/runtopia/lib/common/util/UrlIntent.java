/*
 * Turns app deep-link strings into screens. Series and online-race links carry a JSON payload
 * after a fixed prefix; Gson parses it into an event description and MyEventActivity is opened
 * with it. Other links with a supported scheme go through CommonUtil.buildIntentFromUrl. Each open
 * method returns true only when it took the link, and false for empty input, a missing prefix or
 * an unsupported scheme.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.tortara.runtopia.app.event.MyEventActivity;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;

public class UrlIntent {
     /**
      * Everything after this prefix is read as a JSON object, not as query parameters.
      */
     public static final String NORMAL_SERIES_PREFIX = "runtopia://runtopia.net/normal_series?";
     public static final String ONLINE_RACE_PREFIX = "runtopia://runtopia.net/online_race?";


    public static String nullIfEmpty(String s) {
        // Maps both null and "" to null.
        return TextUtils.isEmpty(s) ? null : s;
    }

    /**
     * 打开线路
     */
    public static boolean openNormalSeries(Context context, String myUrl) {
        if (TextUtils.isEmpty(myUrl)) {
            return false;
        }
        myUrl = nullIfEmpty(myUrl);
        // The prefix may appear anywhere in the string; indexOf finds its first occurrence.
        int index = myUrl.indexOf(NORMAL_SERIES_PREFIX);
        if (index < 0) {
            return false;
        }
        index += NORMAL_SERIES_PREFIX.length();
        String json = myUrl.substring(index);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw, and nothing here catches it, so the exception reaches
        // the caller.
        RuntopiaEvent.EventDes eventDes = gson.fromJson(json, RuntopiaEvent.EventDes.class);
        if (eventDes != null) {
            MyEventActivity.startActivity(context, eventDes);
            return true;
        }
        return false;
    }

    /**
     * 打开线上赛事
     */
    public static boolean openOnlineRace(Context context, String myUrl) {
        // An empty string becomes null here. TextUtils.isEmpty treats null as empty, so the next
        // check returns false.
        myUrl = nullIfEmpty(myUrl);
        if (TextUtils.isEmpty(myUrl)) {
            return false;
        }
        int index = myUrl.indexOf(ONLINE_RACE_PREFIX);
        if (index < 0) {
            return false;
        }
        index += ONLINE_RACE_PREFIX.length();
        String json = myUrl.substring(index);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Gson gson = new Gson();
        // Same parsing as openNormalSeries, but the payload becomes a RaceDes.
        RuntopiaEvent.RaceDes raceDes = gson.fromJson(json, RuntopiaEvent.RaceDes.class);
        if (raceDes != null) {
            MyEventActivity.startActivity(context, raceDes);
            return true;
        }
        return false;
    }

    /**
     * 打开通用url
     */
    public static boolean openUrl(Context context, String myUrl) {
        if (TextUtils.isEmpty(myUrl)) {
            return false;
        }
        myUrl = nullIfEmpty(myUrl);
        if (TextUtils.isEmpty(myUrl)) {
            return false;
        }

        // Only strings starting with runtopia, blast or http pass; anything else returns false
        // without building an intent.
        if (myUrl.startsWith("runtopia")
                || myUrl.startsWith("blast")
                || myUrl.startsWith("http") || myUrl.startsWith("https")
                ) {
        } else {
            return false;
        }

        // Returns true once the scheme passes, even when no intent could be built and nothing is
        // started.
        Intent intent = CommonUtil.buildIntentFromUrl(context, myUrl, null, "");
        if (intent != null) {
            context.startActivity(intent);
        }
        return true;
    }

    public static boolean handleNormalSeries(Context context, String myUrl) {
        // Delegates to openNormalSeries and returns its result unchanged.
        return openNormalSeries(context, myUrl);
    }

    public static boolean handleOnlineRace(Context context, String myUrl) {
        // Delegates to openOnlineRace and returns its result unchanged.
        return openOnlineRace(context, myUrl);
    }
}
