/*
 * Merges per-minute running-shoe sensor records into a phone sport record, using the record's
 * resume and pause intervals so that only active running time counts. A merge runs on a new
 * thread. mergeRecords parses the pause string and shifts each shoe record onto the minute grid of
 * the sport start. It then splits off shoe records with 10% or less active-time coverage as
 * standalone records, cuts the active time into 60-second buckets, and fills each bucket with
 * scaled slices of shoe minutes. The result updates the sport record's steps, cadences, touch time
 * and sprint count, saves the merged minutes as HistoryShoeRecord rows through LitePal, and
 * reaches the callback in a list with the split-off records. The baseTime field holds the current
 * sport start and serves only to print relative times, while the mock and demo methods build
 * synthetic input for this path.
 */
package net.tortara.runtopia.app.sports.service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.tortara.R;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.common.callback.ISimpleCallBack;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 跑鞋数据多路复用
 */
public class SportsDataMuxer {
    public static final String TAG = "SportsDataMuxer";
    /**
     * Minimum sport duration for a merge, and also the rounding threshold when shoe records are
     * snapped to the minute grid.
     */
    public static final int THIRTY_SECONDS_MS = 30 * 1000;
    /**
     * Length of one bucket and of one shoe minute; every time value in this class is in epoch
     * milliseconds.
     */
    public static final int ONE_MINUTE_MS = 60 * 1000;
    /**
     * Start of the sport record being merged, set by mergeRecords or generateMockRecord;
     * toRelativeSeconds and the mock log lines print times as seconds after it.
     */
    public long baseTime = 0L;

    public SportsDataMuxer( ){
    }

    /**
     * Starts a new thread and returns at once, so onSuccess or onError is invoked on that
     * background thread. The allRecords list is changed in place during the merge (records are
     * shifted, trimmed and removed), and the caller sees those changes.
     */
    public  void  mergeInBackground(final HistoryList  sportRecord , final List<ElmetraShoesModel>    allRecords , final ISimpleCallBack iSimpleCallBack ){
        Runnable task = new Runnable() {
                @Override
                public void run() {
                    runMerge( SportsDataMuxer.this , sportRecord ,allRecords , iSimpleCallBack );
                }
            };
        new Thread( task ).start();
    }

    /**
     * Static entry point shared by both background paths; it only forwards to the instance's
     * private mergeShoeData.
     */
    public static   void  runMerge(SportsDataMuxer muxer , HistoryList sportRecord ,  List<ElmetraShoesModel>  allRecords , ISimpleCallBack iSimpleCallBack ){
        muxer.mergeShoeData(sportRecord , allRecords , iSimpleCallBack );
    }

    /**
     * Exercises splitIntoMinutes and calcCoverPercent on a fixed timeline and logs the results; in
     * seconds the active intervals are 0–30, 80–692, 712–2812 and 2842–2872.
     */
    public static  void runDemo() {
        SportsDataMuxer muxer = new SportsDataMuxer();

        //暂停记录数据
        long[][] pauseList = new long[4][2];

        pauseList[0][0] = 0;
        pauseList[0][1] = pauseList[0][0] + THIRTY_SECONDS_MS;  //pause 30

        pauseList[1][0] = pauseList[0][1] + THIRTY_SECONDS_MS  + 20 * 1000; //resume 80
        pauseList[1][1] = pauseList[1][0] + 10 * ONE_MINUTE_MS + 12 * 1000;

        pauseList[2][0] = pauseList[1][1] + 20 * 1000;
        pauseList[2][1] = pauseList[2][0] + 35 * ONE_MINUTE_MS;

        pauseList[3][0] = pauseList[2][1] + THIRTY_SECONDS_MS;
        pauseList[3][1] = pauseList[3][0] + THIRTY_SECONDS_MS;
        for (int i = 0; i < pauseList.length; i ++ ) {
            Logger.error(TAG, "resume = " + pauseList[i][0] / 1000);
            Logger.error(TAG, "pause = " + pauseList[i][1] / 1000);
            pauseList[i][0] += 0;
            pauseList[i][1] += 0;
        }

        SportsDataMuxer dataMuxer = new SportsDataMuxer();
        // The first bucket comes out as 0–30 plus 80–110: 30 s come from the first interval, and
        // the second interval fills the remaining 30 s before the bucket closes.
        List< List<long[]> > list1 =  dataMuxer.splitIntoMinutes( pauseList );
        for (int i = 0 ;i < list1.size();i++){
            Logger.error(TAG , "第"+ i +"分钟");
             List<long[] > list =  list1.get(i);
            for (long[] e : list ){
                Logger.error(TAG , "start = " + e[0]/1000 + " end = " + e[1]/1000);
            }
        }

        // Window 70–702 s holds interval 80–692 whole, so first and last both resolve to it: 612 *
        // 100 / 632 truncates to 96.
        long tt1 = pauseList[1][0] - 1000 * 10;
        long tt2 = pauseList[1][1] + 1000 * 10;
        Logger.error(TAG, "percent1 = " + muxer.calcCoverPercent(pauseList, tt1, tt2));

        // Window 2852–2882 s contains only the pause at 2872, so the result is (2872 - 2852) * 100
        // / 30 = 66.
        tt1 = 1000 * 10 + pauseList[3][0];
        tt2 = 1000 * 10 + pauseList[3][1];
        Logger.error(TAG, "percent2 = " + muxer.calcCoverPercent(pauseList, tt1, tt2));

        // The two times are passed swapped below, giving window -10 to 10 s; only interval 0's
        // resume lies inside, so (10 - 0) * 100 / 20 = 50.
        tt1 = pauseList[0][0] + 1000 * 10;
        tt2 = pauseList[0][0] - 1000 * 10;
        Logger.error(TAG, "percent3 = " + muxer.calcCoverPercent(pauseList, tt2, tt1));

        // Window 10–2832 s spans intervals 0 to 2. The covered span 10–2812 is 2802 s; minus gaps
        // of 50 and 20 s this gives 2732 * 100 / 2822 = 96.
        Logger.error(TAG, "percent = " + muxer.calcCoverPercent(pauseList, pauseList[0][0] + 1000 * 10, pauseList[3][0] - 1000 * 10));
    }

