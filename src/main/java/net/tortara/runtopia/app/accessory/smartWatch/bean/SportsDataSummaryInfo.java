/*
 * Holds the summary of one recorded activity, with its times as OdmTime values and its totals as
 * int or float fields. A static helper turns a sport type number into display text, and toString
 * prints most fields on one line for logging.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import net.tortara.runtopia.lib.bluetooth.model.OdmTime;

public class SportsDataSummaryInfo {
    public String productId;
    public int id;//状态（1:正常 0:不正常）
    public int sportsType;//运动类型（-1:运动中 0:跑步 1:游泳 2:骑行）
    public OdmTime startTime;//开始时间
    public OdmTime endTime;//结束时间
    public int totalTime;//总时间
    public int totalDistance;//总距离
    public float totalCalories;//总卡路里
    public float maxSpeed;//最大速度
    public float averageSpeed;//平均速度
    public int halfMarathonTime;//半马用时
    public int marathonTime;//全马用时
    public int maxOxygenUpdatake;//最大摄氧量
    public int hardVersion;//硬件版本
    public OdmTime updateAGPSTime;//agps更新时间



    public int version;//版本号
    public String user_shoe_id;//用户跑鞋id

    public float climbAttitude;//爬升高度
    public float climbDistance;//下降距离




    /**
     * Cases 0 to 7 each return a fixed literal. Any other value, including -1, falls to default
     * and comes back as its decimal text, so 12 gives "12".
     */
    public static String getSportTypeName(int sportsType){
        switch(sportsType){
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            default:
                return sportsType+"";
        }
    }

    @Override
    public String toString(){
        // Builds one bracketed line of name=value pairs. It leaves out version, user_shoe_id,
        // climbAttitude and climbDistance, and a null OdmTime field prints as null through string
        // concatenation.
        return "[SportsDataSummaryInfo  id="+id+
                ",productId="+productId+
                ",sportsType="+sportsType+
                ",startTime="+startTime+
                ",endTime="+endTime+
                ",totalTime="+totalTime+
                ",totalDistance="+totalDistance+
                ",totalCalories="+totalCalories+
                ",maxSpeed="+maxSpeed+
                ",averageSpeed="+averageSpeed+
                ",halfMarathonTime="+halfMarathonTime+
                ",marathonTime="+marathonTime+
                ",maxOxygenUpdatake="+maxOxygenUpdatake+
                ",hardVersion="+hardVersion+
                ",updateAGPSTime="+updateAGPSTime+
                " ]";
    }
}
