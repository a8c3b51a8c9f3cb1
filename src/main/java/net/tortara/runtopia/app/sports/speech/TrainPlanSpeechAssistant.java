/*
 * Speaks for training-plan workouts. It reuses the standard assistant and swaps in plan wording
 * for start, pause, resume and stop. Those overrides skip the voiceEnabled check and the goal
 * announcement that the parent uses. announceTrainStep reads a TrainingStep's mode, unit, target
 * and pace type and speaks a chime, an interval notice, an activity word, the target amount and a
 * pace word. announceWorkoutDone adds a closing congratulation. goalPace and the per-kilometre
 * cues are inherited unchanged.
 */
package net.tortara.runtopia.app.sports.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.trainplan.manager.TrainingStep;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

/**
 * 训练计划语音助手
 * 提供训练计划相关的语音播报功能
 */
public class TrainPlanSpeechAssistant extends SportsSpeechAssistant {
    
    public TrainPlanSpeechAssistant(Context context) {
        super(context);
    }

    /**
     * Not gated by voiceEnabled.
     */
    public void announceWorkoutDone() {
        List<TextToSpeechService.SoundFactory> soundFactories = new ArrayList<>();
        soundFactories.add(TextToSpeechService.SoundFactory.congratulationsworkoutdone);
        speechService.playOrQueue(soundFactories);
    }
    
    /**
     * 播报训练步骤通知
     *
     * @param position 步骤位置
     * @param step 训练步骤
     */
    public void announceTrainStep(int position, TrainingStep step) {
        // A null step or a negative position is ignored.
        if (step == null || position < 0) {
            return;
        }
        
        TextToSpeechService.SoundFactory intervalNotice;
        // Only the first step, at position 0, gets firstinterval. Every later step gets
        // nextinterval.
        if (position == 0) {
            intervalNotice = TextToSpeechService.SoundFactory.firstinterval;
        } else {
            intervalNotice = TextToSpeechService.SoundFactory.nextinterval;
        }
        
        List<TextToSpeechService.SoundFactory> soundFactories = new ArrayList<>();
        soundFactories.add(TextToSpeechService.SoundFactory.dingdong);
        if (intervalNotice != null) {
            soundFactories.add(intervalNotice);
        }
        
        // 根据运动类型添加基本描述
        switch (step.getModeid()) {
            case 0: // 热身
                soundFactories.add(TextToSpeechService.SoundFactory.warmup);
                break;
            case 1: // 跑步
                soundFactories.add(TextToSpeechService.SoundFactory.run);
                break;
            case 2: // 走路
                soundFactories.add(TextToSpeechService.SoundFactory.walk);
                break;
            // Any other mode id adds no activity word.
            default:
                break;
        }
        
        // 添加目标数值
        if (step.getUnitid() <= 1) { // 距离
            // With unit preference 1 the target goes through Constans.kmToMiles, and it is rounded
            // before being split into whole and fractional parts.
            double value = step.covertTargetValue();
            if (CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1) {
                value = Constans.kmToMiles((float) value);
            }
            value = CommonUtil.roundHalfAwayFromZero((float) value);
            // A remainder of 1–99 becomes a two-digit fraction. For example, 2050 gives "2" and
            // "05".
            int valueKm = (int) (value / 1000);
            // A remainder of 0 or 100–999 is used as is, so 2500 gives "2" and "500". A remainder
            // of 1–9 gives "00", so 2005 reads as "2" and "00".
            int valueM = CommonUtil.roundHalfAwayFromZero((float) (value % 1000));
            String stringM = "";
            if (valueM < 100 && valueM > 0) {
                stringM = "0" + valueM / 10;
            } else {
                stringM = "" + valueM;
            }
            
            List<TextToSpeechService.SoundFactory> distanceSounds = speechService.buildDecimalStringSpeech("" + valueKm, stringM);
            soundFactories.addAll(distanceSounds);
        } else { // 时间
            double value = step.covertTargetValue();
            // The time target is split into minutes and seconds, so 90 reads "1 minute 30
            // seconds". A zero part is skipped.
            int valueMinute = (int) (value / 60);
            int valueSeconds = (int) (value % 60);
            if (valueMinute != 0) {
                List<TextToSpeechService.SoundFactory> paceMinute = getNumberSpeech("" + valueMinute, "minute");
                for (TextToSpeechService.SoundFactory factory : paceMinute) {
                    soundFactories.add(factory);
                }
            }
            if (valueSeconds != 0) {
                List<TextToSpeechService.SoundFactory> paceSecond = getNumberSpeech("" + valueSeconds, "seconds");
                for (TextToSpeechService.SoundFactory factory : paceSecond) {
                    soundFactories.add(factory);
                }
            }
        }
        
        // 添加配速信息
        switch (step.getPace_typeid()) {
            case 0: // 快速
                soundFactories.add(TextToSpeechService.SoundFactory.fast);
                break;
            case 1: // 慢速
                soundFactories.add(TextToSpeechService.SoundFactory.slow);
                break;
            case 2: // 稳定
                soundFactories.add(TextToSpeechService.SoundFactory.steady);
                break;
            case 3: // 比赛
                soundFactories.add(TextToSpeechService.SoundFactory.todayisracedaykeepgoing);
                break;
            case 4: // 舒适
                soundFactories.add(TextToSpeechService.SoundFactory.ateasycomfortablepace);
                break;
            // Any other pace type adds no pace word.
            default:
                break;
        }
        
        // Sent with enqueueAndPlay instead of the playOrQueue used elsewhere.
        speechService.enqueueAndPlay(soundFactories);
    }
    
