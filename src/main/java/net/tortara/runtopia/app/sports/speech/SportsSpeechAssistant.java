/*
 * Turns workout events into spoken cues. Each event method builds a list of
 * TextToSpeechService.SoundFactory clips and hands it to the shared speech service to play now or
 * queue. The constructor reads the saved sport goal once and caches the sport type, the voice
 * switch and the target type and value, which later calls rely on. Counts and times are spoken
 * through getNumberSpeech, which turns a digit string into number clips plus a unit word. Events
 * that should say nothing have empty bodies. destroy has to be the last call, because every
 * speaking method dereferences speechService.
 */
package net.tortara.runtopia.app.sports.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

/**
 * 运动语音助手实现类
 * 提供标准的语音播报功能
 */
public class SportsSpeechAssistant implements ISportsSpeechAssistant {
    /**
     * Chosen once in the constructor. It selects the start wording, the stop summary layout and
     * whether pace or speed is spoken.
     */
    public SportsDataType sportsType;
    /**
     * Gates most announcements. gpsLost, gpsResuming and the accessory start and end cues do not
     * check it.
     */
    public boolean voiceEnabled;
    /**
     * Wall-clock time in milliseconds of the last spoken pace. Starting at 0 lets the first
     * goalPace call pass the 60-second gap.
     */
    public volatile long lastPaceTime = 0;
    public TextToSpeechService speechService;
    /**
     * Stays 0 when no goal is saved. stopSport reads it, and the value 3 enables the pace-target
     * check against targetValue.
     */
    public int targetType = 0;
    public int targetValue = 0;
    
    /**
     * With no saved goal, falls back to Run with voice on and both target fields left at 0.
     */
    public SportsSpeechAssistant(Context context) {
        this.speechService = TextToSpeechService.getService();
        speechService.setContext(context);
        SportsGoalList.SportGoal sportsGoal = SportSettingsManager.getInstance().getSportGoal(context);
        this.sportsType = sportsGoal == null ? SportsDataType.Run : sportsGoal.getSportsType();
        this.voiceEnabled = sportsGoal == null ? true : sportsGoal.isHasOpenVoice();

        if (null != sportsGoal) {
            this.targetType = sportsGoal.getTargetType();
            this.targetValue = sportsGoal.getValue();
        }
    }
    
    @Override
    public void destroy() {
        // After this, every method that reaches speechService would fail, so no events may follow.
        speechService = null;
    }
    
    @Override
    public void clearSpeechVoice() {
        speechService.stopAll();
    }
    
