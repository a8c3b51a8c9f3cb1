/*
 * Holds a sign-in result: a pop flag, a day count and a list of integer rewards, all stored as
 * given.
 */
package net.tortara.runtopia.app.home.bean;

import java.util.List;

public class SignInBean {


    public boolean is_pop;
    public int days;
    public List<Integer> reward_array;

    public boolean isIs_pop() {
        return is_pop;
    }

    public int getDays() {
        return days;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<Integer> getReward_array() {
        return reward_array;
    }


    public void setIs_pop(boolean is_pop) {
        this.is_pop = is_pop;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setReward_array(List<Integer> reward_array) {
        this.reward_array = reward_array;
    }
}
