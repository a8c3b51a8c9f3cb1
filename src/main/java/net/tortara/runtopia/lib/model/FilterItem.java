/*
 * Plain holder, not stored, for one filter choice: a drawable int, its text and a selected flag.
 */
package net.tortara.runtopia.lib.model;

public class FilterItem {
    public int drawable;
    public String desc;
    public boolean isSelected;
}
