/*
 * Stores one diary entry for a workout as a LitePal entity. It holds a note, full and small photo
 * references, mood value, text and icon, temperature, weather, place, route id and start time,
 * each with a getter and setter. isUpload starts at 0 in every new object, and nothing in this
 * class changes it. Whatever uploads the entry must therefore set it through setIsUpload. No field
 * is checked against another, and each setter stores exactly what it is given, including null.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SportsDairy extends DataSupport implements Serializable {
    public String note;
    /**
     * Starts at 0 and changes only through setIsUpload or a direct write; the meaning of other
     * values is set by the caller.
     */
    public int isUpload =0;
    public String pic_jpeg;//照片
    public String pic_jpeg_small;//小图的url
    public int mood;//心情
    public String mood_desc;//心情描述
    public int temperature;//温度
    public String weather;//天气状况
    public int place;//地点
    public int routeId;
    public String mood_pic;//心情图标
    /**
     * Held as text, unlike the long start_time in StatisticItem and RaceEvent, so compare it as a
     * string or parse it first.
     */
    public String start_time;

    public int getIsUpload() {
        return isUpload;
    }

    public int getMood() {
        return mood;
    }

    public String getMood_desc() {
        return mood_desc;
    }

    public String getMood_pic() {
        return mood_pic;
    }

    public String getNote() {
        return note;
    }

    public String getPic_jpeg() {
        return pic_jpeg;
    }

    public String getPic_jpeg_small() {
        return pic_jpeg_small;
    }

    public int getPlace() {
        return place;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public void setMood_desc(String mood_desc) {
        this.mood_desc = mood_desc;
    }

    public void setMood_pic(String mood_pic) {
        this.mood_pic = mood_pic;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPic_jpeg(String pic_jpeg) {
        this.pic_jpeg = pic_jpeg;
    }

    public void setPic_jpeg_small(String pic_jpeg_small) {
        this.pic_jpeg_small = pic_jpeg_small;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
