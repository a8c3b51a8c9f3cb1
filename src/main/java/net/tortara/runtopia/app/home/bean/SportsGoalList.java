/*
 * Pairs a checked sport type with a list of per-sport goal settings. Each SportGoal carries a
 * target, indoor or outdoor choice and voice and auto-pause options. SportGoal objects also act as
 * EventBus messages, with EVENT_TYPE telling subscribers what the post means.
 */
package net.tortara.runtopia.app.home.bean;

import java.util.List;

import net.tortara.runtopia.lib.model.sport.SportsDataType;

import org.greenrobot.eventbus.EventBus;

public class SportsGoalList {

    public SportsDataType hasCheckedSportsType;
    public List<SportGoal> sportGoalList;

    public SportsDataType getHasCheckedSportsType() {
        return hasCheckedSportsType;
    }

    public List<SportGoal> getSportGoalList() {
        return sportGoalList;
    }

    public void setHasCheckedSportsType(SportsDataType hasCheckedSportsType) {
        this.hasCheckedSportsType = hasCheckedSportsType;
    }

    public void setSportGoalList(List<SportGoal> sportGoalList) {
        this.sportGoalList = sportGoalList;
    }

    public static class SportGoal {
        /**
         * Static and not final, so the value is shared by every goal and can be reassigned at
         * runtime.
         */
        public static int EVENT_TOGGLE_AUTO_PAUSE = 1;

        /**
         * Stays 0 on a new goal until an event sender sets it.
         */
        public int EVENT_TYPE;

        /**
         * A null goal is replaced by a new Run goal. Otherwise the caller's own object is changed
         * and then posted on the default EventBus.
         */
        public static void sendToggleAutoPauseEvent(SportGoal goal) {
            if (goal == null) {
                goal = new SportGoal(SportsDataType.Run);
            }
            goal.EVENT_TYPE = EVENT_TOGGLE_AUTO_PAUSE;
            EventBus.getDefault().post(goal);
        }

        public SportsDataType sportsType;
        public int targetType;
        public int value;
        public int sportIndoorOrOut;
        /**
         * Voice and auto pause start on and voiceIndex starts at 1; the int fields above start at
         * 0.
         */
        public boolean hasOpenVoice = true;
        public boolean hasAutoPause = true;
        public int voiceIndex = 1;

        public SportsDataType getSportsType() {
            return sportsType;
        }

        public int getTargetType() {
            return targetType;
        }

        public int getValue() {
            return value;
        }

        public int getSportIndoorOrOut() {
            return sportIndoorOrOut;
        }

        public boolean isHasOpenVoice() {
            return hasOpenVoice;
        }

        public boolean isHasAutoPause() {
            return hasAutoPause;
        }

        public int getVoiceIndex() {
            return voiceIndex;
        }

        public void setSportsType(SportsDataType sportsType) {
            this.sportsType = sportsType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setSportIndoorOrOut(int sportIndoorOrOut) {
            this.sportIndoorOrOut = sportIndoorOrOut;
        }

        public void setHasOpenVoice(boolean hasOpenVoice) {
            this.hasOpenVoice = hasOpenVoice;
        }

        public void setHasAutoPause(boolean hasAutoPause) {
            this.hasAutoPause = hasAutoPause;
        }

        public void setVoiceIndex(int voiceIndex) {
            this.voiceIndex = voiceIndex;
        }

        /**
         * The only constructor, so every goal is built with a sport type, which may still be null.
         */
        public SportGoal(SportsDataType sportsType) {
            this.sportsType = sportsType;
        }
    }

}
