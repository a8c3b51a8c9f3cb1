package net.tortara.runtopia.app.sports.score;

import java.io.Serializable;

/**
 * Plain serializable holder. It declares no serialVersionUID, so changing its fields changes the
 * generated one.
 */
public class ShoeScores implements Serializable{
    //总分
    public double total;

    //提离得分
    public double lifting;


    //步态得分
    public double gait;
    //跑姿得分
    public double step;
    //时间
    public String startTime;
    //配速得分
    public double pace;
    //稳定得分
    public double stability;
    //顺位
    public double rank;
    //用户ID
    public long userId;
}
