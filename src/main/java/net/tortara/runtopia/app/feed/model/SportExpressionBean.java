/*
 * Holds a run's mood expression (id, picture and description), stored by LitePal and Serializable.
 * SportItemBean.createFeedSport builds one of these from a SportsDairy. The class also holds a
 * SportItemBean field.
 */
package net.tortara.runtopia.app.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SportExpressionBean extends DataSupport implements Serializable {


    /**
     * 心情表情id
     */
    @SerializedName("id")
    public long express_id;

    /**
     * createFeedSport fills pic and desc from the diary's mood picture and mood description.
     */
    public String pic;
    public String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public long getExpress_id() {
        return express_id;
    }

    public void setExpress_id(long express_id) {
        this.express_id = express_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public SportItemBean sportItemBean;

}
