/*
 * Holds one share target: a title, an icon resource id and an ItemAction callback that
 * VideoShareAdapter runs when its row is tapped; the fields are public and are also reached
 * through plain getters and setters.
 */
package net.tortara.runtopia.app.sports.recordsdetail.dataItem;

public class ShareItem {

    public String title;
    public int iconRes;
    public ItemAction action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public ItemAction getAction() {
        return action;
    }

    public void setAction(ItemAction itemAction) {
        this.action = itemAction;
    }

    /**
     * Single-method callback, so a lambda or anonymous class can supply it.
     */
    public interface ItemAction {
        public void action();
    }

}
