package net.tortara.runtopia.lib.view.spinnerwheel;

/**
 * Told each time a wheel's current item changes, by the user turning it or by setCurrentItem.
 */
public interface OnWheelChangedListener {

    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
