/*
 * Orders SortModel items by index letter: "@" first, then the letters A to Z, then "#" last. Two
 * items that are both "#" are compared by name in natural order. compareModels stores the two
 * names and the reading positions in fields, and compareNumbers and compareChars read and advance
 * them, so those helpers only work inside its loop.
 */
package net.tortara.ui.login.country_code;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
	
	private String keyA,keyB;
	private int indexA,indexB,lengthA,lengthB;


	@Override
	public int compare(Object o1, Object o2) {

		SortModel a=(SortModel)o1;
		SortModel b=(SortModel)o2;
            return  compareModels (a,b);
	}
	
	public int compareModels(SortModel cm1, SortModel cm2) {
		
		/**
		 * 都为#时按名称比较（数字按数值），否则按首字母比较
		 */
		int result=0;
		if (cm1.sortLetter.equals("#")&&cm2.sortLetter.equals("#")){
			keyA = cm1.getName();
			keyB = cm2.getName();
			lengthA = keyA.length();
			lengthB = keyB.length();
			indexB=indexA=0;
			// At each position a digit sorts before any other character, and a letter sorts after
			// any other character. Two digits start a numeric comparison, two letters compare
			// ignoring case, and two other symbols compare exactly. If one name is a prefix of the
			// other, the shorter one sorts first.
			while (result == 0 && indexA < lengthA && indexB < lengthB) {
				char oa = keyA.charAt(indexA), ob = keyB.charAt(indexB);
				if (Character.isDigit(oa)) {
					if (Character.isDigit(ob)) {
						result = compareNumbers();
					}
					else {
						result = -1;
					}
				}
				else if (Character.isLetter(oa)) {
					if (Character.isLetter(ob)) {
						result = compareChars(true);
					}
					else {
						result = 1;
					}
				}
				else {
					if (Character.isDigit(ob)) {
						result = 1;
					}
					else {
						if (Character.isLetter(ob)) {
							result = -1;
						}
						else {
							result = compareChars(false);
						}
					}
				}
				indexA++;
				indexB++;
			}
			if (result == 0) {
				result = lengthA - lengthB;
			}
		}else if (cm1.sortLetter.equals("@")&&cm2.sortLetter.equals("@")){
			result=0;
		}else if (cm1.sortLetter.equals("@")||cm2.sortLetter.equals("#")){
			result= -1;
		}else if (cm1.sortLetter.equals("#")||cm2.sortLetter.equals("@")){
			result=1;
		}else {
			result=cm1.sortLetter.compareTo(cm2.sortLetter);
		}


		
		return result;
	}

    /**
     * Compares the digit runs at the current positions by value. Leading zeros are skipped, a
     * longer significant run is larger, and then digits are compared one by one. For "10" and "9"
     * the significant lengths are 2 and 1, so the result is 1. Equal values with different padding
     * return runB - runA, so "007" sorts before "7". On a tie, the positions are left on the last
     * digits for the caller's increments.
     */
    private int compareNumbers () {
        int endA = indexA + 1;
        while (endA < lengthA && Character.isDigit(keyA.charAt(endA))) {
            endA++;
        }
        int runA = endA - indexA;
        while (indexA < endA && keyA.charAt(indexA) == '0') {
            indexA++;
        }
        int endB = indexB + 1;
        while (endB < lengthB && Character.isDigit(keyB.charAt(endB))) {
            endB++;
        }
        int runB = endB - indexB;
        while (indexB < endB && keyB.charAt(indexB) == '0') {
            indexB++;
        }
        int result = (endA - indexA) - (endB - indexB);
        if (result == 0) {
            do {
                if (indexA >= endA || indexB >= endB) {
                    indexA--;
                    indexB--;
                    return runB - runA;
                }
                result = keyA.charAt(indexA++) - keyB.charAt(indexB++);
            } while (result == 0);
        }
        return result;
    }

    /**
     * With ignoreCase, letters are first compared in upper case, and if they still differ, in
     * lower case. So 'a' against 'B' gives 'a' - 'b', which is -1.
     */
    private int compareChars (boolean ignoreCase) {
        int result;
        char oa = keyA.charAt(indexA), ob = keyB.charAt(indexB);

        if ( oa == ob ) {
            result = 0;
        }
        else {
            if (ignoreCase) {
                oa = Character.toUpperCase(oa);
                ob = Character.toUpperCase(ob);
                if (oa != ob ) {
                    oa = Character.toLowerCase(oa);
                    ob = Character.toLowerCase(ob);
                }
            }
            result = oa - ob;
        }
        return result;
    }

	
}
