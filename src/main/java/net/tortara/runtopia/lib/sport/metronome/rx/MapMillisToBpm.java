/*
 * Converts a beat period in milliseconds to beats per minute in float, so 500 ms gives 120.0.
 */
package net.tortara.runtopia.lib.sport.metronome.rx;

import rx.functions.Func1;

public class MapMillisToBpm implements Func1<Integer, Float> {
    @Override
    public Float call(Integer num) {
        return Float.valueOf(60000.0f / num.intValue());
    }
}
