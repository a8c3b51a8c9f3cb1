/*
 * Holds one race event as a LitePal entity that is also Serializable: public fields for the
 * event's text, images, link, joined state and count, heat value, three timestamps and medal
 * assets. Each field has a plain getter and setter, and extending DataSupport lets the inherited
 * LitePal save and query calls read and write these fields. Beyond plain access there are only two
 * behaviours. The ended flag can be raised through the public methods but not lowered. A String
 * overload of the joined-state setter parses its argument into the int field.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class RaceEvent extends DataSupport implements Serializable {
    public String name;
    public String pic;
    public String des;
    public int id;
    public String ref_url;
    /**
     * Kept as an int rather than a boolean, so it can be filled either directly or by parsing text
     * through the String overload of setIs_joined.
     */
    public int is_joined ;
    public int joined_num ;
    public int hot_degree;//热度
    public long create_time;
    public long start_time;
    public long end_time;

    public String medalName;
    public String medalDes;
    public String medalIcon;
    public String medalMiddleIcon;
    public String medalSmallIcon;
    public String startTimeLoc;
    public String endTimeLoc;

    /**
     * Public, so it can be written directly; through the public methods it only moves from false
     * to true, via setEnded().
     */
    public boolean ended;

    private void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Marks the event ended; no public method sets it back to false, so clearing it means writing
     * the field directly.
     */
    public void setEnded() {
        ended = true;
    }

    /**
     * Public no-argument constructor, so reflection-based creation such as LitePal's can build
     * instances; every field starts at null, 0 or false.
     */
    public RaceEvent() {
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDes() {
        return des;
    }

    public String getEndTimeLoc() {
        return endTimeLoc;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getHot_degree() {
        return hot_degree;
    }

    public int getId() {
        return id;
    }

    public int getIs_joined() {
        return is_joined;
    }

    public int getJoined_num() {
        return joined_num;
    }

    public String getMedalDes() {
        return medalDes;
    }

    public String getMedalIcon() {
        return medalIcon;
    }

    public String getMedalMiddleIcon() {
        return medalMiddleIcon;
    }

    public String getMedalName() {
        return medalName;
    }

    public String getMedalSmallIcon() {
        return medalSmallIcon;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getRef_url() {
        return ref_url;
    }

    public String getStartTimeLoc() {
        return startTimeLoc;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setEndTimeLoc(String endTimeLoc) {
        this.endTimeLoc = endTimeLoc;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setHot_degree(int hot_degree) {
        this.hot_degree = hot_degree;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_joined(int is_joined) {
        this.is_joined = is_joined;
    }

    public void setJoined_num(int joined_num) {
        this.joined_num = joined_num;
    }

    public void setMedalDes(String medalDes) {
        this.medalDes = medalDes;
    }

    public void setMedalIcon(String medalIcon) {
        this.medalIcon = medalIcon;
    }

    public void setMedalMiddleIcon(String medalMiddleIcon) {
        this.medalMiddleIcon = medalMiddleIcon;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public void setMedalSmallIcon(String medalSmallIcon) {
        this.medalSmallIcon = medalSmallIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public void setStartTimeLoc(String startTimeLoc) {
        this.startTimeLoc = startTimeLoc;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
    /**
     * Parses the text with Integer.parseInt, so "1" stores 1 and "0" stores 0; null, empty or
     * non-numeric text such as "yes" throws NumberFormatException and leaves the old value in
     * place.
     */
    public void setIs_joined(String ref_url) {
        this.is_joined = Integer.parseInt(ref_url);
    }
}
