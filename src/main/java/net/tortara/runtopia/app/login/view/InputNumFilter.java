/*
 * Limits text typed into an EditText to digits and one decimal point, with at most two decimals.
 * filter sees each proposed edit, rejects it by returning "", or returns a substitute such as "0."
 * or "0". It then rebuilds the text as it would read after the edit to reject unparsable or
 * all-zero values and anything longer than seven characters.
 */
package net.tortara.runtopia.app.login.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.runtopia.lib.common.util.CommonUtil;

public class InputNumFilter implements InputFilter {

    /**
     * 最大长度
     */
    public static final int MAX_LENGTH = 250;
    /**
     * 小数点
     */
    public static final String DECIMAL_POINT = ".";
    /**
     * 小数点后保留位数
     */
    public static final int MAX_DECIMAL_DIGITS = 2;

    /**
     * 数字
     */
    public Pattern NUMBER_PATTERN = Pattern.compile("([0-9]|\\.)*");

    public InputNumFilter() {

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String inputStr = source.toString();
        String contentStr = dest.toString();

        if (TextUtils.isEmpty(inputStr)) {
            // 输入框未输入时
            if (dstart == 0 && dend == 1 && contentStr.indexOf(DECIMAL_POINT) == 1) {
                return "0";
            }
            // 删除时 直接返回空即可
            return "";
        }

        //验证非法字符
        Matcher matcher = NUMBER_PATTERN.matcher(source);

        // With a point already present, a second point is refused, and an insertion after the
        // point is refused once two decimals exist: for "429.10" the point is at 3 and the length
        // is 6, and 6 - 3 = 3 is above 2.
        if (contentStr.contains(DECIMAL_POINT)) {
            if (!matcher.matches()) {
                // 已有小数点再输入数字 则判断是否是合法的字符
                return "";
            } else {
                if (DECIMAL_POINT.equals(source)) {
                    // 输入小数点
                    return "";
                }
                // 已输入小数点 限制2位小数
                int index = contentStr.indexOf(DECIMAL_POINT);
                int length = contentStr.trim().length();
                if (length - index > MAX_DECIMAL_DIGITS) {
                    // 429.10
                    if (dstart > index) {
                        return "";
                    }
                }
            }
        } else {
            if (!matcher.matches()) {
                // 判断是否是合法的字符
                return "";
            } else {
                // 未输入小数点
                if (DECIMAL_POINT.equals(source) && dstart == 0) {
                    // 输入首位不能是小数点
                    return "0.";
                }
                // A leading zero typed first is refused, so integer parts never start with 0.
                if ("0".equals(source) && dstart == 0) {
                    //只输入数字0
                    return "";
                }
            }
        }

        // This is the text as it would read after the insertion. An unparsable result, or one near
        // zero with no room left for a non-zero decimal, rejects the input.
        String sourceText = contentStr.substring(0, dstart) + inputStr + contentStr.substring(dend, contentStr.length());

        boolean isZero = false;
        try {
            isZero = CommonUtil.isNearZeroDouble(Double.parseDouble(sourceText));
        } catch (Exception e) {
            return "";
        }

        // A zero value survives only as "0." or "0.0": "0" has no point, and "0.00" gives 4 - 1 =
        // 3, above 2.
        if (isZero && (!sourceText.contains(DECIMAL_POINT)
                || sourceText.length() - sourceText.indexOf(DECIMAL_POINT) > MAX_DECIMAL_DIGITS)) {
            //不能都是零
            return "";
        }

        if(sourceText.length() > 7){
            // 超过7位
            return dest.subSequence(dstart, dend);
        }
        return inputStr;

    }
}
