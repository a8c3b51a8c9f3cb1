/*
 * One alarm as AlarmClockAdapter shows it: time and remark text, an id, and isOpen, where 1 means
 * on.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

public class AlarmClockBean {
    public String time;
    public String remark;
    public int id;
    public int isOpen;
}
