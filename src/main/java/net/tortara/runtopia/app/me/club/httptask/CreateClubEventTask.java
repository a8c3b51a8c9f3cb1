/*
 * Turns a ClubEventBean into the JSON parameters for creating an event, posted to a fixed URL.
 * Only fields that hold a value are copied: numbers must be non-zero and strings must be
 * non-empty. Fields left unset are missing from the request, not sent as blanks or zeros. A null
 * bean produces a request with no parameters.
 */
package net.tortara.runtopia.app.me.club.httptask;

import android.text.TextUtils;

import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class CreateClubEventTask extends BaseHttpTask {
    public CreateClubEventTask(ClubEventBean clubBean) {
        super();
        try {
            // A null bean skips every put, so the task still builds and only the base parameters
            // remain.
            if (clubBean != null) {
                // Zero is the "unset" marker for numeric fields, so club_id 0 is never sent.
                if (clubBean.getClub_id() != 0) {
                    mParams.put("club_id", clubBean.getClub_id());
                }
                // TextUtils.isEmpty is true for both null and "", so either one leaves title out
                // of the request.
                if (!TextUtils.isEmpty(clubBean.getTitle())) {
                    mParams.put("title", clubBean.getTitle());
                }
                if (!TextUtils.isEmpty(clubBean.getIcon())) {
                    mParams.put("icon", clubBean.getIcon());
                }
                // Times are sent only when non-zero; a start_time of 0 is treated as missing, not
                // as a real instant.
                if (clubBean.getStart_time() != 0) {
                    mParams.put("start_time", clubBean.getStart_time());
                }
                if (clubBean.getEnd_time() != 0) {
                    mParams.put("end_time", clubBean.getEnd_time());
                }
                // offset is sent only when non-zero, so a value of 0 is not distinguished from an
                // unset one.
                if (clubBean.getOffset() != 0) {
                    mParams.put("offset", clubBean.getOffset());
                }
                if (!TextUtils.isEmpty(clubBean.getDesc())) {
                    mParams.put("desc", clubBean.getDesc());
                }
                // A latitude of exactly 0 is treated as unset and left out, while 31.2 is sent as
                // is; lng below follows the same rule.
                if (clubBean.getLat() != 0) {
                    mParams.put("lat", clubBean.getLat());
                }
                if (clubBean.getLng() != 0) {
                    mParams.put("lng", clubBean.getLng());
                }
                if (!TextUtils.isEmpty(clubBean.getCountry_code())) {
                    mParams.put("country_code", clubBean.getCountry_code());
                }
                if (!TextUtils.isEmpty(clubBean.getCountry())) {
                    mParams.put("country", clubBean.getCountry());
                }
                if (!TextUtils.isEmpty(clubBean.getCity())) {
                    mParams.put("city", clubBean.getCity());
                }
                if (!TextUtils.isEmpty(clubBean.getPosition())) {
                    mParams.put("position", clubBean.getPosition());
                }
                // The en_ names are copied under the same empty check, separately from country and
                // city.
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
        return ServerUrl.CREATE_CLUB_EVENT_URL;
    }
}
