/*
 * Pairs a description string with an int drawable value for one share entry.
 */
package net.tortara.runtopia.lib.model;

public class ShareObject {
    public String desc;
    public int drawable;
}
