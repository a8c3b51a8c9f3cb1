/*
 * Rounds a Float to the nearest Integer with Math.round, so 2.5 gives 3 and -2.5 gives -2.
 */
package net.tortara.runtopia.lib.sport.metronome.rx;

import rx.functions.Func1;

public class MapRoundFloatToInt implements Func1<Float, Integer> {
    @Override
    public Integer call(Float value) {
        return Integer.valueOf(Math.round(value.floatValue()));
    }
}
