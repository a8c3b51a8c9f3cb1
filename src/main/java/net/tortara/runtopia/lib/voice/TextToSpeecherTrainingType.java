/*
 * Turns training events into ordered lists of SoundFactory clips and hands each list to the
 * inherited playSounds or enqueueVoice. Pause and resume call cancelPending before playing, and
 * the workout summary calls it before enqueuing; start, release, step and run updates do not. A
 * training step is spoken as a chime, an optional extra clip, the mode, the target and the pace
 * type. The target is either a distance split into a whole part and a remainder, or a time split
 * into minutes and seconds. The summary follows the same pattern for distance, total time and
 * average pace.
 */
package net.tortara.runtopia.lib.voice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.trainplan.manager.TrainingStep;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.ui.MyApplication;

public class TextToSpeecherTrainingType extends TextToSpeecher {

    public TextToSpeecherTrainingType(Context context) {
        super(context);
    }

    @Override
    public void playPausing() {
        cancelPending();
        List<SoundFactory> sounds = new ArrayList<>();
        sounds.add(SoundFactory.workoutpaused);

        playSounds(sounds);
    }

    @Override
    public void playResuming() {
        cancelPending();
        List<SoundFactory> sounds = new ArrayList<>();
        sounds.add(SoundFactory.workoutresumed);

        playSounds(sounds);
    }

    @Override
    public void playStarting() {
        List<SoundFactory> sounds = new ArrayList<>();
        sounds.add(SoundFactory.workoutstarted);
        playSounds(sounds);
    }

    @Override
    public void onRelease() {
        List<SoundFactory> soundFactory = new ArrayList<>();
        soundFactory.add(SoundFactory.congratulationsworkoutdone);
        enqueueVoice(soundFactory);
    }

    @Override
    public void handleTrainingStep(SoundFactory extraSound, TrainingStep step) {
        List<SoundFactory> sounds = new ArrayList<>();
        sounds.add(SoundFactory.dingdong);
        if (extraSound != null) {
            sounds.add(extraSound);
        }
        switch (step.getModeid()) {
            case 0:
                sounds.add(SoundFactory.warmup);
                break;
            case 1:
                sounds.add(SoundFactory.run);
                break;
            case 2:
                sounds.add(SoundFactory.walk);
                break;
        }
        // Unit ids of 1 and below take the distance path; every other unit id is read as a number
        // of seconds and split into minutes and seconds below.
        if (step.getUnitid() <= 1) {
            double value = step.covertTargetValue();
            // With unit preference 1 the target is rescaled with kmToMiles before rounding, so the
            // spoken number is in that other unit.
            if (CommonUtil.getUnitPreference(MyApplication.getInstance()) == 1) {
                value = Constans.kmToMiles((float)value);
            }
            int target = CommonUtil.roundHalfAwayFromZero((float)value);
            //小数拆分
            int front = (int) (target / 1000d);
            int array = CommonUtil.roundHalfAwayFromZero((float)(target % 1000));
            String behind = "" + array;
            // Remainders 10–99 become a zero plus their tens digit, so 1050 is spoken as "1" and
            // "05". Remainders below 10, and of 100 and up, keep their plain digits, so 5432
            // gives "5" and "432".
            if (array < 100 && array >= 10){
                behind = "0" + array/10;
            }
            List<SoundFactory> decimalSoundFactory = buildDecimalSpeech(front + "", behind);
            sounds.addAll(decimalSoundFactory);
        } else {
            String minute = "";
            String second = "";
            double value = step.covertTargetValue();
            // A value of 90 gives min 1 and sec 30. A value of 600 gives min 10 and sec 0, so the
            // seconds clip is skipped. A target under one second speaks no number at all.
            int min = (int) (value / 60);
            int sec = (int) (value % 60);

            if(min != 0){
                minute = min + "";
                //拼装音频
                List<SoundFactory> minuteSoundFactory = buildNumberSpeech(minute, "minute");
                for(SoundFactory sound : minuteSoundFactory){
                    sounds.add(sound);
                }
            }
            if(sec != 0){
                second = sec + "";
                //拼装音频
                List<SoundFactory> secondSoundFactory = buildNumberSpeech(second, "seconds");
                for(SoundFactory sound : secondSoundFactory){
                    sounds.add(sound);
                }
            }
        }
        switch (step.getPace_typeid()) {
            case 0:
                sounds.add(SoundFactory.fast);
                break;
            case 1:
                sounds.add(SoundFactory.slow);
                break;
            case 2:
                sounds.add(SoundFactory.steady);
                break;
            case 3:
                sounds.add(SoundFactory.todayisracedaykeepgoing);
                break;
            case 4:
                sounds.add(SoundFactory.ateasycomfortablepace);
                break;

        }
        enqueueVoice(sounds);
    }

