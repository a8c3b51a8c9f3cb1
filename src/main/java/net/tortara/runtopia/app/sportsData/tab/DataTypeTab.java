/*
 * A text-only tab entry for a CustomTabEntity tab bar. Its title comes from a string resource, and
 * both icon getters return 0.
 */
package net.tortara.runtopia.app.sportsData.tab;

import com.flyco.tablayout.listener.CustomTabEntity;

import net.tortara.runtopia.lib.ui.MyApplication;

public class DataTypeTab implements CustomTabEntity {

    public String title;

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }

    public DataTypeTab(int resId) {
        // The title is resolved once at construction, and an unknown resId makes getString throw.
        title = MyApplication.getAppResources().getString(resId);
    }
}
