/*
 * Describes one run for the feed: start time, duration, pace, distance, route images, mood
 * expression, honors, source and type. It is stored by LitePal and serialized whole.
 * createFeedSport builds an instance from a local HistoryList record and an optional SportsDairy.
 * getSportItemByRoutId reads a stored instance back by route id. Because the class is
 * Serializable, the objects held in expression and honors must be Serializable too, which
 * SportExpressionBean and HonorItemBean are.
 */
package net.tortara.runtopia.app.feed.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.sport.HistoryList;

import org.litepal.crud.DataSupport;

public class SportItemBean extends DataSupport implements Serializable {

    /**
     * 是否隐藏地图
     */
    public boolean hide_map;

    /**
     * 开始跑步时间
     */
    public String start_time;

    /**
     * 跑步总时间
     */
    public long total_time;

    /**
     * 配速
     */
    public long average_pace;

    /**
     * 心情表情id
     */
    public long express_id;

    /**
     * 跑步总距离
     */
    public float total_length;

    /**
     * 运动路径长图url
     */
    public String pic_long;
    /**
     * 运动路径短图url
     */
    public String pic_small;
    public long user_id;
    public long route_id;

    public SportExpressionBean expression;

    public int sports_type;

    /**
     * 数据来源
     */
    public String source;

    /**
     * 跑步类型
     */
    public int gps_type;

    public FeedItemBean feedItemBean;

    /**
     * Starts as an empty ArrayList, so a fresh instance already has a list to add to. It becomes
     * null only if null is assigned to it.
     */
    public List<HonorItemBean> honors = new ArrayList<>();


    public long getAverage_pace() {
        return average_pace;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public long getExpress_id() {
        return express_id;
    }

    public void setExpress_id(long express_id) {
        this.express_id = express_id;
    }

    public SportExpressionBean getExpression() {
        return expression;
    }

    public void setExpression(SportExpressionBean expression) {
        this.expression = expression;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public float getTotal_length() {
        return total_length;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public String getPic_long() {
        return pic_long;
    }

    public void setPic_long(String pic_long) {
        this.pic_long = pic_long;
    }

    public String getPic_small() {
        return pic_small;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }


    public boolean isHide_map() {
        return hide_map;
    }

    public void setHide_map(boolean hide_map) {
        this.hide_map = hide_map;
    }


    public List<HonorItemBean> getHonors() {
        return honors;
    }

    public void setHonors(List<HonorItemBean> honors) {
        this.honors = honors;
    }


    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }


    public long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(long route_id) {
        this.route_id = route_id;
    }

    public int getSports_type() {
        return sports_type;
    }

    public void setSports_type(int sports_type) {
        this.sports_type = sports_type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Asks LitePal for the first SportItemBean row whose route_id matches, passing the id as a
     * string for the placeholder. The true argument makes LitePal load associated models along
     * with the row. The method returns null when no row matches, and it reads none of this
     * instance's fields.
     */
    public SportItemBean getSportItemByRoutId(long routId) {
        SportItemBean mySportItem = DataSupport.where("route_id = ?", String.valueOf(routId)).findFirst(SportItemBean.class, true);
        if (mySportItem == null) {
            return null;
        }
        return mySportItem;
    }

    /**
     * 生成本地模拟数据
     */
    public static SportItemBean createFeedSport(HistoryList record, SportsDairy sportsDairy, String pic_long, String pic_small) {
        // A null record gives null at once. sportsDairy may be null, in which case only the mood
        // part is skipped.
        if (record == null) {
            return null;
        }
        SportItemBean sportItemBean = new SportItemBean();
        // Example: a record whose route id is 1024 gives route_id 1024, the value
        // getSportItemByRoutId later matches.
        long routId = record.getRouteIdLongValue();
        sportItemBean.setRoute_id(routId);
        sportItemBean.setPic_small(pic_small);
        sportItemBean.setPic_long(pic_long);
        sportItemBean.setStart_time(record.getStart_time());
        // hide_map becomes true only when the record's value is exactly 1; 0, 2 or any other value
        // gives false.
        sportItemBean.setHide_map(record.getHide_map() == 1);
        sportItemBean.setTotal_time(record.getTotal_time());
        sportItemBean.setAverage_pace(record.getAverage_pace());
        sportItemBean.setTotal_length(record.getTotal_length());
        // source gets the product id only when source_type is nonzero. For source_type 0 it stays
        // null.
        if (record.getSource_type() != 0) {
            sportItemBean.setSource(record.getProduct_id());
        }
        // The mood id is written both to express_id here and to the expression's own express_id,
        // so the two agree on the new object.
        if (sportsDairy != null) {
            sportItemBean.setExpress_id(sportsDairy.getMood());
            // The expression is a new object, not read from the database; its id, picture and
            // description all come from the diary.
            SportExpressionBean sportExpressionBean = new SportExpressionBean();
            sportExpressionBean.setPic(sportsDairy.getMood_pic());
            sportExpressionBean.setDesc(sportsDairy.getMood_desc());
            sportExpressionBean.setExpress_id(sportsDairy.getMood());
            sportItemBean.setExpression(sportExpressionBean);
        }
        return sportItemBean;
    }


    public int getGps_type() {
        return gps_type;
    }

    public void setGps_type(int gps_type) {
        this.gps_type = gps_type;
    }
}
