/*
 * Carries a chosen expression over EventBus, with its type, picture, description and id, as the
 * dialog posts it when it picks the first loaded expression.
 */
package net.tortara.runtopia.app.me.history.event;

public class UpdateSportNoteEvent {
    public static int TYPE_EXPRESSION = 1;
    public int type;
    public String pic;
    public String desc;
    public int selectedId;

    public UpdateSportNoteEvent(int type, String pic, String desc, int selectedId) {
        this.type = type;
        this.pic = pic;
        this.desc = desc;
        this.selectedId = selectedId;
    }
}
