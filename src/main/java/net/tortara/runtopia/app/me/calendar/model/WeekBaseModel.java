package net.tortara.runtopia.app.me.calendar.model;

/**
 * A week-view cell that adds only constructors to BaseModel.
 */
public class WeekBaseModel extends BaseModel{
    public WeekBaseModel(int dayIndex, int weekDay) {
        // The weekDay argument is ignored; the weekDay field is always 1.
        super(dayIndex, 1);

    }

    public WeekBaseModel(int dayIndex) {
        super(dayIndex, 1);

    }

    public WeekBaseModel(String label, int dayIndex) {
        // Unlike the other constructors this one sets a label and leaves weekDay at 0.
        super(label, dayIndex);
    }

    public WeekBaseModel(int dayIndex, int flagIconRes, int dotIconRes, String label) {
        super(dayIndex, 1);
        setFlagIconRes(flagIconRes);
        setDotIconRes(dotIconRes);
        setLabel(label);
    }

    public WeekBaseModel(int dayIndex, int flagIconRes, int dotIconRes, String label, int iconRes) {
        // Adding an icon marks the cell with weekDay 0 rather than 1.
        super(dayIndex, 0);
        setFlagIconRes(flagIconRes);
        setDotIconRes(dotIconRes);
        setLabel(label);
        setIconRes(iconRes);
    }
}
