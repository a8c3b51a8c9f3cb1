/*
 * Builds the sorted rows for the country picker on a background thread. loadInBackground makes one
 * SortModel per libphonenumber region, holding the region code, the "+" dialing code, the
 * localized name, an index letter from getSortLetter and a search token from toPinyin and
 * toSortToken. It then sorts by name and, stably, by PinyinComparator, so rows with the same index
 * letter keep their name order.
 */
package net.tortara.runtopia.app.login.country_code;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CountryListLoader extends AsyncTaskLoader<ArrayList<SortModel>> {


    public PinyinComparator pinyinComparator;
    public CharacterParser characterParser;
    /**
     * Matches runs of CJK unified ideographs, U+4E00 to U+9FA5.
     */
    public String chineseRegex = "[\\u4E00-\\u9FA5]+";


    public CountryListLoader(Context context) {
        super(context);
        characterParser = CharacterParser.getInstance();

    }

    /**
     * Returns the upper-case first letter of the name's pinyin. It returns "#" when the name or
     * its pinyin is empty, or when that letter is not A to Z, such as a digit.
     */
    private String getSortLetter(String str) {
        String tempSort = "#";
        if (TextUtils.isEmpty(str)) {
        } else {

            String pinyin = characterParser.getPinyin(str);
            if (TextUtils.isEmpty(pinyin)) {
            } else {
                tempSort = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
                if (tempSort.matches("[A-Z]")) {
                    tempSort = tempSort.toUpperCase(Locale.CHINESE);
                } else {
                    tempSort = "#";
                }
            }
        }

        return tempSort;
    }

    @Override
    public ArrayList<SortModel> loadInBackground() {


        Set<String> countryCodes = PhoneNumberUtil.getInstance().getSupportedRegions();

        ArrayList<SortModel> mDataList = new ArrayList<>(countryCodes.size());
        for (String countryCode : countryCodes) {

            SortModel sortModel = new SortModel();

            sortModel.setSortKey(countryCode);
            // Example: region "US" gives "+1".
            sortModel.setCountryCode("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode));
            sortModel.setName(CountryCodeUtil.getCountryName(countryCode));

            String tempSort = getSortLetter(sortModel.getName());
            Logger.error("+++", tempSort);
            sortModel.sortToken = toSortToken(toPinyin(sortModel.getName()));
            sortModel.setSortLetter(tempSort);
            mDataList.add(sortModel);
        }

        // Collections.sort is stable, so this name order survives inside each letter group of the
        // next sort, which looks only at the letter for lettered rows.
        Collections.sort(mDataList, new RegionComparator());

        pinyinComparator = new PinyinComparator();
        Collections.sort(mDataList, pinyinComparator);


        return mDataList;
    }

    /**
     * Removes spaces, then splits on Chinese runs; each non-empty piece adds its first character
     * to source and the whole piece to target. Example: "New Zealand" becomes the single piece
     * "NewZealand", adding "N" and "NewZealand".
     */
    public SortToken toSortToken(String str) {
        SortToken token = new SortToken();
        if (str != null && str.length() > 0) {
            str = str.replace(" ", "");
            String[] b = str.split(chineseRegex);
            for (String string : b) {
                if (string.length() > 0) {
                    token.source += string.charAt(0);
                    token.target += string;
                }

            }
        }
        return token;
    }


    /**
     * Replaces each Chinese character with its first lower-case toneless reading, with ü written
     * as v, and keeps every other character. If the output format is rejected, the text built so
     * far is returned.
     */
    public static String toPinyin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] input = inputString.trim().toCharArray();
        String output = "";
        try {
            for (int i = 0; i < input.length; i++) {
                if (java.lang.Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String temp[] = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output += temp[0];
                } else
                    output += java.lang.Character.toString(input[i]);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 按国家名排序
     */
    private class RegionComparator implements Comparator<SortModel> {

        /**
         * 重写排序规则
         */
        public int compare(SortModel arg0, SortModel arg1) {
            return arg0.getName().compareTo(arg1.getName());
        }

    }

}