    @Override
    public void pauseSport() {
        // Uses workoutpaused instead of the parent's PausingActivity, and speaks even with voice
        // disabled.
        speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.workoutpaused);
    }
    
    @Override
    public void resumeSport() {
        speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.workoutresumed);
    }
    
    @Override
    public void startSport(SportsState sportsState) {
        // Unlike the parent, this uses the same start cue for every sport type and announces no
        // goal.
        speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.workoutstarted);

        if (AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSportVoiceDevice() == 2) {
            speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.rg_start);
        }
        
    }
    
    @Override
    public void stopSport(int distanceMeters, long pace, float speed, long timeSeconds) {
        // The opener is always workoutcompleted plus running_distance, whatever the sport type.
        clearSpeechVoice();

        List<TextToSpeechService.SoundFactory> soundFactories = new ArrayList<>();
        soundFactories.add(TextToSpeechService.SoundFactory.workoutcompleted);
        soundFactories.add(TextToSpeechService.SoundFactory.running_distance);
        
        int km = distanceMeters / 1000;
        int m = distanceMeters % 1000;
        String stringM = "";
        // A remainder of 1–99 gives a two-digit fraction, so 5043 gives "5" and "04". A remainder
        // of 1–9 gives "00" here, while the parent pads it to "005".
        if (m < 100 && m > 0) {
            stringM = "0" + m / 10;
        } else {
            stringM = "" + m;
        }
        
        List<TextToSpeechService.SoundFactory> kmSpeech = speechService.buildDecimalStringSpeech("" + km, stringM);
        for (TextToSpeechService.SoundFactory factory : kmSpeech) {
            soundFactories.add(factory);
        }
        
        int stop_minute = (int) (timeSeconds / 60);
        int stop_second = (int) (timeSeconds % 60);
        if (stop_minute != 0) {
            List<TextToSpeechService.SoundFactory> paceMinute = getNumberSpeech("" + stop_minute, "minute");
            for (TextToSpeechService.SoundFactory factory : paceMinute) {
                soundFactories.add(factory);
            }
        }
        if (stop_second != 0) {
            List<TextToSpeechService.SoundFactory> paceSecond = getNumberSpeech("" + stop_second, "seconds");
            for (TextToSpeechService.SoundFactory factory : paceSecond) {
                soundFactories.add(factory);
            }
        }
        
        // Any positive pace is spoken. There is no pace-target check and no riding speed, unlike
        // the parent.
        if (pace > 0) {
            soundFactories.add(TextToSpeechService.SoundFactory.averagepace);
            int pace_minute = (int) (pace / 60);
            int pace_second = (int) (pace % 60);
            if (pace_minute != 0) {
                List<TextToSpeechService.SoundFactory> paceMinute = getNumberSpeech("" + pace_minute, "minute");
                for (TextToSpeechService.SoundFactory factory : paceMinute) {
                    soundFactories.add(factory);
                }
            }
            if (pace_second != 0) {
                List<TextToSpeechService.SoundFactory> paceSecond = getNumberSpeech("" + pace_second, "seconds");
                for (TextToSpeechService.SoundFactory factory : paceSecond) {
                    soundFactories.add(factory);
                }
            }
        }
        
        speechService.playOrQueue(soundFactories);

        // rg_end is added after the summary for accessory device 2.
        if (AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSportVoiceDevice() == 2) {
            speechService.playOrQueueFactory(TextToSpeechService.SoundFactory.rg_end);
        }
    }
}
