/*
 * Passes fixed values to a View through a series of ViewCompat calls. It sends 1.0f to three calls
 * and 0.0f to five, then half the measured height and width, then makes a chained call with a null
 * interpolator and zero.
 */
package net.tortara.util;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * desc : 视图控制
 */
public final class ViewHelper {
    public static void resetViewTransform(View v){
        ViewCompat.c(v,1.0f);
        ViewCompat.j(v,1.0f);
        ViewCompat.i(v,1.0f);
        ViewCompat.b(v,0.0f);
        ViewCompat.a(v,0.0f);
        ViewCompat.f(v,0.0f);
        ViewCompat.h(v,0.0f);
        ViewCompat.g( v,0.0f );
        // These are integer halves: a measured width of 101 gives 50, and a view that has not been
        // measured gives 0.
        ViewCompat.l( v,v.getMeasuredHeight()/2 );
        ViewCompat.k( v,v.getMeasuredWidth()/2 );
        ViewCompat.a_11( v )
                .a((Interpolator)null)
                        .b( 0l );
    }
}
