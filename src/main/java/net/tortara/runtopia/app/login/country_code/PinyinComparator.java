/*
 * Orders picker rows by index letter, with "@" rows first and "#" rows last. Between two "#" rows
 * it compares names in natural order, reading digit runs as numbers. compare stores both names and
 * their cursors in fields that compareDigits and compareChars read and move, so one instance must
 * not serve two sorts at once.
 */
package net.tortara.runtopia.app.login.country_code;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

   public int lengthA, lengthB;
   public int indexA, indexB;
   public String textA, textB;

    public PinyinComparator() {
        super();
    }

    @Override
    public int compare(final SortModel e1, final SortModel e2) {
        if (e1.sortLetter.equals("#") && e2.sortLetter.equals("#")) {

            this.textA = e1.getName();
            this.textB = e2.getName();
            this.lengthA = this.textA.length();
            this.lengthB = this.textB.length();
            this.indexB = 0;
            this.indexA = 0;
            int result = 0;
            // At each position, digits sort before other symbols and symbols before letters. When
            // every shared position ties, the shorter name comes first.
            while (result == 0 && indexA < lengthA && indexB < lengthB) {

                char charA = this.textA.charAt(indexA);
                char charB = this.textB.charAt(indexB);

                if (Character.isDigit(charA)) {
                    if (Character.isDigit(charB)) {
                        result = this.compareDigits();
                    } else {
                        result = -1;
                    }
                } else if (Character.isLetter(charA)) {
                    if (Character.isLetter(charB)) {
                        result = this.compareChars(true);
                    } else {
                        result = 1;
                    }
                } else {
                    if (Character.isDigit(charB)) {
                        result = 1;
                    } else if (Character.isLetter(charB)) {
                        result = -1;
                    } else {
                        result = this.compareChars(false);
                    }
                }
                // On a tie, compareDigits leaves both cursors on the last digit of their runs, so
                // this step moves past them.
                indexA++;
                indexB++;
            }
            if (result == 0)
                return lengthA - lengthB;
            else
                return result;
        }else{
            // For lettered rows only the letter counts, so rows with equal letters compare as 0.
            if(e1.sortLetter.equals("@")&&e2.sortLetter.equals("@"))
                return 0;
            else if(e1.sortLetter.equals("@")||e2.sortLetter.equals("#"))
                return -1;
            else if(e1.sortLetter.equals("#")||e2.sortLetter.equals("@"))
                return 1;
            else
                return e1.sortLetter.compareTo(e2.sortLetter);
        }

    }

    /**
     * 如果字符为数字则比较数字的大小
     */
    private int compareDigits() {
        // Numbers compare by value: after leading zeros are skipped, the one with more digits is
        // larger. For example, "9" against "10" gives 1 - 2 = -1.
        int iNumStart1 = this.indexA;
        int iNumStart2 = this.indexB;
        do {
            this.indexA++;
        } while (this.indexA < lengthA && Character.isDigit(this.textA.charAt(this.indexA)));
        int iNumLength1 = this.indexA - iNumStart1;
        while (iNumStart1 < this.indexA && this.textA.charAt(iNumStart1) == '0'){
            iNumStart1++;
        }
        do {
            this.indexB++;
        } while (this.indexB < lengthB && Character.isDigit(this.textB.charAt(this.indexB)));
        int iNumLength2 = this.indexB - iNumStart2;
        while (iNumStart2 < this.indexB && this.textB.charAt(iNumStart2) == '0')
            iNumStart2++;
        int diffLength = (this.indexA - iNumStart1) - (this.indexB - iNumStart2);
        if(diffLength!=0) return diffLength;
        while (iNumStart1 < this.indexA && iNumStart2 < this.indexB) {
            int diff = this.textA.charAt(iNumStart1++) - this.textB.charAt(iNumStart2++);
            if (diff != 0)
                return diff;
        }
        // For equal values, both cursors step back one so that compare's increment lands just past
        // the run. The one with more leading zeros then sorts first: "7" against "007" returns 3 -
        // 1 = 2.
        this.indexA--;
        this.indexB--;
        return iNumLength2 - iNumLength1;

    }

    /**
     * 如果字符为单个字母比较字母的大小
     *
     * @param igonoreCase
     *            忽略大小写
     */
    private int compareChars(boolean igonoreCase) {
        char charA = this.textA.charAt(this.indexA);
        char charB = this.textB.charAt(this.indexB);
        if (charA == charB)
            return 0;
        // Case-insensitive path: 'a' and 'A' upper-case to the same letter and give 0, while 'a'
        // and 'B' differ and are compared in lower case, giving -1.
        if (igonoreCase) {
            charA = Character.toUpperCase(charA);
            charB = Character.toUpperCase(charB);
            if (charA != charB) {
                charA = Character.toLowerCase(charA);
                charB = Character.toLowerCase(charB);
            }
        }
        return charA - charB;
    }

}
