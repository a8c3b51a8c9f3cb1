package net.tortara.runtopia.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response model holding one list per watermark category. Gson runs the no-arg constructor, so a
 * category missing from the response stays an empty list, while an explicit null in the response
 * sets it to null. Serializing this object also needs WaterMarkBean to be Serializable.
 */
public class WaterMarkAllBean implements Serializable {//responsemodel
    public List<WaterMarkBean> suggest=new ArrayList<>();
    /**
     * default is a Java keyword, so the field takes another name and this annotation maps it to
     * the "default" key.
     */
    @SerializedName("default")
    public List<WaterMarkBean> default_obj=new ArrayList<>();
    public List<WaterMarkBean> workout=new ArrayList<>();
    public List<WaterMarkBean> event=new ArrayList<>();
    public List<WaterMarkBean> emoji=new ArrayList<>();
    public List<WaterMarkBean> energy=new ArrayList<>();
    public List<WaterMarkBean> quote=new ArrayList<>();
    public List<WaterMarkBean> runtopian=new ArrayList<>();

    public List<WaterMarkBean> getDefault_obj() {
        return default_obj;
    }

    public void setDefault_obj(List<WaterMarkBean> default_obj) {
        this.default_obj = default_obj;
    }

    public List<WaterMarkBean> getEmoji() {
        return emoji;
    }

    public void setEmoji(List<WaterMarkBean> emoji) {
        this.emoji = emoji;
    }

    public List<WaterMarkBean> getEnergy() {
        return energy;
    }

    public void setEnergy(List<WaterMarkBean> energy) {
        this.energy = energy;
    }

    public List<WaterMarkBean> getEvent() {
        return event;
    }

    public void setEvent(List<WaterMarkBean> event) {
        this.event = event;
    }

    public List<WaterMarkBean> getQuote() {
        return quote;
    }

    public void setQuote(List<WaterMarkBean> quote) {
        this.quote = quote;
    }

    public List<WaterMarkBean> getRuntopian() {
        return runtopian;
    }

    public void setRuntopian(List<WaterMarkBean> runtopian) {
        this.runtopian = runtopian;
    }

    public List<WaterMarkBean> getSuggest() {
        return suggest;
    }

    public void setSuggest(List<WaterMarkBean> suggest) {
        this.suggest = suggest;
    }

    public List<WaterMarkBean> getWorkout() {
        return workout;
    }

    public void setWorkout(List<WaterMarkBean> workout) {
        this.workout = workout;
    }
}
