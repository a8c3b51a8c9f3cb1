package net.tortara.runtopia.lib.view.wheelview.common;

import java.io.Serializable;

/**
 * One wheel row with a picture: the drawable id and the label.
 */
public class WheelData implements Serializable {

    public int id;
    public String name;

    public WheelData() {
    }

    public WheelData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
