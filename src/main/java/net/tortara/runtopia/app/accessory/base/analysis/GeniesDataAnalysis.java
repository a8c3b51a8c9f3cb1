/*
 * Decodes the accessory's raw byte stream into per-day totals and merges the accessory's run
 * records with the phone's stored GPS runs. analysisDatas keeps only the stretches of 6-byte
 * groups that begin with a step header and hands them to parseCommonDayData. That method runs a
 * small state machine that fills AccessoryValues per date and pushes each 10-minute step block to
 * StepManager. parseGenieSportData matches shoe models against GPS records, cuts them with
 * getSubModel and passes the GPS-covered parts to mixData. Models with no GPS overlap go to
 * convertShoesToInRoom and become standalone records.
 */
package net.tortara.runtopia.app.accessory.base.analysis;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.app.sports.score.GenieScoreHelper;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.common.util.ArrayUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.step.bean.CheatCheckingData;
import net.tortara.runtopia.lib.step.event.StepEvent;
import net.tortara.runtopia.lib.step.manager.StepManager;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * The parse methods share state through the instance fields and the curTime inherited field, so
 * analysisDatas is synchronized and parseGenieSportData locks on this.
 */
public class GeniesDataAnalysis extends AccessoryBaseAnalysis {
    public static final String TAG = "GeniesDataAnalysis";
    /**
     * Created lazily by getInstance with the application context; every caller after the first
     * gets the same object.
     */
    public static GeniesDataAnalysis instance;
    /**
     * Set by parseCommonDayData to the 10-minute floor of the first sleep header time in one call,
     * and reset to 0 at the start of each call.
     */
    public long startSleep = 0L;
    /**
     * Holds the 10-minute ceiling of the latest sleep time seen in the current parseCommonDayData
     * call, and is reset to 0 at its start.
     */
    public long sleepEndtime = 0L;
    /**
     * Receives each decoded 10-minute step block through updateEquipsMinuteStep in
     * dealDetailWithDB.
     */
    public StepManager stepManager;
    /**
     * parseCommonDayData also treats a group of six 0xfe bytes as the start of a sport section.
     */
    public static final byte[] STEP_HEAD = {(byte)0xfe, (byte)0xfe, (byte)0xfe, (byte)0xfe, (byte)0xfe, (byte)0xfe};	//目前跑步步数数据头

    /**
     * Takes the StepManager singleton once, so every parse of this object writes through the same
     * manager.
     */
    public GeniesDataAnalysis(Context context) {
        super(context);
        stepManager = StepManager.getInstance();
    }

