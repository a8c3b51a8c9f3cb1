/*
 * A set of weekly reports: total_num holds a count alongside the list of entries. Each entry
 * carries a send time and a sport time as strings, a picture and a ref_url.
 */
package net.tortara.runtopia.lib.model.me;

import java.util.List;

public class WeekReportListBean {
    /**
     * Set independently of list; nothing here keeps it equal to list.size().
     */
    public int total_num;
    public List<WeekReportBean> list;

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public List<WeekReportBean> getList() {
        return list;
    }

    public void setList(List<WeekReportBean> list) {
        this.list = list;
    }


    /**
     * A static nested class, so entries can be created without an outer WeekReportListBean; its
     * time fields stay unparsed strings.
     */
    public static class WeekReportBean {
        public String send_time;
        public String pic;
        public String sport_time;
        public String ref_url;

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getSport_time() {
            return sport_time;
        }

        public void setSport_time(String sport_time) {
            this.sport_time = sport_time;
        }

        public String getRef_url() {
            return ref_url;
        }

        public void setRef_url(String ref_url) {
            this.ref_url = ref_url;
        }
    }
}
