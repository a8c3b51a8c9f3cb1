package net.tortara.runtopia.app.home.calorieCoin.bean;

/**
 * A coin-store promotion (banner): its picture and the page it opens.
 */
public class ProductActivity {
    public int id;
    public String pic;
    public String ref_url;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getRef_url() {
        return ref_url;
    }
}