    @Override
    public void speakWorkoutSummary(int dis, long pace, float calorie, long time) {
        cancelPending();

        List<SoundFactory> soundFactories = new ArrayList<>();
        soundFactories.add(SoundFactory.workoutcompleted);
        String sorce = "";
        // dis is split by 1000 like a step target: 3250 gives "3" and "250", 3050 gives "3" and
        // "05", and 3005 gives "3" and "5".
        int klength = dis / 1000;
        int slength = dis % 1000;
        String small = "" + slength;

        if (slength < 100 && slength >= 10){
            small = "0" +  slength/10;
        }

        sorce = klength + "";


        //拼装音频
        soundFactories.add(SoundFactory.running_distance);
        List<SoundFactory> disDecimalSoundFactory = buildDecimalSpeech(sorce, small);
        for(SoundFactory sound : disDecimalSoundFactory){
            soundFactories.add(sound);
        }

        //time
        String minute = "";
        String second = "";
        // time is split into whole minutes and seconds: 125 gives 2 and 5. A part that is zero is
        // left out, so 120 speaks only the minutes and 0 speaks no time at all.
        int min = (int) (time / 60);
        int sec = (int) (time % 60);

        if(min != 0){
            minute = min + "";
            //拼装音频
            List<SoundFactory> minuteSoundFactory = buildNumberSpeech(minute, "minute");
            for(SoundFactory sound : minuteSoundFactory){
                soundFactories.add(sound);
            }
        }
        if(sec != 0){
            second = sec + "";
            //拼装音频
            List<SoundFactory> secondSoundFactory = buildNumberSpeech(second, "seconds");
            for(SoundFactory sound : secondSoundFactory){
                soundFactories.add(sound);
            }
        }

        // A pace of zero or less skips the averagepace clip together with its numbers; a pace of
        // 330 is spoken as 5 minutes and 30 seconds.
        if(pace > 0){
            soundFactories.add(SoundFactory.averagepace);
            //pace
            String paceMinute = "";
            String paceSecond = "";
            int paceMin = (int) (pace / 60);
            int paceSec = (int) (pace % 60);

            if(paceMin != 0){
                paceMinute = paceMin + "";
                //拼装音频
                List<SoundFactory> minuteSoundFactory = buildNumberSpeech(paceMinute, "minute");
                for(SoundFactory sound : minuteSoundFactory){
                    soundFactories.add(sound);
                }
            }
            if(paceSec != 0){
                paceSecond = paceSec + "";
                //拼装音频
                List<SoundFactory> secondSoundFactory = buildNumberSpeech(paceSecond, "seconds");
                for(SoundFactory sound : secondSoundFactory){
                    soundFactories.add(sound);
                }
            }
        }
        enqueueVoice(soundFactories);
    }

    @Override
    public void speakDistanceAndPace(int distance, long pace) {
        List<SoundFactory> soundFactories = this.buildRunSpeech(distance,pace);
        // Nothing is queued when buildRunSpeech returns null.
        if (soundFactories != null) {
            enqueueVoice(soundFactories);
        }
    }
}
