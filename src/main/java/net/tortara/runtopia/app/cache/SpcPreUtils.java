/*
 * Holds boolean flags for guide windows and the FAQ animation in the "spcmodel" preferences file.
 * Keys have no user suffix, so flags are shared by all users. setFlag and isFlag take the key from
 * the caller, such as the GUIDE_WINDOW constants. Every flag reads false until set.
 */
package net.tortara.runtopia.app.cache;

import android.content.Context;

import net.tortara.runtopia.lib.common.util.SharePreUtil;

public class SpcPreUtils extends SharePreUtil {
    public static SpcPreUtils instance;

    public SpcPreUtils(Context context) {
        super(context, "spcmodel");
    }

    public static SpcPreUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpcPreUtils(context.getApplicationContext());
        }
        return instance;
    }

    //关键字
    public static final String GUIDE_WINDOW1_KEY = "SPC_GUIDE_WINDOW1";
    public static final String GUIDE_WINDOW2_KEY = "SPC_GUIDE_WINDOW2";
    public static final String GUIDE_WINDOW3_KEY = "SPC_GUIDE_WINDOW3";
    public static final String FAQ_ANIMATION_KEY = "SPC_FAQ_ANIMATION";

    /**
     * Passing FAQ_ANIMATION_KEY here writes the same entry that setFaqAnimation writes.
     */
    public void setFlag(String key, boolean value) {
        edit.putBoolean(key, value);
        edit.commit();
    }

    public boolean isFlag(String key) {
        return mySharedPreferences.getBoolean(key, false);
    }

    public void setFaqAnimation(boolean data) {
        edit.putBoolean(FAQ_ANIMATION_KEY, data);
        edit.commit();
    }

    public boolean isFaqAnimation() {
        return mySharedPreferences.getBoolean(FAQ_ANIMATION_KEY, false);
    }
}
