/*
 * Three public strings, each starting empty rather than null.
 */
package net.tortara.ui.login.country_code;

public class SortToken {
    public String value="";
    public String pinyin="";
    public String type="";
}