    /**
     * Logs the inputs, merges, and reports through the callback; a null or empty merge result
     * becomes onError.
     */
    private  void mergeShoeData(HistoryList sportRecord ,  List<ElmetraShoesModel>  allRecords  , ISimpleCallBack iSimpleCallBack ){
        // With no callback the method returns before any merging, logging or saving takes place.
        if(iSimpleCallBack == null ){
            return;
        }
        for (ElmetraShoesModel e : allRecords){
            Logger.error(TAG, "shoes start time =" + DateUtils.formatIso(new Date(e.startDateTime)) +
                    "end time = " + DateUtils.formatIso( new Date(e.endDateTIme) ));
        }
        Logger.error(TAG , "sportRecord start time =" + sportRecord.getStart_time() + "end time = " + sportRecord.getEnd_time());
        List<HistoryList>   list = mergeRecords( sportRecord, allRecords);
        // mergeRecords returns an empty list when the sport lasted under 30 s, so that case also
        // ends in onError.
        if (list == null || list.size() == 0){
            iSimpleCallBack.onError("no data merged!");
            return;
        }
        iSimpleCallBack.onSuccess(list);
    }

    /**
     * Builds the mock sport record first, because generateMockRecord sets baseTime, which
     * generateMockShoes then uses as the start of the shoe timeline.
     */
    public static void startBackgroundMerge(){
                //收集所有的跑鞋数据
        new Thread(){
            @Override
            public void run() {
                SportsDataMuxer muxer = new SportsDataMuxer();
                HistoryList  sportsRecord = muxer.generateMockRecord();
                long endTime = DateUtils.parseIso(sportsRecord.getEnd_time()).getTime();
                long current = System.currentTimeMillis();

                List<ElmetraShoesModel> list = muxer.generateMockShoes(muxer.baseTime ,  endTime);
                runMerge( muxer, sportsRecord , list ,null );
                Logger.error(TAG, "cost time " + ( System.currentTimeMillis() - current));
            }

        }.start();
    }

