/*
 * Builds strings from parts: with a delimiter between neighbours, from UrlValue objects through
 * toUrlValue, or by plain concatenation.
 */
package net.tortara.runtopia.app.placepicker.google.internel;

public class StringJoin {

    /**
     * Implemented by values that render themselves as a URL parameter string.
     */
    public interface UrlValue {

        String toUrlValue();

    }

    /**
     * The delimiter goes only between elements, so (',', "1.5", "2") gives "1.5,2" and no
     * arguments give an empty string.
     */
    public static String joinStrings(char delim, String... strings) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (i != 0) ret.append(delim);
            ret.append(strings[i]);
        }
        return ret.toString();
    }

    public static String joinUrlValues(char delim, UrlValue... values) {
        String[] strings = new String[values.length];
        int i = 0;
        for (UrlValue value : values) {
            strings[i++] = value.toUrlValue();
        }
        return joinStrings(delim, strings);
    }

    public static String concatStrings(String... strings) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            ret.append(strings[i]);
        }
        return ret.toString();
    }

}
