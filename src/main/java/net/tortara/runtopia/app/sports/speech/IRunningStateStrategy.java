package net.tortara.runtopia.app.sports.speech;

import net.tortara.runtopia.lib.model.sport.SportsState;

/**
 * Contract for one smart-coach voice strategy. Callers feed it live sport state, heart rate and
 * shoe readings, and call destroy when the session ends.
 */
public interface IRunningStateStrategy {
    /**
     * reload speech params from {@link net.tortara.runtopia.app.sports.setting.SportsSettingHelper} *
     */
    void reloadParam();

    /**
     * handle for sport state speech strategy
     * state:{@link SportsState}
     */
    void handleSportState(SportsState state);

    /**
     * handel for cadence speech strategy
     * state:{@link SportsState}
     */
    void handleCadence(SportsState state);

    /**
     * handel for mileStone speech strategy
     * state:{@link SportsState}
     */
    void reachMileStone(SportsState state);

    /**
     * handel for heartR speech strategy
     * heartR:contains value of heartRate(bpm)
     */
    void handelHeartR(int heartR);

    /**
     * shoes logic
     */
    void overOutFoot(int value);

    /**
     * Shoe reading for over-back-on-step, as overOutFoot is for out-foot. The value may be ignored
     * by an implementation.
     */
    void overBackOnStep(int value);

    /**
     * Ends the strategy. Later handle calls should produce no speech.
     */
    void destroy();
}
