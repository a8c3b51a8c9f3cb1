/*
 * Turns a ClubBean into the JSON parameters for creating a club, posted to a fixed URL. Each
 * string is copied only when non-empty and each coordinate only when non-zero, so unset fields are
 * left out of the body. A null bean builds a task with no parameters.
 */
package net.tortara.runtopia.app.me.club.httptask;

import android.text.TextUtils;

import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class CreateClubTask extends BaseHttpTask {
    public CreateClubTask(ClubBean clubBean) {
        super();
        try {
            // A null bean skips every put and the task is still created.
            if (clubBean != null) {
                // isEmpty treats null and "" alike, so a missing name means no name key in the
                // request.
                if (!TextUtils.isEmpty(clubBean.getName())) {
                    mParams.put("name", clubBean.getName());
                }
                if (!TextUtils.isEmpty(clubBean.getIcon())) {
                    mParams.put("icon", clubBean.getIcon());
                }
                if (!TextUtils.isEmpty(clubBean.getDesc())) {
                    mParams.put("desc", clubBean.getDesc());
                }
                // Coordinates of exactly 0 count as unset; lat 0 with lng 121.5 sends only lng.
                if (clubBean.getLat() != 0) {
                    mParams.put("lat", clubBean.getLat());
                }
                if (clubBean.getLng() != 0) {
                    mParams.put("lng", clubBean.getLng());
                }
                // Location strings are checked one by one, so any subset of them can appear in the
                // body.
                if (!TextUtils.isEmpty(clubBean.getCountry_code())) {
                    mParams.put("country_code", clubBean.getCountry_code());
                }
                if (!TextUtils.isEmpty(clubBean.getCountry())) {
                    mParams.put("country", clubBean.getCountry());
                }
                if (!TextUtils.isEmpty(clubBean.getCity())) {
                    mParams.put("city", clubBean.getCity());
                }
                if (!TextUtils.isEmpty(clubBean.getEn_country())) {
                    mParams.put("en_country", clubBean.getEn_country());
                }
                if (!TextUtils.isEmpty(clubBean.getEn_city())) {
                    mParams.put("en_city", clubBean.getEn_city());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.CREATE_CLUB_URL;
    }
}
