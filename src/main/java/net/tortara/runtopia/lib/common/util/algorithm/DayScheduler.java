package net.tortara.runtopia.lib.common.util.algorithm;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

/**
 * 排训练课算法
 */

public class DayScheduler {

    public static final String DATE_ZONE_PATTERN = "yyyy-MM-ddZ";

    /**
     * 排训练课算法
     *
     * @param exclude_day 不参与排课的星期(周日-周六 0-6), -1为不排除
     * @param planDate 第一个排课日的日期
     * @param days 要安排的课数
     * @param count_per_7 每7天里要安排的课数
     * @param schedule_day_idx 要安排的附加课首课
     * @return 返回TrainPlanJoinedInfo List
     */
    public static List<TrainPlanJoinedInfo> scheduleTrainDays(int exclude_day, String planDate, int days, int count_per_7, int schedule_day_idx, TimeZone zone) {
        // Slot i stands for the day i days after planDate, so slot 0 is planDate's own weekday,
        // not Sunday.
        boolean[] result = new boolean[7];
        int found = 0;

        if (count_per_7 >= 7){
            for (int i = 0; i < result.length; i++){
                result[i] = true;
            }
        }

        // Parsed in the default time zone; zone is only used when formatting the output dates.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;

        try {
            // An empty or unparseable planDate gives null rather than an empty list.
            if (TextUtils.isEmpty(planDate)) {
                return null;
            }
            date = simpleDateFormat.parse(planDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week_start = calendar.get(Calendar.DAY_OF_WEEK);
        // -1 matches no slot, so no day is excluded.
        int exclude = -1;

        if (exclude_day >= 0){
            // exclude_day counts Sunday as 0 while Calendar.DAY_OF_WEEK counts it as 1, hence the
            // +1. The value is then shifted to a slot relative to planDate. For example, planDate
            // on a Wednesday (4) with exclude_day 1 (Monday): 2 becomes 9, minus 4 gives slot 5.
            exclude = exclude_day + 1;
            exclude = exclude < week_start? exclude + 7 : exclude;
            exclude = exclude - week_start;
        }

        // pick the training days of the 7-day cycle; a full week needs no picking
        int remaining = count_per_7 < 7 ? count_per_7 : 0;
        boolean first_week = true;
        int start_index = 0;
        // Ends only when remaining reaches zero. The first pass (first_week) leaves gaps between
        // training days, and later passes fill any free slot except the excluded one. For example,
        // count_per_7 of 3 gives slots 0, 2, 4; 2 gives 0, 3; 5 gives 0, 2, 4, 6 and then 1.
        while (remaining != 0) {
            if (start_index > 6) {
                start_index = 0;
                first_week = false;
            }

            if (canPlaceTrainDay(result, start_index, exclude, count_per_7, first_week)) {
                result[start_index] = true;
                remaining--;
            }
            start_index++;
        }

        List<TrainPlanJoinedInfo> infos = new ArrayList<>();

        // Repeats the 7-slot pattern day by day from planDate until days lessons are placed.
        // count_per_7 must be at least 1 whenever days is positive, or no slot is true and this
        // loop never ends. Numbering continues from schedule_day_idx: with 4, the first lesson
        // gets day_idx 5.
        for (int loop_index = 0, index = 0; loop_index < days;) {
            if (result[index % 7]) {
                calendar.setTime(date);
                calendar.add(Calendar.DATE, index);
                infos.add(new TrainPlanJoinedInfo(schedule_day_idx + loop_index + 1, DateUtils.formatInTimeZone(calendar.getTime().getTime(), zone)));
                loop_index++;
            }
            index++;
        }

        return infos;
    }

    public static List<TrainPlanJoinedInfo> scheduleTrainDaysDefaultZone(int exclude_day, String planDate, int days, int count_per_7, int schedule_day_idx) {
        return scheduleTrainDays(exclude_day, planDate, days, count_per_7, schedule_day_idx, TimeZone.getDefault());
    }

    /**
     * check a day can place fitness day ?
     *
     * @param result 结果返回
     * @param current_index 当前日期的位置
     * @param exclude 排除日期
     * @param count_per_7 每七天课数
     * @param first_week 是否是计划表第一周
     * @return true可以, 否则不可以
     */
    public static boolean canPlaceTrainDay(boolean[] result, int current_index, int exclude, int count_per_7, boolean first_week) {
        // 排除日期 我不能来
        if (current_index == exclude){
            return false;
        }

        // 我前面有人 我就不能来
        if (current_index - 1 >= 0) {
            // In the first pass a day right after a chosen one is refused. With two or fewer per
            // 7, a day two after a chosen one is refused too, which spreads 2 lessons to slots 0
            // and 3.
            if (result[current_index - 1] && first_week) {
                return false;
            }
            if (first_week) {
                if (current_index - 2 >= 0 && count_per_7 <= 2 && result[current_index - 2] == true) {
                    return false;
                }
            } else if (result[current_index] == true) {
                // After the first pass only an already taken slot is refused, so gaps fill in
                // index order.
                return false;
            }
            // 我前面没人
        } else {
            if (first_week){
                // Slot 0 in the first pass is always taken unless excluded, so the plan starts on
                // planDate.
                return true;
            }
            // 这天还没有被选中
            if (!result[current_index]) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * get [start, end] dates in a special format
     *
     * @param start start
     * @param end end
     * @param format simpleDateFormat
     * @return dates list
     */
    public static List<Date> getDatesBetween(String start, String end, SimpleDateFormat format) {
        Date startDate, endDate;
        try {
            startDate = format.parse(start);
            endDate = format.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        List<Date> result = new ArrayList<>();
        // Returns start, each day strictly between, then end, so Monday to Thursday gives Mon,
        // Tue, Wed, Thu. When end is not after start, only start and end are returned, so the same
        // day can appear twice.
        result.add(startDate);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        do {
            // Steps by calendar day rather than by 24 hours.
            startCalendar.add(Calendar.DATE, 1);
            if (endDate.after(startCalendar.getTime())) {
                result.add(startCalendar.getTime());
            } else {
                break;
            }
        } while (true);
        result.add(endDate);

        return result;
    }

    public static List<Date> getDatesBetweenDefaultFormat(String start, String end) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return getDatesBetween(start, end, simpleDateFormat);
    }

    /**
     * merge forecast data with exists
     *
     * @param result real data
     * @param allDates user train plan date
     * @param forecast forecast data
     * @return real data aligned to the dates, with gaps as empty days
     */
    public static List<TrainPlanJoinedInfo> mergeTrainInfos(List<TrainPlanJoinedInfo> result, List<Date> allDates, List<TrainPlanJoinedInfo> forecast) {
        List<TrainPlanJoinedInfo> results = new ArrayList<>();

        // Note dates carry a zone offset after the day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_ZONE_PATTERN);
        Date left, right;
        int result_index = 0;

        for (int index = 0;index < allDates.size();index++) {
            left = allDates.get(index);

            // Stops once every note is used, so trailing dates get no placeholder.
            if (result_index >= result.size()) {
                break;
            }
            TrainPlanJoinedInfo trainNote = result.get(result_index);

            try {
                right = simpleDateFormat.parse(trainNote.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            // take desc and training groups from the matching forecast entry
            for (TrainPlanJoinedInfo candidate_temp_trainNote:forecast) {
                // Writes into the note inside result itself; the first forecast entry with an
                // equal day_idx wins.
                if (trainNote.getDay_idx() == candidate_temp_trainNote.getDay_idx()) {
                    trainNote.setDesc(candidate_temp_trainNote.getDesc());
                    trainNote.setTraining_groups(candidate_temp_trainNote.getTraining_groups());
                    break;
                }
            }

            // Both lists must be ascending. Dates match only at the exact same millisecond. An
            // earlier date becomes a placeholder with day_idx -1, the matching date consumes the
            // note, and a later date adds nothing and keeps the same note.
            if (left.getTime() <= right.getTime()) {
                if (left.getTime() < right.getTime()) {
                    results.add(new TrainPlanJoinedInfo(-1, simpleDateFormat.format(left)));
                } else {
                    result_index++;
                    results.add(trainNote);
                }
            }
        }

        return results;
    }

    public  static List<TrainPlanJoinedInfo> alignPlanToDates(List<TrainPlanJoinedInfo> result, List<Date> allDates) {
        List<TrainPlanJoinedInfo> results = new ArrayList<>();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_ZONE_PATTERN);
        Date left, right;
        int result_index = 0;

        for (int index = 0; index < allDates.size(); index++) {
            left = allDates.get(index);

            if (result_index >= result.size()) {
                break;
            }

            TrainPlanJoinedInfo trainNote = result.get(result_index);

            try {
                right = simpleDateFormat.parse(trainNote.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            // Same walk as mergeTrainInfos, but compared in whole days. A negative count adds a
            // placeholder, zero consumes the note and rewrites its date with
            // DateUtils.formatDateTz, and a positive count adds nothing.
            long different = DateUtils.getDaysBetween(right, left);

            if (different < 0) {
                results.add(new TrainPlanJoinedInfo(-1, simpleDateFormat.format(left)));
            } else if (different == 0){
                result_index++;
                trainNote.setDate(DateUtils.formatDateTz(right));
                results.add(trainNote);
            }
        }

        return results;
    }

    public boolean isAfter(Date left, Date right){
        Calendar leftCalendar = Calendar.getInstance();
        Calendar rightCalendar = Calendar.getInstance();
        leftCalendar.setTime(left);
        rightCalendar.setTime(right);

        return leftCalendar.compareTo(rightCalendar) > 0;
    }

    public static List<TrainPlanJoinedInfo> buildPlan(List<TrainPlanJoinedInfo> tpjInfoList, TrainPlanInfo info, String join_date) {
        if (tpjInfoList == null || tpjInfoList.size() == 0 || info == null || join_date == null) {
            return null;
        }

        Date nowDate = new Date();
        // Every generated date uses the zone parsed from the first entry's date.
        TimeZone zone = DateUtils.parseTimeZone(tpjInfoList.get(0).getDate());
        // Rebuilds only when today holds a lesson with state 0 and the day count from now to
        // join_date is positive; otherwise null.
        if (!isTrainableDay(tpjInfoList, nowDate)) {
            return null;
        }
        Date contentStartDate = DateUtils.parseDateOnly(join_date);
        long daysFromToday = DateUtils.getDaysBetween(nowDate, contentStartDate);
        if (daysFromToday <= 0) {
            return null;
        }

        int offset = 0;
        int start_day_idx = 0;
        int count_joined_course = 0;

        // Entries before today are kept unchanged. Lessons among them (day_idx above 0) are
        // counted, and the last one's day_idx is where numbering continues. For example, 4 lessons
        // done, the last being day 4, with a total of 12, schedules 8 more numbered 5 to 12.
        for (TrainPlanJoinedInfo course: tpjInfoList) {
            if (DateUtils.getDaysBetween(nowDate, course.getDateTime()) >= 0) {
                break;
            }
            offset++;
            if (course.getDay_idx() > 0) {
                count_joined_course++;
                start_day_idx = course.getDay_idx();
            }
        }

        List<TrainPlanJoinedInfo> result;
        if (offset > 0) {
            result = new ArrayList<>(tpjInfoList.subList(0, offset));
        } else {
            result = new ArrayList<>();
        }

        // fill the days from today up to the join date
        if (result.size() > 0) {
            // Placeholders cover daysFromToday days starting today, and are added only when some
            // entries lie before today.
            int total = (int) daysFromToday;
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(nowDate);
            for (int i = 0; i < total; i++) {
                long zoneTime = DateUtils.convertToDefaultZone(nowCalendar.getTime().getTime(), zone);
                Date dateTime = new Date(zoneTime);
                String date = DateUtils.formatInZone(dateTime, zone);
                result.add(new TrainPlanJoinedInfo(
                        -1,
                        date
                ));
                nowCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        // generate expected list in schedule
        List<TrainPlanJoinedInfo> new_schedule_list = scheduleTrainDays(
                info.getExclude_day(),
                join_date,
                info.getTotal_training_days() - count_joined_course,
                info.getTraining_days_per7(),
                start_day_idx,
                zone
        );

        // append the scheduled days to the result
        fillMissingDays(tpjInfoList, result, new_schedule_list, zone);

        // result holds the past entries, then the bridging days, then the scheduled lessons with
        // placeholders between them.
        return result;
    }

    public static void fillMissingDays(List<TrainPlanJoinedInfo> alls, List<TrainPlanJoinedInfo> results, List<TrainPlanJoinedInfo> from_temp, TimeZone zone) {
        // from_temp must be non-empty and ascending; its entries are removed as they are consumed.
        if (from_temp == null || alls == null) {
            return;
        }

        // A yyyy-MM-dd parse reads only the date at the start of the string, so a trailing zone
        // offset is ignored.
        List<Date> allDates = getDatesBetween(from_temp.get(0).getDate(),
                from_temp.get(from_temp.size() - 1).getDate(), new SimpleDateFormat("yyyy-MM-dd"));
        for (int i = 0; i < allDates.size(); ) {
            if (from_temp.size() <= 0) {
                break;
            }
            TrainPlanJoinedInfo temp = from_temp.get(0);
            Date tempTime = DateUtils.parseDateOnly(temp.getDate());
            long dayDuration = DateUtils.getDaysBetween(allDates.get(i), tempTime);
            // A later next lesson first gets one placeholder per day in between; the loop then
            // meets the same lesson again on its own date.
            if (dayDuration > 0) {
                for (int index = 0; index < dayDuration; index++) {
                    results.add(new TrainPlanJoinedInfo(-1, DateUtils.formatInTimeZone(allDates.get(i++).getTime(), zone)));
                }
                continue;
            } else if (dayDuration == 0) {
                String date = temp.getDate();
                // The date is saved first and set back after cloneModel. findByDayIdx gives null
                // when alls has no entry with this day_idx.
                temp.cloneModel(findByDayIdx(alls, temp.getDay_idx())).setDate(date);
                results.add(temp);
                i++;
            }
            if (from_temp.size() <= 0) {
                break;
            }
            // A lesson dated before the current day is dropped without output.
            from_temp.remove(0);
        }
    }

    public static TrainPlanJoinedInfo findByDayIdx(List<TrainPlanJoinedInfo> plans, int dayIdx) {
        for (TrainPlanJoinedInfo plan: plans) {
            if (plan.getDay_idx() == dayIdx) {
                return plan;
            }
        }
        return null;
    }

    public static TrainPlanJoinedInfo findByDate(List<TrainPlanJoinedInfo> plans, Date date) {
        if (plans == null || date == null) {
            return null;
        }

        for (TrainPlanJoinedInfo plan : plans) {
            // Matches on whole days; the first match wins.
            long duration = DateUtils.getDaysBetween(plan.getDateTime(), date);
            if (duration == 0) {
                return plan;
            }
        }
        return null;
    }

    public static boolean isTrainableDay(List<TrainPlanJoinedInfo> infos, Date date) {
        if (infos == null || infos.size() == 0) {
            return false;
        }
        for (TrainPlanJoinedInfo info: infos) {
            // Only the first entry on that day decides; later entries on the same day are never
            // checked.
            if (DateUtils.getDaysBetween(info.getDateTime(), date) == 0) {
                // 该日有课程且状态为0时可训练
                if (info.getDay_idx() > 0 && info.getState() == 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }






    // 获取Main训练表
    public static List<TrainPlanJoinedInfo> getTrainPlanList(TrainPlanInfo mTrainPlanInfo){
        DayScheduler dayScheduler = new DayScheduler();
        List<TrainPlanJoinedInfo> allTrainInfos = null;
        List<TrainPlanJoinedInfo> mTrainDateList = mTrainPlanInfo.getTpl_info();
        // Null when the plan has no entries; the first and last entry dates bound the day range.
        if (mTrainDateList != null && !mTrainDateList.isEmpty()) {
            String begin = mTrainDateList.get(0).getDate();
            String end = mTrainDateList.get(mTrainDateList.size() - 1).getDate();
            List<Date> allDate = DayScheduler.getDatesBetweenDefaultFormat(begin, end);
            Logger.error("trainplan", "mTrainDateList : " + (mTrainDateList.size()) + " ");
            Logger.error("trainplan", "allDate : " + (allDate.size()) + " ");
            allTrainInfos = dayScheduler.alignPlanToDates(mTrainDateList, allDate);
            Logger.error("trainplan", "allTrainInfos : " + (allTrainInfos.size()) + " ");
        }
        return allTrainInfos;
    }

}
