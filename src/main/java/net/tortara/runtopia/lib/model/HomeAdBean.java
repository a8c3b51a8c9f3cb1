package net.tortara.runtopia.lib.model;

import java.io.Serializable;

/**
 * An ad of the home screen (floating layer) or of the plan list (shoe plan banner): its picture
 * and the address a tap opens.
 */
public class HomeAdBean implements Serializable {

    public long id;
    public String pic;
    public String ref_url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }
}
