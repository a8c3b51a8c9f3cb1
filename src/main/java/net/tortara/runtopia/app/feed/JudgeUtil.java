/*
 * Null checks that return their argument unchanged, so they can be used inline, and throw
 * NullPointerException when it is null.
 */
package net.tortara.runtopia.app.feed;

import androidx.annotation.Nullable;

/**
 * 判断
 */
public class JudgeUtil {

    /**
     * The message goes through String.valueOf, so a null message becomes the text "null".
     */
    public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }
}
