/*
 * Holds one pace type lookup entry, with a numeric id and a name, stored as a LitePal row.
 */
package net.tortara.runtopia.lib.model.trainplan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class TrainItemPaceType extends DataSupport implements Serializable{
    /**
     * Gson fills myid from the JSON key id, leaving the LitePal row id separate.
     */
    @SerializedName("id")
    public int myid;
    public String name;

    public int getMyid() {
        return myid;
    }

    public String getName() {
        return name;
    }

    public void setMyid(int myid) {
        this.myid = myid;
    }

    public void setName(String name) {
        this.name = name;
    }

}
