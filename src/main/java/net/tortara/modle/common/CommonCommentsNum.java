/*
 * Carries one comment count, which is read through its only getter.
 */
package net.tortara.modle.common;

public class CommonCommentsNum {
    private int comments_num;

    public int getComments_num() {
        return comments_num;
    }

}
