/*
 * Persisted summary of likes on one blast: its id, picture, latest create time, like count and the
 * liking users as MyBlastComments entries. feed_type is the only field with no getter or setter.
 * praise_num is stored apart from the praise list, and nothing here keeps the two equal.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LikesBean extends DataSupport implements Serializable {
    public long   blast_id;
    public String blast_pic;
    public long lastest_create_time;
    public int praise_num;
    /**
     * MyBlastComments is itself a DataSupport model, so LitePal handles this list as an
     * association rather than a plain column.
     */
    public List<MyBlastComments>   praise;
    public int feed_type;

    public long getBlast_id() {
        return blast_id;
    }

    public String getBlast_pic() {
        return blast_pic;
    }

    public long getLastest_create_time() {
        return lastest_create_time;
    }

    public List<MyBlastComments> getPraise() {
        return praise;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setBlast_id(long blast_id) {
        this.blast_id = blast_id;
    }

    public void setBlast_pic(String blast_pic) {
        this.blast_pic = blast_pic;
    }

    public void setLastest_create_time(long lastest_create_time) {
        this.lastest_create_time = lastest_create_time;
    }

    public void setPraise(List<MyBlastComments> praise) {
        this.praise = praise;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }
}
