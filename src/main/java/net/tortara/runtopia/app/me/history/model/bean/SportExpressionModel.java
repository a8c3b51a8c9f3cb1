/*
 * One selectable expression entry, built either locally from drawable resource ids or from Gson
 * data. validated checks the string fields and id, isSame compares two entries by content, and
 * isSelect and display carry UI state. Two accessor pairs, isIsSelect/setIsSelect and
 * isSelect/setSelect, read and write the same field.
 */
package net.tortara.runtopia.app.me.history.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.tortara.runtopia.app.media.camera.util.StringUtils;

import org.litepal.crud.DataSupport;

public class SportExpressionModel extends DataSupport {

    public SportExpressionModel() {
    }

    /**
     * The local-resource constructors leave gray_pic and highlighted_pic null, and this one also
     * leaves desc null, so entries built this way fail validated.
     */
    public SportExpressionModel(int gray_drawable, int highlight_drawable, int mood_id) {
        this.gray_drawable = gray_drawable;
        this.highlight_drawable = highlight_drawable;
        this.mood_id = mood_id;
    }

    public SportExpressionModel(int gray_drawable, int highlight_drawable, int mood_id,String desc) {
        this.gray_drawable = gray_drawable;
        this.highlight_drawable = highlight_drawable;
        this.mood_id = mood_id;
        this.desc = desc;
    }

    public int gray_drawable;
    public int highlight_drawable;
    public String desc;
    public String gray_pic;
    public String highlighted_pic;
    public boolean isSelect = false;
    public boolean display;

    /**
     * Gson maps the JSON key "id" to mood_id; getId and setId use this same field.
     */
    @SerializedName("id")
    public int mood_id;

    public int getGray_drawable() {
        return gray_drawable;
    }

    public void setGray_drawable(int gray_drawable) {
        this.gray_drawable = gray_drawable;
    }

    public int getHighlight_drawable() {
        return highlight_drawable;
    }

    public void setHighlight_drawable(int highlight_drawable) {
        this.highlight_drawable = highlight_drawable;
    }

    public String getGray_pic() {
        return gray_pic;
    }

    public void setGray_pic(String gray_pic) {
        this.gray_pic = gray_pic;
    }

    public String getHighlighted_pic() {
        return highlighted_pic;
    }

    public void setHighlighted_pic(String highlighted_pic) {
        this.highlighted_pic = highlighted_pic;
    }

    public int getId() {
        return mood_id;
    }

    public void setId(int mood_id) {
        this.mood_id = mood_id;
    }

    public boolean isIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Requires non-empty desc, gray_pic and highlighted_pic and a positive mood_id; the drawable
     * ids are not checked. For example, mood_id 0 with all strings set still returns false.
     */
    public boolean validated(){
        if (TextUtils.isEmpty(desc)){
            return false;
        }

        if (TextUtils.isEmpty(gray_pic)){
            return false;
        }
        if (TextUtils.isEmpty(highlighted_pic)){
            return false;
        }

        if (mood_id <=0 ){
            return false;
        }

        return true;
    }


    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * Two nulls count as the same and one null as different. Otherwise it is true only when
     * mood_id and the highlighted picture, gray picture and description strings all match;
     * drawables, isSelect and display are ignored.
     */
    public  static boolean isSame(SportExpressionModel request,SportExpressionModel current){
        if (request == null || current == null){
            return (request == null) == (current==null);
        }
        return request.mood_id == current.mood_id
                &&StringUtils.isEqual(request.getHighlighted_pic(),current.getHighlighted_pic())
                &&StringUtils.isEqual(request.getGray_pic(),current.getGray_pic())
                &&StringUtils.isEqual(request.getDesc(),current.getDesc());
    }




}
