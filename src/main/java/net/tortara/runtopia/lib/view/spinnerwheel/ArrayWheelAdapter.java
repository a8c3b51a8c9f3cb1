package net.tortara.runtopia.lib.view.spinnerwheel;

import android.content.Context;

/**
 * Wheel items for the elements of an array, each written with toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    public T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
