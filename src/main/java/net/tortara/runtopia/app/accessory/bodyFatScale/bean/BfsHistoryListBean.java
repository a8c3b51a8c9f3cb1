/*
 * Holds one batch of body-fat-scale history: total_num carries a count and list carries the
 * records, each a BfsHistoryBean with an id, a measure time, weight, body score, fat rate and
 * muscle mass. Both classes are plain Serializable holders with public fields and matching getters
 * and setters that add no checks, so callers may read or write the fields either way.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.bean;

import java.io.Serializable;
import java.util.List;

public class BfsHistoryListBean implements Serializable {
    /**
     * Kept apart from list, so it can differ from list.size(); nothing here keeps the two in step.
     */
    public int total_num;
    public List<BfsHistoryBean> list;

    public List<BfsHistoryBean> getList() {
        return list;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setList(List<BfsHistoryBean> list) {
        this.list = list;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public static class BfsHistoryBean implements Serializable {

        /**
         * update_time : 测量时间
         * weight : 体重
         * body_score : 身体分数
         * fat_rate : 脂肪率
         * muscle_mass : 肌肉质量
         */

        public String id;
        public long update_time;
        public double weight;
        public String body_score;
        public double fat_rate;
        public double muscle_mass;

        public String getBody_score() {
            // Returns an empty string in place of null, so callers can use the score text without
            // a null check; getId does the same for the id.
            return body_score == null ? "" : body_score;
        }

        public double getFat_rate() {
            return fat_rate;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public double getMuscle_mass() {
            return muscle_mass;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public double getWeight() {
            return weight;
        }

        public void setBody_score(String body_score) {
            this.body_score = body_score;
        }

        public void setFat_rate(double fat_rate) {
            this.fat_rate = fat_rate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMuscle_mass(double muscle_mass) {
            this.muscle_mass = muscle_mass;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }
}
