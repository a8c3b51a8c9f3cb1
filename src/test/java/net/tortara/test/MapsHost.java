package net.tortara.test;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzbs;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test stand-in for the Google Maps renderer, which lives in the Google Play services app this machine lacks. The map
 * view or fragment hands the app a GoogleMap whose renderer takes every call (camera, markers, lines, settings) without
 * drawing, tells the map loaded, and answers a snapshot with a plain bitmap of the map view's size in one colour (the
 * land colour of an empty map). Register with {@code @Config(shadows = {MapsHost.View.class, MapsHost.Fragment.class})}.
 */
public class MapsHost {

    /** The snapshot's colour. */
    public static final int LAND = Color.rgb(232, 228, 218);

    @Implements(MapView.class)
    public static class View {
        @RealObject
        MapView real;

        GoogleMap map;

        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) {
                map = render(real);
            }
            hand(map, callback);
        }
    }

    @Implements(MapFragment.class)
    public static class Fragment {
        @RealObject
        MapFragment real;

        GoogleMap map;

        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) {
                map = render(real.getView());
            }
            hand(map, callback);
        }
    }

    /** The renderer is ready on the next turn of the main thread, as once loaded from the host app. */
    static void hand(GoogleMap map, OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** A map drawn in the given view; loading the renderer also readies the camera and icon factories. */
    static GoogleMap render(android.view.View view) {
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(delegate(zze.class, null));
        return new GoogleMap(delegate(IGoogleMapDelegate.class, view));
    }

    /** A renderer object of the given interface; the map's own ({@code view} set) answers snapshots and load callbacks. */
    static <T> T delegate(Class<T> type, android.view.View view) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            Class<?> r = m.getReturnType();
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            if (view != null && m.getName().equals("snapshot")) {
                Bitmap shot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                shot.eraseColor(LAND);
                new Handler(Looper.getMainLooper()).post(() -> call(() -> ((zzbs) args[0]).onSnapshotReady(shot)));
                return null;
            }
            if (view != null && m.getName().equals("setOnMapLoadedCallback") && args[0] != null) {
                new Handler(Looper.getMainLooper()).post(() -> call(((zzal) args[0])::onMapLoaded));
                return null;
            }
            if (r == IObjectWrapper.class) {
                return ObjectWrapper.wrap(m.getName());
            }
            if (IInterface.class.isAssignableFrom(r)) {
                return delegate(r, null);
            }
            // the renderer objects' own equality and hash (Marker.equals/hashCode)
            if (r == boolean.class && args != null && args.length == 1 && type.isInstance(args[0])) {
                return proxy == args[0];
            }
            if (r == int.class && args == null && m.getName().startsWith("zz")) {
                return System.identityHashCode(proxy);
            }
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class) {
                return 0;
            }
            return r == float.class ? (Object) 0f : null;
        }));
    }

    interface Remote {
        void run() throws Exception;
    }

    static void call(Remote remote) {
        try {
            remote.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
