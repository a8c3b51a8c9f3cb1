package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Body of a private message, stored through LitePal beside its PrivateMsg (privatemsg_id). style
 * is the ImMessageType code (0 text, 1 picture, 2 link, 3 completed task, 4 card); a picture
 * message carries its PrivatePic, stored beside this row (privatecontent_id).
 */
public class PrivateContent extends DataSupport implements Serializable {
    public int style;
    public String text;
    public String title;
    public String url;
    public PrivatePic pic;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PrivatePic getPic() {
        return pic;
    }

    public void setPic(PrivatePic pic) {
        this.pic = pic;
    }

    /**
     * The stored picture of the given content row, or null when it has none.
     */
    public PrivatePic getContentPicFromDb(PrivateContent content) {
        return DataSupport.where("privatecontent_id = ?", String.valueOf(content.getBaseObjId())).findFirst(PrivatePic.class);
    }

    /**
     * Deletes this content's picture, then the content rows of the private message with the given
     * row id.
     */
    public void deleteAllPrivateContent(long privateMsgId) {
        DataSupport.deleteAll(PrivatePic.class, "privatecontent_id = ?", String.valueOf(getBaseObjId()));
        DataSupport.deleteAll(PrivateContent.class, "privatemsg_id = ?", String.valueOf(privateMsgId));
    }
}
