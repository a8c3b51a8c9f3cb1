/*
 * Carries the parts of a feed post (picture, text, address, tags and show type) as one
 * serializable value, plus optional sport, medal, personal-best, club-event and video beans. The
 * lists and beans are stored as passed, so later changes made through the caller's references show
 * here.
 */
package net.tortara.runtopia.app.feed.model;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;

public class FeedTransBean implements Serializable{
	public String pic;
	public String content;
	public String address;
	public List<String> tags;
	public int showType;
	public SportItemBean sportInfo;
	public MyMedalBean medalBean;
	public MyPersonalBestBean pbBean;
	public ClubEventBean ceBean;
	public VideoItemBean videoBean;

	/**
	 * Leaves every attached bean null; the medal, PB, club-event and video beans are set
	 * afterwards through their setters.
	 */
	public FeedTransBean(String pic, String content, String address,
			List<String> tags, int showType) {
		super();
		this.pic = pic;
		this.content = content;
		this.address = address;
		this.tags = tags;
		this.showType = showType;
	}
	/**
	 * Same as the first constructor, but it also sets sportInfo, which has no setter of its own.
	 */
	public FeedTransBean(String pic, String content, String address,
			List<String> tags, int showType, 
			SportItemBean sportInfo) {
		super();
		this.pic = pic;
		this.content = content;
		this.address = address;
		this.tags = tags;
		this.showType = showType;
		this.sportInfo = sportInfo;
	}
	public ClubEventBean getCeBean() {
		return ceBean;
	}
	public MyMedalBean getMedalBean() {
		return medalBean;
	}
	
	public MyPersonalBestBean getPbBean() {
		return pbBean;
	}
	
	public VideoItemBean getVideoBean() {
		return videoBean;
	}
	public void setCeBean(ClubEventBean ceBean) {
		this.ceBean = ceBean;
	}
	public void setMedalBean(MyMedalBean medalBean) {
		this.medalBean = medalBean;
	}
	
	public void setPbBean(MyPersonalBestBean pbBean) {
		this.pbBean = pbBean;
	}
	
	public void setVideoBean(VideoItemBean videoBean) {
		this.videoBean = videoBean;
	}
	
	
}
