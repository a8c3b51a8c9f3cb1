/*
 * Stand-in written for this project: replaces CustomTabEntity of FlycoTabLayout (served only by
 * jcenter, which is gone): the title and icons of one tab of a CommonTabLayout.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    /** A drawable resource id, or 0 for no icon. */
    int getTabSelectedIcon();

    /** A drawable resource id, or 0 for no icon. */
    int getTabUnselectedIcon();
}
