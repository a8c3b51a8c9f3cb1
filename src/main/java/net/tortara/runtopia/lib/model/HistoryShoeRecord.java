/*
 * Holds one set of running-shoe sensor figures as a LitePal record: total steps, cushioning force,
 * forefoot and heel strike counts, valgus and varus step counts, stride and a start hash code.
 * Extending DataSupport lets each instance be saved and queried as a database row. Serializable
 * lets it travel whole, for example inside HistorySportMoreBean's shoesRecords list. Fields are
 * public and also have plain getters and setters; nothing here checks the values or links them, so
 * any totals or ratios are left to callers.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 描述 ：跑鞋的数据记录
 */
public class HistoryShoeRecord extends DataSupport implements Serializable {

    /**
     * Buffering force : 缓冲力
     * Foot strike：脚掌落地方式,
     * Overronation of feet：脚的内外翻次数
     */
    public int  total_steps;
    public float cushioning_force;
    /**
     * Forefoot and heel counts are stored independently of total_steps; no code here makes them
     * add up to it.
     */
    public int fore_foot_steps;
    public int heel_foot_steps;
    public int talipes_valgus_steps;
    public int talipes_varus_steps;
    public float stride;//步幅
    /**
     * Kept as given, with no link to Object.hashCode of any instance here.
     */
    public int starthashcode;

    /**
     * LitePal builds objects by reflection when it reads rows, and that needs this public
     * no-argument constructor; every field starts at 0.
     */
    public HistoryShoeRecord(){
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public float getCushioning_force() {
        return cushioning_force;
    }

    public int getFore_foot_steps() {
        return fore_foot_steps;
    }

    public int getHeel_foot_steps() {
        return heel_foot_steps;
    }

    public int getTalipes_valgus_steps() {
        return talipes_valgus_steps;
    }

    public int getTalipes_varus_steps() {
        return talipes_varus_steps;
    }

    public float getStride() {
        return stride;
    }

    public int getStarthashcode() {
        return starthashcode;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public void setCushioning_force(float cushioning_force) {
        this.cushioning_force = cushioning_force;
    }

    public void setFore_foot_steps(int fore_foot_steps) {
        this.fore_foot_steps = fore_foot_steps;
    }

    public void setHeel_foot_steps(int heel_foot_steps) {
        this.heel_foot_steps = heel_foot_steps;
    }

    public void setTalipes_valgus_steps(int talipes_valgus_steps) {
        this.talipes_valgus_steps = talipes_valgus_steps;
    }

    public void setTalipes_varus_steps(int talipes_varus_steps) {
        this.talipes_varus_steps = talipes_varus_steps;
    }

    public void setStride(float stride) {
        this.stride = stride;
    }

    public void setStarthashcode(int starthashcode) {
        this.starthashcode = starthashcode;
    }
}
