/*
 * Holds a repeat count and an ordered list of TrainItem rows for one training group. save, delete
 * and eagerFind each walk the item list in turn, so a group is stored, removed and reloaded
 * together with its items.
 */
package net.tortara.runtopia.lib.model.trainplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TrainGroup extends DataSupport implements Serializable {
    public int repeat;
    public List<TrainItem> items = new ArrayList<>();

    public List<TrainItem> getItems() {
        return items;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setItems(List<TrainItem> items) {
        this.items = items;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public synchronized boolean save() {
        if (items != null && !items.isEmpty()) {
            for (TrainItem item : items) {
                // Clearing the saved state makes LitePal insert each item as a new row on every
                // save, even if it was saved before.
                item.clearSavedState();
                item.save();
            }
        }
        // The group row is written after all its items.
        return super.save();
    }

    @Override
    public synchronized int delete() {
        // Each item is deleted first, which in turn deletes its own child rows, before the group
        // row goes.
        for (TrainItem item:items) {
            item.delete();
        }
        return super.delete();
    }

    /**
     * Reloads this group's row by its own row id with associations, takes its items and lets each
     * one load its own children. If no row is found, this object is left as it was.
     */
    public void eagerFind(){
        TrainGroup group = DataSupport.find(TrainGroup.class,getDBID(), true);
        if(group == null)return;
        setItems(group.getItems());
        for (TrainItem item:group.getItems()) {
            item.eagerFind();
        }
    }

    public long getDBID(){
        return getBaseObjId();
    }
}
