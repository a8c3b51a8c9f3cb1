/*
 * Custom item holding a list of values of one generic type alongside the int type kept by CusItem.
 */
package net.tortara.runtopia.app.feed.items;

import java.util.List;

/**
 * 数组item，如文章、话题列表。
 */
public class CusArrayItem<Ci> extends CusItem {
    public List<Ci> values;

    /**
     * Takes the type first, the reverse of CusObjItem's argument order.
     */
    public CusArrayItem(int type, List<Ci> values) {
        super(type);
        this.values = values;

    }

    public List<Ci> getValues() {
        return values;
    }

    public void setValues(List<Ci> values) {
        this.values = values;
    }
}
