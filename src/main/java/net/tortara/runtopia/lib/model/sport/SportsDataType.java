/*
 * Converts between sport types and the integer codes 0, 1, 2 and 7 in both directions.
 */
package net.tortara.runtopia.lib.model.sport;

/**
 * 运动类型和数据类型互转
 */

public enum SportsDataType {

    Run(0), Walk(1), Riding(2), Swimming(7);

    /**
     * The code given to each constant is not stored; getValue and valueOf hold the mapping in
     * switches, so a new constant needs both updated.
     */
    SportsDataType(int value) {
    }

    public static SportsDataType getValue(int value) {
        // Any code other than 0, 1, 2 or 7 falls back to Walk.
        SportsDataType sportsDataType = Walk;
        switch (value) {
            case 0:
                sportsDataType = Run;
                break;
            case 1:
                sportsDataType = Walk;
                break;
            case 2:
                sportsDataType = Riding; //Riding
                break;
            case 7:
                sportsDataType = Swimming; //游泳
                break;
        }

        return sportsDataType;
    }

    /**
     * Overloads the enum's built-in valueOf(String) by argument type; null gives -1.
     */
    public static int valueOf(SportsDataType sportsDataType){
        if(sportsDataType==null){
            return -1;
        }
        int value = -1;
        switch (sportsDataType){
            case Walk:
                value=1;
                break;
            case Run:
                value=0;
                break;
            case Riding:
                value=2; //Riding
                break;
            case Swimming:
                value=7;  //Swimming
                break;
        }
        return value;
    }

}
