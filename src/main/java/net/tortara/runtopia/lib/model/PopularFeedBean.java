/*
 * Pairs two FeedDetail lists, pic_list and sports_list. It is neither persisted nor Serializable,
 * and both lists stay null until set.
 */
package net.tortara.runtopia.lib.model;

import java.util.List;

public class PopularFeedBean {
    public List<FeedDetail> pic_list;
    public List<FeedDetail> sports_list;

    public  List<FeedDetail> getPic_list(){
        return pic_list;
    }
    public  List<FeedDetail> getSports_list(){
        return sports_list;
    }
    public  void setPic_list(List<FeedDetail> pic_list){
        this.pic_list = pic_list;
    }
    public  void setSports_list(List<FeedDetail> sports_list){
        this.sports_list = sports_list;
    }
}
