/*
 * Lists the kinds of body measurement. Each constant carries a Chinese label, an English key, a
 * display unit, a min and max range and a default value, all fixed at construction and read
 * through getters.
 */
package net.tortara.runtopia.app.bodydata;

public enum BODYTYPE {
    /**
     * Arguments run label, key, unit, then min, max and default, so HEIGHT allows 50 to 220 cm and
     * defaults to 170.
     */
    HEIGHT("身高","height","cm",50,220,170),
    RestHEART("安静心率","resetheart","bmp",30,120,70),
    BODYGRADE("身体评分","body_score","分",50,220,170),
    WEIGHT("体重","weight","kg",20,220,55),
    BUST("胸围","bust","cm",30,200,80),
    WAIST("腰围","waist","cm",30,200,80),
    HIP("臀围","hip","cm",30,200,80),
    FAT("体脂率","fat_rate","%",1,100,20),
    BMI("BMI","bmi","",0,50,50),
    MUSCLE("肌肉量","muscle_mass","kg",1,200,35),
    Heart("心率","heart_rate","次/分",1,200,35),
    Sleep("睡眠","sleep","",1,200,35),
    /**
     * NONE has empty strings and zero for every bound and for the default.
     */
    NONE("","","",0,0,0);

    public final String chineseText;
    public final String englishText;
    public final String unit;
    public final float max;
    public final float min;
    public final float defaultValue;

    public float getDefaultValue() {
        return defaultValue;
    }

    //构造
    BODYTYPE(String chineseText,String englishText,String unit,float min,float max,float defaultValue) {
        // Parameters arrive as min, max, default, while the fields are declared max before min, so
        // the assignments match by name, not by position.
        this.chineseText = chineseText;
        this.englishText = englishText;
        this.unit=unit;
        this.max=max;
        this.min=min;
        this.defaultValue=defaultValue;
    }

    public final String getChineseText() {
        return chineseText;
    }

    public final String getEnglishText() {
        return englishText;
    }

    public float getMin() {
        return min;
    }

    public final String getUnit() {
        return unit;
    }

    public final float getMax() {
        return max;
    }
}
