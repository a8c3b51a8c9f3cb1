/*
 * Plain holder for one promotion: its numeric id, picture, title and the ref_url it points to.
 */
package net.tortara.runtopia.lib.model.home;

public class HomePromotion {
    public int id;
    public String pic;
    public String title;
    public String ref_url;
}
