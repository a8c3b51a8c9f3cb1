package net.tortara.runtopia.app.me.club.manager;

/**
 * Callback interface with a single no-argument method, onChangedInfo.
 */
public interface TextColorChangeListener {
     void onChangedInfo();
}
