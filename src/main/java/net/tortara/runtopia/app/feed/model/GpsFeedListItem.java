package net.tortara.runtopia.app.feed.model;

import java.io.Serializable;

/**
 * gps feed item
 */
public class GpsFeedListItem implements Serializable{

	/**
	 * Both fields start as empty, non-null beans, so the getters return null only after a setter
	 * is passed null.
	 */
	public GpsLiveItemBean gps_live = new GpsLiveItemBean();
	public GpsLiveItemBean pk_live = new GpsLiveItemBean();
	
	/**
	 * @return the gps_live
	 */
	public GpsLiveItemBean getGps_live() {
		return gps_live;
	}

	/**
	 * @return the pk_live
	 */
	public GpsLiveItemBean getPk_live() {
		return pk_live;
	}

	/**
	 * @param gps_live the gps_live to set
	 */
	public void setGps_live(GpsLiveItemBean gps_live) {
		this.gps_live = gps_live;
	}

	/**
	 * @param pk_live the pk_live to set
	 */
	public void setPk_live(GpsLiveItemBean pk_live) {
		this.pk_live = pk_live;
	}
}
