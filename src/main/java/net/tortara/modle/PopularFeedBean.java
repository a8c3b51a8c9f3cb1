/*
 * Holds two lists of FeedDetail items, sports_list and pic_list, each with a getter and a setter
 * that store and return the list reference as given.
 */
package net.tortara.modle;

import java.util.List;

public class PopularFeedBean {
    List<FeedDetail> sports_list;
    List<FeedDetail> pic_list;

    public List<FeedDetail> getSports_list() {
        return sports_list;
    }

    public void setSports_list(List<FeedDetail> sports_list) {
        this.sports_list = sports_list;
    }

    public List<FeedDetail> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<FeedDetail> pic_list) {
        this.pic_list = pic_list;
    }
}
