/*
 * Custom item holding one generic value next to the type kept by CusItem.
 */
package net.tortara.runtopia.app.feed.items;

/**
 * 单个自定义item
 */
public class CusObjItem<Ci> extends CusItem {
    public Ci value;

    /**
     * The value comes before the type here.
     */
    public CusObjItem(Ci value,int type){
        super(type);
        this.value = value;
    }

    public Ci getValue() {
        return value;
    }

    public void setValue(Ci value) {
        this.value = value;
    }
}
