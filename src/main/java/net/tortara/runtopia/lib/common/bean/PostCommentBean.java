/*
 * Holds three values, a comment id, a comment count and a float balance, each readable as a public
 * field or through its getter and setter, with no logic between them.
 */
package net.tortara.runtopia.lib.common.bean;

public class PostCommentBean {
    public int comment_id;
    public int comment_num;

    public float balance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }


    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

}
