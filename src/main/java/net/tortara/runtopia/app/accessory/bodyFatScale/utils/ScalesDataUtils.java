/*
 * Converts a raw scale packet into body-composition values. parseLfScaleData hex-encodes the bytes
 * and reads little-endian fields into a BfsInfo. countBodyData passes the weight and encrypted
 * impedance, together with height, gender and age, to HTPeopleGeneral. It copies the accepted
 * results, rounded, into a ScalesReturnInfo and adds a 19–100 body score. When the library rejects
 * the input, only a plain BMI is computed. The rounding, hex and date helpers support these two
 * steps.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.utils;

import com.holtek.libHTBodyfat.HTPeopleGeneral;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.bluetooth.model.bfs.ScalesReturnInfo;
import net.tortara.runtopia.lib.common.util.Logger;

public class ScalesDataUtils {

    public static final String TAG = "ScalesDataUtils";

    /*字节数组转十六进制字符串*/
    public static String bytes2HexString(byte[] b) {
        StringBuilder ret = new StringBuilder();
        // A null input gives an empty string. Each byte is masked to 0–255 and padded to two
        // lowercase digits, e.g. -1 becomes "ff" and 10 becomes "0a".
        if (b == null) return "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    /**
     * Rounds half-up to two decimals. BigDecimal holds the float's exact binary value, so a number
     * printed as x.xx5 may round down.
     */
    public static float keep1Point2(float f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Rounds half-up to one decimal, e.g. 22.46 becomes 22.5.
     */
    public static float keep1Point3(double f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /*解析体脂数据*/
    public static BfsInfo parseLfScaleData(byte[] dat) {

        // The packet needs at least ten bytes, or substring throws. Byte 0 is skipped, bytes 1–2
        // hold the impedance, 3–4 the weight, 5–7 the encrypted impedance, 8 the unit and 9 the
        // type.
        String strr = bytes2HexString(dat);
        BfsInfo lfOriginData = new BfsInfo();
        //阻抗
        String zstr = strr.substring(4, 6) + strr.substring(2, 4);
        lfOriginData.impedance = hexToTen(zstr);

        //体重
        String weistr = strr.substring(8, 10) + strr.substring(6, 8);
        double x = hexToTen(weistr);
        // The raw value is in hundredths, so 7000 becomes 70.0.
        lfOriginData.weight = x * 0.01;
        // Three bytes are reversed into a 24-bit value, which always fits an int.
        String encryStr = strr.substring(14, 16) + strr.substring(12, 14) + strr.substring(10, 12);
        lfOriginData.encrypyImpe = hexToTen(encryStr);
        String scaleUnit = strr.substring(16, 18);//8
        lfOriginData.unit = hexToTen(scaleUnit);
        String device_status = strr.substring(18, 20);//9
        lfOriginData.type = hexToTen(device_status);
        return lfOriginData;
    }


    /**
     * A null or empty string gives 0. Any non-hex character makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int hexToTen(String hexSrc) {
        if (hexSrc != null && !"".equals(hexSrc))
            return Integer.valueOf(hexSrc, 16);
        else
            return 0;
    }

    /**
     * Height is used in centimetres, as the fallback divides it by 100 to get metres. The returned
     * object always carries scaleType, sex, weight, time and unit, even when the calculation
     * throws.
     */
    public static ScalesReturnInfo countBodyData(BfsInfo bfsInfo, double height, int gender, int age, String scaleType) {
        //  初始数据
        ScalesReturnInfo scalesReturnInfo = new ScalesReturnInfo();
        scalesReturnInfo.scaleType = scaleType;
        scalesReturnInfo.sex = gender + "";
        scalesReturnInfo.rweight = (float) bfsInfo.weight;
        // The time stamp comes from the phone clock when this runs, not from the packet.
        scalesReturnInfo.recodTime = dateTimeChange(new Date());
        scalesReturnInfo.unitType = bfsInfo.unit;
        try {
            //计算数据
            Logger.info(TAG, "输入参数==>体重：" + bfsInfo.weight + "  身高:" + height + "  性别:" + gender + "  年龄:" + age + "  阻抗:" + bfsInfo.encrypyImpe);
            HTPeopleGeneral htPeopleGeneral = new HTPeopleGeneral(bfsInfo.weight, height, gender, age, bfsInfo.encrypyImpe);
            Logger.info(TAG, "计算结果==>" + htPeopleGeneral.getBodyfatParameters() + "====阻抗系数++>" + bfsInfo.encrypyImpe);
            //采用公式返回参数
            scalesReturnInfo.htZTwoLegs = bfsInfo.encrypyImpe;
            // Only when getBodyfatParameters() returns 0 are its results copied. Otherwise only the
            // BMI is set.
            if (htPeopleGeneral.getBodyfatParameters() == 0) {
                scalesReturnInfo.rbmi = keep1Point3(htPeopleGeneral.htBMI);
                scalesReturnInfo.rbmr = htPeopleGeneral.htBMR;
                scalesReturnInfo.rbodyfatRate = keep1Point3(htPeopleGeneral.htBodyfatPercentage);
                scalesReturnInfo.rbodywater = keep1Point3(htPeopleGeneral.htWaterPercentage);//水份
                scalesReturnInfo.rbone = keep1Point3(htPeopleGeneral.htBoneKg);
                scalesReturnInfo.rmuscle = keep1Point3(htPeopleGeneral.htMuscleKg);
                scalesReturnInfo.rvisceralfat = htPeopleGeneral.htVFAL;
                scalesReturnInfo.bodyAge = htPeopleGeneral.htBodyAge;
                scalesReturnInfo.htProteinPercentage = keep1Point3(htPeopleGeneral.htProteinPercentage);
                scalesReturnInfo.productId = bfsInfo.productId;
                // The score uses the already rounded fat rate and BMI and turns sex back into an
                // int.
                int bodyScore = getBodyScore(scalesReturnInfo.rbodyfatRate, scalesReturnInfo.rbmi, Integer.parseInt(scalesReturnInfo.sex));
                scalesReturnInfo.bodyScore = bodyScore;
                Logger.info(TAG, "阻抗:" + htPeopleGeneral.htZTwoLegs + "Ω  BMI:" + String.format("%.1f", htPeopleGeneral.htBMI) + "  BMR:"
                        + htPeopleGeneral.htBMR + "  内脏脂肪:" + htPeopleGeneral.htVFAL + "  骨量:" + String.format("%.1fkg", htPeopleGeneral.htBoneKg)
                        + "  脂肪率:" + String.format("%.1f%%", htPeopleGeneral.htBodyfatPercentage) + "  水分:" + String.format("%.1f%%", htPeopleGeneral.htWaterPercentage)
                        + "  肌肉:" + String.format("%.1fkg", htPeopleGeneral.htMuscleKg) + "\r\n");
            } else {
                //普通方式计算bmi
                float rBmi;
                // Example: 70 kg at 175 cm gives 70 / 1.75² = 22.857, which becomes 22.9.
                float textSimBmi = countBMI2(scalesReturnInfo.rweight, (float) (height / 100));
                rBmi = myround(textSimBmi);
                scalesReturnInfo.rbmi = rBmi;
                Logger.info(TAG, "输入数据有误==>" + htPeopleGeneral.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "解析数据异常==>" + e.getMessage());
        }
        Logger.error("hero", "  计算的结果  " + scalesReturnInfo.toString());
        return scalesReturnInfo;
    }


    public static float countBMI2(float weight, float bfsHeight) {
        // A zero height gives Infinity or NaN through float division instead of an exception.
        return (weight / (bfsHeight * bfsHeight));
    }


    public static float myround(float textSimBmi) {
        float rBmi;
        // Multiplies by ten, rounds to the nearest whole number and divides back: 22.857 becomes
        // 228.57, then 229, then 22.9.
        rBmi = (float) (Math.round((textSimBmi) * 10) / 10d);
        return rBmi;
    }

    /**
     * 根据体脂率和BMI计算身体评分，结果限制在19~100之间
     */
    public static int getBodyScore(float bodyFat, float bmi, int selSex) {
        // Each branch starts at 90 and adjusts for how far fat and BMI lie from reference points.
        // Example for a male with fat 20 and BMI 24: 90 − 4 + 1 = 87. For a female with fat 30 and
        // BMI 20: 90 − 4 + 1 = 87.
        int fen = 0;

        // Only 1 picks the male formulas; any other value falls to the female ones.
        if (selSex == 1)//男性
        {
            if (bodyFat <= 18f)//体脂率18以下
            {
                if (bmi >= 21.0f) {
                    fen = (int) (90.0f - (bodyFat - 14.0f) + (bmi - 21.0f) * 2f);
                } else {
                    fen = (int) (90.0 - 0.5 * (bodyFat - 14.0f) + (bmi - 21.0f) * 4f);
                }
            } else {
                if (bmi > 23.0f) {
                    fen = (int) (90.0f - (bodyFat - 18.0f) * 2f + (bmi - 23.0f));
                } else {
                    fen = (int) (90.0f - (bodyFat - 18.0f) * 2f + (23.0f - bmi));
                }
            }
        } else //女性
        {
            if (bodyFat <= 28f)//体脂率28以下
            {
                if (bmi >= 19.0f) {
                    fen = (int) (90.0f - (bodyFat - 24.0f) + (bmi - 19.0f) * 2.0f);
                } else {
                    fen = (int) (90.0 - 0.5 * (bodyFat - 24.0f) + (bmi - 19.0f) * 4.0f);
                }
            } else {
                if (bmi >= 21.0f) {
                    fen = (int) (90.0f - (bodyFat - 28.0f) * 2 + (bmi - 21.0f));
                } else {
                    fen = (int) (90.0f - (bodyFat - 28.0f) * 2 + (21.0f - bmi));
                }
            }

        }
        // The cast truncates toward zero before clamping, so a raw 12.7 becomes 12 and is then
        // lifted to 19.
        if (fen < 19) {
            fen = 19;
        }
        if (fen > 100) {
            fen = 100;
        }
        return fen;
    }

    public static String dateTimeChange(Date date) {
        // A new formatter is made on each call and uses the default time zone and a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

}
