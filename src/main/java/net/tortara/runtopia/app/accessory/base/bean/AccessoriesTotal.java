/*
 * Serializable summary record of one device activity history: distance, steps, calories, start and
 * end times, totals, the owning user and an upload flag. All fields are public and are read and
 * written directly.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import java.io.Serializable;

/**
 *
 * 手表的总历史记录
 */

public class AccessoriesTotal implements Serializable {

    public String type_id;
    public String product_id;
    public float meters;
    public int steps;
    public float calories;
    public String start_time;
    public String end_time;
    public long endLongtime;
    public long total_time;
    public String user_id;

    public String create_time;
    public int is_upload = 0;
    public String product_name;
    /**
     * filename starts as an empty string rather than null.
     */
    public String filename = "";

    public long id;
}
