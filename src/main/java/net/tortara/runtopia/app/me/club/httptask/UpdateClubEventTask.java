/*
 * Turns a ClubEventBean into an update request for one event. The bean's activity id becomes
 * eventId, which getUrl places in the path. The other fields are copied into mParams under the
 * same rules as event creation: numbers only when non-zero and strings only when non-empty. Unset
 * fields are left out of the body.
 */
package net.tortara.runtopia.app.me.club.httptask;

import android.text.TextUtils;

import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class UpdateClubEventTask extends BaseHttpTask {
    public long eventId;

    public UpdateClubEventTask(ClubEventBean clubBean) {
        super();

        try {
            // With a null bean no parameter is put and eventId keeps its default of 0.
            if (clubBean != null) {

                // The id is read before any put, so a JSONException thrown by a later put still
                // leaves the path correct.
                eventId = clubBean.getActivity_id();

                // A club_id of 0 is treated as unset and is not sent.
                if (clubBean.getClub_id() != 0) {
                    mParams.put("club_id", clubBean.getClub_id());
                }
                if (!TextUtils.isEmpty(clubBean.getTitle())) {
                    mParams.put("title", clubBean.getTitle());
                }
                if (!TextUtils.isEmpty(clubBean.getIcon())) {
                    mParams.put("icon", clubBean.getIcon());
                }
                // Start and end times of 0 are left out, so only a time that is set is sent.
                if (clubBean.getStart_time() != 0) {
                    mParams.put("start_time", clubBean.getStart_time());
                }
                if (clubBean.getEnd_time() != 0) {
                    mParams.put("end_time", clubBean.getEnd_time());
                }
                // An offset of 0 is left out, so a value of 0 looks the same as one that was never
                // set.
                if (clubBean.getOffset() != 0) {
                    mParams.put("offset", clubBean.getOffset());
                }
                if (!TextUtils.isEmpty(clubBean.getDesc())) {
                    mParams.put("desc", clubBean.getDesc());
                }
                // A coordinate of exactly 0 is treated as unset; lat 0 with lng 8.5 sends only
                // lng.
                if (clubBean.getLat() != 0) {
                    mParams.put("lat", clubBean.getLat());
                }
                if (clubBean.getLng() != 0) {
                    mParams.put("lng", clubBean.getLng());
                }
                // Each location string is checked on its own, so any mix of them can be sent.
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
        // eventId fills the template slot, so a null bean produces "0" in the path.
        return String.format(ServerUrl.UPDATE_CLUB_EVENT_URL, String.valueOf(eventId));
    }

}
