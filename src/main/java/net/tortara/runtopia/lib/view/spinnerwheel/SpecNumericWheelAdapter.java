/*
 * Maps wheel positions to a fixed int array: the item count is the array length, getValue reads
 * the array, and the text for each row comes from the converter, which is given the position index
 * itself.
 */
package net.tortara.runtopia.lib.view.spinnerwheel;

import android.content.Context;

public class SpecNumericWheelAdapter extends AbstractWheelTextAdapter {
    int[] values;
    Converter converter;
    public interface Converter {
        public String convert(int value);
    }
    /**
     * Constructor
     */
    public SpecNumericWheelAdapter(Context context, int[] values,Converter converter) {
        super(context);
        this.values = values;
        this.converter = converter;
    }


    @Override
    public CharSequence getItemText(int index) {
        // With no converter every row shows empty text.
        return converter!=null?converter.convert(index):"";
    }
    public int getValue(int index){
        // An out-of-range index yields 0, which cannot be told apart from a stored 0.
        return index>=0&&index<getItemsCount()?values[index]:0;
    }
    @Override
    public int getItemsCount() {
        return values.length;
    }

}
