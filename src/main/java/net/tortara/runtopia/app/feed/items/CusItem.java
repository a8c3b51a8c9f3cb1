/*
 * Root of the custom items: stores an int type once, as a final field, read through getType.
 */
package net.tortara.runtopia.app.feed.items;

/**
 * 自定义item，如文章列表项、文章详情项、发现项
 */
public class CusItem {
    public final int type;


    public CusItem(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
