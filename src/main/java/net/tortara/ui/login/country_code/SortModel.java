/*
 * Plain data holder for one country row: its display name, dialling code, sort letter and region,
 * plus a SortToken that starts out non-null. sortLetter and token are public, so callers can reach
 * them directly as well as through the accessors.
 */
package net.tortara.ui.login.country_code;

public class SortModel {

    private String name;   //显示的数据
    private String code; // 电话代码
    public String sortLetter;  //分类首字母
    private String region;
    public SortToken token = new SortToken();
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSortLetter() {
        return sortLetter;
    }
    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
