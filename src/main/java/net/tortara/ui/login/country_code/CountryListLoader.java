/*
 * Builds, on a loader worker thread, the list of every region libphonenumber supports. Each entry
 * gets its calling code, display name, index letter and a pinyin token. Index letters come from
 * CharacterParser and pinyin comes from pinyin4j. The list is sorted twice: first by name, then by
 * PinyinComparator. Because Collections.sort is stable, entries the second sort treats as equal
 * keep the name order from the first.
 */
package net.tortara.ui.login.country_code;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

import net.tortara.util.CountryCodeUtil;
import net.tortara.util.Logger;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CountryListLoader extends AsyncTaskLoader {


	/**
	 * 汉字转换为汉语拼音
	 */
	private CharacterParser characterParser = CharacterParser.getInstance();


	private PinyinComparator pinyinComparator;
	/**
	 * Matches one or more characters in the range U+4E00 to U+9FA5, the same range toPinyin treats
	 * as Chinese.
	 */
	String chineseRegex = "[\\u4E00-\\u9FA5]+";


	@Override
	public Object loadInBackground() {
		return loadCountries();
	}

	public CountryListLoader(Context context) {
		super(context);
	}

	public ArrayList<SortModel> loadCountries() {
		Set<String> regions = PhoneNumberUtil.getInstance().getSupportedRegions();
		ArrayList<SortModel> countries = new ArrayList<SortModel>(
				regions.size());
		SortModel model;
		for (String region : regions) {
			model = new SortModel();
			model.setRegion(region);
			// For region "US" this stores "+1".
			model.setCode("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(region)+"");
			model.setName(CountryCodeUtil.getCountryName(region));
			String firstLetter = getFirstLetter(model.getName());
			Logger.d("+++",firstLetter);
			String pinyinContent = toPinyin(model.getName());
			model.token = toSortToken(pinyinContent);
			model.setSortLetter(firstLetter);
			countries.add(model);
			Logger.d("CountryListLoader", "region:" + region);
		}

		// For example, "Canada" and "Chile" both get letter "C". The second sort sees them as
		// equal and leaves them in name order.
		Collections.sort(countries, new RegionComparator());//高位排序
		pinyinComparator = new PinyinComparator();
		Collections.sort(countries, pinyinComparator);// 根据a-z进行排序源数据

		return countries;
	}




	private class RegionComparator implements Comparator {



		@Override
		public int compare(Object o, Object o1) {
			return compareRegion((SortModel)o, (SortModel)o1);
		}

		public int compareRegion(SortModel sm1, SortModel sm2) {
			String dn1 = sm1.getName();
			String dn2 = sm2.getName();
			return dn1.compareTo(dn2);
		}

	}

	/**
	 * 取名称拼音的首字母，不是A-Z时返回#
	 * @param str
	 * @return
	 */
	private String getFirstLetter(String str) {
		if (str == null) {
			return "#";
		}

		// Takes the first character of the spelled-out name and uppercases it. Anything other than
		// A to Z, such as a digit, becomes "#".
		String firstLetter = characterParser.getSpelling(str)
				.substring(0, 1).toUpperCase(Locale.CHINESE);

		return firstLetter.matches("[A-Z]") ? firstLetter.toUpperCase(Locale.CHINESE) : "#";
	}


	/**
	 * 汉字转拼音token功能
	 * @param chinese
	 * @return
	 */
	public SortToken toSortToken(String chinese) {
		// Removes spaces, then cuts the text at each run of Chinese characters. For each non-empty
		// piece, it appends the first character to value and the whole piece to pinyin. Text
		// without Chinese characters, such as "ab cd", is one piece and adds 'a' and "abcd".
		SortToken token = new SortToken();
		if (chinese != null && chinese.length() > 0) {

			chinese = chinese.replace(" " , "");
			String[] strArray= chinese.split(chineseRegex);
			for (String value : strArray ){
				//按照首字母将拼音字符串进行分解
				if (value.length() > 0 ) {

					token.value += value.charAt(0);
					token.pinyin += value;

				}
			}

		}
		return token;
	}

	/**
	 * 拼音字符串
	 * @param src
	 * @return
	 */
	public static String toPinyin(String src) {
		//创建输出格式对象
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

		//设置大小写格式
		format.setCaseType(HanyuPinyinCaseType.b);

		//设置声调格式：
		format.setToneType(HanyuPinyinToneType.b);

		//设置V的显示格式
		format.setVCharType(HanyuPinyinVCharType.b);

		// Each character in the Chinese range becomes its first reading from pinyin4j, and every
		// other character, including inner spaces, is kept. If pinyin4j rejects the format, the
		// text converted so far is returned.
		char[] chars = src.trim().toCharArray();
		String pinyin = "";
		try {
			for (int i = 0; i < chars.length; i++) {

				//判断是否为正确的汉字
				if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
					pinyin += PinyinHelper.toHanyuPinyinStringArray(chars[i],format)[0];
				} else {
					//如果不是正确的汉字，直接连接
					pinyin += Character.toString(chars[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
			badHanyuPinyinOutputFormatCombination.printStackTrace();
		}
		return pinyin;
	}
}
