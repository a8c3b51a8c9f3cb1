/*
 * Gives each fragment an EventBus registration for its lifetime and forces the app's chosen
 * language into the resource locale when it is created. onCreate registers before super.onCreate
 * and then applies the locale. onDestroy unregisters before super.onDestroy. OnUserEvent is an
 * empty main-thread subscriber that subclasses can override. EventBus requires a class to have at
 * least one @Subscribe method before it can be registered.
 */
package net.tortara.runtopia.lib.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ObserverBaseFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Maps the app language code by prefix to a Locale. For example, "pt_BR" gives Locale("pt"),
     * "zh_tw" gives Taiwan, and an unknown code such as "fr" or an empty one gives English.
     */
    private void setCurrentLanguage(){
        String language = CommonUtil.getAppLanguageCode();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (!TextUtils.isEmpty(language)) {
            if (language.startsWith("en")) {
                config.locale = Locale.ENGLISH;
            } else if (language.startsWith("de")) {
                config.locale = Locale.GERMAN;
            } else if (language.startsWith("pt")) {
                config.locale = new Locale("pt");
            } else if (language.startsWith("ja")) {
                config.locale = Locale.JAPANESE;
            } else if (language.startsWith("zh_cn")) {
                config.locale = Locale.CHINA;
            } else if (language.startsWith("zh_tw")) {
                config.locale = Locale.TAIWAN;
            } else if(language.startsWith("es")){
                config.locale = new Locale("es");
            } else {
                config.locale = Locale.ENGLISH;
            }
        }else {
            config.locale = Locale.ENGLISH;
        }
        // Writes the locale into the Resources returned by getResources, so later resource lookups
        // there use it.
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The check avoids a second registration, which EventBus rejects with an exception, for
        // example if onCreate runs twice on one instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the fragment is attached and getResources works.
        setCurrentLanguage();
    }

    @Override
    public void onDestroy() {
        // Unregisters so the bus keeps no reference to the fragment and sends it no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEvent(UserEvent event){

    }
}
