/*
 * Pairs an int drawable value with a desc string as public fields.
 */
package net.tortara.modle;

public class ShareObject {
    public int drawable;
    public String desc;
}
