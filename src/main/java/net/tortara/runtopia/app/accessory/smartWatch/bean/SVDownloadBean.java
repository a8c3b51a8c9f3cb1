/*
 * Holds the name, type, hex_md_5 value and URL of one downloadable file as public fields. The
 * getters and setters read and write those same fields, so direct access and accessor calls always
 * see the same values.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

public class SVDownloadBean {
    public String file_name;
    public String file_type;
    public String hex_md_5;
    public String url;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getHex_md_5() {
        return hex_md_5;
    }

    public String getUrl() {
        return url;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setHex_md_5(String hex_md_5) {
        this.hex_md_5 = hex_md_5;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
