/*
 * Holds blast_pic, a praise_num count, blast_id, lastest_create_time and a list of MyBlastComments
 * entries, stored through LitePal and Serializable, with plain accessors only.
 */
package net.tortara.modle;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LikesBean extends DataSupport implements Serializable{

    private String blast_pic;
    /**
     * Stored separately from the praise list, and nothing here keeps it equal to that list's size.
     */
    private int praise_num;
    private int blast_id;
    private long lastest_create_time;
    /**
     * getPraise returns the stored list itself, so changes made through it are visible in this
     * object.
     */
    private List<MyBlastComments> praise;

    public String getBlast_pic() {
        return blast_pic;
    }

    public void setBlast_pic(String blast_pic) {
        this.blast_pic = blast_pic;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getBlast_id() {
        return blast_id;
    }

    public void setBlast_id(int blast_id) {
        this.blast_id = blast_id;
    }

    public long getLastest_create_time() {
        return lastest_create_time;
    }

    public void setLastest_create_time(long lastest_create_time) {
        this.lastest_create_time = lastest_create_time;
    }

    public List<MyBlastComments> getPraise() {
        return praise;
    }

    public void setPraise(List<MyBlastComments> praise) {
        this.praise = praise;
    }
}
