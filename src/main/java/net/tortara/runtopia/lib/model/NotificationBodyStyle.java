package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * One placeholder of a notification's text: "%[index]v" in the body is replaced by text, which
 * then spans start_index to start_index + len. Style type 0 shows it bold and links it to url.
 */
public class NotificationBodyStyle extends DataSupport implements Serializable {

    public int index;
    public String text;
    public int start_index;
    public int len;
    public int style_type;
    public String url;

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getStyle_type() {
        return style_type;
    }

    public String getUrl() {
        return url;
    }
}
