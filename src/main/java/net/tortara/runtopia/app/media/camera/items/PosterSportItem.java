/*
 * A feed list item that carries one sport HistoryList record under a view type handed to
 * BaseExploreItem. The setter can replace the record later.
 */
package net.tortara.runtopia.app.media.camera.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class PosterSportItem extends BaseExploreItem {
    public HistoryList historyList;

    public PosterSportItem(HistoryList historyList, int type) {
        super(type);
        this.historyList = historyList;
    }

    public HistoryList getHistoryList() {
        return historyList;
    }

    public void setHistoryList(HistoryList historyList) {
        this.historyList = historyList;
    }
}
