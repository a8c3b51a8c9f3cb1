/*
 * Groups two separate lists of feed items, pic_list and sports_list, behind plain getters and
 * setters; each list stays null until something sets it.
 */
package net.tortara.runtopia.app.feed.model;

import java.util.List;

public class ExploreFeedBean
{
	public List<FeedItemBean> pic_list;
	public List<FeedItemBean> sports_list;


	public List<FeedItemBean> getPic_list() {
		return pic_list;
	}
	public void setPic_list(List<FeedItemBean> pic_list) {
		this.pic_list = pic_list;
	}
	
	
	public List<FeedItemBean> getSports_list() {
		return sports_list;
	}
	public void setSports_list(List<FeedItemBean> sports_list) {
		this.sports_list = sports_list;
	}

}
