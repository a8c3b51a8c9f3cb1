/*
 * Holds one watermark definition: position (left, top), sort order, start and end times, icon and
 * picture, and a list of WaterDataBean entries. LitePal stores it through DataSupport. getDatas
 * loads the WaterDataBean rows from the database the first time they are needed, keyed by this
 * object's id field. The bean also carries values that are set at runtime: drawable resource ids
 * through the int setters, and a HistoryList.
 */
package net.tortara.runtopia.lib.model;

import java.util.List;

import net.tortara.runtopia.lib.model.sport.HistoryList;

import org.litepal.crud.DataSupport;

public class NewWaterMark extends DataSupport {
    public int end_time;
    public String icon;
    public int id;
    public int is_deleted;
    public int left;
    public String pic;
    public int sort;
    public int sportMarkType;
    public int start_time;
    public int top;
    public int update_time;
    public int waterid;
    public List<WaterDataBean> datas;
    /**
     * Starts false and changes only through setHasdata. Nothing in this class sets it when datas
     * is loaded.
     */
    public boolean hasdata = false;
    public boolean isDownloaded;

    public int icon_res;
    public int pic_res;
    public HistoryList mHistory;

    /**
     * If datas is null, this queries for WaterDataBean rows whose newwatermark_id column equals
     * getId(). Only a non-empty result is kept. When the query finds nothing, datas stays null,
     * the method returns null, and the next call queries again. Once datas is set, by the query or
     * by setDatas, no further query runs even if the rows change.
     */
    public List<WaterDataBean> getDatas() {
        if (this.datas == null) {
            // The int id is turned into a string for the placeholder; for example, id 7 becomes
            // "7".
            List<WaterDataBean> ls = DataSupport.where("newwatermark_id = ?", "" + getId()).find(WaterDataBean.class);
            if (ls != null && ls.size() > 0) {
                this.datas = ls;
            }
        }
        return this.datas;
    }

    /**
     * Writes icon_res. The setIconRes(String) overload further down writes icon instead, so the
     * argument type decides which field changes.
     */
    public void setIconRes(int icon_res) {
        this.icon_res = icon_res;
    }

    public void setPicRes(int pic_res) {
        this.pic_res = pic_res;
    }

    public void setmHistory(HistoryList mHistory) {
        this.mHistory = mHistory;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public int getIcon_res() {
        return icon_res;
    }

    public int getPic_res() {
        return pic_res;
    }

    public HistoryList getmHistory() {
        return mHistory;
    }

    public void setDatas(List<WaterDataBean> datas) {
        this.datas = datas;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the id field, which getDatas uses as the foreign-key value in its query.
     */
    public int getId() {
        return id;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public int getLeft() {
        return left;
    }

    public String getPic() {
        return pic;
    }

    public int getSort() {
        return sort;
    }

    public int getSportMarkType() {
        return sportMarkType;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getTop() {
        return top;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public int getWaterid() {
        return waterid;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    /**
     * This String overload sets icon, not icon_res. A call such as setIconRes("x") changes only
     * icon.
     */
    public void setIconRes(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * This String overload sets pic. The int setPicRes changes pic_res.
     */
    public void setPicRes(String pic) {
        this.pic = pic;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSportMarkType(int sportMarkType) {
        this.sportMarkType = sportMarkType;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void setWaterid(int waterid) {
        this.waterid = waterid;
    }

    public boolean isHasdata() {
        return hasdata;
    }

    public void setHasdata(boolean hasdata) {
        this.hasdata = hasdata;
    }
}
