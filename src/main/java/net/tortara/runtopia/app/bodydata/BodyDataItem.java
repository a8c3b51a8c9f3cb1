/*
 * Pairs one measurement type with its history and a target, and turns them into numbers and
 * display strings. The first element of history is read as the latest reading by getNewValue,
 * getNewValueStr, getDefaultSlecValue and getBMI. Values of 0.1 or less count as unset and fall
 * back to the type's default or to placeholder text. BMI is read directly for the BMI type, or
 * computed from the latest weight and the stored height for WEIGHT.
 */
package net.tortara.runtopia.app.bodydata;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartConfig;
import net.tortara.runtopia.app.util.BMI;
import net.tortara.runtopia.app.util.FormatUtil;

public class BodyDataItem {
    public List<BodyData> history;
    public float targetValue;
    public BODYTYPE type;
    /**
     * Used only by getBMI for WEIGHT items; the three-argument constructor leaves it at 0.
     */
    public float height;

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }
    public BodyDataItem() {
    }

    public BodyDataItem(List<BodyData> history, float targetValue, BODYTYPE type) {
        this(history,targetValue,type,0);
    }

    public BodyDataItem(List<BodyData> history, float targetValue, BODYTYPE type, float height) {
        this.history = history;
        // A null history becomes an empty list here, because the latest-value methods call
        // isEmpty, size and get on it without a null check.
        if (null==this.history) {
            this.history = new ArrayList<>();
        }
        this.targetValue = targetValue;
        this.type = type;
        this.height = height;
    }

    public float getNewValue() {
        if (history.isEmpty()) {
            return 0;
        }
        return history.get(0).getValue();
    }

    public String getNewValueStr() {
        // Resting heart rate ignores history and formats HeartConfig's value with no decimals.
        if (type==BODYTYPE.RestHEART) {//安静心率取HeartConfig的值
            return FormatUtil.formatWithPattern(HeartConfig.getRestHeart(), "#") + type.getUnit();
        }else if (history.size()>0 && type==BODYTYPE.Heart) {
            return FormatUtil.formatWithPattern(history.get(0).getValue(), "#") + type.getUnit();
        }else if (history.size() > 0 && history.get(0).getValue()>0.1) {
            String patten="#.#";
            // HEIGHT and BODYGRADE show whole numbers; other types keep one decimal, so a weight
            // of 55.3 shows as "55.3kg".
            if (type==BODYTYPE.HEIGHT || type==BODYTYPE.BODYGRADE || type==BODYTYPE.Heart) patten="#";
            return FormatUtil.formatWithPattern(history.get(0).getValue(), patten) + type.getUnit();
        }else {
            return "暂无数据";
        }
    }

    public float getDefaultSlecValue() {
        // With no history the type default is returned, so an empty WEIGHT item gives 55.
        if (history.isEmpty()) {
            return getType().getDefaultValue();
        }
        return history.get(0).getValue();
    }

    public String getBMIStr() {
        return FormatUtil.formatWithPattern(getBMI(), "#.#");
    }

    public double getBMI() {
        double value = 0;
        // Types other than BMI and WEIGHT leave the value at 0.
        switch (type) {
            case BMI:
                value = getNewValue();
                break;
            case WEIGHT:
                value = BMI.calculateBmi(getNewValue(), height);
                break;
        }
        return value;
    }

    //选中的目标值
    public float getSlecTargetValue() {
        // A target below 0.1 is treated as unset, so a FAT item with target 0 returns its default,
        // 20.
        if (targetValue<0.1) {
            return getType().getDefaultValue();
        }else return targetValue;
    }

    public float getTargetValue() {
        return targetValue;
    }

    public String getTargetvalueStr() {
        // Targets of 0.1 or less show as not set instead of a number.
        if (targetValue>0.1) {
            return FormatUtil.formatWithPattern(targetValue, "#.#") + type.getUnit();
        }else return "未设置";
    }

    public BODYTYPE getType() {
        return type;
    }

    public void setType(BODYTYPE type) {
        this.type = type;
    }

    public List<BodyData> getHistory() {
        return history;
    }

    public void setHistory(List<BodyData> history) {
        this.history = history;
    }

    public boolean isSleep() {
        return type == BODYTYPE.Sleep;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
