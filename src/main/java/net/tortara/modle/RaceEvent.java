/*
 * Holds one race event as private fields with getters and setters: its name, description, picture,
 * link, timing values, join count, hot degree, and medal name, icons and description. Extending
 * LitePal's DataSupport lets instances be saved to and loaded from the local database, and
 * Serializable lets them be serialized whole. Two fields have extra setter rules: is_joined may be
 * set from an int or parsed from a string, and ended can only be set to true from outside the
 * class.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class RaceEvent extends DataSupport implements Serializable {

    private String ref_url;
    private String name;
    private long create_time;
    private long start_time;

    private String medalName;
    private String medalMiddleIcon;
    private String medalSmallIcon;
    private String endTimeLoc;
    private long end_time;
    /**
     * Kept as an int rather than a boolean; it can be set directly or through the String overload
     * of setIs_joined.
     */
    private int is_joined;
    private String medalIcon;
    private String startTimeLoc;
    private String pic;
    private int hot_degree;
    private String medalDes;
    private String des;
    private int joined_num;
    private int id;
    /**
     * Starts false, and outside code can change it only through the no-argument setEnded, so once
     * set it stays true for this instance.
     */
    private boolean ended;


    public void setHot_degree(int hot_degree) {
        this.hot_degree = hot_degree;
    }

    public int getHot_degree() {
        return hot_degree;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public void setMedalIcon(String medalIcon) {
        this.medalIcon = medalIcon;
    }

    public String getMedalIcon() {
        return medalIcon;
    }

    public void setStartTimeLoc(String startTimeLoc) {
        this.startTimeLoc = startTimeLoc;
    }

    public String getStartTimeLoc() {
        return startTimeLoc;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setMedalDes(String medalDes) {
        this.medalDes = medalDes;
    }

    public String getMedalDes() {
        return medalDes;
    }

    public void setJoined_num(int joined_num) {
        this.joined_num = joined_num;
    }

    public int getJoined_num() {
        return joined_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setIs_joined(int is_joined) {
        this.is_joined = is_joined;
    }

    public int getIs_joined() {
        return is_joined;
    }

    /**
     * Parses the argument with Integer.parseInt, so "1" stores 1; a null, empty or non-numeric
     * string throws NumberFormatException and is_joined keeps its old value.
     */
    public void setIs_joined(String ref_url) {
        this.is_joined = Integer.parseInt(ref_url);
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getCreate_time() {
        return create_time;
    }


    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalMiddleIcon(String medalMiddleIcon) {
        this.medalMiddleIcon = medalMiddleIcon;
    }

    public String getMedalMiddleIcon() {
        return medalMiddleIcon;
    }

    public void setMedalSmallIcon(String medalSmallIcon) {
        this.medalSmallIcon = medalSmallIcon;
    }

    public String getMedalSmallIcon() {
        return medalSmallIcon;
    }


    public void setEndTimeLoc(String endTimeLoc) {
        this.endTimeLoc = endTimeLoc;
    }

    public String getEndTimeLoc() {
        return endTimeLoc;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Private, so only code inside this class can pass an arbitrary value; callers outside use the
     * no-argument setEnded instead.
     */
    private void setEnded(boolean overdue) {
        this.ended = overdue;
    }

    public void setEnded() {
        this.ended = true;
    }
}