    /**
     *
     * @param sportRecord
     * @param allRecords
     * @return
     *  根据运动时间切分，并计算百分比
     */
    private List<HistoryList>  mergeRecords(HistoryList sportRecord ,  List<ElmetraShoesModel>  allRecords  ){
        // Returns null only for a null sport record. With no shoe data the list holds the sport
        // record unchanged, and for sports under 30 s it is empty. Otherwise it holds every
        // split-off shoe record, followed by the updated sport record when at least one shoe
        // record passed the coverage filter.
        if (sportRecord == null){
            return null;
        }
        List<HistoryList> resultList = new ArrayList<>();
        if (allRecords == null || allRecords.size() == 0  ){
            resultList.add(sportRecord);
            return resultList;
        }

        SimpleDateFormat format = DateUtils.isoFormat ;

        long startTime =  DateUtils.parseSafe(sportRecord.getStart_time() , format).getTime();
        long endTime =  DateUtils.parseSafe(sportRecord.getEnd_time() , format).getTime();
        baseTime = startTime;
        //运行时长小于30秒
        if ((endTime - startTime) < THIRTY_SECONDS_MS){
            return resultList;
        }
        // Each row is an absolute resume and pause time of active running; the interval walks
        // below take the rows in array order.
        long[][] pauseList = parsePauseArray(sportRecord.getPauseArray());
        //跑鞋数据对齐分钟
        allRecords = alignToMinuteBoundaries(allRecords , startTime , endTime );
        // Removes shoe records with 10% or less coverage from allRecords, adds them to resultList
        // as their own records, and sums the coverage of the rest; a zero sum means no shoe record
        // is left to merge.
        int totalPercents = filterAndSumPercent( resultList , pauseList , allRecords );
        if(totalPercents == 0){
            return resultList;
        }
        ElmetraShoesModel   createModel = new ElmetraShoesModel();
        //按分钟分开数据
        List< List<long[]> > list =  splitIntoMinutes(pauseList );
        int minuteCount = list.size();

        for (int i = 0; i < minuteCount; i++) {
            List<long[]> eachMinuteSports = list.get(i);
            // The merged span runs from the first active range to the end of the last one, with
            // pauses included.
            if (i == 0 && eachMinuteSports.size() > 0){
                createModel.startDateTime = eachMinuteSports.get(0)[0];
            }
            if (i == (minuteCount - 1) && eachMinuteSports.size() > 0 )  {
                createModel.endDateTIme = eachMinuteSports.get(eachMinuteSports.size() - 1)[1];
            }
            ElmetraShoesMinuteModel createMinute = new ElmetraShoesMinuteModel();
            for (long[] dartTtime : eachMinuteSports){
                // Null means no shoe minute overlaps this range, so the range adds nothing to the
                // bucket.
                ElmetraShoesMinuteModel  minuteFromShoes = sliceMinuteModelInRange(allRecords , dartTtime[0] , dartTtime[1]);
                if (minuteFromShoes != null){
                    createMinute.add( minuteFromShoes );
                }
            }
            // Steps come from the scaled slices, so only active time contributes to the total.
            createModel.totalStep += createMinute.step;
            createModel.add( createMinute );
        }

        //计算加权平均的值
        for (ElmetraShoesModel m : allRecords){
            // Only records that passed the filter remain here. Sprint counts add each record's
            // count scaled by its own coverage, while the other values are weighted by the
            // record's share of totalPercents. With coverages 80 and 40, sprints add 80% and 40%
            // of each count, while the averages take 80/120 and 40/120 of each value.
            int percent = m.totalPercent;
            createModel.sprintCounts += (m.sprintCounts * percent / 100);
            createModel.avgHoldTime +=  m.avgHoldTime * percent / totalPercents;
            createModel.avgTouchLandTime += m.avgTouchLandTime * percent / totalPercents;
            createModel.flyTime +=  m.flyTime * percent / totalPercents;
            createModel.total_cal +=  m.total_cal * percent / totalPercents;
            createModel.total_dis +=  m.total_dis * percent / totalPercents;
        }
        sportRecord.setCadences(buildCadenceString(createModel));
        // Source type 3 marks a merged record; shoe-only records built by toHistoryList use 2.
        sportRecord.setSource_type(3);
        sportRecord.setSteps(createModel.totalStep);
        sportRecord.setTouch_ground_time(createModel.avgTouchLandTime);
        sportRecord.setSprint_count(createModel.sprintCounts);
        sportRecord.setProduct_id(MyApplication.getAppResources().getString(R.string.runtopiashoes));
        // The start-time string's hashCode is stored on every minute row as the link back to this
        // sport record.
        List<HistoryShoeRecord >  shoeRecords = toShoeRecords(createModel.minutesModels , sportRecord.getStart_time().hashCode() );
        DataSupport.saveAll( shoeRecords );//保存每一分钟的跑鞋数据

        resultList.add(sportRecord);
        return resultList;
    }

