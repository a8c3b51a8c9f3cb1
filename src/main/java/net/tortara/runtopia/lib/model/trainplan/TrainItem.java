/*
 * Holds one training step: a numeric amount plus four linked lookup rows for mode, unit, pace type
 * and comment. save stores each non-null linked row and then the item; delete removes the linked
 * rows and then the item; eagerFind reloads the four links from the database by this item's row
 * id. The three methods work on the same four fields in the same null-checked way, so a new link
 * field needs a matching step in each.
 */
package net.tortara.runtopia.lib.model.trainplan;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class TrainItem extends DataSupport implements Serializable {
    public double training_data;
    public TrainItemMode mode;
    public TrainItemUnit unit;
    public TrainItemPaceType pace_type;
    public TrainItemComment comment;

    public TrainItemComment getComment() {
        return comment;
    }

    public TrainItemMode getMode() {
        return mode;
    }

    public TrainItemPaceType getPace_type() {
        return pace_type;
    }

    public double getTraining_data() {
        return training_data;
    }

    public TrainItemUnit getUnit() {
        return unit;
    }

    public void setComment(TrainItemComment comment) {
        this.comment = comment;
    }

    public void setMode(TrainItemMode mode) {
        this.mode = mode;
    }

    public void setPace_type(TrainItemPaceType pace_type) {
        this.pace_type = pace_type;
    }

    public void setTraining_data(double training_data) {
        this.training_data = training_data;
    }

    public void setUnit(TrainItemUnit unit) {
        this.unit = unit;
    }

    @Override
    public synchronized boolean save() {
        // Each linked row has its saved state cleared first, so every save of this item inserts
        // fresh rows for them instead of updating older ones.
        if (mode != null) {
            mode.clearSavedState();
            mode.save();
        }
        if (unit != null) {
            unit.clearSavedState();
            unit.save();
        }
        if (pace_type != null) {
            pace_type.clearSavedState();
            pace_type.save();
        }
        if (comment != null) {
            comment.clearSavedState();
            comment.save();
        }
        // The item row is written last, after any linked rows that exist.
        return super.save();
    }

    @Override
    public synchronized int delete() {
        // The linked rows are deleted one by one before the item's own row; null links are
        // skipped.
        if(mode!=null)mode.delete();
        if(unit!=null)unit.delete();
        if(pace_type!=null)pace_type.delete();
        if(comment!=null)comment.delete();

        return super.delete();
    }

    /**
     * Loads this item's row with associations using its row id, then copies the four linked
     * objects onto this instance; it needs the item to have been saved first so that getDBID
     * returns a real row id.
     */
    public void eagerFind(){
        TrainItem item = DataSupport.find(TrainItem.class,getDBID(), true);
        setMode(item.getMode());
        setUnit(item.getUnit());
        setComment(item.getComment());
        setPace_type(item.getPace_type());
    }

    public long getDBID(){
        return getBaseObjId();
    }
}
