/*
 * Persisted KOL status that MyHomeInfoBean holds in its kol field. It has an apply status code, a
 * display flag, a flag type string and a link, each with a plain getter and setter.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MyKolStateBean extends DataSupport implements Serializable {
    public int apply_status;
    public boolean display;
    public String flag_type;
    public String ref_url;

    public int getApply_status() {
        return apply_status;
    }

    public String getFlag_type() {
        return flag_type;
    }

    public String getRef_url() {
        return ref_url;
    }

    public boolean isDisplay() {
        return display;
    }


    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setFlag_type(String flag_type) {
        this.flag_type = flag_type;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    @Override
    public String toString() {
        return "[ HomeInfo Kol  apply_status=" + apply_status + ",display=" + display + ",flag_type=" + flag_type + ",ref_url=" + ref_url + " ]";
    }
}
