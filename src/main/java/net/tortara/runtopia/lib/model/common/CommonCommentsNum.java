/*
 * Holds one integer comment count, readable directly or through getComments_num.
 */
package net.tortara.runtopia.lib.model.common;

public class CommonCommentsNum {
    public int comments_num;

    public int getComments_num() {
        return comments_num;
    }
}
