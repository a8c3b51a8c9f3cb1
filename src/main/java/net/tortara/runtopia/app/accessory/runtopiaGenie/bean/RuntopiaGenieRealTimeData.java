/*
 * Holds one Serializable real-time reading from the shoe: sport status, foot-strike percentages,
 * impact, contact and flight times, power, rotation, steps and distance. The constructor sets most
 * fields, but stride and buildTime are left at 0 for callers to assign. SportStatus.valueOf(int)
 * turns the device's numeric status into an enum value.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.bean;

import java.io.Serializable;

public class RuntopiaGenieRealTimeData implements Serializable {
    public String productId;
    public SportStatus sportStatus;  //Unknown:0    Walking:1     Run:2
    public float frontSolePercent;
    public float horizontalPercent;
    public float heelPercent;
    public float impactForce;
    public int touchDownTime;
    public int soaringTime;
    public int power;
    public float overpronation;
    public int internalRotation;
    public int stride;  //stride
    public int steps;  // 步数
    public float distance; // 里程
    public long buildTime; //构建时间

    /**
     * overpronation arrives as an int and is widened to the float field, so a value like 3 is
     * stored as 3.0f.
     */
    public RuntopiaGenieRealTimeData(String productId, SportStatus sportStatus, float frontSolePercent, float horizontalPercent,
                                     float heelPercent, float impactForce, int touchDownTime, int soaringTime,
                                     int power, int overpronation, int steps, float distance, int internalRotation) {
        this.productId = productId;
        this.sportStatus = sportStatus;
        this.frontSolePercent = frontSolePercent;
        this.horizontalPercent = horizontalPercent;
        this.heelPercent = heelPercent;
        this.impactForce = impactForce;
        this.touchDownTime = touchDownTime;
        this.soaringTime = soaringTime;
        this.power = power;
        this.overpronation = overpronation;
        this.steps = steps;
        this.distance = distance;
        this.internalRotation = internalRotation;
    }

    public enum SportStatus{
        RUN, WALKING, IDLE;

        /**
         * This overloads the enum's built-in valueOf(String). Code 1 maps to WALKING and 2 to RUN,
         * while 0 and any other value, negatives included, map to IDLE.
         */
        public static SportStatus valueOf(int sportStatus){
            switch (sportStatus){
                case 1:
                    return WALKING;
                case 2:
                    return RUN;
                default:
                    return IDLE;
            }
        }
    }

    @Override
    public String toString() {
        // productId, stride and buildTime are not included in this text.
        return "RuntopiaGenieRealTimeData[ sportStatus="+sportStatus+",frontSolePercent="+frontSolePercent +
                ",horizontalPercent="+horizontalPercent+",heelPercent="+heelPercent +
                ",impactForce="+impactForce+",touchDownTime="+touchDownTime + ",soaringTime="+soaringTime+
                ",power="+power+",overpRonation="+overpronation+"\uff0cinternalRotation"+internalRotation +
                ",steps="+steps+",distance="+distance+"]";
    }
}
