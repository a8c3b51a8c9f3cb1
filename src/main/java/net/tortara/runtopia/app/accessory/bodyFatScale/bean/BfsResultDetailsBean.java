/*
 * Holds one stage of a body element: a label, a min and a max bound, a colour string and two draw
 * positions. Values are stored as given, with no check that min is below max or that the draw
 * values fall in any range.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.bean;

public class BfsResultDetailsBean {

    /**
     * text : 阶段名称
     * min : 0
     * max : 0
     * color : #CE93D8
     * drawStart : 0.75
     * drawEnd : 0.25
     */

    public String text;
    public double min;
    public double max;
    public String color;
    /**
     * Stored as float, while min and max are double.
     */
    public float drawStart;
    public float drawEnd;

    public String getColor() {
        return color;
    }

    public float getDrawEnd() {
        return drawEnd;
    }

    public float getDrawStart() {
        return drawStart;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public String getText() {
        return text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDrawEnd(float drawEnd) {
        this.drawEnd = drawEnd;
    }

    public void setDrawStart(float drawStart) {
        this.drawStart = drawStart;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setText(String text) {
        this.text = text;
    }

}
