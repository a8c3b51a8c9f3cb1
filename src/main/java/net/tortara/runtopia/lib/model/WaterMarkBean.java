/*
 * Stores watermark templates in the local LitePal database and reads them back for display. Each
 * WaterMarkBean owns a list of WaterMarkDataBean items. The static queries are all synchronized on
 * the class, so they run one at a time. getSuggestedList collapses repeated editable items, and
 * its result feeds getUsedWaterMarkList and getWaterAllBean. saveOrUpdateToDatabase consults
 * WaterMarkUsedBean for the current user to set isChoice before it writes the row and its items.
 */
package net.tortara.runtopia.lib.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class WaterMarkBean extends DataSupport implements Serializable {

	/**
	 * Gson fills this from the JSON key "id", while every query in this class filters on the
	 * column waterMarkId.
	 */
	@SerializedName("id")
	public long waterMarkId;

	public int type;
    public String icon;
	public long start_time;
	public long end_time;
	public int localType;
	public int resInt;
	public boolean is_suggested;

	public String tag;
	public String tag_url;

	/**
	 * Unlike isSelect, this flag is stored in the database; saveOrUpdateToDatabase sets it from
	 * whether the logged-in user has a used record for this id.
	 */
	public boolean isChoice=false;//是否被选中

	/**
	 * Marked ignore, so LitePal never stores it; it lives only on the object in memory or in its
	 * serialized form.
	 */
	@Column(ignore = true)
	public boolean isSelect = false;//是否被选中

	/**
	 * getDatas only queries the database when this is null, so while this initial list is kept,
	 * getDatas returns it unchanged.
	 */
	public List<WaterMarkDataBean> datas = new ArrayList<>();

	/**
	 * The true argument asks LitePal to load associations eagerly, so each bean arrives with its
	 * datas filled.
	 */
	public static synchronized List<WaterMarkBean> getListByType(int type) {
		List<WaterMarkBean> waterMarkBeanList = DataSupport.where("type = ?", String.valueOf(type)).find(WaterMarkBean.class, true);
		return waterMarkBeanList;
	}

	/**
	 * For each suggested watermark with two or more items, items whose data is 9 and which have a
	 * non-empty editable_pic_url are reduced to one per distinct URL; the last one put wins, and
	 * they are moved behind the other items. Null items and all other items keep their order. For
	 * example [A(0), B(9,x), C(9,x), D(9,y)] becomes A followed by C and D in HashMap order. Beans
	 * with zero or one item are left unchanged.
	 */
	public static synchronized List<WaterMarkBean> getSuggestedList() {
		List<WaterMarkBean> waterMarkBeanList = DataSupport.where("is_suggested =1").find(WaterMarkBean.class, true);
		if (waterMarkBeanList != null && waterMarkBeanList.size() > 0){
			List<WaterMarkDataBean> newList = new ArrayList<>();
			for (int i = 0; i < waterMarkBeanList.size(); i++) {
				WaterMarkBean bean = waterMarkBeanList.get(i);
				// newList is reused for every bean; clearing it is safe because addAll below has
				// already copied the previous bean's items into that bean's own list.
				newList.clear();
				Map<String,WaterMarkDataBean> map = new HashMap<>();
				if (bean.datas != null && bean.datas.size() > 1){
					for (int j = 0; j < bean.datas.size(); j++) {
						WaterMarkDataBean dataBean = bean.datas.get(j);
						if (dataBean != null && dataBean.getData() == 9 && !TextUtils.isEmpty(dataBean.getEditable_pic_url())){
							map.put(dataBean.getEditable_pic_url(), dataBean);
						}else {
							newList.add(dataBean);
						}
					}
					newList.addAll(map.values());
					bean.datas.clear();
					bean.datas.addAll(newList);
				}
			}
		}
		return waterMarkBeanList;
	}

	/**
	 * Returns suggested watermarks first, then one entry for each used record of the user, in the
	 * order WaterMarkUsedBean gives them. Records whose watermark row no longer exists are
	 * skipped. Nothing removes duplicates, so a suggested watermark that also has a used record
	 * appears twice.
	 */
	public static synchronized List<WaterMarkBean> getUsedWaterMarkList(long userId) {
		List<WaterMarkUsedBean> waterMarkBeanList = WaterMarkUsedBean.getWaterMarkUsedListByUserId(userId);
		List<WaterMarkBean> myWaterMarkBeanList = new ArrayList<>();
		List<WaterMarkBean> suggestList = WaterMarkBean.getSuggestedList();
		if (suggestList != null && suggestList.size() > 0) {
			myWaterMarkBeanList.addAll(suggestList);
		}
		if (waterMarkBeanList != null && waterMarkBeanList.size() > 0) {
			for (WaterMarkUsedBean waterMarkUsedBean : waterMarkBeanList) {
				WaterMarkBean waterMarkBean = getWaterMarkBeanByID(waterMarkUsedBean.getWaterMarkId());
				if (waterMarkBean != null) {
					myWaterMarkBeanList.add(waterMarkBean);
				}
			}
		}
		// null is returned only when both queries returned null; if either returned a list, the
		// result is a list, possibly empty.
		if (suggestList == null && waterMarkBeanList == null) {
			return null;
		}
		return myWaterMarkBeanList;
	}

	//分类获取
	public static synchronized WaterMarkAllBean getWaterAllBean(){
		WaterMarkAllBean waterMarkAllBean = new WaterMarkAllBean();

		List<WaterMarkBean> suggest_list = getSuggestedList();
		List<WaterMarkBean> default_list = getListByType(2);
		List<WaterMarkBean> workout_list = getListByType(3);
		List<WaterMarkBean> event_list = getListByType(4);
		List<WaterMarkBean> runtopian_list = getListByType(5);
		List<WaterMarkBean> energy_list = getListByType(6);
		List<WaterMarkBean> quote_list = getListByType(7);
		List<WaterMarkBean> emoji_list = getListByType(8);
		if (!CommonUtil.isListEmpty(suggest_list)){
			waterMarkAllBean.setSuggest(suggest_list);
		}
		if (!CommonUtil.isListEmpty(default_list)){
			waterMarkAllBean.setDefault_obj(default_list);
		}
		if (!CommonUtil.isListEmpty(workout_list)){
			waterMarkAllBean.setWorkout(workout_list);
		}
		if (!CommonUtil.isListEmpty(event_list)){
			waterMarkAllBean.setEvent(event_list);
		}
		if (!CommonUtil.isListEmpty(runtopian_list)){
			waterMarkAllBean.setRuntopian(runtopian_list);
		}
		if (!CommonUtil.isListEmpty(energy_list)){
			waterMarkAllBean.setEnergy(energy_list);
		}
		if (!CommonUtil.isListEmpty(quote_list)){
			waterMarkAllBean.setQuote(quote_list);
		}
		if (!CommonUtil.isListEmpty(emoji_list)){
			waterMarkAllBean.setEmoji(emoji_list);
		}

		if (CommonUtil.isListEmpty(suggest_list)&&CommonUtil.isListEmpty(default_list)&&CommonUtil.isListEmpty(workout_list)&&CommonUtil.isListEmpty(event_list)&&CommonUtil.isListEmpty(runtopian_list)&& CommonUtil.isListEmpty(energy_list)&&CommonUtil.isListEmpty(quote_list)&&CommonUtil.isListEmpty(emoji_list)) {
			return null;
		}
		return waterMarkAllBean;
	}

    /**
     * Uses an eager findFirst on the id column; callers such as getUsedWaterMarkList treat a null
     * result as missing.
     */
    public static synchronized WaterMarkBean getWaterMarkBeanByID(long waterMarkId) {
        WaterMarkBean waterMarkBeanList = DataSupport.where("waterMarkId = ?", String.valueOf(waterMarkId)).findFirst(WaterMarkBean.class, true);
        return waterMarkBeanList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof WaterMarkBean) {
            long otherWaterMarkId = ((WaterMarkBean) obj).getWaterMarkId();
            // An id of 0 is never equal to anything, not even the same object, so unsaved beans
            // never match in collections.
            if (otherWaterMarkId == 0 || waterMarkId == 0) {
                return false;
            }
            return otherWaterMarkId == waterMarkId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does; for example, an id of 5
        // gives 5. Beans that are equal share an id and so share a hash.
        return (int) (waterMarkId ^ (waterMarkId >>> 32));
    }

    public List<WaterMarkDataBean> getDatas() {
        if (datas == null) {
            // Loads the items by the newwatermark_id column; an empty result leaves datas null.
            List<WaterMarkDataBean> list = DataSupport.where("newwatermark_id = ?", "" + getWaterMarkId()).find(WaterMarkDataBean.class);
            if (list != null && list.size() > 0) {
                datas = list;
            }
        }
        return datas;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getIcon() {
        return icon;
    }

    public int getLocalType() {
        return localType;
    }

    public int getResInt() {
        return resInt;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_url() {
        return tag_url;
    }

    public int getType() {
        return type;
    }

    public long getWaterMarkId() {
        return waterMarkId;
    }

    public boolean isChoice() {
        return isChoice;
    }

    /**
     * Checks only the id argument, not this object's own id, and loads no associations.
     */
    public synchronized boolean isHaveWaterMarkInDB(long id) {
        List<WaterMarkBean> list = DataSupport.where("waterMarkId = ?", String.valueOf(id)).find(WaterMarkBean.class);
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isIs_suggested() {
        return is_suggested;
    }

    /**
     * Returns true as soon as one item is a sport item by WaterMarkDataBean.isSportWaterMark; a
     * null or empty list gives false.
     */
    public boolean isSportWaterMark() {
        List<WaterMarkDataBean> list = getDatas();
        if (list == null) return false;
        for (WaterMarkDataBean data : list) {
            if (data.isSportWaterMark())
                return true;
        }
        return false;
    }

    public synchronized boolean saveOrUpdateToDatabase(long id) {
        boolean succeed = false;
        UserInfo userInfo = MyApplication.getUserInfo();
        // With no logged-in user, isChoice keeps whatever value it already had.
        if (userInfo != null) {
            long userid = MyApplication.getUserInfo().getUser_id();
            WaterMarkUsedBean bean = WaterMarkUsedBean.getWaterMarkUsedBeanByIDAndUser(id, userid);
            if (bean != null) {
                isChoice = true;
            } else {
                isChoice = false;
            }
        }
        try {
            // Updates the row whose waterMarkId equals id, or inserts a new one, and then saves
            // every item. An exception is logged and swallowed; if saveAll fails after the row was
            // saved, the method still returns true.
            succeed = this.saveOrUpdate("waterMarkId = ?", String.valueOf(id));
            if (datas != null)
                DataSupport.saveAll(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succeed;
    }

    public void setChoice(boolean isChoice) {
        this.isChoice = isChoice;
    }

    public void setDatas(List<WaterMarkDataBean> datas) {
        this.datas = datas;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_suggested(boolean is_suggested) {
        this.is_suggested = is_suggested;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public void setResInt(int resInt) {
        this.resInt = resInt;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWaterMarkId(long waterMarkId) {
        this.waterMarkId = waterMarkId;
    }

}
