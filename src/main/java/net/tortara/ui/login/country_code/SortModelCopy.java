/*
 * Minimal holder for a country's display name and dialling code, with plain getters and setters.
 */
package net.tortara.ui.login.country_code;

public class SortModelCopy {

    private String name;   //显示的数据
    private String code; // 电话代码
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
