/*
 * Keeps a club ID and ranking period fixed at construction and passes them, with the caller's
 * callback, to ClubApi.getWeeklyRankTask on each loadWeeklyRank call; the Context argument is not
 * used.
 */
package net.tortara.runtopia.lib.common.helper;

import android.content.Context;

import net.tortara.runtopia.app.me.club.net.ClubApi;
import net.tortara.runtopia.lib.common.bean.WeeklyRankBean;
import net.tortara.runtopia.lib.net.RespCallback;

public class WeeklyRandHelper {

    public int rankPeriod;
    public int clubId;

    public WeeklyRandHelper(int clubId, int period) {
        this.clubId = clubId;
        this.rankPeriod = period;
    }

    public void loadWeeklyRank(Context context, RespCallback<WeeklyRankBean> callback) {
        ClubApi.getWeeklyRankTask(clubId, rankPeriod, callback);
    }


}
