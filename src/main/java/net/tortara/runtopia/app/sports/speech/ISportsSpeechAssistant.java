/*
 * Declares the voice prompts a running session can trigger: start, stop, pause and resume, pace,
 * cadence, distance milestones, personal bests, heart rate, shoes, GPS loss and recovery, goals,
 * countdowns and cleanup; indexed methods take a variant number picked by the caller, such as 0 to
 * 6 for milestoneEncourage and reachPB from SmartCoachStrategy.
 */
package net.tortara.runtopia.app.sports.speech;

import net.tortara.runtopia.lib.model.sport.SportsState;

public interface ISportsSpeechAssistant {
    void startSport(SportsState sportState);

    void stopSport(int distance, long duration, float pace, long steps);

    void pauseSport();

    void resumeSport();

    void paceMin();

    void paceMax();

    void milestoneEncourage(int index);

    void reachPB(int index);

    void cadenceSlow();

    void encourage();

    // 心率
    void playHeartRSpeech(int index);

    // 鞋子
    void playShoesSpeech(int shoeType);


    void gpsLost();

    //gps丢失恢复
    void gpsResuming();
    //gps丢失自动恢复
    void gpsAutoResuming();

    void goalDone();

    void goalHalf();

    void goalPace(float pace);

    void countingDown(int index);

    void reach1KMMileStone(int unit, long duration, float pace);

    void autoGpsLostAndPause();

    void clearSpeechVoice();

    void destroy();
}
