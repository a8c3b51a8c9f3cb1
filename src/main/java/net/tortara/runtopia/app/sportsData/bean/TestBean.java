/*
 * Holds a date string paired with a float total, with no behaviour.
 */
package net.tortara.runtopia.app.sportsData.bean;

public class TestBean {

    public String date;
    public float total;
}
