/*
 * Maps one blast id to its owner for LitePal storage: the user id, which stays 0 until the upload
 * updates it, and whether the blast is the user's own or another's.
 */
package net.tortara.modle;

import org.litepal.crud.DataSupport;

public class BlastIds extends DataSupport {
    private int blast_id;
    private int userId = 0;//本地创建的数据上传至服务器之后再更新userId
    private int belongTo;//belongto 1 他人, 2 自己

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBlast_id() {
        return blast_id;
    }

    public void setBlast_id(int blast_id) {
        this.blast_id = blast_id;
    }

    public int getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }
}
