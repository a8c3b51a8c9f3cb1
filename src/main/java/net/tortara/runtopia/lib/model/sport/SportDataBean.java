/*
 * Holds a total count, a string of cheat route ids and a list of HistoryList records.
 */
package net.tortara.runtopia.lib.model.sport;

import java.util.List;

public class SportDataBean{

    public int total;

    public String cheat_route_ids;

    public List<HistoryList> gps;

}
