/*
 * Orders SortModel items by index letter, placing "#" after every letter and comparing letters as
 * strings.
 */
package net.tortara.ui.login.country_code;

import java.util.Comparator;

public class LetterComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		SortModel countryModel1 = (SortModel) o1;
		SortModel countryModel2 = (SortModel) o2;
		return compareLetter(countryModel1, countryModel2);
	}

	public int compareLetter(SortModel cm1, SortModel cm2) {
		String l1 = cm1.getSortLetter();
		String l2 = cm2.getSortLetter();
		// For example, "#" against "Z" gives 1.
		if(l2.equals("#") && !l1.equals("#")) {
			return -1;
		} else if(l1.equals("#") && !l2.equals("#")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
