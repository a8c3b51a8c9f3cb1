/*
 * Plain holder of two string fields, md_5 and mgaoffline_url, with no logic.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

public class AGPSInfo {
    public String md_5;
    public String mgaoffline_url;
}
