/*
 * Holds one analysed body-fat-scale result: weight and its change, body type and score, a defeat
 * rate with its text, share text and link, product id, update time and a list of body elements.
 * Each BfsResultItemBean element has a key, text, numeric value, icon, healthy flag, a list of
 * BfsResultDetailsBean stages and a current_stage number, plus a local expand flag. Getters return
 * fields as stored, so string and list getters may yield null, unlike the history bean's id and
 * score getters.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.bean;

import java.util.List;

public class BfsResultBean {

    /**
     * share_url : 分享链接
     * body_type : 体型类型
     * body_element_list : [{"key":"要素名称","text":"要素名称","value":0,"icon":"要素标识","healthy":1,"all_stage":[{"text":"阶段名称","min":0,"max":0,"color":"#CE93D8","drawStart":0.75,"drawEnd":0.25}],"current_stage":0}]
     * defeat_rate : 0
     * share_text : 分享文案
     * weight : 0
     * defeat_description : 战胜百分比描述
     * weight_increment : 0
     * body_score : 身体分数
     * body_description : 身体描述描述
     */

    public String share_url;
    public int body_type;
    public double defeat_rate;
    public String share_text;
    public double weight;
    public String defeat_description;
    public double weight_increment;
    public String body_score;
    /**
     * product_id and update_time are not in the field list above but are read and written like the
     * rest.
     */
    public String product_id;
    public String body_description;
    /**
     * May be null or empty when no elements were set; nothing here fills in a default.
     */
    public List<BfsResultItemBean> body_element_list;
    public long update_time;

    public String getBody_description() {
        return body_description;
    }

    public List<BfsResultItemBean> getBody_element_list() {
        return body_element_list;
    }

    public String getBody_score() {
        return body_score;
    }

    public int getBody_type() {
        return body_type;
    }

    public String getDefeat_description() {
        return defeat_description;
    }

    public double getDefeat_rate() {
        return defeat_rate;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getShare_url() {
        return share_url;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public double getWeight() {
        return weight;
    }

    public double getWeight_increment() {
        return weight_increment;
    }

    public void setBody_description(String body_description) {
        this.body_description = body_description;
    }

    public void setBody_element_list(List<BfsResultItemBean> body_element_list) {
        this.body_element_list = body_element_list;
    }

    public void setBody_score(String body_score) {
        this.body_score = body_score;
    }

    public void setBody_type(int body_type) {
        this.body_type = body_type;
    }

    public void setDefeat_description(String defeat_description) {
        this.defeat_description = defeat_description;
    }

    public void setDefeat_rate(double defeat_rate) {
        this.defeat_rate = defeat_rate;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWeight_increment(double weight_increment) {
        this.weight_increment = weight_increment;
    }

    /**
     * Describes one body element row; every field except isExpand matches a key listed below.
     */
    public static class BfsResultItemBean {


        /**
         * key : 要素名称
         * text : 要素名称
         * value : 0
         * icon : 要素标识
         * healthy : 1
         * all_stage : [{"text":"阶段名称","min":0,"max":0,"color":"#CE93D8","drawStart":0.75,"drawEnd":0.25}]
         * current_stage : 0
         */

        public String key;
        public String text;
        public double value;
        public String icon;
        /**
         * An int flag, not a boolean; the sample value is 1, and no other value is checked here.
         */
        public int healthy;

        /**
         * A plain int held apart from all_stage; nothing here checks that it lies within the stage
         * list.
         */
        public int current_stage;
        /**
         * Not among the listed keys, so it keeps its false default unless set; isExpand() and
         * setExpand() expose it under the usual boolean property names.
         */
        public boolean isExpand;
        /**
         * Each stage is a BfsResultDetailsBean with its own text, range, colour and draw bounds;
         * the setter stores the given list object itself, so the caller and this bean share it.
         */
        public List<BfsResultDetailsBean> all_stage;

        public List<BfsResultDetailsBean> getAll_stage() {
            return all_stage;
        }

        public int getCurrent_stage() {
            return current_stage;
        }

        public int getHealthy() {
            return healthy;
        }

        public String getIcon() {
            return icon;
        }

        public String getKey() {
            return key;
        }

        public String getText() {
            return text;
        }

        public double getValue() {
            return value;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setAll_stage(List<BfsResultDetailsBean> all_stage) {
            this.all_stage = all_stage;
        }

        public void setCurrent_stage(int current_stage) {
            this.current_stage = current_stage;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public void setHealthy(int healthy) {
            this.healthy = healthy;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }
}
