package net.tortara.runtopia.lib.model;

/**
 * Unlike the other models here, this class does not extend DataSupport, so LitePal does not store
 * its instances.
 */
public class VersionBean
{
    public int platform;
    /**
     * Versions are kept as strings. Ordering them needs a numeric comparison of each part, since
     * "1.10" sorts before "1.9" as text.
     */
    public String app_version;
    public String app_start_version;
    public String desc;
    public int start_time;
    public int state;
    public int id;


    public int getPlatform(){
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
    public String getApp_version(){
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
    public String getApp_start_version(){
        return app_start_version;
    }

    public void setApp_start_version(String app_start_version) {
        this.app_start_version = app_start_version;
    }
    public String getDesc(){
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    public int getId(){
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

}
