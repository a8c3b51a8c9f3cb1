/*
 * Records which watermarks a user has picked, as one database row per pair of user and watermark.
 * Suggested and non-suggested rows are kept apart by is_suggested. The static queries, all
 * synchronized on the class, list, count, find or delete rows for a user, and
 * saveOrUpdateToDatabase writes by the same two-key filter.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 用户使用过的水印
 */
public class WaterMarkUsedBean extends DataSupport implements Serializable {

	public long userId;
	public long waterMarkId;
	/**
	 * getWaterMarkUsedListByUserId sorts the non-suggested rows by this value, newest first.
	 */
	public long choice_time;
	public boolean is_suggested;
	public String icon;

	public static synchronized int deleteWaterMarkUsedById(long id, long userid) {
		return DataSupport.deleteAll(WaterMarkUsedBean.class, "waterMarkId = ? and userId=?", String.valueOf(id), String.valueOf(userid));
	}

	public static synchronized List<WaterMarkUsedBean> getSuggestedUsedWaterMarkByUserId(long userid) {
		List<WaterMarkUsedBean> beans = DataSupport.where("userId=? and is_suggested =1", String.valueOf(userid)).find(WaterMarkUsedBean.class);
		return beans;
	}

    public static synchronized WaterMarkUsedBean getWaterMarkUsedBeanByIDAndUser(long id, long userid) {
		return DataSupport.where("waterMarkId = ? and userId=?", String.valueOf(id), String.valueOf(userid)).findFirst(WaterMarkUsedBean.class);
	}

	/**
	 * Counts only the non-suggested rows for the user, despite the name.
	 */
	public static synchronized int getWaterMarkUsedCountById(long userid) {
		return DataSupport.where("userId=? and is_suggested =0", String.valueOf(userid)).count(WaterMarkUsedBean.class);
	}

	/**
	 * Suggested rows come first, in the order the database returns them, followed by non-suggested
	 * rows with the newest choice_time first. null is returned only when both queries returned
	 * null.
	 */
	public static synchronized List<WaterMarkUsedBean> getWaterMarkUsedListByUserId(long userid) {
		List<WaterMarkUsedBean> userList = new ArrayList<>();
		List<WaterMarkUsedBean> suggestList = getSuggestedUsedWaterMarkByUserId(userid);
		List<WaterMarkUsedBean> watermarkList = DataSupport.where("userId=? and is_suggested =0", String.valueOf(userid)).order("choice_time desc").find(WaterMarkUsedBean.class);

		if (suggestList != null && suggestList.size() > 0) {
			userList.addAll(suggestList);
		}
		if (watermarkList != null && watermarkList.size() > 0) {
			userList.addAll(watermarkList);
		}
		if (suggestList == null && watermarkList == null) {
			return null;
		}
		return userList;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WaterMarkUsedBean) {
			long otherWaterMarkId = ((WaterMarkUsedBean) obj).getWaterMarkId();
			long otherUserId = ((WaterMarkUsedBean) obj).getUserId();
			// A zero watermark id or user id never matches, so unsaved records are not equal even
			// to themselves.
			if (otherWaterMarkId == 0 || waterMarkId == 0 || otherUserId == 0 || userId == 0) {
				return false;
			}
			return otherWaterMarkId == waterMarkId && otherUserId == userId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the hash of each id with a factor of 31, so equal records, which share both
		// ids, always share a hash.
		return (int) (waterMarkId ^ (waterMarkId >>> 32)) * 31 + (int) (userId ^ (userId >>> 32));
	}

	public long getChoice_time() {
		return choice_time;
	}

	public String getIcon() {
		return icon;
	}

	public long getUserId() {
		return userId;
	}

	public long getWaterMarkId() {
		return waterMarkId;
	}

	public boolean isIs_suggested() {
		return is_suggested;
	}

	public synchronized boolean saveOrUpdateToDatabase(long id, long userid) {
		// Updates the row for this pair of watermark and user, or inserts a new one when none
		// exists.
		return this.saveOrUpdate("waterMarkId = ? and userId=?", String.valueOf(id), String.valueOf(userid));
	}

	public void setChoice_time(long choice_time) {
		this.choice_time = choice_time;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIs_suggested(boolean is_suggested) {
		this.is_suggested = is_suggested;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setWaterMarkId(long waterMarkId) {
		this.waterMarkId = waterMarkId;
	}
}
