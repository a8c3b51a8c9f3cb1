package net.tortara.runtopia.app.sports.speech;

import android.content.Context;

import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

/**
 * 智能教练语音助手
 * Speaks the smart coach's own prompts (pace, cadence, heart rate zones, shoe form, milestones,
 * personal bests, countdowns) and hands every other prompt to the base assistant it wraps.
 */
public class SmartCoachSpeechAssistant implements ISportsSpeechAssistant {
    public static final TextToSpeechService.SoundFactory[] MILESTONES = {
            TextToSpeechService.SoundFactory.GOOD_JOB, TextToSpeechService.SoundFactory.PERFECT,
            TextToSpeechService.SoundFactory.GOOD_RESULT, TextToSpeechService.SoundFactory.WELL_DONE,
            TextToSpeechService.SoundFactory.LONGRUN_NEEDS, TextToSpeechService.SoundFactory.ACHIEVE_HM,
            TextToSpeechService.SoundFactory.ACHIEVE_FM};
    public static final TextToSpeechService.SoundFactory[] PBS = {
            TextToSpeechService.SoundFactory.PB_3KM, TextToSpeechService.SoundFactory.PB_5KM,
            TextToSpeechService.SoundFactory.PB_10KM, TextToSpeechService.SoundFactory.PB_FM,
            TextToSpeechService.SoundFactory.PB_HM, TextToSpeechService.SoundFactory.PB_FARTHEST,
            TextToSpeechService.SoundFactory.PB_LONGEST};
    public static final TextToSpeechService.SoundFactory[] HEART_ZONES = {
            TextToSpeechService.SoundFactory.EASY_ZONE, TextToSpeechService.SoundFactory.FITNESS_ZONE,
            TextToSpeechService.SoundFactory.HARDCORE_ZONE, TextToSpeechService.SoundFactory.MAX_EFFORT_ZONE,
            TextToSpeechService.SoundFactory.WARNING_ZONE};
    public static final TextToSpeechService.SoundFactory[] SHOES = {
            TextToSpeechService.SoundFactory.OVERPRONATION_EXCE, TextToSpeechService.SoundFactory.HEEL_STRIKE_EXE_MAX};
    public static final TextToSpeechService.SoundFactory[] COUNTDOWNS = {
            TextToSpeechService.SoundFactory.LAST_10_MINS, TextToSpeechService.SoundFactory.LAST_5_MINS,
            TextToSpeechService.SoundFactory.LAST_HALF_KILOMETER, TextToSpeechService.SoundFactory.LAST_HALF_MILE};

    public TextToSpeechService speechService;
    public ISportsSpeechAssistant baseAssistant;

    public SmartCoachSpeechAssistant(Context context) {
        this.speechService = TextToSpeechService.getService();
        speechService.setContext(context);
    }

    public void setBaseAssistant(ISportsSpeechAssistant baseAssistant) {
        this.baseAssistant = baseAssistant;
    }

    public ISportsSpeechAssistant getInnerAssistant() {
        return baseAssistant;
    }

    private void play(TextToSpeechService.SoundFactory[] factories, int index) {
        if (speechService != null && index >= 0 && index < factories.length) {
            speechService.playOrQueueFactory(factories[index]);
        }
    }

    private void play(TextToSpeechService.SoundFactory factory) {
        if (speechService != null) {
            speechService.playOrQueueFactory(factory);
        }
    }

    @Override
    public void startSport(SportsState sportState) {
        baseAssistant.startSport(sportState);
    }

    @Override
    public void stopSport(int distance, long duration, float pace, long steps) {
        baseAssistant.stopSport(distance, duration, pace, steps);
    }

    @Override
    public void pauseSport() {
        baseAssistant.pauseSport();
    }

    @Override
    public void resumeSport() {
        baseAssistant.resumeSport();
    }

    @Override
    public void paceMin() {
        play(TextToSpeechService.SoundFactory.PACE_MIN);
    }

    @Override
    public void paceMax() {
        play(TextToSpeechService.SoundFactory.PACE_MAX);
    }

    @Override
    public void milestoneEncourage(int index) {
        play(MILESTONES, index);
    }

    @Override
    public void reachPB(int index) {
        play(PBS, index);
    }

    @Override
    public void cadenceSlow() {
        play(TextToSpeechService.SoundFactory.CADENCE_SLOW);
    }

    @Override
    public void encourage() {
        play(TextToSpeechService.SoundFactory.DONT_GIVE_UP);
    }

    @Override
    public void playHeartRSpeech(int index) {
        play(HEART_ZONES, index);
    }

    @Override
    public void playShoesSpeech(int shoeType) {
        play(SHOES, shoeType);
    }

    @Override
    public void gpsLost() {
        baseAssistant.gpsLost();
    }

    @Override
    public void gpsResuming() {
        baseAssistant.gpsResuming();
    }

    @Override
    public void gpsAutoResuming() {
        baseAssistant.gpsAutoResuming();
    }

    @Override
    public void goalDone() {
        baseAssistant.goalDone();
    }

    @Override
    public void goalHalf() {
        baseAssistant.goalHalf();
    }

    @Override
    public void goalPace(float pace) {
        baseAssistant.goalPace(pace);
    }

    @Override
    public void countingDown(int index) {
        play(COUNTDOWNS, index);
    }

    @Override
    public void reach1KMMileStone(int unit, long duration, float pace) {
        baseAssistant.reach1KMMileStone(unit, duration, pace);
    }

    @Override
    public void autoGpsLostAndPause() {
        baseAssistant.autoGpsLostAndPause();
    }

    @Override
    public void clearSpeechVoice() {
        baseAssistant.clearSpeechVoice();
    }

    @Override
    public void destroy() {
        baseAssistant.destroy();
        speechService = null;
    }
}
