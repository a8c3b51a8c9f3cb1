/*
 * Plain public holder for one filter option: drawable value, description and selection flag.
 */
package net.tortara.modle;

public class FilterItem {
    public int drawable;
    public String desc ;
    public boolean isSelected ;
}
