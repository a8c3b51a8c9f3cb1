/*
 * Turns a ClubBean into an update request for one club. The bean's club id is kept as clubId for
 * the URL path. The other fields are copied into mParams only when set: strings must be non-empty
 * and coordinates non-zero. Fields that are not set are left out of the body.
 */
package net.tortara.runtopia.app.me.club.httptask;

import android.text.TextUtils;

import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class UpdateClubTask extends BaseHttpTask {
    public long clubId;

    public UpdateClubTask(ClubBean clubBean) {
        super();

        try {
            // A null bean leaves clubId at 0 and adds no parameters.
            if (clubBean != null) {

                // The id is taken before any put, so a later put failure does not affect the path.
                clubId = clubBean.getClub_id();

                // null and "" both skip the key, so an empty name is never sent.
                if (!TextUtils.isEmpty(clubBean.getName())) {
                    mParams.put("name", clubBean.getName());
                }
                if (!TextUtils.isEmpty(clubBean.getIcon())) {
                    mParams.put("icon", clubBean.getIcon());
                }
                if (!TextUtils.isEmpty(clubBean.getDesc())) {
                    mParams.put("desc", clubBean.getDesc());
                }
                // A coordinate of exactly 0 counts as unset and is not sent; 22.3 would be sent.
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
        // clubId fills the template slot as decimal text, e.g. 9 becomes "9".
        return String.format(ServerUrl.UPDATE_CLUB_URL, String.valueOf(clubId));
    }

}
