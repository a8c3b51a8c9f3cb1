/*
 * Snaps an Integer to the nearest multiple of value: with value 5, 127 gives 125 and 128 gives
 * 130. setValue changes the step for the items that follow.
 */
package net.tortara.runtopia.lib.sport.metronome.rx;

import rx.functions.Func1;

public class MapRoundToValue implements Func1<Integer, Integer> {
    public int value;

    public MapRoundToValue(int value) {
        this.value = value;
    }

    @Override
    public Integer call(Integer num) {
        return Integer.valueOf(Math.round(num.floatValue() / this.value) * this.value);
    }

    public void setValue(int value) {
        this.value = value;
    }
}
