/*
 * Searches clubs by name at ServerUrl.SEARCH_CLUB in pages of a fixed size of 20. When the current
 * user's English city from MyApplication is known, it is added as position.
 */
package net.tortara.runtopia.lib.http.task.discover;

import android.text.TextUtils;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

public class SearchClubTask extends BaseHttpTask {

    public SearchClubTask(int pageNum, String clubName) {
        super();
        try {
            mParams.put("page_num", pageNum);
            mParams.put("page_size", 20);
            mParams.put("club_name", clubName);
            // A null or empty city returns early and leaves position out. page_num, page_size and
            // club_name are already in mParams by then.
            if(TextUtils.isEmpty(MyApplication.getUserInfo().getEn_city())) return;
            mParams.put("position", MyApplication.getUserInfo().getEn_city());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.SEARCH_CLUB;
    }
}
