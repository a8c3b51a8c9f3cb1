/*
 * Requests a weekly ranking whose URL comes from formatting ServerUrl.weeklyRankUrl with year and
 * then week.
 */
package net.tortara.runtopia.lib.common.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetWeeklyRankTask extends BaseHttpTask {
    public int year;
    public int week;
    public GetWeeklyRankTask(int year, int week){
        this.year = year;
        this.week = week;
    }

    @Override
    public String getUrl() {
        // The URL is formatted on each call from the public fields, so changing year or week
        // before the request changes the URL.
        return String.format(ServerUrl.weeklyRankUrl, year, week);
    }
}