    /**
     * Not synchronized; the instance is built on the first call and the same one is returned after
     * that.
     */
    public static GeniesDataAnalysis getInstance() {
        if (instance == null) {
            instance = new GeniesDataAnalysis(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Pairs two millisecond timestamps taken from one pause entry; mixData treats a stopTime of -1
     * as open-ended.
     */
    private static class TimeSegment {
        public long startTime;
        public long stopTime;

        public TimeSegment(long start, long stop) {
            this.startTime = start;
            this.stopTime = stop;
        }

        @Override
        public String toString() {
            return "{" +
                    "startTime=" + startTime +
                    ", stopTime=" + stopTime +
                    '}';
        }
    }

    /**
     * Rebuilds the stream as a list of sections, each starting at a step header, and returns the
     * per-date map that parseCommonDayData produces; null on a null or short input.
     */
    @Override
    public synchronized HashMap<String, AccessoryValues> analysisDatas(byte[] datas, String productId){
        // Fewer than 6 bytes cannot hold even one header group, so nothing is parsed.
        if(datas == null || datas.length < 6) {
            Logger.info(TAG, "analysisDatas(): failed because bytes is invalid");
            return null;
        }

        // buffer is read in 6-byte steps, and data4Genie collects the accepted sections in their
        // original order.
        RingBuffer buffer = new RingBuffer(datas);
        RingBuffer data4Genie = new RingBuffer(datas.length, true);
        // The first group is read before the loop, so a stream that does not open with a header is
        // skipped one group at a time in the else branch.
        byte[] head = buffer.read(6);
        // Any tail shorter than 6 bytes is never read, so it is dropped.
        while(buffer.getDataSize() >= 6) {
            if(isStepHead(head)) {
                // Collects one section: the header plus every following group up to the next
                // header or the end of the input.
                RingBuffer tempBuffer = new RingBuffer(12, true);
                tempBuffer.writeAll(head);

                // The inner loop reads ahead; when it stops on a new header, head still equals
                // STEP_HEAD, so the outer loop starts the next section from a matching header.
                while(buffer.getDataSize() >= 6) {
                    byte[] temp = buffer.read(6);
                    if(isStepHead(temp)) {
                        // A section of 12 bytes or fewer is just the header and at most one group,
                        // so it is logged as ignored.
                        if(tempBuffer.getDataSize() <= 12) {
                            Logger.info(TAG, "analysisDatas4Genie(): ignore data:" + PrintUtils.getString(tempBuffer.readAll()));
                        }
                        break;
                    } else {
                        tempBuffer.writeAll(temp);
                    }
                }

                // Appended even when the inner loop ran out of input, so the last section is kept
                // whole.
                data4Genie.append(tempBuffer);
            } else {
                Logger.info(TAG, "analysisDatas4Genie(): ignore data:" + PrintUtils.getString(head));
                // Misaligned data is not searched byte by byte; the reader moves ahead a full
                // group, so a header that straddles two groups is never found.
                head = buffer.read(6);		//尝试读取下一组数据
            }
        }

        // Only the groups collected under step headers reach the state machine.
        return parseCommonDayData(data4Genie.readAll(), productId);
    }

    /**
     * Walks 6-byte groups through states: six 0xfe make a sport header (0, then 1 for time, then 2
     * for each 10-minute block); six 0xfd or 0xfb make a sleep header (3, then 4 for time, then 5
     * for each block). Results are keyed by yyyy-MM-dd date.
     */
    private HashMap<String, AccessoryValues> parseCommonDayData(byte[] datas, String productId){
        // Only logged; the loop below uses length / 6, so a partial trailing group is skipped.
        if(datas.length % 6 != 0) {	//一组数据长度6
            Logger.error(TAG, "parseCommonDayData(): bytes maybe incomplete");
        }
        HashMap<String, AccessoryValues> hashMap = new HashMap<>();
        // Clearing the shared sleep bounds first keeps one call's sleep window from carrying into
        // the next.
        this.sleepEndtime = 0;
        this.startSleep = 0;
        String dateString = "";
        int unitCount = datas.length / 6;
        // -1 means "no valid header yet", and groups are ignored until a header appears.
        int state = -1;

        int offset = 0;
        final int step = 6;
        ArrayList<Integer> temp = new ArrayList<>();

        for(int groupId = 0; groupId < unitCount; groupId++) {
            temp.clear();
            for (int i = 0; i < step; i++) {
                temp.add(datas[offset++] & 0xff);
            }

            // Always 6, because the inner loop adds exactly step values.
            if(temp.size() == 6) {
                int fe = 0;
                int fd = 0;
                int fb = 0;

                // Counts the marker bytes in the group; only a group made of six identical markers
                // is a header.
                for (int value : temp) {
                    switch (value) {
                        case 0xfd:
                            fd++;
                            break;
                        case 0xfb:
                            fb++;
                            break;
                        case 0xfe:
                            fe++;
                            break;
                    }
                }

                // A header check runs before the switch, so a header group itself always lands in
                // case 0 or case 3 and is consumed there.
                if(fe == 6) {
                    state = 0;
                } else if(fd == 6 || fb == 6) {
                    state = 3;
                }

                // States 2 and 5 do not advance on their own, so every group after a time group is
                // read as another 10-minute block until the next header.
                switch (state) {
                    case 0:                    //取时间前的数据头
                        // The header group carries no data; the next group must be the timestamp.
                        state = 1;
                        break;
                    case 1:
                        // getTime decodes this group as the start time of the sport section;
                        // curTime then moves ahead 10 minutes per detail block.
                        this.curTime = getTime(temp);
                        showTime(this.curTime, "find sport time:");
                        // An invalid time drops the state to -1, so the section's blocks are
                        // skipped until the next header.
                        if (isInvalidTime(this.curTime))
                        {
                            state = -1;
                            break;
                        }
                        dateString = getDateString(this.curTime);
                        AccessoryValues values;
                        // One AccessoryValues per date string; a later section on the same day
                        // adds to the same entry.
                        if (!hashMap.containsKey(dateString)) {
                            values = new AccessoryValues();
                            hashMap.put(dateString,values);
                            values.time = dateString;
                        } else {
                            values = hashMap.get(dateString);
                        }
                        // Keeps the earliest sport start seen for the day; 0 means not set yet.
                        if (values.start_sport_time == 0) {
                            values.start_sport_time = this.curTime;
                        } else {
                            values.start_sport_time = Math.min(values.start_sport_time, this.curTime);
                        }
                        state = 2;
                        break;
                    // Each detail group is one 10-minute block; getSportData gives steps at [0],
                    // calories at [1] and distance at [2], as used below.
                    case 2:                      //详细数据
                        Logger.debug(TAG, "  转计步数据： " + PrintUtils.getString(temp));
                        int[] detail_datas = getSportData(temp);
                        // Flooring to a 10-minute mark makes the StepManager key line up with
                        // block boundaries, e.g. 10:07:30 becomes 10:00:00.
                        long startTIme = calStartTime(this.curTime);
                        //获取数据库数据，更新里面的数据 如果存在 则增加上
                        dealDetailWithDB(detail_datas, startTIme,dateString,productId);

                        // Advancing before the next group gives consecutive blocks consecutive
                        // slots, e.g. 10:00, 10:10, 10:20.
                        this.curTime = this.curTime + 10 * 60 * 1000;
                        // dateString still comes from the header time, so blocks that run past
                        // midnight are counted under the starting day.
                        if (!hashMap.containsKey(dateString)) {
                            values = new AccessoryValues();
                            values.time = dateString;
                            hashMap.put(dateString,values);
                        } else {
                            values = hashMap.get(dateString);
                        }

                        // Duration counts 10 minutes only for blocks with steps; a zero block adds
                        // calories and distance but no time.
                        if(detail_datas[0] != 0){
                            values.sport_duration += (10);
                        }
                        values.steps += detail_datas[0];
                        values.calories += detail_datas[1];
                        values.distances += detail_datas[2];
                        break;
                    // Sleep header; the next group must be the sleep timestamp.
                    case 3:
                        state = 4;
                        break;
                    // The sleep time group sets curTime and clears any stored sleep slots that a
                    // later record now overlaps, before state 5 adds new values.
                    case 4:
                        this.curTime = getTime(temp);
                        if (isInvalidTime(this.curTime))
                        {
                            state = -1;
                            break;
                        }
                        dateString = getDateString(this.curTime);
                        AccessoryValues accessoryValues1;
                        if (!hashMap.containsKey(dateString)) {
                            accessoryValues1 = new AccessoryValues();
                            hashMap.put(dateString,accessoryValues1);
                            accessoryValues1.time = dateString;
                        } else {
                            accessoryValues1 = hashMap.get(dateString);
                        }

                        //记录睡眠开始时间  转分钟时间 不要秒达到 如00:01:00 变为 00:0:00
                        if (startSleep == 0) {
                            // Only the first sleep header in this call sets startSleep, floored to
                            // the 10-minute mark.
                            startSleep = calStartTime(this.curTime);
                        }

                        // Ceiling to the next 10-minute mark, e.g. 23:03 becomes 23:10; an exact
                        // mark such as 23:00 stays unchanged.
                        sleepEndtime = calcuEndtime(this.curTime);
                        showTime(sleepEndtime, "find sleep state:");
                        // tmpEndSleep now holds the later of the day's previous sleep end and this
                        // header time, which bounds the slots to clear.
                        accessoryValues1.tmpEndSleep =  Math.max(accessoryValues1.tmpEndSleep, this.curTime);
                        // Clearing runs from the ceiling of the new time up to the floor of the
                        // previous end, e.g. new 01:05 and old end 01:40 clear slots 01:10 through
                        // 01:40.
                        long removeTimeNow = calcuEndtime(this.curTime);
                        long removeTimeEnd = calStartTime(accessoryValues1.tmpEndSleep);
                        // Reset to this header time so the state 5 blocks advance it 10 minutes
                        // each.
                        accessoryValues1.tmpEndSleep = this.curTime;
                        String deleteString = "";
                        // Each pass removes three 200-second slots, 600 s in all, which covers one
                        // 10-minute block.
                        while (removeTimeEnd >= removeTimeNow) {
                            try {
                                int value = -1;
                                Long timeNow = removeTimeNow;
                                if (accessoryValues1.sleepdetail.containsKey(timeNow)) {
                                  value =   accessoryValues1.sleepdetail.remove(timeNow);
                                }

                                // 200 * 1000 ms is the spacing of sleep detail slots that state 5
                                // writes.
                                removeTimeNow += 200 * 1000;
                                Long timeNow1 = removeTimeNow;
                                if (accessoryValues1.sleepdetail.containsKey(timeNow1)) {
                                   value =  accessoryValues1.sleepdetail.remove(timeNow1);
                                }
                                removeTimeNow += 200 * 1000;
                                deleteString += "reduce " + timeNow1+ " result:" + value + "\r\n";
                                Long timeNow2 = removeTimeNow;
                                if (accessoryValues1.sleepdetail.containsKey(timeNow2)) {
                                   value =   accessoryValues1.sleepdetail.remove(timeNow2);
                                }


                                removeTimeNow += 200 * 1000;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        state = 5;
                        break;
                    // Each sleep block spreads its values over 200-second slots from the block's
                    // 10-minute floor and adds them to any value already in that slot.
                    case 5:
                        dateString = getDateString(this.curTime);
                        AccessoryValues accessoryValues;
                        if (!hashMap.containsKey(dateString)) {
                            accessoryValues = new AccessoryValues();
                            hashMap.put(dateString,accessoryValues);
                            accessoryValues.time = dateString;
                        } else {
                            accessoryValues = hashMap.get(dateString);
                        }
                        // Moves the day's recorded sleep end forward by one block.
                        accessoryValues.tmpEndSleep += 10 * 60 * 1000;
                        // sleepEndtime tracks the latest block time reached, rounded up to the
                        // 10-minute mark.
                        sleepEndtime = Math.max(sleepEndtime, this.curTime);
                        sleepEndtime = calcuEndtime(sleepEndtime);
                        showTime(sleepEndtime, " data_parse end:");
                        // Sleep blocks reuse the sport block decoder; each element becomes one
                        // 200-second slot.
                        int[] sleepDatas = getSportData(temp);

                        long currentTime = calStartTime(this.curTime);

                        String log = "";
                        for(int j = 0; j < sleepDatas.length; j++){
                            // For a block at 01:00 the slots are 01:00:00, 01:03:20, 01:06:40 and
                            // so on, as j rises.
                            Long timeNow = currentTime + j * 200 * 1000;
                            Integer dataValue = 0;
                            if (accessoryValues.sleepdetail.containsKey(timeNow)) {
                               dataValue =  accessoryValues.sleepdetail.get(timeNow);
                            }
                            log += " add start_time " + timeNow;
                            // Adding rather than replacing lets overlapping records sum; the
                            // clearing in state 4 keeps a re-sent range from being counted twice.
                            Integer  value = dataValue + sleepDatas[j];
                            accessoryValues.sleepdetail.put(timeNow, value);
                        }
                        // Advancing curTime gives the next block the next 10-minute slot.
                        this.curTime = this.curTime + 10 * 60 * 1000;
                        break;
                    default:
                        break;
                }
            }
        }

        return hashMap;
    }

    /**
     * Sends one 10-minute block to StepManager keyed by product id and block start; blocks with no
     * steps or a date not starting with "20" are only logged.
     */
    private void dealDetailWithDB(int[] datas, long startTime, String dateString, String productId) {
        if (datas == null) {
            return;
        }
        // 没有设备id时使用默认值
        String id = TextUtils.isEmpty(productId) ? "2345" : productId;
        // The "20" prefix check accepts only dates whose year begins with 20; any other decoded
        // date is logged instead.
        if (datas[0] > 0 && !TextUtils.isEmpty(dateString) && dateString.startsWith("20")) {
            Logger.info(TAG, "精灵计步同步  当前段的开始时间 time=" + startTime + ",step=" + datas[0] + ",cal=" + datas[1] + ",distance=" + datas[2] + ",productId=" + id);
            // Calories are divided by 100 and truncated, e.g. 1250 becomes 12.
            stepManager.updateEquipsMinuteStep(id, startTime, datas[0], (int) (datas[1] / 100.0F), datas[2]);
        } else {
            Logger.info(TAG, "  异常的数据 date  " + dateString + "  step：" + datas[0]);
        }
    }

    /**
     * Merges shoe minute records into the per-minute rows stored for one GPS run, rebuilds its
     * cadence and step totals, stores the minute data and, when the run already has a route id,
     * uploads the result.
     */
    public static void mixData(List<ElmetraShoesModel> models, HistoryList gpsTotal, String mac) {
        String startTime = gpsTotal.getStart_time();//开始时间
        // End time in milliseconds, which bounds the minute merge below.
        long endTime = CommonUtil.parseIsoDateToSeconds(gpsTotal.getEnd_time()) * 1000;
        Logger.debug(TAG, "startTime " + startTime + " ls size "  + models.size());
        // Flat list of all minute records of the given models in list order; the merge below
        // relies on it being sorted by time.
        ArrayList<ElmetraShoesMinuteModel> shoesMinute = new ArrayList<>();
        ElmetraShoesModel tempshoesModel = new ElmetraShoesModel();

        for (ElmetraShoesModel tmp : models) {
            Logger.debug(TAG, "model start " + DateUtils.formatDateTimeMillis(tmp.startDateTime) + " end " + DateUtils.formatDateTimeMillis(tmp.endDateTIme));
            List<ElmetraShoesMinuteModel> modelList = tmp.minutesModels;
            if (modelList != null) {
                shoesMinute.addAll(modelList);

                Logger.debug(TAG, "minutesModels size " + tmp.minutesModels.size());
            } else {
                Logger.debug(TAG, "minutesModels is null");
            }

            // Sprint counts are summed, while the three time fields are summed here and divided by
            // the model count below.
            tempshoesModel.sprintCounts = tempshoesModel.sprintCounts + tmp.sprintCounts;       //疾跑次数
            tempshoesModel.avgTouchTime = tempshoesModel.avgTouchTime + tmp.avgTouchTime;       //触地时间
            tempshoesModel.avgHoldTime = tempshoesModel.avgHoldTime + tmp.avgHoldTime;          //触空时间
            tempshoesModel.flyTime = tempshoesModel.flyTime + tmp.flyTime;                      //腾空时间

        }

        // Plain average over models, e.g. touch times 200 and 240 across two models give 220; the
        // division assumes models is not empty.
        tempshoesModel.avgTouchTime = tempshoesModel.avgTouchTime / models.size();     //触地时间
        tempshoesModel.avgHoldTime = tempshoesModel.avgHoldTime / models.size();       //触空时间
        tempshoesModel.flyTime = tempshoesModel.flyTime / models.size();       //腾空时间

        Logger.debug(TAG, "ElmetraShoesModelDB insert startTime:" + startTime);
        Logger.debug(TAG, "shoesMinute size " + shoesMinute.size());

        //判断是否有暂停点
        long[][] pause = convertStringToPauseArray(gpsTotal.getPauseArray());
        // Pauses come from the GPS record's pause string; an empty or missing string gives null
        // and skips this block.
        long gpsEndTime = endTime;
        HashSet<Long> replaceSet = null;
        if(pause != null && pause.length > 0) {
            ArrayList<ElmetraShoesMinuteModel> forRemove = new ArrayList<>();
            // One segment per pause pair, in the order of the pause string.
            ArrayList<TimeSegment> segments = convertPauseToSegment(pause);
            Logger.debug(TAG, "segments " + segments.size() + " " + segments.toString());
            // For each segment, forRemove gathers minute records stamped in [start, stop), or
            // every record from start onward when stop is -1; the scan stops at the first record
            // at or past stop.
            for (TimeSegment seg : segments) {
                forRemove.clear();
                Iterator<ElmetraShoesMinuteModel> iterator = shoesMinute.iterator();
                boolean toEnd = false;
                while (iterator.hasNext()) {
                    ElmetraShoesMinuteModel m = iterator.next();
                    if (m.time_stamp >= seg.startTime) {
                        if (m.time_stamp < seg.stopTime) {
                            //add model to list
                            forRemove.add(m);
                        } else if (seg.stopTime == -1) {
                            forRemove.add(m);
                            toEnd = true;
                        } else {
                            break;
                        }
                    }
                }
                Logger.debug(TAG, "forRemove " + forRemove.size() + " toEnd " + toEnd + " " + forRemove.toString());
                // For a closed segment the last collected minute is taken back out of forRemove.
                if (forRemove.size() > 0 && !toEnd) {
                    forRemove.remove(forRemove.size() - 1);
                }
            }

            // Minute-floored pause edges; a minute that falls on an edge takes the shoe step count
            // as is in the merge below.
            replaceSet = convertSegmentToReplace(segments);
            if (replaceSet != null){
                Logger.debug(TAG, "replace "+ replaceSet.toString());
            }
        }
        Logger.debug(TAG, "shoesMinute size after pause " + shoesMinute.size());
        // Rows are keyed by this user id and the GPS start time string.
        String cheatCheckingUserId = "" + MyApplication.getUserId();
        StringBuilder cadencesBuilder=new StringBuilder();
        // Sums the step counts written for each minute; it replaces the GPS run's step count only
        // when it is not lower.
        int gpsStepTotal = 0;//算出gps的总步数
        ArrayList<GenieRealData> ls = null;
        // With no shoe minutes, nothing is merged or saved, and ls stays null, so the upload
        // branch below is skipped.
        if (shoesMinute.size()!=0) {
            // Existing per-minute rows for this run, found by user and start time; the merge walk
            // assumes they come back in time order.
            List<CheatCheckingData> cheatCheckingDatas = DataSupport.where("userId = ? and startTime = ?", cheatCheckingUserId, startTime).find(CheatCheckingData.class);
            Logger.debug(TAG, "CheatCheckingData" + " size " + cheatCheckingDatas.size());
            boolean needCallBack = false;
            ArrayList<CheatCheckingData> updateList =new ArrayList<>();
            ArrayList<CheatCheckingData> insertList =new ArrayList<>();


            // Two-pointer merge: shoeIndex walks shoe minutes and cheatOndex walks stored rows,
            // matched by timestamp.
            if (!cheatCheckingDatas.isEmpty()) {
                int shoeIndex=0,cheatOndex=0;
                StringBuilder temp = cadencesBuilder;

                // shoeIndex moves on in the equal and insert branches; the branch that only moves
                // cheatOndex does so at most until the last row, so the loop ends.
                for (; shoeIndex<shoesMinute.size();) {
                    Logger.debug(TAG, "shoeIndex:"+shoeIndex);
                    ElmetraShoesMinuteModel tmp = shoesMinute.get(shoeIndex);
                    // Shoe minutes after the GPS end are not merged, and the walk stops at the
                    // first one.
                    if (tmp.time_stamp > gpsEndTime) {
                        Logger.debug(TAG, "> gpsEndTime break "+ getDateString(tmp.time_stamp));
                        break;
                    }
                    CheatCheckingData cheatCheckingData = cheatCheckingDatas.get(cheatOndex);
                    // Same minute: update the stored row instead of inserting a new one.
                    if (tmp.time_stamp == cheatCheckingData.time) {
                        CheatCheckingData data = cheatCheckingData;

                        boolean hasReplace = false;
                        // At a pause edge the shoe step count is used whatever its size.
                        if (replaceSet != null) {
                            //时间补齐  替换为以前的数据
                            for(long time : replaceSet) {
                                if (time==tmp.time_stamp) {
                                    Logger.debug(TAG, "replace "+ getDateString(time) + " steps " + tmp.step);
                                    data.steps = tmp.step;
                                    hasReplace = true;
                                    break;
                                }
                            }
                        }
                        if (!hasReplace) {
                            // Otherwise the larger count wins, but only when the shoe value is in
                            // (30, 260); e.g. stored 150 and shoe 170 give 170, while shoe 300
                            // keeps 150.
                            if (  tmp.step > 30 && tmp.step < 260){    //步频过滤
                                if (tmp.step > cheatCheckingData.steps) {
                                    data.steps = tmp.step;
                                } else {
                                    data.steps = cheatCheckingData.steps;
                                }
                            } else {
                                data.steps = cheatCheckingData.steps;
                            }
                        }


                        // Distance is always taken from the shoe minute.
                        data.distance = tmp.distance;
                        Logger.debug(TAG, "update " + getDateString(data.time) + " " + data.steps + " " + data.distance);
                        updateList.add(data);
                        needCallBack = true;
                        shoeIndex++;
                        // The row index stops at the last row, so later shoe minutes are compared
                        // with that row and inserted.
                        if (cheatOndex < cheatCheckingDatas.size()-1)
                            cheatOndex++;
                        else {
                            cheatOndex = cheatCheckingDatas.size()-1;
                        }

                        gpsStepTotal += data.steps; //gps总步数
                        temp.append(data.steps);
                        temp.append(",");

                    } else if (tmp.time_stamp >= cheatCheckingData.time) {
                        // Shoe minute after the current row: insert it if no rows remain, or else
                        // move to the next row and compare again without consuming the minute.
                        if (tmp.time_stamp > cheatCheckingData.time) {
                            if (cheatOndex >= cheatCheckingDatas.size()-1) {
                                CheatCheckingData temp1 = new CheatCheckingData();
                                temp1.steps = tmp.step;
                                temp1.time = tmp.time_stamp;
                                temp1.distance = tmp.distance;
                                temp1.startTime = startTime;
                                temp1.userId = cheatCheckingUserId;
                                temp1.valid = 1;
                                Logger.debug(TAG, "> insert " + getDateString(temp1.time) + " " + temp1.steps + " " + temp1.distance);
                                insertList.add(temp1);
                                shoeIndex++;
                                cheatOndex = cheatCheckingDatas.size()-1;

                                gpsStepTotal += tmp.step; //gps总步数
                                temp.append(tmp.step);
                                temp.append(",");
                            } else {
                                cheatOndex++;
                                Logger.debug(TAG, "> insert_else cheatIndex:"+cheatOndex +" datas.size:" + cheatCheckingDatas.size());
                            }

                        }
                    } else {
                        // Shoe minute earlier than the current row means no stored row exists for
                        // it, so a new valid row is inserted.
                        CheatCheckingData temp1 = new CheatCheckingData();
                        temp1.steps = tmp.step;
                        temp1.time = tmp.time_stamp;
                        temp1.distance = tmp.distance;
                        temp1.startTime = startTime;
                        temp1.userId = cheatCheckingUserId;
                        temp1.valid = 1;
                        Logger.debug(TAG, "< insert " + getDateString(temp1.time) + " " + temp1.steps + " " + temp1.distance);
                        insertList.add(temp1);
                        shoeIndex++;

                        gpsStepTotal += tmp.step; //gps总步数
                        temp.append(tmp.step);
                        temp.append(",");

                    }

                }
            }
            else {
                // With no stored rows, every shoe minute becomes a new row, and gpsEndTime is not
                // checked on this path.
                Logger.debug(TAG, "CheatCheckingData Empty");
                StringBuilder temp = cadencesBuilder;
                for (ElmetraShoesMinuteModel shoesMinuteModelDB : shoesMinute) {
                    CheatCheckingData data = new CheatCheckingData();
                    data.steps = shoesMinuteModelDB.step;
                    data.time = shoesMinuteModelDB.time_stamp;
                    data.distance = shoesMinuteModelDB.distance;
                    data.startTime = startTime;
                    data.userId = cheatCheckingUserId;
                    data.valid = 1;

                    Logger.debug(TAG, "> insert " + DateUtils.formatDateTimeMillis(data.time) + " " + data.steps + " " + data.distance);
                    insertList.add(data);
                    needCallBack = true;

                    gpsStepTotal += data.steps; //gps总步数
                    temp.append(data.steps);
                    temp.append(",");

                }
            }
            // Rows from the merge are saved in one batch, and new rows in another.
            if (updateList.size()>0) {
                Logger.debug(TAG, "CheatCheckingDAO update "+ startTime);
                DataSupport.saveAll(updateList);
                needCallBack = true;
            }
            if (insertList.size()>0) {
                Logger.debug(TAG, "CheatCheckingDAO insert "+ startTime);
                DataSupport.saveAll(insertList);
                needCallBack = true;
            }
            // StepEvent(1) tells EventBus subscribers that this run's per-minute rows changed.
            if (needCallBack == true) {
                EventBus.getDefault().post(new StepEvent(1));
            }

            //缓存db数据
            Logger.debug(TAG, "ElmetraShoesMinuteDB insertList "+startTime +"  "+shoesMinute.size());
            // ls is the saved minute data; its being non-empty is one of the conditions for the
            // upload below.
            ls = GenieRealData.saveAllMinute(shoesMinute, startTime, cheatCheckingUserId,mac);

        }


        // Score for this start time; 189 is the same value this file stores as deviceType for
        // these records.
        GenieScoreHelper.GenieScore score = new GenieScoreHelper(startTime).startCal(189);


        /** 处理genie 和 gps 的步数 数据写 gps表中*/
        //新增计步
        if (gpsStepTotal < gpsTotal.getSteps()) {
            // Zero marks "keep the GPS count", e.g. stored 5000 and shoe sum 4800 keep 5000, while
            // 5200 replaces it.
            gpsStepTotal = 0;
        }

        //处理步频数据
        if (!TextUtils.isEmpty(cadencesBuilder.toString())){
            // Drops the trailing comma, e.g. "120,130," becomes "120,130".
            cadencesBuilder.deleteCharAt(cadencesBuilder.length() - 1);
        }
        String cadence = cadencesBuilder.toString();
        if(!TextUtils.isEmpty(cadence)){
            gpsTotal.setCadences(cadence);//更新步频
        }

        // The step count is written only when it was not reset above.
        if(gpsStepTotal != 0){
            gpsTotal.setSteps(gpsStepTotal);//更新步数
        }
        Logger.info(TAG,"  新写入的步频和步数 "+ cadence + ",step=" +gpsStepTotal);

        // Uploads only runs that already have a route id, have saved minute data and have no genie
        // url yet; every other case is only saved locally.
        if (!TextUtils.isEmpty(gpsTotal.getRoute_id()) && ls!=null && ls.size() > 0 && TextUtils.isEmpty(gpsTotal.getGenie_url())){
            // The updated cadence and steps are saved locally before the upload starts, so a
            // failed upload still keeps them.
            gpsTotal.saveOrUpdate("start_time = ?", gpsTotal.getStart_time());

            // The route id must parse as a long; the callbacks only log the result.
            SportBaseDataManager.getInstance().uploadGenieData(gpsTotal.getStart_time(), Long.parseLong(gpsTotal.getRoute_id()), cadence, gpsStepTotal, score != null ? score.score : 0, ls, new SportBaseDataManager.SportDataUploadCallback<Object>() {
                @Override
                public void uploadSuccess(Object obj, String msg) {
                    Logger.info(TAG,"  精灵的数据补传 上传成功 " + gpsTotal.getRoute_id());
                }

                @Override
                public void uploadFail(Object obj, String msg) {
                    Logger.info(TAG,"  精灵的数据补传 上传失败 " + msg);
                }
            });
        } else {
            Logger.info(TAG,"  该条数据还没有上传 " + gpsTotal.getStart_time() + " id=" +gpsTotal.getRoute_id()+"  " + "原数据 " +gpsTotal.getCadences() + "  " + gpsTotal.getSteps() + "  "+gpsTotal.getGenie_url());

            // Local save of the changed cadence and steps without an upload.
            gpsTotal.saveOrUpdate("start_time = ?", gpsTotal.getStart_time());
        }
    }

    /**
     * Parses "start,end;start,end" into millisecond pairs, e.g. "1000,2000;3000,2500" gives
     * {{1000,2000},{0,0}}, since an entry that is malformed or not increasing stays {0,0}.
     */
    public static long[][] convertStringToPauseArray(String pauseString) {
        Logger.info(TAG, "  转换暂停数据 " + pauseString);
        // Empty or null input gives null, which mixData reads as "no pauses".
        if (TextUtils.isEmpty(pauseString)) {
            return null;
        }
        String[] pauseTimes = pauseString.split(";");

        if (pauseString.length() == 0) {
            return null;
        }

        // The array size follows the number of entries, so skipped entries remain as zero rows.
        long[][] pauseArray = new long[pauseTimes.length][2];
        for (int i = 0; i<pauseTimes.length;i++) {
            String[] array = pauseTimes[i].split(",");
            // Any entry without exactly two comma-separated values is logged and left as zeros.
            if (array.length != 2) {
                Logger.info(TAG, "error:array=" + array);
            } else {
                // Long.valueOf throws NumberFormatException on non-numeric text, and that
                // exception is not caught here.
                Long startTime = Long.valueOf(array[0]);
                Long endTime = Long.valueOf(array[1]);
                // Only strictly increasing pairs are stored.
                if (endTime > startTime) {
                    pauseArray[i][0] = startTime;
                    pauseArray[i][1] = endTime;
                    Logger.debug(TAG,"resume = "+DateUtils.formatDateTimeMillis(startTime) +
                            " pause = "+DateUtils.formatDateTimeMillis(endTime));
                } else {
                    Logger.info(TAG, "error:array[0]=" + array[0] + "array[1]=" + array[1]);
                }
            }
        }
        return pauseArray;
    }

    /**
     * Wraps each pause row in a TimeSegment, keeping order and including {0,0} rows.
     */
    public static ArrayList<TimeSegment> convertPauseToSegment(long[][] pauseArray) {
        ArrayList<TimeSegment> result = new ArrayList<>();
        for (int i = 0; i<pauseArray.length; i++) {
            TimeSegment segment = new TimeSegment(pauseArray[i][0], pauseArray[i][1]);
            Logger.info(TAG, "  处理暂停 " + "TimeSegment" +
                    " resume: " + DateUtils.formatDateTimeMillis(pauseArray[i][0]) + " pause: " + DateUtils.formatDateTimeMillis(pauseArray[i][1]));
            result.add(segment);
        }
        return result;
    }

    /**
     * Returns every segment start and stop floored to the whole minute, e.g. 10:03:27.500 becomes
     * 10:03:00.000; returns null if any format or parse fails.
     */
    public static HashSet<Long> convertSegmentToReplace(ArrayList<TimeSegment> segments) {
        HashSet<Long> result = new HashSet<>();
        // Formatting then parsing with a minutes-only pattern removes seconds and milliseconds in
        // the default time zone.
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
        try {
            for (TimeSegment segment : segments) {
                result.add(format.parse(format.format(segment.startTime)).getTime());
                result.add(format.parse(format.format(segment.stopTime)).getTime());
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Floors to a 600000 ms (10-minute) epoch boundary, e.g. 10:07 becomes 10:00.
     */
    public static long calStartTime(long time)
    {
        return (time / (60000*10)) *(60000*10);
    }

    /**
     * Rounds up to the next 10-minute boundary unless already on one, e.g. 10:03 becomes 10:10 and
     * 10:00 stays 10:00.
     */
    public static long calcuEndtime(long time)
    {
        int offset1 = 0;
        if (time % (60000*10) != 0)
        {
            offset1 = 60000*10;
        }
        return (time / (60000*10)) *(60000*10)+offset1;
    }

    /**
     * Default-zone calendar date used as the per-day map key; a new formatter per call avoids
     * sharing one formatter's mutable state.
     */
    public static String getDateString(long time)
    {
        SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
        return simp.format(new Date(time));
    }

    /**
     * True only when the 6 bytes equal STEP_HEAD exactly.
     */
    private boolean isStepHead(byte[] data){
        return ArrayUtil.areBytesEqual(data, STEP_HEAD);
    }

    /**
     * Sorts shoe models into indoor records and GPS-mixed parts, then calls mixData for each GPS
     * run. The list must not be empty and is changed in place.
     */
    public void parseGenieSportData(String mac,  List<ElmetraShoesModel> shoesModels){
        synchronized(this) {
            // The query window runs from the first model's start to the last model's end, so the
            // list is expected to be in time order.
            List<HistoryList> gpsList = getSportDataForMixGenie(mac,shoesModels.get(0).startDateTime, shoesModels.get(shoesModels.size() - 1).endDateTIme);
            if (gpsList != null && gpsList.size() > 0) {

                // Millisecond bounds of the matched runs, used only in the log.
                long gpsStart = CommonUtil.parseIsoDateToSeconds(gpsList.get(0).getStart_time())*1000;
                long gpsEnd = CommonUtil.parseIsoDateToSeconds(gpsList.get(gpsList.size()-1).getEnd_time())*1000;

                Logger.info(TAG,"  符合要求的跑步数据的开始结束时间  start="+gpsStart+",end="+gpsEnd);
                /** 室内数据的存储 */
                ArrayList<ElmetraShoesModel> noUseModels = new ArrayList<ElmetraShoesModel>();
                for (ElmetraShoesModel model: shoesModels) {
                    // Only models that overlap at least one matching GPS record stay for mixing;
                    // every other model, including one in a gap between records, is stored as an
                    // indoor run.
                    boolean overlapsGps = false;
                    for (HistoryList gps : gpsList) {
                        if (model.endDateTIme > CommonUtil.parseIsoDateToSeconds(gps.getStart_time())*1000
                                && model.startDateTime < CommonUtil.parseIsoDateToSeconds(gps.getEnd_time())*1000) {
                            overlapsGps = true;
                            break;
                        }
                    }
                    if (overlapsGps) {
                    } else {//  Inroom
                        noUseModels.add(model);
                    }
                }
                // Removes the indoor models from the caller's list, so only GPS-overlapping models
                // stay for the split below.
                shoesModels.removeAll(noUseModels);
                for (ElmetraShoesModel tmp : noUseModels) {
                    convertShoesToInRoom(tmp, mac);
                }
                // A refresh of unuploaded data is requested only when at least one indoor record
                // may have been written.
                if (noUseModels.size() > 0) {
                    SportManager.getInstance().checkUnuploadedData();
                }

                /**  室内内外的分分合并*/
                ArrayList<ElmetraShoesModel> inRoomModels = new ArrayList<ElmetraShoesModel>();
                // mixModels holds the GPS-covered parts of each model, and inRoomModels holds the
                // uncovered parts longer than 1000 m by share.
                ArrayList<ElmetraShoesModel> mixModels = new ArrayList<ElmetraShoesModel>();

                for (ElmetraShoesModel tmp : shoesModels) {
                    Logger.debug(TAG, "model start:"+ DateUtils.formatDateTimeMillis(tmp.startDateTime)+" end:"+DateUtils.formatDateTimeMillis(tmp.endDateTIme) + " dis:"+ tmp.total_dis);
                    // Full span of the model; each sub-span's distance is estimated as its share
                    // of this span times total_dis.
                    long diff = tmp.endDateTIme-tmp.startDateTime;
                    //计算和gps时间交叉的开始结束时间
                    ArrayList<Long> gpsTimeList = new ArrayList<>();
                    // Builds a flat list of [start, end, start, end, ...] for overlapping runs, so
                    // even indices are GPS starts and odd indices are GPS ends.
                    for (HistoryList gps : gpsList) {
                        long startTime = CommonUtil.parseIsoDateToSeconds(gps.getStart_time())*1000;
                        long endTime = CommonUtil.parseIsoDateToSeconds(gps.getEnd_time())*1000;
                        // Stops at the first run starting after the model, which assumes gpsList
                        // is sorted by start time.
                        if (startTime > tmp.endDateTIme) {
                            break;
                        }
                        if (endTime > tmp.startDateTime && startTime < tmp.endDateTIme) {
                            gpsTimeList.add(startTime);
                            gpsTimeList.add(endTime);
                        }
                    }



                    int time_size = gpsTimeList.size();

                    for (int i = 0; i < time_size; i++) {
                        //根据数据的距离和时间比例粗劣计算比较相应时间的距离评估该时间段可信度
                        long gpsTime = gpsTimeList.get(i);
                        Logger.debug(TAG , i + " gpsTime timestamp " + DateUtils.formatDateTimeMillis(gpsTime));
                        // Example: a model from 10:00 to 11:00 over 6000 m with GPS from 10:20 to
                        // 10:50 gives [10:20, 10:50]; i=0 adds the 10:00–10:20 head, since 2000 m
                        // > 1000.
                        if (i == 0) {
                            if (tmp.startDateTime < gpsTime) {
                                float roatioDis = (tmp.total_dis * ((float)(gpsTime - tmp.startDateTime)/ diff));
                                Logger.debug(TAG, "1 inRoomModels roatioDis:" + roatioDis);
                                if (roatioDis > 1000) {
                                    Logger.debug(TAG, "1 inRoomModels add start:" + DateUtils.formatDateTimeMillis(tmp.startDateTime) + " end:" + DateUtils.formatDateTimeMillis(gpsTime));
                                    inRoomModels.add(getSubModel(tmp,tmp.startDateTime,gpsTime));
                                }
                            }
                        } else {
                            // At the last GPS end the uncovered tail is checked; in the example,
                            // 10:50–11:00 is 1000 m, which is not over 1000, so it is not kept.
                            if ( i == time_size-1 && tmp.endDateTIme > gpsTime) {
                                float roatioDis = (tmp.total_dis * ((float)(tmp.endDateTIme - gpsTime)/ diff));
                                Logger.debug(TAG,"2 inRoomModels roatioDis:"+roatioDis);
                                if (roatioDis > 1000) {
                                    Logger.debug(TAG, "2 inRoomModels add start:" + DateUtils.formatDateTimeMillis(gpsTime) + " end:" + DateUtils.formatDateTimeMillis(tmp.endDateTIme));
                                    inRoomModels.add(getSubModel(tmp, gpsTime, tmp.endDateTIme));
                                }
                            }

                            // An even index after the first is a gap between one run's end and the
                            // next run's start, checked the same way as the head.
                            if (i % 2 == 0) {
                                long lastGpsTime = gpsTimeList.get(i-1);
                                float roatioDis = (tmp.total_dis * ((float)(gpsTime - lastGpsTime)/ diff));
                                Logger.debug(TAG,"3 inRoomModels roatioDis:"+roatioDis);
                                if (roatioDis > 1000) {
                                    Logger.debug(TAG, "3 inRoomModels add start:" + DateUtils.formatDateTimeMillis(lastGpsTime) + " end:" + DateUtils.formatDateTimeMillis(gpsTime));
                                    inRoomModels.add(getSubModel(tmp, lastGpsTime, gpsTime));
                                }
                            } else {
                                //add mix
                                long lastGpsTime = gpsTimeList.get(i-1);

                                // At an odd index the covered span is clipped to the model; in the
                                // example, 10:20 is after 10:00 and 10:50 is before 11:00, so the
                                // sub-model is 10:20–10:50.
                                if (gpsTime >= tmp.endDateTIme) {
                                    if (lastGpsTime > tmp.startDateTime) {
                                        Logger.debug(TAG, "1 mixModels add start:" + DateUtils.formatDateTimeMillis(lastGpsTime) + " end:" + DateUtils.formatDateTimeMillis(tmp.endDateTIme));
                                        mixModels.add(getSubModel(tmp,lastGpsTime,tmp.endDateTIme));
                                    } else {
                                        Logger.debug(TAG, "2 mixModels add start:" + DateUtils.formatDateTimeMillis(tmp.startDateTime) + " end:" + DateUtils.formatDateTimeMillis(tmp.endDateTIme));
                                        // A run that covers the whole model adds the model itself,
                                        // not a copy.
                                        mixModels.add(tmp);//full
                                    }
                                } else  {
                                    if (lastGpsTime > tmp.startDateTime) {
                                        Logger.debug(TAG, "3 mixModels add start:" + DateUtils.formatDateTimeMillis(lastGpsTime) + " end:" + DateUtils.formatDateTimeMillis(gpsTime));
                                        mixModels.add(getSubModel(tmp,lastGpsTime,gpsTime));
                                    } else {
                                        Logger.debug(TAG, "4 mixModels add start:" + DateUtils.formatDateTimeMillis(tmp.startDateTime) + " end:" + DateUtils.formatDateTimeMillis(gpsTime));
                                        mixModels.add(getSubModel(tmp,tmp.startDateTime,gpsTime));
                                    }
                                }

                            }
                        }
                    }
                }

                Logger.debug(TAG, "mixModels size:" + mixModels.size()+" mixLeftModels size:"+inRoomModels.size());
                // Each run gets the mix parts lying wholly inside it; the break assumes mixModels
                // is ordered by start time.
                for (HistoryList gpsTotal : gpsList) {
                    long startTime = CommonUtil.parseIsoDateToSeconds(gpsTotal.getStart_time())*1000;
                    long endTime = CommonUtil.parseIsoDateToSeconds(gpsTotal.getEnd_time())*1000;
                    Logger.debug(TAG,"gpstotal start:"+DateUtils.formatDateTimeMillis(startTime)+" end:"+DateUtils.formatDateTimeMillis(endTime));
                    ArrayList<ElmetraShoesModel> tempModels = new ArrayList<>();
                    for (ElmetraShoesModel model : mixModels) {
                        if (model.startDateTime >= endTime) {
                            break;
                        } else if (model.startDateTime >= startTime && model.endDateTIme <= endTime ) {
                            tempModels.add(model);
                        }
                    }
                    if (!tempModels.isEmpty()) {
                        mixData(tempModels, gpsTotal, mac);
                    }
                }


            } else {
                /** 此处也要返回数据 没有合格gps数据要做精品数据 */
                for (ElmetraShoesModel tmp : shoesModels) {
                    // With no matching GPS runs, every model is handled as an indoor record.
                    Logger.info(TAG,"  没有符合要求的运动数据 精品数据 保存为独立数据 "+tmp);
                    convertShoesToInRoom(tmp,mac);
                }
                if (shoesModels.size() > 0) {
                    SportManager.getInstance().checkUnuploadedData();
                }
            }
        }
    }

    /**
     * Returns the stored runs that overlap the window and have an equipment row for this user with
     * deviceType 189 and productId mac; the list can be empty.
     */
    private List<HistoryList> getSportDataForMixGenie(String mac,long start_time, long end_time) {
            String userStrID = MyApplication.getUserId() + "";
            String start_time_str = CommonUtil.formatIso8601WithZone(start_time);
            // The first filter compares ISO-8601 strings in the database; the loop below checks
            // the overlap again in epoch seconds.
            List<HistoryList> gpshistorys = DataSupport.where("start_time < ? and end_time > ?", CommonUtil.formatIso8601WithZone(end_time),start_time_str).find(HistoryList.class);
            Logger.info(TAG,"  查询出来本地符合要求的数据 "+gpshistorys.size());

            if (gpshistorys != null ) {
                List<HistoryList> tempGPSList = new ArrayList<HistoryList>();
                start_time = start_time / 1000;
                end_time = end_time / 1000;
                for (HistoryList history : gpshistorys) {
                    // Only runs already linked to this accessory qualify; convertShoesToInRoom
                    // writes such rows with the same four fields.
                    List<SportEquipsExtModel> sportEquipsExtList = DataSupport.where("userId = ? and startTime = ? and deviceType = ? and productId = ?", userStrID , history.getStart_time(), "" + 189, mac).find(SportEquipsExtModel.class);
                    Logger.info(TAG, " 查询出来的对应的设备数据 " + sportEquipsExtList);
                    if (null != sportEquipsExtList && sportEquipsExtList.size() != 0) {
                        long historyEndTime = CommonUtil.parseIsoDateToSeconds(history.getEnd_time());
                        long historyStartime = CommonUtil.parseIsoDateToSeconds(history.getStart_time());
                        Logger.info(TAG,"  查询出来的未上传的数据 "+history.getStart_time() + "  "+history.getEnd_time());
                        // Strict overlap in seconds; a run that only touches the window at one
                        // instant is excluded.
                        if (historyEndTime > start_time && historyStartime < end_time) {
                            tempGPSList.add(history);
                        }
                    }
                }
                Logger.info(TAG,"  查询出来的符合要求的数据数量 "+tempGPSList.size());
                return tempGPSList;
            } else {
                return null;
            }
    }

    /**
     * Builds a model for [start, end] by scaling the totals by the span's share of the source
     * span, and copies the minute records that fall in that span.
     */
    public static ElmetraShoesModel getSubModel(ElmetraShoesModel tmp , long start, long end) {
        // Example: a 20-minute span of a 60-minute model gives ratio 0.333, so 6000 m becomes 2000
        // m.
        float ratio = (float)(end-start) / (float) (tmp.endDateTIme - tmp.startDateTime);
        Logger.debug(TAG, "ratio " + ratio);
        ElmetraShoesModel model = new ElmetraShoesModel();
        model.startDateTime = start;
        model.endDateTIme = end;
        // Counts and times are truncated after scaling, e.g. 5 sprints × 0.333 gives 1.
        model.sprintCounts = (int) (((float)tmp.sprintCounts)*ratio); //疾跑次数
        model.avgTouchTime = (long) (((float)tmp.avgTouchTime)*ratio); //触地时间
        model.avgHoldTime = (long) (((float)tmp.avgHoldTime)*ratio);  //触空时间
        model.flyTime = (long) (((float)tmp.flyTime)*ratio);   //腾空时间
        model.total_dis = tmp.total_dis * ratio;   // dis
        model.total_cal = tmp.total_cal * ratio; //calories

        List<ElmetraShoesMinuteModel> minutesModels = tmp.minutesModels;
        if (minutesModels != null && minutesModels.size() != 0) {
            model.minutesModels = new ArrayList<ElmetraShoesMinuteModel>();
            // preciseGpsStart is start floored to its minute, so the minute record that contains
            // start can be found.
            SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long preciseGpsStart = 0;
            try {
                preciseGpsStart = simp.parse(simp.format(start)).getTime();
            } catch (ParseException e) {
                Logger.debug(TAG, "err " + e.getMessage());
                e.printStackTrace();
                // On a parse failure the scaled totals are returned with an empty minute list.
                return model;
            }
            Logger.debug(TAG, "startMinute " + DateUtils.formatDateTimeMillis(preciseGpsStart));

            // Minute records before the first one at or after start are skipped; after that, each
            // record before end is copied.
            boolean hadStart = false;
            for (int i = 0; i < tmp.minutesModels.size(); i++)
            {
                // Records are read in list order, and the first record at or after end stops the
                // copy.
                long time = tmp.minutesModels.get(i).time_stamp;

                //筛选哪一分钟的实时数据处于处于GPS期间
                if (time < end)
                {
                    if (!hadStart) {
                        if (time >= start) {
                            //取跑步开始时刻在此实时数据点前一分钟内的部分步频、步数数据
                            if (time > start)
                            {
                                //把跑步开始的那1秒的数据也添加进来
                                ElmetraShoesMinuteModel tmpModel = tmp.minutesModels.get(i-1);
                                // Example: for a start of 10:20:30, the first record ≥ start is
                                // 10:21:00, so the 10:20:00 record before it is also copied
                                // because it is not before the floored start.
                                if (tmpModel.time_stamp >= preciseGpsStart) {
                                    model.minutesModels.add(tmpModel);
                                }
                            }
                            // From here on, every record before end is copied without further
                            // checks.
                            hadStart = true;
                            model.minutesModels.add(tmp.minutesModels.get(i));
                            continue;
                        }
                    } else {
                        model.minutesModels.add(tmp.minutesModels.get(i));
                    }

                }
                else
                {
                    break;
                }
            }
        }
        Logger.debug(TAG, "subModel minutes size " + model.minutesModels.size());
        return model;
    }

    /**
     * Logs a timestamp at minute precision with a label.
     */
    private void showTime(long receiveTime, String tag){
        SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Logger.debug(TAG, tag + " " + simp.format(new Date(receiveTime)));
    }

    /**
     * Stores one shoe model as a standalone run with its minute data, per-mile splits, cadence,
     * totals and an equipment row. It skips a model with no minutes, under 100 m, under one minute
     * long, or one whose start time already has a run.
     */
    private void convertShoesToInRoom(ElmetraShoesModel shoesModel,String mac){
        if(shoesModel == null)return;
        if(shoesModel.minutesModels == null)return;
        Logger.info(TAG, " 存储为室内跑数据 检查是否合格 "+shoesModel.total_dis+"  time="+(shoesModel.endDateTIme - shoesModel.startDateTime));
        if(shoesModel.total_dis < 100)return;     //过滤小于100米的数据
        if(shoesModel.endDateTIme - shoesModel.startDateTime < 60*1000){   //判断数据是否是1分钟内的数据
            return;
        }

        String start_time = CommonUtil.formatIso8601WithZone(shoesModel.startDateTime);
        // A run already stored at this exact start time is left as it is.
        HistoryList historyList = DataSupport.where("start_time = ?",start_time).findFirst(HistoryList.class);
        if (historyList != null) { //已经存在了 不上传
            Logger.info(TAG, " 该条数据已存在了 不上传  ");
            return;
        }

        HistoryList gpsInfo = new HistoryList();
        gpsInfo.setStart_time(CommonUtil.formatIso8601WithZone(shoesModel.startDateTime));
        gpsInfo.setEnd_time(CommonUtil.formatIso8601WithZone(shoesModel.endDateTIme));
        // A copy of the minute list is passed to saveAllMinute.
        ArrayList<ElmetraShoesMinuteModel> tempMinute = new ArrayList<>(shoesModel.minutesModels);
        GenieRealData.saveAllMinute(tempMinute, start_time, MyApplication.getUserId() + "", mac);

        // temp holds meters carried toward the next mile, and length holds seconds counted toward
        // it; each minute record adds 60 s.
        int temp = 0;
        int length = 0;
        StringBuilder ipaceBuilder = new StringBuilder();
        StringBuilder stepsBuilder = new StringBuilder();
        long stepTotal = 0;
        String s = ",";
        for (int i=0; i<shoesModel.minutesModels.size(); i++) {
            ElmetraShoesMinuteModel tmp = shoesModel.minutesModels.get(i);
            // Each minute record is counted as exactly 60 seconds.
            length +=  60;
            float tempDistance = tmp.distance;
            temp += tempDistance;

            // A mile is 1609 m; the overshoot stays in temp and counts toward the next mile.
            if (temp >= 1609)
            {
                temp = temp - 1609;
                // ipace is the share of this minute spent past the mile mark; e.g. four 400 m
                // minutes give 1600, a fifth gives 2000, leaving 391, ipace = (int)(60 × 391/400)
                // = 58, so the mile takes 300 − 58 = 242 s.
                int ipace = (int) (60 * (temp / tempDistance));
                ipaceBuilder.append(length-ipace);
                ipaceBuilder.append(s);
                length = ipace;
            }
            // Step counts per minute form the comma-separated cadence string and the total step
            // count.
            int step = tmp.step;
            stepTotal += step;
            stepsBuilder.append(step);
            stepsBuilder.append(s);
        }

        StringBuilder paceBuilder = new StringBuilder();
        // Paces are copied as given, each followed by a comma.
        if (shoesModel.paces != null) {
            for (int j=0; j<shoesModel.paces.size(); j++) {
                paceBuilder.append(shoesModel.paces.get(j));
                paceBuilder.append(s);
            }
        }

        gpsInfo.setStart_time(CommonUtil.formatIso8601WithZone(shoesModel.startDateTime));
        gpsInfo.setEnd_time(CommonUtil.formatIso8601WithZone(shoesModel.endDateTIme));
        // Total time is in seconds, e.g. a 30-minute model gives 1800.
        gpsInfo.setTotal_time((shoesModel.endDateTIme - shoesModel.startDateTime)/1000);
        gpsInfo.setSource_type(5);
        gpsInfo.setSports_type(1);


        gpsInfo.setProduct_id(mac);
        gpsInfo.setTouch_ground_time(shoesModel.avgTouchLandTime);
        gpsInfo.setTotal_length(shoesModel.total_dis);
        // Total seconds times 1000 divided by total length, e.g. 1800 s over 5000 gives 360;
        // total_dis is at least 100 here because of the earlier check.
        gpsInfo.setAverage_pace((long)((gpsInfo.getTotal_time() * 1000)/gpsInfo.getTotal_length()));
        gpsInfo.setSprint_count(shoesModel.sprintCounts);

        gpsInfo.setPace_per_mile(ipaceBuilder.toString());
        gpsInfo.setPace_per_m(paceBuilder.toString());
        gpsInfo.setCadences(stepsBuilder.toString());
        gpsInfo.setSteps( stepTotal);
        gpsInfo.setTotal_calories(shoesModel.total_cal);

        // The hardware version is filled in only when a config exists for this mac.
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(mac);
        SportEquipsExtModel equipsExt = new SportEquipsExtModel();
        if (config != null) {
            equipsExt.hardVersion = config.version;
        }
        // Fields written here match the filter in getSportDataForMixGenie, so this run can later
        // be found for mixing.
        equipsExt.deviceType = 189;
        equipsExt.startTime = gpsInfo.getStart_time();
        equipsExt.productId = mac;
        equipsExt.userId = MyApplication.getUserId() + "";
        // Both rows are upserted by start time, so saving again for the same start updates them.
        equipsExt.saveOrUpdate("startTime = ?", gpsInfo.getStart_time());
        gpsInfo.saveOrUpdate("start_time = ?", gpsInfo.getStart_time());
        Logger.info(TAG, " 存储为室内跑数据的独立数据 " +gpsInfo.getStart_time()+" 设备："+equipsExt);
    }
}
