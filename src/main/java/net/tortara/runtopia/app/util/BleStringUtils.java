/*
 * Null-tolerant string helpers: blank and empty-list checks, case-insensitive prefix and equality
 * tests that trim both sides, joins and fixed-length splits, and digit-count phone checks, one of
 * which picks the expected length from a calling code. The methods are independent static
 * functions with no shared state, and each regex is compiled anew on every call.
 */
package net.tortara.runtopia.app.util;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BleStringUtils {
    public BleStringUtils() {
    }

    /**
     * null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String str) {
        if (str != null) {
            str = str.trim();
        }

        return TextUtils.isEmpty(str);
    }

    /**
     * Accepts any all-digit string of exactly 11, 8 or 10 digits whatever its region; a sign,
     * space or dash makes it fail.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return false;
        } else {
            String phoneRegexPattern = "^\\d{11}$";
            String t11RegexPattern = "^\\d{8}$";
            Pattern phonePattern = Pattern.compile(phoneRegexPattern);
            Pattern t11Pattern = Pattern.compile(t11RegexPattern);
            String hkRegexPattern = "^\\d{10}$";
            Pattern hkPattern = Pattern.compile(hkRegexPattern);
            Matcher phoneMatcher = phonePattern.matcher(phoneNumber);
            Matcher t11Matcher = t11Pattern.matcher(phoneNumber);
            Matcher hkMatcher = hkPattern.matcher(phoneNumber);
            return phoneMatcher.matches() || t11Matcher.matches() || hkMatcher.matches();
        }
    }

    /**
     * A null or empty source or prefix returns false, so unlike String.startsWith an empty prefix
     * never matches; both sides are lowercased and trimmed, so " AB" starts with "a".
     */
    public static boolean startsWithIgnoreCase(String source, String prefix) {
        return TextUtils.isEmpty(source) ? false : (TextUtils.isEmpty(prefix) ? false : source.toLowerCase().trim().startsWith(prefix.toLowerCase().trim()));
    }

    /**
     * Two empty or null strings return false here, while surrounding spaces and case are ignored,
     * so " Ok " equals "ok".
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        return TextUtils.isEmpty(str1) ? false : (TextUtils.isEmpty(str2) ? false : str1.toLowerCase().trim().equals(str2.toLowerCase().trim()));
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Only whole chunks are kept: "abcdefg" with subLen 3 gives count 2 and ["abc", "def"],
     * dropping "g"; a subLen of 0 throws ArithmeticException.
     */
    public static String[] splitByLength(String source, int subLen) {
        int stringLen = source.length();
        int count = stringLen / subLen;
        String[] subStrings = new String[count];

        for(int i = 0; i < count; ++i) {
            subStrings[i] = source.substring(i * subLen, (i + 1) * subLen);
        }

        return subStrings;
    }

    /**
     * A null or empty array gives ""; otherwise the delimiter goes only between items, so
     * {"a","b"} with "," gives "a,b", and a null item appears as "null".
     */
    public static String joinArray(String[] array, String delim) {
        String subStr = "";
        if (array == null) {
            return subStr;
        } else if (array.length == 0) {
            return subStr;
        } else {
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < array.length; ++i) {
                if (i == array.length - 1) {
                    buffer.append(array[i]);
                } else {
                    buffer.append(array[i]);
                    buffer.append(delim);
                }
            }

            subStr = new String(buffer);
            return subStr;
        }
    }

    /**
     * The length rule comes from the untrimmed regionCode: "852" or "853" expect 8 digits, "886"
     * expects 10, and any other code, including " 852" with a space, falls back to 11.
     */
    public static boolean isValidPhoneForRegion(String regionCode, String phone) {
        if (!isBlank(regionCode) && !isBlank(phone)) {
            String phoneRegexPattern = "^\\d{11}$";
            Pattern pattern = Pattern.compile(phoneRegexPattern);
            String hkRegexPattern;
            if (regionCode.equals("852") || regionCode.equals("853")) {
                hkRegexPattern = "^\\d{8}$";
                pattern = Pattern.compile(hkRegexPattern);
            } else if (regionCode.equals("886")) {
                hkRegexPattern = "^\\d{10}$";
                pattern = Pattern.compile(hkRegexPattern);
            }

            Matcher matcher = pattern.matcher(phone);
            return matcher.matches();
        } else {
            return false;
        }
    }
    /**
     * Same joining rules as joinArray, applied to a List.
     */
    public static String joinList(List<String> list, String delim) {
        String subStr = "";
        if (list == null) {
            return subStr;
        } else if (list.size() == 0) {
            return subStr;
        } else {
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < list.size(); ++i) {
                if (i == list.size() - 1) {
                    buffer.append(list.get(i));
                } else {
                    buffer.append(list.get(i));
                    buffer.append(delim);
                }
            }

            subStr = new String(buffer);
            return subStr;
        }
    }

    /**
     * Returns true at the first item whose lowercased, trimmed form prefixes the lowercased,
     * trimmed source; an empty list gives false, an empty item matches any non-empty source, and a
     * null item throws.
     */
    public static boolean startsWithAnyItem(String source, List<String> list) {
        if (TextUtils.isEmpty(source)) {
            return false;
        } else if (list == null) {
            return false;
        } else {
            source = source.toLowerCase().trim();
            Iterator iterator = list.iterator();

            String s;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                s = (String)iterator.next();
            } while(!source.startsWith(s.toLowerCase().trim()));

            return true;
        }
    }

    /**
     * Walks the values by index and ignores the keys, applying the same prefix rule as
     * startsWithAnyItem.
     */
    public static boolean startsWithAnySparseItem(String source, SparseArray<String> array) {
        if (TextUtils.isEmpty(source)) {
            return false;
        } else if (array == null) {
            return false;
        } else {
            source = source.toLowerCase().trim();
            int size = array.size();

            for(int i = 0; i < size; ++i) {
                String value = array.valueAt(i);
                if (source.startsWith(value.toLowerCase().trim())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Two nulls count as equal; the comparison is case-sensitive and untrimmed, unlike
     * equalsIgnoreCase.
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        return str1 != null ? str1.equals(str2) : str2 == null;
    }
}
