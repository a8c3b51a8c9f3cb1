/*
 * Turns a SoundFactory value into a short lowercase name by walking one chain of identity
 * comparisons from top to bottom. The first branch whose constant matches returns its string
 * literal and ends the method. When no branch matches, the value is written to the error log under
 * the tag "hero" and an empty string is returned. The class holds no fields, so the result depends
 * only on the argument. Some different sounds share one name, so a returned name cannot always be
 * turned back into the sound that produced it.
 */
package net.tortara.test;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.voice.TextToSpeechService.SoundFactory;

public class AudioHelperTest {

    // Maps a sound to the name of its audio resource, or "" when none is known.
    public static String getSoundName(SoundFactory factory) {

        // Each test compares with ==, so only that exact constant object matches; names, ordinals
        // and strings play no part. The chain stops at the first hit, so the order of branches
        // does not matter as long as no constant appears twice.
        if (factory == SoundFactory.ZERO) {
            // ZERO through TEN each return their number spelled in lowercase; for example,
            // SoundFactory.SEVEN gives "seven".
            return "zero";
        } else if (factory == SoundFactory.ONE) {
            return "one";
        } else if (factory == SoundFactory.TWO) {
            return "two";
        } else if (factory == SoundFactory.THREE) {
            return "three";
        } else if (factory == SoundFactory.FOUR) {
            return "four";
        } else if (factory == SoundFactory.FIVE) {
            return "five";
        } else if (factory == SoundFactory.SIX) {
            return "six";
        } else if (factory == SoundFactory.SEVEN) {
            return "seven";
        } else if (factory == SoundFactory.EIGHT) {
            return "eight";
        } else if (factory == SoundFactory.NINE) {
            return "nine";
        } else if (factory == SoundFactory.TEN) {
            return "ten";
        } else if (factory == SoundFactory.Eleven) {
            // From Eleven on, the constants are written in mixed case, but the returned text comes
            // only from the literal, so Eleven still gives the lowercase "eleven".
            return "eleven";
        } else if (factory == SoundFactory.Twelve) {
            return "twelve";
        } else if (factory == SoundFactory.Thirteen) {
            return "thirteen";
        } else if (factory == SoundFactory.Fourteen) {
            return "fourteen";
        } else if (factory == SoundFactory.Fifteen) {
            return "fifteen";
        } else if (factory == SoundFactory.Sixteen) {
            return "sixteen";
        } else if (factory == SoundFactory.Seventeen) {
            return "seventeen";
        } else if (factory == SoundFactory.Eighteen) {
            return "eighteen";
        } else if (factory == SoundFactory.Nineteen) {
            return "nineteen";
        } else if (factory == SoundFactory.Twenty) {
            // Above twenty, only whole tens up to ninety have entries, followed by hundred and
            // thousand; a number such as 21 or 350 has no single name in this chain.
            return "twenty";
        } else if (factory == SoundFactory.Thirty) {
            return "thirty";
        } else if (factory == SoundFactory.Forty) {
            return "forty";
        } else if (factory == SoundFactory.Fifty) {
            return "fifty";
        } else if (factory == SoundFactory.Sixty) {
            return "sixty";
        } else if (factory == SoundFactory.Seventy) {
            return "seventy";
        } else if (factory == SoundFactory.Eighty) {
            return "eighty";
        } else if (factory == SoundFactory.Ninety) {
            return "ninety";
        } else if (factory == SoundFactory.HUNDRED) {
            return "hundred";
        } else if (factory == SoundFactory.THOUSAND) {
            return "thousand";
        } else if (factory == SoundFactory.KILOMETER) {
            // Units come in singular and plural pairs, such as KILOMETER and KILOMETERS here and
            // Hour/Hours, minute/minutes, Second/Seconds and mile/miles below. This method only
            // echoes the constant it is given, so picking the form that fits a count is left to
            // the caller.
            return "kilometer";
        } else if (factory == SoundFactory.KILOMETERS) {
            return "kilometers";
        } else if (factory == SoundFactory.GPSResuming) {
            return "gps_resuming";
        } else if (factory == SoundFactory.GPSLost) {
            return "gps_lost";
        } else if (factory == SoundFactory.PausingActivity) {
            // A returned name need not match its constant: PausingActivity gives "record_paused"
            // and ResumingActivity gives "record_resume", so a new branch's name cannot be derived
            // mechanically from the constant.
            return "record_paused";
        } else if (factory == SoundFactory.ResumingActivity) {
            return "record_resume";
        } else if (factory == SoundFactory.Hour) {
            return "hour";
        } else if (factory == SoundFactory.Hours) {
            return "hours";
        } else if (factory == SoundFactory.minute) {
            return "minute";
        } else if (factory == SoundFactory.minutes) {
            return "minutes";
        } else if (factory == SoundFactory.Second) {
            return "second";
        } else if (factory == SoundFactory.Seconds) {
            return "seconds";
        } else if (factory == SoundFactory.Per) {
            return "per";
        } else if (factory == SoundFactory.StartingActivity) {
            // StartingActivity likewise maps to "running_started", not to a name built from its
            // constant.
            return "running_started";
        } else if (factory == SoundFactory.ActivityCompleted) {
            // ActivityCompleted here and ActivityStopped in the next branch both return
            // "running_complete", so a caller holding only the name cannot tell which of the two
            // was passed.
            return "running_complete";
        } else if (factory == SoundFactory.ActivityStopped) {
            return "running_complete";
        } else if (factory == SoundFactory.running_distance) {
            // running_distance gives just "running", which is shorter than its constant.
            return "running";
        } else if (factory == SoundFactory.Meters) {
            return "meters";
        } else if (factory == SoundFactory.calories) {
            return "calories";
        } else if (factory == SoundFactory.averagepace) {
            return "average_pace";
        } else if (factory == SoundFactory.mile) {
            return "mile";
        } else if (factory == SoundFactory.miles) {
            return "miles";
        } else if (factory == SoundFactory.point) {
            return "point";
        } else if (factory == SoundFactory.goalhalf) {
            // From here, most constants are coaching phrases, and each returns a longer
            // underscore-joined phrase; for example, goaldone gives
            // "you_have_reached_your_goal_well_done".
            return "you_complete_half_workout";
        } else if (factory == SoundFactory.goaldone) {
            return "you_have_reached_your_goal_well_done";
        } else if (factory == SoundFactory.ateasycomfortablepace) {
            return "at_easy_comfortable_pace";
        } else if (factory == SoundFactory.congratulationsworkoutdone) {
            return "congratulations_workout_done";
        } else if (factory == SoundFactory.dingdong) {
            return "ding_dong";
        } else if (factory == SoundFactory.fast) {
            return "fast";
        } else if (factory == SoundFactory.firstinterval) {
            return "first_interval";
        } else if (factory == SoundFactory.nextinterval) {
            return "next_interval";
        } else if (factory == SoundFactory.run) {
            return "run";
        } else if (factory == SoundFactory.slow) {
            return "slow";
        } else if (factory == SoundFactory.steady) {
            return "steady";
        } else if (factory == SoundFactory.todayisracedaykeepgoing) {
            return "today_is_race_day_keep_going";
        } else if (factory == SoundFactory.walk) {
            return "walk";
        } else if (factory == SoundFactory.warmup) {
            return "warm_up";
        } else if (factory == SoundFactory.workoutcompleted) {
            return "workout_completed";
        } else if (factory == SoundFactory.workoutpaused) {
            return "workout_paused";
        } else if (factory == SoundFactory.workoutstarted) {
            return "workout_started";
        } else if (factory == SoundFactory.averageSpeed) {
            return "average_speed";
        } else if (factory == SoundFactory.MORNING) {
            // MORNING and NIGHT map to whole greeting or safety sentences rather than to the
            // single words of their constant names.
            return "morning_runtopia_at_leat";
        } else if (factory == SoundFactory.NIGHT) {
            return "be_safe_when_running_at_night";
        } else if (factory == SoundFactory.SLOW_RUN) {
            // Five run-intensity constants follow, from SLOW_RUN to SPRINT_RUN, each with a
            // distinct name.
            return "slow_run";
        } else if (factory == SoundFactory.INTERMEDIATE_SPEED_RUN) {
            return "intermediate_speed_run";
        } else if (factory == SoundFactory.FAST_RUN) {
            return "fast_run";
        } else if (factory == SoundFactory.SPEED_RUN) {
            return "speed_run";
        } else if (factory == SoundFactory.SPRINT_RUN) {
            return "spring_run";
        } else if (factory == SoundFactory.YOUR_GOAL) {
            return "your_goal_is";
        } else if (factory == SoundFactory.CADENCE_SLOW) {
            return "your_cadence_is_too_slow_speedy_up";
        } else if (factory == SoundFactory.PACE_MAX) {
            // PACE_MAX yields the too-slow phrase and PACE_MIN the too-fast one, so keep that
            // pairing when adding further pace cues.
            return "your_pace_is_too_slow_speedy_up";
        } else if (factory == SoundFactory.PACE_MIN) {
            return "your_pace_is_too_fast_slow_down";
        } else if (factory == SoundFactory.CONTROL_BREATH) {
            return "make_sure_control_your_breath";
        } else if (factory == SoundFactory.KEEP_BREATH) {
            return "keep_breath";
        } else if (factory == SoundFactory.DONT_GIVE_UP) {
            return "don't give up,keep going";
        } else if (factory == SoundFactory.ACHIEVE_GOAL) {
            return "keep_breath";
        } else if (factory == SoundFactory.LAST_10_MINS) {
            return "the_last_10_mins_to_reach_your_goal";
        } else if (factory == SoundFactory.LAST_5_MINS) {
            return "keep_breath";
        } else if (factory == SoundFactory.LAST_HALF_KILOMETER) {
            return "the_last_half_kilometer_to_go";
        } else if (factory == SoundFactory.LAST_HALF_MILE) {
            return "the_last_half_mile_to_go";
        } else if (factory == SoundFactory.GOOD_JOB) {
            return "good_job";
        } else if (factory == SoundFactory.PERFECT) {
            return "good_job";
        } else if (factory == SoundFactory.GOOD_RESULT) {
            return "good_result";
        } else if (factory == SoundFactory.WELL_DONE) {
            return "well_done";
        } else if (factory == SoundFactory.LONGRUN_NEEDS) {
            return "attention_for_a_long_run";
        } else if (factory == SoundFactory.ACHIEVE_HM) {
            return "good_result_your_just_finished";
        } else if (factory == SoundFactory.ACHIEVE_FM) {
            return "amazing_you_finish";
        } else if (factory == SoundFactory.PB_3KM) {
            // Seven personal-best entries follow, PB_3KM through PB_LONGEST, each with a distinct
            // name.
            return "good_job_new_personal_best_for_three_kilo";
        } else if (factory == SoundFactory.PB_5KM) {
            return "good_job_new_personal_best_for_five_kilo";
        } else if (factory == SoundFactory.PB_10KM) {
            return "good_job_new_personal_best_for_ten_kilo";
        } else if (factory == SoundFactory.PB_HM) {
            return "well_done_new_personal_best_for_half";
        } else if (factory == SoundFactory.PB_FM) {
            return "well_done_new_personal_best_for_fal";
        } else if (factory == SoundFactory.PB_FARTHEST) {
            return "good_job_new_personal_best_for_farthest_distance";
        } else if (factory == SoundFactory.PB_LONGEST) {
            return "good_job_new_personal_best_for_longest_duration";
        }else if (factory == SoundFactory.EASY_ZONE) {
            // Five heart-rate zone cues run from EASY_ZONE to WARNING_ZONE; among them, only the
            // warning zone's name starts with "attention".
            return "heart_rate_is_in_easy_zone";
        }else if (factory == SoundFactory.FITNESS_ZONE) {
            return "heart_rate_is_in_fiteness_zone";
        }else if (factory == SoundFactory.HARDCORE_ZONE) {
            return "heart_rate_is_in_hardcore_zone";
        }else if (factory == SoundFactory.MAX_EFFORT_ZONE) {
            return "heart_rate_is_in_max_effort_zone";
        }else if (factory == SoundFactory.WARNING_ZONE) {
            return "attention_heart_rate_is_in_warning_zone";
        }else if (factory == SoundFactory.OVERPRONATION_EXCE) {
            return "attention_over_pronation";
        }else if (factory == SoundFactory.HEEL_STRIKE_EXE_MAX) {
            return "attention_heel_strinke_ext";
        }else if (factory == SoundFactory.STRETCH) {
            return "stretch";
        }else if (factory == SoundFactory.REST) {
            // REST and NEEDS both return names beginning with "activity_done", unlike their
            // constant names.
            return "activity_done_remember";
        }else if (factory == SoundFactory.NEEDS) {
            return "activity_done_reset_done";
        }else if(factory==SoundFactory.you_re_warming_up)
        {
            // The remaining branches keep the same rule in a different brace style. Their
            // constants are mostly lowercase with underscores, and the literal often differs
            // slightly; for example, you_re_warming_up gives "your_are_warming_up".
            return "your_are_warming_up";
        }else if(factory==SoundFactory.take_it_easy)
        {
            return "take_it_easy";
        }else if(factory==SoundFactory.good_warmup_benefit)
        {
            return "good_warm_up_benefit";
        }else if(factory==SoundFactory.reached_heartrate_training_goal)
        {
            // Each heart-rate coaching situation below has its own constant and name, so high,
            // very high, too high and low readings each need a separate branch.
            return "reached_heart_rate_training_goal";
        }else if(factory==SoundFactory.heartrate_veryhigh_slow_down)
        {
            return "heart_rate_very_high_slow_down";
        }else if(factory==SoundFactory.heartrate_low_run_faster)
        {
            return "heart_rate_low_run_faster";
        }else if(factory==SoundFactory.maximize_workout)
        {
            return "maximize_workout";
        }else if(factory==SoundFactory.heartrate_still_low_come_on)
        {
            return "heart_rate_still_low_come_on";
        }else if(factory==SoundFactory.heartrate_too_high_deep_breath)
        {
            return "heart_rate_too_high_deep_breath";
        }else if(factory==SoundFactory.heartrate_little_high_2steps)
        {
            return "heart_rate_little_high_2_steps";
        }else if(factory==SoundFactory.heartrate_little_high_nose_mouth)
        {
            return "heart_rate_little_high_nose_mouth";
        }else if(factory==SoundFactory.heartrate_too_high_slow_down)
        {
            return "heart_rate_too_high_slow_down";
        }else if(factory==SoundFactory.running_fast_heartrate_high)
        {
            return "running_fast_heart_rate_high";
        }else if(factory==SoundFactory.heartrate_high_enjoy_run)
        {
            return "heart_rate_enjoy_run";
        }else if(factory==SoundFactory.body_up_straight)
        {
            return "body_up_straight";
        }else if(factory==SoundFactory.midpoint_of_gravity)
        {
            return "mid_point_of_gravity";
        }else  if(factory==SoundFactory.avoide_landing_on_heel_or_toe)
        {
            return "avoide_landing_on_heel_or_toe";
        }else if(factory==SoundFactory.running_perfect)
        {
            return "running_perfect";
        }else if(factory==SoundFactory.effective_running_state)
        {
            return "effective_running_state";
        }else if(factory==SoundFactory.fitness_level_improving)
        {
            return "fitness_level_improving";
        }else if(factory==SoundFactory.close_to_the_max_limit)
        {
            return "close_to_the_max_limit";
        }else if(factory==SoundFactory.reached_the_max_heart_rate_limit)
        {
            return "reached_the_max_heart_rate_limit";
        }else if(factory==SoundFactory.heart_rate_is)
        {
            return "heart_rate_is";
        }else if(factory==SoundFactory.get_coins_new)
        {
            // The _new constants have names of their own, so effective_running_state_new never
            // returns the older "effective_running_state" entry.
            return "get_coins_new";
        }else if(factory==SoundFactory.effective_running_state_new)
        {
            return "effective_running_state_new";
        }
        else if(factory==SoundFactory.workoutresumed)
        {
            // workoutresumed is checked last; placing it elsewhere would change nothing, since
            // each constant appears in only one test.
            return "workout_resumed";
        }

        // Any value with no branch ends here, including a constant that was never given a branch
        // and a null argument. String concatenation prints null as "null", so building the log
        // message does not throw for it.
        Logger.error("hero", "  获取到到音频为null ？？？ " + factory);

        // The empty string, not null, signals a miss, so callers should test the result with
        // isEmpty rather than for null.
        return "";
    }

}
