/*
 * getValues maps sport type codes 0 to 3 to Chinese labels for walking, running, cycling and
 * driving; any other code returns the empty string.
 */
package net.tortara.modle;

public class SportType {

    public static String getValues(int sport_type) {
        String values = "";
        switch (sport_type) {
            case 1:
                values = "跑步";
                break;
            case 2:
                values = "骑行";
                break;
            case 0:
                values = "走路";
                break;
            case 3:
                values = "开车";
                break;
        }
        return values;
    }

}
