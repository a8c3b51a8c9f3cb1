package net.tortara.runtopia.lib.common.util;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Locale;

/**
 * Null-safe string and list checks, and the name matching used to recognise devices by the name
 * they advertise.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmptyList(list);
    }

    /** Equal strings, both null counting as equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True when s holds part, ignoring case; false when either is null. */
    public static boolean contains(String s, String part) {
        if (s == null || part == null) {
            return false;
        }
        return s.toUpperCase(Locale.US).contains(part.toUpperCase(Locale.US));
    }

    /** A device name matches a known name when it holds it, ignoring case ("Runtopia S1-0A3F"). */
    public static boolean matches(String name, String known) {
        return contains(name, known);
    }

    public static boolean matchesAny(String name, Collection<String> knownNames) {
        if (name == null || knownNames == null) {
            return false;
        }
        for (String known : knownNames) {
            if (!isEmpty(known) && matches(name, known)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAnyValue(String name, SparseArray<String> knownNames) {
        if (name == null || knownNames == null) {
            return false;
        }
        for (int i = 0; i < knownNames.size(); i++) {
            String known = knownNames.valueAt(i);
            if (!isEmpty(known) && matches(name, known)) {
                return true;
            }
        }
        return false;
    }
}