    @Override
    public void startSport(SportsState sportsState) {
        // Run gets StartingActivity and every other type gets workoutstarted. The goal
        // announcement is then enqueued behind it.
        if (voiceEnabled) {
            List<TextToSpeechService.SoundFactory> factories = new ArrayList<>();
            factories.add(sportsType == SportsDataType.Run ?
                    TextToSpeechService.SoundFactory.StartingActivity :
                    TextToSpeechService.SoundFactory.workoutstarted);
            speechService.playOrQueue(factories);
            
            // 播报目标
            announceGoal(sportsState);
        }

        // Accessory voice device 2 adds rg_start whether or not voice is enabled.
        if (AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSportVoiceDevice() == 2) {
            speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.rg_start);
        }
    }
    
    @Override
    public void pauseSport() {
        if (voiceEnabled) {
            speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.PausingActivity);
        }
    }
    
    @Override
    public void resumeSport() {
        if (voiceEnabled) {
            speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.ResumingActivity);
        }
    }
    
    @Override
    public void autoGpsLostAndPause() {
    }
    
    @Override
    public void gpsAutoResuming() {
    }
    
    @Override
    public void goalPace(float paceSecond) {
        // Throttles pace cues to at most one per 60 seconds and only for a positive pace. Calls
        // that fail either test are logged and dropped.
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastPaceTime;
        if (voiceEnabled && paceSecond > 0f && time > 60 * 1000) {
            lastPaceTime = System.currentTimeMillis();
            List<TextToSpeechService.SoundFactory> soundFactories = new ArrayList<>();
            soundFactories.add(TextToSpeechService.SoundFactory.averagepace);
            // Pace is in seconds and split into whole minutes and seconds. For example, 330.5
            // gives 5 minutes and 30 seconds, since the cast drops the fraction.
            int pace_minute = (int) (paceSecond / 60);
            int pace_second = (int) (paceSecond % 60);
            // Zero parts are left out, so 300 reads "5 minutes" with no seconds.
            if (pace_minute != 0) {
                List<TextToSpeechService.SoundFactory> paceMinute = getNumberSpeech("" + pace_minute, "minute");
                soundFactories.addAll(paceMinute);
            }
            if (pace_second != 0) {
                List<TextToSpeechService.SoundFactory> paceSecond2 = getNumberSpeech("" + pace_second, "seconds");
                soundFactories.addAll(paceSecond2);
            }
            speechService.playOrQueue(soundFactories);
        }else {
            Logger.error("hero", "  语音没有播报哟  " + paceSecond + "   时间间隔  " + time);
        }
    }
    
    @Override
    public void milestoneEncourage(int milestone) {
    }
    
    @Override
    public void goalDone() {
        if (voiceEnabled) {
            speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.goaldone);
        }
    }
    
    @Override
    public void goalHalf() {
        if (voiceEnabled) {
            // Uses queueFactory instead of the playOrQueueFactory call used by the other cues.
            speechService.queueFactory(TextToSpeechService.SoundFactory.goalhalf);
        }
    }
    
    @Override
    public void paceMax() {
    }
    
    @Override
    public void paceMin() {
    }
    
    @Override
    public void encourage() {
    }
    
    @Override
    public void countingDown(int countDown) {
    }
    
    @Override
    public void reach1KMMileStone(int distanceMeters, long timeSeconds, float pace) {
        if (!voiceEnabled) {
            return;
        }
        // A null result from buildSportSpeech speaks nothing.
        List<TextToSpeechService.SoundFactory> soundFactories = speechService.buildSportSpeech(sportsType, distanceMeters, timeSeconds, pace);
        if (soundFactories != null) {
            speechService.playOrQueue(soundFactories);
        }
    }
    
    @Override
    public void reachPB(int distanceMeters) {
    }
    
    @Override
    public void stopSport(int distanceMeters, long pace, float speed, long timeSeconds) {
        // Stops current speech before the summary is built and played.
        clearSpeechVoice();
        if (this.voiceEnabled) {
            List<TextToSpeechService.SoundFactory> soundFactories = new ArrayList<>();
            // Run, Walk and Riding each get their own opener. Any other type starts directly with
            // the distance.
            switch (sportsType) {
                case Run:
                    soundFactories.add(TextToSpeechService.SoundFactory.ActivityStopped);
                    soundFactories.add(TextToSpeechService.SoundFactory.running_distance);
                    break;
                case Walk:
                    soundFactories.add(TextToSpeechService.SoundFactory.workoutcompleted);
                    soundFactories.add(TextToSpeechService.SoundFactory.walk);
                    break;
                case Riding:
                    soundFactories.add(TextToSpeechService.SoundFactory.workoutcompleted);
                    break;
                default:
                    break;
            }
            
            // Distance is split into whole km and leftover metres. A remainder of 10–99 becomes a
            // two-digit fraction: 5043 gives "5" and "04", while 5250 gives "5" and "250".
            // A remainder of 1–9 is padded to three digits: 5005 gives "5" and "005".
            int km = distanceMeters / 1000;
            int m = distanceMeters % 1000;
            String stringM = "";
            if (m < 100 && m >= 10) {
                stringM = "0" + m / 10;
            } else if (m > 0 && m < 10) {
                stringM = "00" + m;
            } else {
                stringM = "" + m;
            }
            List<TextToSpeechService.SoundFactory> kmSpeech = speechService.buildDecimalStringSpeech("" + km, stringM);
            soundFactories.addAll(kmSpeech);
            
            // Total time is split into minutes and seconds, so 125 reads "2 minutes 5 seconds". A
            // zero part is skipped.
            int stop_minute = (int) (timeSeconds / 60);
            int stop_second = (int) (timeSeconds % 60);
            if (stop_minute != 0) {
                List<TextToSpeechService.SoundFactory> paceMinute = getNumberSpeech("" + stop_minute, "minute");
                if (paceMinute != null) {
                    soundFactories.addAll(paceMinute);
                }
            }
            if (stop_second != 0) {
                List<TextToSpeechService.SoundFactory> paceSecond = getNumberSpeech("" + stop_second, "seconds");
                if (paceSecond != null) {
                    soundFactories.addAll(paceSecond);
                }
            }
            
            // Pace is only spoken for Run and Walk, and only when it is positive. For example, 330
            // gives 5 minutes and 30 seconds.
            if ((sportsType == SportsDataType.Run || sportsType == SportsDataType.Walk) && pace > 0) {
                soundFactories.add(TextToSpeechService.SoundFactory.averagepace);
                int pace_minute = (int) (pace / 60);
                int pace_second = (int) (pace % 60);
                if (pace_minute != 0) {
                    soundFactories.addAll(getNumberSpeech("" + pace_minute, "minute"));
                }
                if (pace_second != 0) {
                    soundFactories.addAll(getNumberSpeech("" + pace_second, "seconds"));
                }
                
                int targetType = this.targetType;
                int targetValue = this.targetValue;
                // With a pace target (type 3), a lower seconds value is faster, so finishing below
                // targetValue adds the goaldone cue.
                if (targetType == 3 && pace < targetValue) {
                    soundFactories.add(TextToSpeechService.SoundFactory.goaldone);
                }
            } else if (sportsType == SportsDataType.Riding) {
                soundFactories.add(TextToSpeechService.SoundFactory.averageSpeed);
                // Average speed in metres per second times 3.6 gives km/h. For example, 10000 m in
                // 1800 s gives about 5.56 m/s, which is 20 km/h. With timeSeconds 0 the float
                // division yields Infinity, or NaN at zero distance, instead of throwing.
                float curLocMeterSpeed = distanceMeters * 1.0f / (timeSeconds);
                float kmhSpeed = curLocMeterSpeed * 3.6f;
                soundFactories.addAll(speechService.buildFloatSpeech(kmhSpeed));
            }
            speechService.playOrQueue(soundFactories);
        }

        // rg_end plays for accessory device 2 even when voice is disabled.
        if (AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSportVoiceDevice() == 2) {
            speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.rg_end);
        }
    }

    @Override
    public void playShoesSpeech(int mileage) {
    }
    
    @Override
    public void cadenceSlow() {
    }
    
    @Override
    public void playHeartRSpeech(int heartRZoneType) {
    }
    
    @Override
    public void gpsLost() {
        // Not gated by voiceEnabled.
        speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.GPSLost);
    }

    @Override
    public void gpsResuming() {
        speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.GPSResuming);
    }

    public void announceGoal(SportsState sportsState) {
        // Goal type 0 means no goal, so nothing is spoken. The cues are added with enqueue, so
        // they follow the start cue already passed to playOrQueue.
        int goalType = sportsState.goalType;
        if (goalType == 0)
            return;
            
        List<TextToSpeechService.SoundFactory> soundFactories = new ArrayList<>();
        soundFactories.add(TextToSpeechService.SoundFactory.YOUR_GOAL);
        int goalValue = sportsState.goalValue;
        
        if (goalType == 1) { // 距离目标
            // 距离
            int goal = goalValue;
            if (CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1) {
                // With unit preference 1 the distance is scaled by 0.62137 and cut down to a
                // multiple of 100. For example, 5000 becomes about 3107, and 3107 / 100 * 100
                // gives 3100.
                goal = MathExtend.multiplyToInt(goal, 0.62137) / 100 * 100;
            }
            soundFactories.addAll(speechService.buildDistanceSpeech(goal, CommonUtil.getUnitPreference(MyApplication.getInstance())));
        } else if (goalType == 2) { // 时间目标
            // The time goal is given in seconds and spoken in whole minutes. For example, 1830
            // reads "30 minutes", and the leftover seconds are dropped.
            soundFactories.addAll(speechService.buildIntegerSpeech(String.valueOf(goalValue / 60), "minute"));
        } else if (goalType == 3) { // 配速目标
            soundFactories.add(TextToSpeechService.SoundFactory.averagepace);
            // The pace goal is in seconds. For example, 330 reads "5 minutes 30 seconds", and 300
            // leaves out the seconds.
            int goal_minute = goalValue / 60;
            int goal_second = goalValue % 60;
            if (goal_minute != 0) {
                List<TextToSpeechService.SoundFactory> paceMinute = getNumberSpeech("" + goal_minute, "minute");
                soundFactories.addAll(paceMinute);
            }
            if (goal_second != 0) {
                List<TextToSpeechService.SoundFactory> paceSecond = getNumberSpeech("" + goal_second, "seconds");
                soundFactories.addAll(paceSecond);
            }
        } else if (goalType == 4) { // 时速目标
            soundFactories.add(TextToSpeechService.SoundFactory.averageSpeed);
            // The speed goal is divided by 1000 before it is spoken, so 25000 is read as 25.
            float kmhSpeed = goalValue / 1000f;
            soundFactories.addAll(speechService.buildFloatSpeech(kmhSpeed));
        }

        if (soundFactories.size() > 0) {
            speechService.enqueue(soundFactories);
        }
    }
    
    /**
     * 获取数字语音文件列表
     */
    public List<TextToSpeechService.SoundFactory> getNumberSpeech(String number, String type) {
        // Digit strings longer than three characters return an empty list with no unit word. Any
        // non-digit character makes Integer.parseInt throw NumberFormatException.
        char[] s = number.toCharArray();
        if (s.length > 3) {
            return new ArrayList<>();
        }
        
        List<TextToSpeechService.SoundFactory> factories = new ArrayList<>();
        int num = Integer.parseInt(String.valueOf(number));
        int bit1 = Integer.parseInt(String.valueOf(s[0]));
        
        if (s.length < 3) {
            // Values 0–20 and whole tens up to 90 each map to one clip. Other two-digit values
            // become tens then units, so 47 gives 40 and 7.
            if (num <= 20) {
                factories.add(TextToSpeechService.SoundFactory.getValue(num));
            } else {
                int bit2 = Integer.parseInt(String.valueOf(s[1]));
                if (bit2 == 0) {
                    factories.add(TextToSpeechService.SoundFactory.getValue(num));
                } else {
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit1 * 10));
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit2));
                }
            }
        } else if (s.length == 3) {
            // Three digits give the hundreds digit and HUNDRED, then the rest. 305 gives 3,
            // HUNDRED, 5; 315 gives 3, HUNDRED, 15; 347 gives 3, HUNDRED, 40, 7. 300 stops after
            // HUNDRED.
            factories.add(TextToSpeechService.SoundFactory.getValue(bit1));
            factories.add(TextToSpeechService.SoundFactory.HUNDRED);
            
            int bit2 = Integer.parseInt(String.valueOf(s[1]));
            int bit3 = Integer.parseInt(String.valueOf(s[2]));
            
            if (bit2 == 0) {
                if (bit3 != 0) {
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit3));
                }
            } else {
                if (bit3 == 0 || bit2 == 1) {
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit2 * 10 + bit3));
                } else {
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit2 * 10));
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit3));
                }
            }
        } else {
            factories.add(TextToSpeechService.SoundFactory.getValue(bit1));
            factories.add(TextToSpeechService.SoundFactory.THOUSAND);
            
            int bit2 = Integer.parseInt(String.valueOf(s[1]));
            if (bit2 != 0) {
                factories.add(TextToSpeechService.SoundFactory.getValue(bit2));
                factories.add(TextToSpeechService.SoundFactory.HUNDRED);
            }
            
            int bit3 = Integer.parseInt(String.valueOf(s[2]));
            int bit4 = Integer.parseInt(String.valueOf(s[3]));
            
            if (bit3 != 0) {
                if (bit4 == 0 || bit3 == 1) {
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit3 * 10 + bit4));
                } else {
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit3 * 10));
                    factories.add(TextToSpeechService.SoundFactory.getValue(bit4));
                }
            }
        }
        
        // The unit word is chosen by type. "km" follows the unit preference, with 0 meaning
        // kilometres and anything else miles. The singular form is used only when the value is
        // exactly 1, and an unknown type adds no unit.
        if (type.equals("km")) {
            if (num == 1) {
                if (CommonUtil.getUnitPreference(speechService.getContext()) == 0) {
                    factories.add(TextToSpeechService.SoundFactory.KILOMETER);
                } else {
                    factories.add(TextToSpeechService.SoundFactory.mile);
                }
            } else {
                if (CommonUtil.getUnitPreference(speechService.getContext()) == 0) {
                    factories.add(TextToSpeechService.SoundFactory.KILOMETERS);
                } else {
                    factories.add(TextToSpeechService.SoundFactory.miles);
                }
            }
        }
        if (type.equals("m")) {
            factories.add(TextToSpeechService.SoundFactory.Meters);
        }
        if (type.equals("car")) {
            factories.add(TextToSpeechService.SoundFactory.calories);
        }
        
        if (type.equals("minute")) {
            if (num == 1) {
                factories.add(TextToSpeechService.SoundFactory.minute);
            } else {
                factories.add(TextToSpeechService.SoundFactory.minutes);
            }
        }
        if (type.equals("seconds")) {
            if (num == 1) {
                factories.add(TextToSpeechService.SoundFactory.Second);
            } else {
                factories.add(TextToSpeechService.SoundFactory.Seconds);
            }
        }
        
        return factories;
    }

}