    /**
     * 根据范围获取分钟数据
     * @param list
     * @param startTime
     * @param endTime
     * @return
     */
    private ElmetraShoesMinuteModel  sliceMinuteModelInRange(List<ElmetraShoesModel>  list , long startTime , long endTime  ){
        // Scans records in list order and returns one scaled clone of the first shoe minute that
        // overlaps [startTime, endTime), or null when none does. Minute i of a record is taken to
        // span startDateTime + i * 60 s, and once a match is found no later record is searched.
        for  (ElmetraShoesModel m : list ){
            if (!( m.startDateTime < endTime  && m.endDateTIme > startTime)){
                continue;
            }
            List<ElmetraShoesMinuteModel>  minutes =   m.minutesModels;
            if (minutes == null || minutes.size() == 0){
                continue;
            }
            for (int i = 0; i < minutes.size() ; i++) {
                ElmetraShoesMinuteModel minute =  minutes.get(i);
                long minuteStartTime = m.startDateTime + i * ONE_MINUTE_MS;
                long minuteEndTime = minuteStartTime + ONE_MINUTE_MS;
                if (minuteStartTime >= endTime || minuteEndTime <= startTime){
                    continue;
                }
                //克隆一个对象
                ElmetraShoesMinuteModel newMinute = minute.cloneMinute();

                //在范围的左侧
                if (minuteStartTime >= startTime && minuteStartTime < endTime){
                    // The range starts on or before this minute's start, so the percent runs from
                    // the minute start to the range end: range 60–90 s over minute 60–120 s gives
                    // 30 * 100 / 60 = 50.
                    int percent = (int)( (endTime - minuteStartTime) * 100 / ONE_MINUTE_MS);
                    newMinute.scaleTo( percent );
                    return newMinute;
                }
                //覆盖一整分钟
                if (minuteStartTime <= startTime && minuteEndTime >= endTime ){
                    // The range lies inside this minute, so the percent is the range length:
                    // 80–110 s inside minute 60–120 s gives 50.
                    int percent = (int)((endTime - startTime) * 100 / ONE_MINUTE_MS);
                    newMinute.scaleTo( percent );
                    return newMinute;
                }
                //在范围的右侧
                if (minuteEndTime > startTime && minuteEndTime < endTime) {
                    // The range starts inside this minute and runs past its end. This minute
                    // contributes the part up to its end, and when a next minute exists that
                    // minute adds the remainder: range 100–150 s over minute 60–120 s gives 33
                    // here plus 50 of the next minute.
                    int percent = (int)((minuteEndTime - startTime) * 100 / ONE_MINUTE_MS);
                    newMinute.scaleTo( percent );
                    if (percent != 100 && i < (minutes.size() - 1)){
                        ElmetraShoesMinuteModel otheMinute =  minutes.get( i + 1).cloneMinute();
                        int otherPercent = (int)((endTime - minuteEndTime) * 100 / ONE_MINUTE_MS);
                        otheMinute.scaleTo(otherPercent);
                        newMinute.add(otheMinute);
                    }
                    return newMinute;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param  pauseList
     * @return
     *
     *  将运动的暂停时间切分到每一分钟对应的位置
     */
    private List<List<long[]> >  splitIntoMinutes(long[][] pauseList){
        // Cuts the active intervals into consecutive buckets of 60 s of active time, carrying an
        // interval's remainder into the next bucket; gaps between intervals do not count. Every
        // bucket but the last sums to exactly 60 s, and an empty array yields null. A single 150 s
        // interval becomes buckets of 60, 60 and 30 s.
        if (pauseList.length == 0){
            return null;
        }
        List<List<long[]> >  result = new ArrayList<>();
        List<long[]>  minuteList = new ArrayList<>();
        long leftTime = ONE_MINUTE_MS;
        int startIndex = 0;
        long resume = pauseList[startIndex][0];
        long pause = pauseList[startIndex][1];

        int size = pauseList.length;
        while ( true ){
            long diff = pause - resume;
            long[] timeRange = new long[2];
            // When the rest of the interval fits, it is taken whole and the walk moves to the next
            // interval; reaching exactly 60 s still closes the bucket below.
            if (diff <= leftTime) {
                timeRange[0] = resume;
                timeRange[1] = pause;
                // The final interval always ends the walk here, so the last bucket is added even
                // when only partly filled.
                if (startIndex == size - 1) {
                    minuteList.add(timeRange);
                    result.add( minuteList );
                    break;
                }

                startIndex += 1;
                resume = pauseList[startIndex][0];
                pause = pauseList[startIndex][1];
                leftTime -= diff;

            } else {
                // The interval is too long for the bucket: fill the bucket to 60 s and keep the
                // remainder as the current interval for the next bucket.
                timeRange[0] = resume;
                timeRange[1] = resume + leftTime ;
                resume = timeRange[1];
                pause = pauseList[startIndex][1];
                leftTime = 0;
            }
            minuteList.add(timeRange);
            if (leftTime == 0) {
                result.add( minuteList);
                minuteList = new ArrayList<>();
                leftTime = ONE_MINUTE_MS;
            }
        }
        return result;
    }

    /**
     *
     * @param minuteModel
     * @return
     *  组合步频字符串
     */
    private String buildCadenceString(ElmetraShoesModel minuteModel ){
        // Joins each merged minute's step count with commas, e.g. 152,98,101. Deleting the
        // trailing comma needs at least one minute in minutesModels.
        StringBuilder sb = new StringBuilder();
        for (ElmetraShoesMinuteModel m : minuteModel.minutesModels){
            sb.append(m.step).append(',');
        }
        sb.deleteCharAt( sb.length() -1 );
        return sb.toString();
    }

    /**
     *
     * @param list
     * @param pauseList
     * @param all
     * @return 保留下来的跑鞋数据的百分比之和
     *        计算每条跑鞋数据的覆盖百分比, 覆盖不足的数据转换为单独的运动记录并移除
     */
    private int filterAndSumPercent(List<HistoryList> list , long[][] pauseList , List<ElmetraShoesModel>  all ){
        // Removes through the iterator so the list can shrink during the walk. Each record with
        // 10% or less coverage becomes its own HistoryList in list; the others keep their percent
        // in totalPercent for the weighted averages in mergeRecords.
        Iterator<ElmetraShoesModel>  iterator = all.iterator();
        int  totalPercents = 0;
        while (iterator.hasNext()){
            ElmetraShoesModel m = iterator.next();
            int percent = calcCoverPercent( pauseList , m.startDateTime  , m.endDateTIme);
            Logger.error(TAG , "start = " + toRelativeSeconds(m.startDateTime) + " endTime = " + toRelativeSeconds( m.endDateTIme )+" percent ="+ percent);
            m.totalPercent = percent;
            if (m.totalPercent <= 10){
                list.add(toHistoryList(m));
                iterator.remove();
            } else {
                totalPercents += m.totalPercent;
            }
        }
        return totalPercents;
    }

    /**
     *
     * @param pauseList
     * @param parent
     * @param child
     * @return
     *  计算时间段 parent 到 child 内运动时间的覆盖百分比
     */
    private  int calcCoverPercent(long[][] pauseList  , long parent , long child){
        // Returns how much of the window [parent, child] is active running, as a truncated
        // percentage of its length; a reversed window gives 0. first is the earliest interval that
        // pauses inside the window, and last is the latest that resumes inside it. Which of the
        // two exist decides how the covered time is summed.
        long diff = child - parent;
        if (diff < 0){
            return  0;
        }
        int first = -1;
        int last = -1;
        for ( int i = 0; i < pauseList.length; i++){
            long  pauseTime = pauseList[i][1];

            if (pauseTime > parent && pauseTime <= child){
                first = i;
                break;
            }
        }
        for ( int i = pauseList.length - 1; i >= 0; i--){
            long  startTime = pauseList[i][0];
            if (startTime >= parent && startTime < child){
                last = i;
                break;
            }
        }

        // No interval edge falls inside the window, so the window lies wholly within one active
        // interval (100) or wholly within a pause (0).
        if (first == -1 && last == -1){
            for (long[] range : pauseList){
                if (range[0] <= parent && range[1] >= child){
                    return 100;
                }
            }
            return 0;
        }
        // Both indices are found and equal, so that single interval lies within the window and its
        // full length counts.
        if (first == last ){
            return (int) (100 * (pauseList[first][1] - pauseList[first][0]) / diff);
        }
        // Covered time runs from the first active start inside the window to the last active end,
        // less the pauses between intervals first and last.
        if (first > -1 && last > -1){
            long start = Math.max( parent , pauseList[first][0] );
            long end = Math.min( child, pauseList[last][1]);

            long total = end - start;
            long pauseTimeTotal = 0;
            for( int i = first ; i < last ; i++){
                pauseTimeTotal += (pauseList[i+1][0] - pauseList[i][1]);
            }
            return (int)( (total - pauseTimeTotal) * 100 / diff);
        }
        // Only a pause falls inside, so the window starts mid-interval and counts from parent to
        // that pause.
        if (first > -1){
            return (int)( 100 * (pauseList[first][1] - parent) / diff );
        }
        // Only a resume falls inside, so the window ends mid-interval and counts from that resume
        // to child.
        return (int) (100 * (child - pauseList[last][0]) / diff );
    }

    /**
     *
     * @param pauseArray
     * @return
     *  解析暂停续跑数据
     */
    private long[][]  parsePauseArray(String pauseArray){
        // Parses "resume,pause;resume,pause" into one row per pair, e.g. "0,30000;80000,692000"
        // gives two rows. A null string yields null, and non-numeric fields throw
        // NumberFormatException. A pair without exactly two fields, or with pause not after
        // resume, is logged and skipped, leaving its row at 0,0.
        if (pauseArray == null){
            return  null;
        }
        String[] array = pauseArray.split(";");
        if (array == null || array.length == 0){
            return  null;
        }
        int count = array.length;
        long[][]  pauseList = new long[count][2];
        for (int i = 0; i < count; i++) {

            String[] data = array[i].split(",");
            if (data == null || data.length != 2) {
                Logger.error(TAG, "error:array=" + data);
                continue;
            }

            long resume = Long.valueOf(data[0]);
            long pause = Long.valueOf(data[1]);
            if (pause <= resume  ) {
                Logger.error(TAG, "error:array[0]=" + data + "array[0]=" + data[1]);
                continue;
            }
            pauseList[i][0] = resume;
            pauseList[i][1] = pause;
            Logger.logConcat(TAG , "resume = " + toRelativeSeconds(resume)  ,  " pause = " + toRelativeSeconds(pause));
        }
        return pauseList;
    }


    /**
     *
     * @param list
     * @return
     *
     *  对齐分钟
     */
    private List<ElmetraShoesModel>  alignToMinuteBoundaries(List<ElmetraShoesModel>  list , long startTime , long endTime){
        // For each shoe record that overlaps the sport window, turns the partial first and last
        // minutes into whole ones, then shifts the record onto the minute grid counted from
        // startTime. Records are changed in place and the same list is returned; records outside
        // the window are left as they are.
        ElmetraShoesModel e = null;
        for(int i = 0 ; i < list.size(); i++){
            e = list.get(i);
            if ( ! (e.endDateTIme - startTime > 0  && e.startDateTime - endTime < 0 ) ){
                continue;
            }

            ElmetraShoesMinuteModel firstMinute = e.minutesModels.get(0);
            int firstDuration = firstMinute.duration;
            // Durations are in seconds. A partial first minute of 20 s or more is stretched to a
            // full minute by moving the start back (45 s moves it back 15 s); a shorter one is
            // dropped and the start moves forward past it.
            if ( firstDuration < 60){
                if ( firstDuration >=  20 ){
                    firstMinute.scaleToOneMinute();
                    e.startDateTime -= (long) ((60 - firstDuration) * 1000);
                } else {
                    e.minutesModels.remove(firstMinute);
                    e.startDateTime += (long) (firstDuration * 1000);
                }
            }
            // The last minute gets the same treatment only when a separate one remains, so a
            // single-minute record is not adjusted twice.
            if (e.minutesModels.size() >= 2){
                ElmetraShoesMinuteModel lastMinute = e.minutesModels.get( e.minutesModels.size() - 1 );
                int lastDuration = lastMinute.duration;
                if ( lastDuration < 60){
                    if ( lastDuration >=  20 ){
                        lastMinute.scaleToOneMinute();
                        e.endDateTIme += (long) ((60 - lastDuration) * 1000);
                    } else {
                        e.minutesModels.remove(lastMinute);
                        e.endDateTIme -= (long) (lastDuration * 1000);
                    }
                }
            }
            // This is the offset from the grid of whole minutes after the sport start. Java's %
            // keeps the dividend's sign, so a record starting 16 s before the sport gives -16000
            // and is moved forward onto the sport start.
            long tempTime = (e.startDateTime - startTime) % ONE_MINUTE_MS ;
            // Under 30 s past a minute rounds down, otherwise up: 95 s after the start gives
            // 35000, so the record moves 25 s later to 120 s. Start and end shift together, which
            // keeps the duration.
            if (tempTime < THIRTY_SECONDS_MS){
                e.startDateTime -= tempTime;
                e.endDateTIme -= tempTime;
            } else {
                long offset =  ( ONE_MINUTE_MS - tempTime );
                e.startDateTime += offset ;
                e.endDateTIme += offset ;
            }
        }
        return list;
    }

    /**
     *
     * @param model
     * @return
     *  转换为运动记录
     */
    public static HistoryList toHistoryList(ElmetraShoesModel model){
        // Builds a standalone shoe-only record with source type 2 from one shoe record; a null
        // model or null minutes list yields null.
        if (model == null){
            return null;
        }
        if (model.minutesModels == null){
            return null;
        }
        HistoryList sportsRecord = new HistoryList();
        //配速
        StringBuilder traceSb = new StringBuilder();
        StringBuilder cadenceSb = new StringBuilder();
        int minutes = 0;
        int meter = 0;
        long stepCount = 0;
        for (int i = 0; i < model.minutesModels.size(); i++) {
            minutes += 60;

            // Each time the running distance passes 1609 m, a mile split is written. With 234.1 m
            // a minute, minute 7 reaches 1638 after int truncation, leaving 29 m. Then tt = 29 /
            // 234.1 * 60 truncates to 7 s, the split is 420 - 7 = 413 s, and those 7 s start the
            // next mile.
            meter = (int) (meter + model.minutesModels.get(i).distance);
            if (meter >= 1609) {
                meter = meter - 1609;
                int tt = (int) (meter / model.minutesModels.get(i).distance * 60f );
                traceSb.append(minutes - tt ).append(",");
                minutes  = tt;

            }
            stepCount +=  model.minutesModels.get(i).step;
            cadenceSb.append(model.minutesModels.get(i).step).append(",");
        }
        StringBuilder traceSbm = new StringBuilder();
        if (model.paces != null){
            for (int i = 0; i < model.paces.size(); i++) {
                traceSbm.append(model.paces.get(i)).append(",");
            }
        }
        sportsRecord.setStart_time(CommonUtil.formatIso8601WithZone(model.startDateTime));
        sportsRecord.setEnd_time(CommonUtil.formatIso8601WithZone(model.endDateTIme));
        sportsRecord.setTotal_time((model.endDateTIme - model.startDateTime) / 1000);
        sportsRecord.setSource_type(2);
        sportsRecord.setSports_type(1);
        sportsRecord.setProduct_id(MyApplication.getAppResources().getString(R.string.runtopiashoes));
        sportsRecord.setTouch_ground_time(model.avgTouchLandTime);
        sportsRecord.setTotal_length(model.total_dis);
        // Total seconds times 1000, divided by total_length: 1800 s over 2762.6 gives 1800000 /
        // 2762.6, truncated to 651.
        long avgPace = (long) (sportsRecord.getTotal_time() * 1000/sportsRecord.getTotal_length());
        sportsRecord.setAverage_pace(avgPace);
        sportsRecord.setSprint_count(model.sprintCounts);
        sportsRecord.setPace_per_mile(traceSb.toString());
        sportsRecord.setPace_per_m(traceSbm.toString());
        sportsRecord.setCadences(cadenceSb.toString());
        sportsRecord.setSteps(stepCount);
        sportsRecord.setTotal_calories(model.total_cal);
        return sportsRecord;
    }

    /**
     *
     * @param list
     * @return
     *  转换为HistoryShoeRecord列表
     */
    public static List<HistoryShoeRecord > toShoeRecords(List<ElmetraShoesMinuteModel>  list, int starthash){
        // Converts each minute to a row stamped with starthash, so every row of one merge carries
        // the same link value.
        List<HistoryShoeRecord> records  = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HistoryShoeRecord shoesRecord =   toShoeRecord(list.get(i));
            shoesRecord.setStarthashcode(starthash);
            records.add(shoesRecord);
        }
        return records;
    }

    public static HistoryShoeRecord toShoeRecord(ElmetraShoesMinuteModel minuteModel ){
        HistoryShoeRecord  record = new HistoryShoeRecord();
        record.setCushioning_force(minuteModel.cachPower);
        record.setFore_foot_steps(minuteModel.frontOnStep);
        record.setHeel_foot_steps(minuteModel.backOnStep);
        // Stride is distance per step; a minute with zero steps is stored with a stride of 0.
        record.setStride(minuteModel.step == 0 ? 0f : minuteModel.distance / minuteModel.step);
        record.setTalipes_valgus_steps(minuteModel.outFootCount);
        record.setTalipes_varus_steps(minuteModel.inFootCount);
        record.setTotal_steps(minuteModel.step);
        return record;
    }

    public static   void start2 () {
       startBackgroundMerge();
    }

    /**
     * 模拟跑鞋数据
     * @return
     */
    public     List<ElmetraShoesModel> generateMockShoes(final long startTime , final  long endTime ){
        // Generates consecutive random shoe records from 16 s before startTime until the running
        // end passes endTime + 13 s. Each record starts 0–59 s after the previous one ends and has
        // 15 to 29 minutes.
        List<ElmetraShoesModel> list = new ArrayList<> ();
        long base = startTime - 16 * 1000 ;//开始时间比运动的开始时间要提前
        Random random = new Random();
        for (int i = 0; base  <  endTime + 13 * 1000 ; i++) {
            ElmetraShoesModel model = new ElmetraShoesModel();
            model.startDateTime = base + (random.nextInt(60) * 1000);
            model.avgTouchTime = 318;
            model.avgHoldTime = 156;
            model.flyTime = 114;
            model.avgTouchLandTime = 432;
            model.total_dis = 2762.6f;
            model.total_cal = 163.6f;
            model.minutesModels = new ArrayList<>();
            model.endDateTIme = model.startDateTime;
            int   minuteCount = 15 + random.nextInt(15);
            for (int j = 0; j < minuteCount; j++) {
                // Every fifth minute draws 100 to 149 steps, and the others draw 51 to 100.
                int c = (j % 5 == 0) ? 1 : -1  ;
                ElmetraShoesMinuteModel minuteModel = new ElmetraShoesMinuteModel();
                minuteModel.step = 100 + c * random.nextInt(50);
                minuteModel.distance = 234.1f;
                minuteModel.frontOnStep = random.nextInt(30);
                minuteModel.backOnStep = random.nextInt(20);
                minuteModel.exceptFrontBackStep = minuteModel.step - minuteModel.frontOnStep - minuteModel.backOnStep;
                minuteModel.outFootCount = random.nextInt(20);
                minuteModel.inFootCount = random.nextInt(10);
                minuteModel.exceptInOutStep = minuteModel.step - minuteModel.outFootCount - minuteModel.inFootCount;
                minuteModel.cachPower = random.nextInt(20) * 0.2f;
                // The first and last minutes are partial, split at the epoch-minute boundary: a
                // start 42 s into a minute gives a first minute of 18 s and a last minute of 42 s.
                if (j == 0){
                    minuteModel.duration =  (int) (60 - ((model.startDateTime % 60000) / 1000L));
                } else if (j == minuteCount - 1){
                    minuteModel.duration = (int) (model.startDateTime % 60000) / 1000;
                } else {
                    minuteModel.duration = 60;
                }
                model.minutesModels.add(minuteModel);
                model.endDateTIme += minuteModel.duration * 1000;
                // base follows the record's end, so the outer loop stops once the records pass
                // endTime + 13 s.
                base = model.endDateTIme;
            }
            list.add(model);
            Logger.error(TAG , "第" + i+ "条跑鞋数据" +
                    " starttime =" + (model.startDateTime - baseTime) / 1000 +
                    " endTime=" + (model.endDateTIme - baseTime) / 1000);
        }
        return  list;
    }

    /**
     * 收集模拟的运动数据
     * @return
     */
    public HistoryList generateMockRecord( )  {
        // Creates a 202-second mock run from the current time. It holds 101 GPS points saved
        // through LitePal, fixed summary values, and 20 s active segments at 0, 30 … 180 s
        // separated by 10 s pauses.
        HistoryList  mockRecord = new HistoryList();
        long current = System.currentTimeMillis();
        // Formatting and then reparsing makes baseTime equal to the time the start string encodes,
        // so relative log times line up with it.
        String startTime = DateUtils.formatSafe( new Date( current ) , DateUtils.isoFormat  );
        baseTime = DateUtils.parseIso(startTime).getTime();
        long startTimeMills = baseTime;
        List<GpsPoints> list = new ArrayList<>();
        float totalDistance = 0f;
        GpsPoints ampointPrev = null;
        for (int i = 0 ; i <= 100 ; i ++){
            int count = ( i % 2 == 0 ) ? 1 : -1 ;
            GpsPoints amap = new GpsPoints();
            amap.setStart_time(startTime);
            amap.setLongitude(104.075594 + i * 0.00008);
            amap.setLatitude(30.538622);
            amap.setIsUpload(0);
            if (ampointPrev != null){
                amap.distanceFrom(ampointPrev);
            }
            amap.setTime_stamp(CommonUtil.formatIso8601WithZone(startTimeMills + 2000 * i));
            amap.setTag(0);
            amap.setDurationTime(2f);
            amap.setStone_type(1);
            // Every 25th point (0, 25, 50, 75, 100) is a marker with index 0–4. The alternating
            // sign raises pace and elevation at even points and lowers them at odd ones.
            if( (i % 25) == 0 ){
                amap.setStone_index( i / 25);
                amap.setPace( 260.862f + count * new Random().nextInt(10));
                amap.setElevation( 170.0 + count * new Random().nextInt(20));
            }
            totalDistance += amap.getDistance();
            ampointPrev = amap;
            list.add(amap);
        }

        DataSupport.saveAll(list);
        mockRecord.setStart_time(startTime);
        mockRecord.setSource_type(2);
        mockRecord.setProduct_id(MyApplication.getAppResources().getString(R.string.runtopiashoes));
        mockRecord.setAverage_pace( 18L );
        mockRecord.setTotal_calories(360f);
        mockRecord.setTotal_length(totalDistance);
        mockRecord.setHighest_speed_perkm(366L);
        mockRecord.setPace_per_m("377,383,375,379,376,370,366,367");
        mockRecord.setPace_per_mile("611,607,609,593,587");
        mockRecord.setTotal_calories(836.4728f);
        // 101 points at 2 s each put the end at 202 s.
        long endTimeMills = startTimeMills + 1000 * 2 * list.size();
        String endTime = DateUtils.formatIso( new Date( endTimeMills ) );
        mockRecord.setEnd_time(endTime );
        long resume = startTimeMills - 1000 * 10;
        long pause;
        long totalRuningTime = endTimeMills - startTimeMills;
        // Each pass adds a 20 s segment that starts 10 s after the previous pause, the first one
        // at the start itself. Seven segments fit before the 182 s limit, so the total time is 202
        // - 70 = 132 s.
        while ( resume < (endTimeMills  - 1000 * 20) ) {
            resume += 1000 * 10;
            pause = resume + 1000 * 20;
            mockRecord.setResume( resume );
            mockRecord.setPause( pause );
            Logger.error(TAG , "resume =" + toRelativeSeconds(resume));
            Logger.error(TAG , "pause =" +  toRelativeSeconds(pause));
            resume = pause;
            totalRuningTime -= ( 10 * 1000) ;
        }
        mockRecord.setTotal_time( totalRuningTime / 1000L );
        return mockRecord;
    }

    /**
     * Seconds after baseTime, truncated toward zero; used only in log output.
     */
    private long toRelativeSeconds(long time){
        return (time - baseTime) / 1000;
    }
}
