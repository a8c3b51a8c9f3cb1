package net.tortara.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tortara.modle.EveryKmPaceTable;
import net.tortara.modle.GpsPoints;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.Logger;

/**
 * Singleton around a Geocoder, plus static helpers that build per-km or per-mile pace strings and
 * marker positions from GpsPoints and keep one point list in a file on external storage.
 */
public class GoogleGpsManager {
    private static final String TAG = GoogleGpsManager.class.getSimpleName();
    private static GoogleGpsManager instance = null;
    private Geocoder geocoder;
    private static final String gpsDir=Environment.getExternalStorageDirectory()+"/blast_gps";
    private static final String gpsFilePath=gpsDir+"/gps.txt";

    private GoogleGpsManager(Context context) {
        // Results come back in Locale.US, so place names are in US English whatever the device
        // language.
        geocoder = new Geocoder(context, Locale.US);
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static GoogleGpsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleGpsManager(context);
        }
        return instance;
    }

    //缓存1个就行了
    private  static List<Address> addresses = new ArrayList<>();
    /**
     * 根据经纬度获取名称
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return
     */
    public  String getCityName(double latitude, double longitude) {
        try {
            // Overwrites the shared static addresses list that findAddress returns as its cache.
            // Returns "" on IOException or no match; getLocality itself may be null.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            //由于addresses只返回一个result，因此取下标为0的即可

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                Logger.b(TAG, "address countryName:" + address.getCountryName()
                        + ",countryCode:" + address.getCountryCode()+",city:"+address.getLocality());
                return address.getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Once the shared addresses list holds a result, it is returned without a new lookup, whatever
     * lat and lon are. Only a null or empty list triggers a geocoder call. Every returned address
     * is also stored in Constans.lastAddress.
     */
    public  Address findAddress(double lat, double lon) {
        // A latitude outside [-90, 90] is taken as swapped with the longitude: (120.2, 30.3) is
        // looked up as lat 30.3, lon 120.2.
        if((lat<-90 || lat >90)){
            double temp= lat;
            lat=lon;
            lon=temp;
        }

        try {
            Address address=null;
            if (addresses != null && addresses.size() > 0) {
                Logger.b("dsfs4","already has a city name!");
                address = addresses.get(0);
                Constans.lastAddress=address;
                Logger.b(TAG, "address countryName:" + address.getCountryName()
                        + ",countryCode:" + address.getCountryCode()+",city:"+address.getLocality());
                return address;
            }else{
                Logger.b("dsfs4","did not has a city name,research!");

            }
            addresses = geocoder.getFromLocation(lat, lon, 1);
            Logger.a(TAG,"addresses:"+addresses);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
                Constans.lastAddress=address;
                Logger.b(TAG, "address countryName:" + address.getCountryName()
                        + ",countryCode:" + address.getCountryCode()+",city:"+address.getLocality());
                return address;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null when the lookup throws IOException or finds nothing.
        return  null;
    }
    public String getCityFromPoints(List<GpsPoints> gpsPointsList){
        // Needs a non-empty list. Only the first point is geocoded, and its result also replaces
        // the shared addresses cache.
        GpsPoints firspoint = gpsPointsList.get(0);
        try {
            addresses = geocoder.getFromLocation(firspoint.getLatitude(), firspoint.getLongitude(), 1);
            Logger.a(TAG,"addresses:"+addresses);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                Logger.b(TAG, "address countryName:" + address.getCountryName()
                        + ",countryCode:" + address.getCountryCode());
                return address.getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void saveGpsPoints(List<GpsPoints> list){
        try {
            // Overwrites the single gps file with a Java-serialized copy, so the list and its
            // elements must be Serializable. mkdir creates only the last directory level. Failures
            // are only logged.
            File gpsfile =new File(gpsDir);
            if(!gpsfile.exists()){
                gpsfile.mkdir();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(gpsFilePath);//保存到本地
                 ObjectOutputStream objectOut = new ObjectOutputStream(fileOutputStream)) {
                objectOut.writeObject(list);
                fileOutputStream.close();
                objectOut.close();
            }
            Logger.a("gpsmanager","save gps success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.a("gpsmanager","save gps faile:"+e.toString());
        }

    }

    public static List<GpsPoints> loadGpsPoints(){
        // Stays empty when the file is missing or any read step fails, including a rejected class.
        List<GpsPoints> list = new ArrayList<GpsPoints>();
        try {
            if(new File(gpsFilePath).exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(gpsFilePath);
                     ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Only classes from the GpsPoints package, java.lang and java.util are
                        // resolved. Any other class in the stream aborts the read.
                        if (!isGpsPointsClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class in gps file");
                        }
                        return super.resolveClass(desc);
                    }
                }) {
                    list = (List<GpsPoints>) objectInputStream.readObject();
                    fileInputStream.close();
                    objectInputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  list;
    }

    private static boolean isGpsPointsClass(String name) {
        // The trailing dot keeps look-alikes such as "net.tortara.modleX" out, while subpackages
        // still match.
        String modlePackage = GpsPoints.class.getPackage().getName() + ".";
        return name.startsWith(modlePackage)
                || name.startsWith("java.lang.")
                || name.startsWith("java.util.");
    }

    public static String formatKmPaceTable(List<EveryKmPaceTable> everyKmPaceTableList){
        if(everyKmPaceTableList==null){
            return "";
        }
        // Every pace gets a comma, the last one too: 300 and 310 give "300,310,". A null or empty
        // list gives "".
        StringBuilder sb =new StringBuilder();
        for (EveryKmPaceTable everyKmPaceTable:everyKmPaceTableList){
            sb.append(everyKmPaceTable.getKm_pace());
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * 计算gps点的每公里配速
     * @param context
     * @param gpsPointsList
     * @return 每公里配速 秒数 用逗号隔开
     */
    public static String calcKmPaceTable(Context context,List<GpsPoints> gpsPointsList){
        // Adds segment distance (metres, 1000 per km) and duration (ms). Each time the total first
        // passes a whole km, it appends the seconds since the previous boundary. Single-crossing
        // points get stone_index and stone_type 1 in the caller's list, which changes
        // calcKmPaceByUnit and getPaceLatLngs. Example: three 400 m, 120000 ms points reach 1200
        // m, with the boundary half way into the third, so 360 - 60 = 300.
        Logger.d(TAG,"计算每公里配速");
        StringBuilder stringBuilder= new StringBuilder();//每公里时间
        float totalDistance = 0;
        int unitIndex=1;
        long total_time = 0;
        long lastPasalmTime=0;
        for(int index=0;index<gpsPointsList.size();index++) {
            GpsPoints gpsPoints = gpsPointsList.get(index);
            float stameDistance=gpsPoints.getDistance();
            totalDistance+=stameDistance;
            total_time += gpsPoints.getDurationTime();
            // Strictly greater: a total of exactly 1000 m waits for the next point.
            if (totalDistance > unitIndex*1000) {
                Logger.d(TAG, "大于" + unitIndex + "公里" + " totalDistance:" + totalDistance + ", point.getDistance():" + stameDistance+",point.getDurationTime:"+gpsPoints.getDurationTime()/1000f);
                int unitDiff = (int) (totalDistance / 1000);
                // One segment spanning several boundaries emits one entry per boundary, and these
                // points are not marked. Example: 800 m then a 2500 m segment gives ratios 0.92,
                // 0.52 and 0.12.
                if(unitDiff>unitIndex) {
                    Logger.d(TAG, "超过1公里");
                    while (unitIndex<=unitDiff) {
                        // The ratio is the share of this segment past the boundary. It stays in
                        // [0, 1) because the total before this point had not passed the boundary.
                        long pascalTime = calcStoneTime(gpsPoints, (totalDistance-unitIndex*1000) / stameDistance, total_time);
                        if(stringBuilder.length()==0){
                            stringBuilder.append(pascalTime-lastPasalmTime);
                        }else{
                            stringBuilder.append(","+(pascalTime-lastPasalmTime));
                        }
                        unitIndex++;
                        lastPasalmTime=pascalTime;
                    }
                    unitIndex=unitDiff+1;
                }else{
                    long pascalTime = calcStoneTime(gpsPoints, (totalDistance-unitIndex*1000) / stameDistance, total_time);
                    if(stringBuilder.length()==0){
                        stringBuilder.append(pascalTime-lastPasalmTime);
                    }else{
                        stringBuilder.append(","+(pascalTime-lastPasalmTime));
                    }
                    gpsPoints.setStone_index(unitIndex);
                    gpsPoints.setStone_type(1);
                    unitIndex++;
                    lastPasalmTime=pascalTime;

                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 根据公英里计算每X公英里配速 X为多少就是每X配速
     * @param context
     * @param gpsPointsList
     * @return
     */
    public static String calcKmPaceByUnit(Context context,List<GpsPoints> gpsPointsList){
        if(gpsPointsList==null){
            return "";
        }
        // Unit setting 1 means miles of 1609 m. There is no interpolation: each entry runs up to
        // the crossing point, one entry per point at most. Example with 400 m, 120000 ms points:
        // the third point gives 360 and the sixth gives 360.
        int meters=1000;
        if(CommonUtil.getUnitSetting(context)==1){
            meters=1609;
        }
        Logger.d(TAG,"计算每公里配速");
        StringBuilder stringBuilder= new StringBuilder();//每公里时间
        float totalDistance = 0;
        int unitIndex=1;
        long total_time = 0;
        long lastPasalmTime=0;
        int areatime=1000;
        boolean areatimeSet=false;
        for(int index=0;index<gpsPointsList.size();index++) {
            GpsPoints gpsPoints = gpsPointsList.get(index);
            GpsPoints nextPoints=null;
            // nextPoints holds the previous element (index-1). Points after a paused one add
            // neither time nor distance.
            if(index>0){
                nextPoints=gpsPointsList.get(index-1);
            }
            // The unit is judged once, from the first point with a duration: a multiple of 1000
            // is milliseconds, divided into seconds; otherwise areatime is 1 for the whole track.
            if(!areatimeSet && gpsPoints.getDurationTime()>0){
                areatimeSet=true;
                if((gpsPoints.getDurationTime()%1000)!=0){
                    areatime=1;
                }
            }
            boolean isPause=false;
            if(nextPoints!=null && nextPoints.isPause()){
                isPause=true;
            }
            if(!isStone(gpsPoints) && !isPause) {
                total_time += gpsPoints.getDurationTime();
                float stameDistance = gpsPoints.getDistance();
                totalDistance += stameDistance;
            }
            if (totalDistance > meters*unitIndex) {
                if(stringBuilder.length()==0){
                    stringBuilder.append(((int)(total_time-lastPasalmTime))/areatime);
                }else{
                    stringBuilder.append(","+((int)(total_time-lastPasalmTime))/areatime);
                }
                unitIndex++;
                lastPasalmTime=total_time;
            }
        }
        return stringBuilder.toString();
    }

    private static boolean isStone(GpsPoints gpsPoints){
        // stone_type is set above 0 by calcKmPaceTable and calcMilePaceTable, so running either
        // first makes those points count as markers here.
        return gpsPoints.getStone_type()>0 || "true".equals(gpsPoints.getKmStone());
    }

    /**
     * 计算点的每英里配速
     * @param context
     * @param gpsPointsList
     * @return 每英里配速 秒数 用逗号隔开
     */
    public static String calcMilePaceTable(Context context,List<GpsPoints> gpsPointsList){
        // Same as calcKmPaceTable with 1609 m per unit, and marked points get stone_type 2.
        Logger.d(TAG,"计算每公里配速");
        StringBuilder stringBuilder= new StringBuilder();//每公里时间
        float totalDistance = 0;
        int unitIndex=1;
        long total_time = 0;
        long lastPasalmTime=0;
        for(int index=0;index<gpsPointsList.size();index++) {
            GpsPoints gpsPoints = gpsPointsList.get(index);
            float stameDistance=gpsPoints.getDistance();
            totalDistance+=stameDistance;
            total_time += gpsPoints.getDurationTime();
            if (totalDistance > unitIndex*1609) {
                int unitDiff = (int) (totalDistance / 1609);
                if(unitDiff>unitIndex) {
                    Logger.d(TAG, "超过1公里");
                    while (unitIndex<=unitDiff) {
                        long pascalTime = calcStoneTime(gpsPoints, (totalDistance-unitIndex*1609) / stameDistance, total_time);
                        if(stringBuilder.length()==0){
                            stringBuilder.append(pascalTime-lastPasalmTime);
                        }else{
                            stringBuilder.append(","+(pascalTime-lastPasalmTime));
                        }
                        unitIndex++;
                        lastPasalmTime=pascalTime;
                    }
                    unitIndex=unitDiff+1;
                }else{
                    long pascalTime = calcStoneTime(gpsPoints, (totalDistance-unitIndex*1609) / stameDistance, total_time);
                    if(stringBuilder.length()==0){
                        stringBuilder.append(pascalTime-lastPasalmTime);
                    }else{
                        stringBuilder.append(","+(pascalTime-lastPasalmTime));
                    }
                    gpsPoints.setStone_index(unitIndex);
                    gpsPoints.setStone_type(2);
                    unitIndex++;
                    lastPasalmTime=pascalTime;

                }
            }
        }
        return stringBuilder.toString();
    }
    /**
     * 计算每公里的时间点
     * @param gpsPoint
     * @param areaDistanceRatio 超出的部分占此个距离的百分比0.1f表示是超出的是此距离的1/10
     * @param total_time
     * @return
     */
    public static long calcStoneTime(GpsPoints gpsPoint,float areaDistanceRatio,long total_time){
        // Returns seconds, truncated. Example: 360000 ms total, 120000 ms segment and ratio 0.5
        // give 360 - 60 = 300.
        long pascalTime=(long) ((total_time/1000f-(long)((gpsPoint.getDurationTime()/1000f)*areaDistanceRatio))/1);
        Logger.d(TAG, "total_time :" + total_time/1000 + ",start_time:" + gpsPoint.getStart_time());
        return pascalTime;
    }

    /**
     * 获取每公里配速的位置点
     * @param gpsPointsList
     * @return
     */
    public static List<LatLng> getPaceLatLngs(Context context,List<GpsPoints> gpsPointsList){
        //记录每公里第一个点
        Logger.d(TAG,"计算每公里配速gps点");
        // With unit setting 1, distances pass through Constans.kmToMiles but are still compared
        // with multiples of 1000. Points already carrying the unit's stone_type (2 for miles, 1
        // for km) are returned instead of interpolated ones.
        List<LatLng> paceLatLngs=new ArrayList<>();
        List<LatLng> userGaveSteplatLngs=new ArrayList<>();
        float totalDistance = 0;
        int index = 1;
        boolean isPause = false;
        for(int i=0;i<gpsPointsList.size();i++){
            GpsPoints point=gpsPointsList.get(i);
            float distance=point.getDistance();
            if(CommonUtil.getUnitSetting(context)==1){
                distance=(float)Constans.kmToMiles(distance);
                if(point.getStone_type()==2){
                    userGaveSteplatLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            }else{
                if(point.getStone_type()==1){
                    userGaveSteplatLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            }
            // Uses the previous point's pause flag, so the segment after a pause is not counted.
            if(!isPause)
                totalDistance = totalDistance + distance;
            isPause = point.isPause();
            Logger.d("huan", "totalDistance:" + totalDistance);
            if (totalDistance > index*1000) {
                // Needs i >= 1: a first point whose own distance passes 1000 makes get(i - 1)
                // throw.
                GpsPoints beforePoint = gpsPointsList.get(i - 1);
                float currentDistance = point.getDistance();
                if(CommonUtil.getUnitSetting(context)==1){
                    currentDistance = (float)Constans.kmToMiles(currentDistance);
                }
                int unitDiff = (int) (totalDistance / 1000);
                if(unitDiff>index) {
                    while(index<=unitDiff) {
                        LatLng latLng = interpolateLatLng(point, beforePoint, (index*1000 - (totalDistance - currentDistance)) / currentDistance);
                        paceLatLngs.add(latLng);
                        index++;
                    }
                    index=unitDiff+1;
                }else {
                    Logger.d(TAG,"大于"+index+"公里"+" totalDistance:" + totalDistance + ", point.getDistance():" + point.getDistance());
                    // Fraction from beforePoint towards point: a prior total of 800 and a segment
                    // of 400 give (1000 - 800) / 400 = 0.5.
                    LatLng latLng = interpolateLatLng(point, beforePoint, (index*1000 - (totalDistance - currentDistance)) / currentDistance);
                    paceLatLngs.add(latLng);
                    index++;
                }
            }
        }
        if(userGaveSteplatLngs.size()>0){
            return userGaveSteplatLngs;
        }else{
            return paceLatLngs;
        }
    }


    /**
     * Linear interpolation from p towards q by fraction f.
     */
    private static GpsPoints interpolatePoint(GpsPoints p, GpsPoints q, float f) {
        GpsPoints newPoint = new GpsPoints();
        newPoint.setLatitude((q.getLatitude() - p.getLatitude()) * f + p.getLatitude());
        newPoint.setLongitude((q.getLongitude() - p.getLongitude()) * f + p.getLongitude());
        return newPoint;

    }


    /**
     * Linear interpolation from q towards p by fraction f.
     */
    public static LatLng interpolateLatLng(GpsPoints p, GpsPoints q, float f) {
        double newLat,newLon;
        // f = 0 gives q and f = 1 gives p, in plain degrees: q (30, 120), p (31, 121) and f 0.25
        // give (30.25, 120.25).
        newLat = q.getLatitude() + (p.getLatitude() - q.getLatitude()) * f;
        newLon = q.getLongitude() + (p.getLongitude() - q.getLongitude()) * f;
        LatLng newLatLng = new LatLng(newLat, newLon);
        return newLatLng;

    }

    public static long parseMinValue(String str){
        // Entries containing "." are truncated, so "305.9,290" gives 290. null or empty input
        // gives 0. split drops trailing empties, but an inner empty entry throws
        // NumberFormatException.
        long min=0;
        if(!TextUtils.isEmpty(str)){
            String[] strs=str.split(",");
            if(strs != null && strs.length>0){
                for(int i=0;i<strs.length;i++){
                    long number=0;
                    if(strs[i].contains(".")){
                        number=(long)Float.valueOf(strs[i]).floatValue();
                    }else{
                        number=Long.valueOf(strs[i]);
                    }
                    if(i==0){
                        min=number;
                    }else if(number<min){
                        min=number;
                    }
                }
            }
        }
        return min;
    }

    public static int parseMaxValue(String[] strs){
        // Empty entries are skipped, and an empty first entry leaves 0 as the starting maximum.
        // The result is narrowed to int.
        long max=0;
        if(strs != null && strs.length>0){
            for(int i=0;i<strs.length;i++){
                if(!TextUtils.isEmpty(strs[i])){
                    long number=0;
                    if(strs[i].contains(".")){
                        number=(long)Float.valueOf(strs[i]).floatValue();
                    }else{
                        number=Long.valueOf(strs[i]);
                    }
                    if(i==0){
                        max=number;
                    }else if(number>max){
                        max=number;
                    }
                }
            }
        }
        return (int)max;
    }

}
