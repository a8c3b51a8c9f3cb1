/*
 * Turns a recorded list of GpsPoints into per-kilometre or per-mile pace strings and map marker
 * positions, and wraps an Android Geocoder for city and address lookups. The pace methods walk the
 * points in order, summing each point's distance and duration, and emit a value each time the
 * running distance passes the next whole unit. calcKmPaceMetric and calcKmPaceMiles also tag a
 * crossing point with a stone type, which isStonePoint and getKmMarkLatLngs read back later. The
 * geocoding methods share the static lastAddresses list: getCityName and getCityFromPoints
 * overwrite it, and resolveAddress returns its first entry without a new lookup whenever it is
 * non-empty. The remaining helpers parse comma-separated numbers, join pace tables, interpolate
 * coordinates and read a serialized point list back from external storage.
 */
package net.tortara.runtopia.app.sports.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.EveryKmPaceTable;
import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class GoogleGpsManager {


    /**
     * Set by the first getInstance call; the Context passed then is the one its Geocoder keeps,
     * and contexts passed in later calls are ignored.
     */
    public static GoogleGpsManager instance = null;
    /**
     * Geocoding cache shared by every instance: getCityName, getCityFromPoints and resolveAddress
     * write it, and resolveAddress reads it to skip a lookup when it already holds an address.
     */
    public static List<Address> lastAddresses = new ArrayList<>();

    /**
     * Resolved once when the class loads, from the external storage root; GPS_FILE inside it is
     * the file loadGpsPoints reads.
     */
    public final static String GPS_DIR = Environment.getExternalStorageDirectory() + "/blast_gps";
    public final static String GPS_FILE = GPS_DIR + "/gps.txt";


    public final static String TAG = GoogleGpsManager.class.getSimpleName();


    public Geocoder geocoder;

    /**
     * Locale.US asks the Geocoder for English place names whatever the device language is.
     */
    public GoogleGpsManager(Context context) {
        geocoder = new Geocoder(context, Locale.US);
    }


    public static GoogleGpsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleGpsManager(context);
        }
        return instance;
    }

    /**
     * 计算km配速
     *
     * @param points 行程记录点
     */
    public static String calcKmPaceMetric(Context context, List<GpsPoints> points) {
        // Builds a comma list of whole-second splits, one per kilometre, each being the elapsed
        // time at that kilometre minus the elapsed time at the previous one. Example: points
        // summing 900 m, then a 200 m point lasting 40 s with 300 s elapsed, give jiajia
        // (1100-1000)/200 = 0.5, a crossing at 300 - 20 = 280 s, and the split 280.
        Logger.debug(TAG, "计算每公里配速");//km_pace, like 8,10,13
        StringBuilder kmPaces = new StringBuilder();
        float totalDistance = 0;
        long lastDuration = 0;
        long total_time = 0;
        //从第一个点开始计算起
        int currentIndex = 1;
        for (int i = 0; i < points.size(); i++) {
            GpsPoints gpsPoint = points.get(i);
            float dis = gpsPoint.getDistance();
            totalDistance += dis;
            // A point lasting over six minutes counts as ten seconds, and the change is written
            // into the caller's point, so later readers of the list see the clamped duration.
            if (gpsPoint.getDurationTime() > 6 * 60 * 1000) {
                gpsPoint.setDurationTime(10 * 1000);
            }
            total_time += gpsPoint.getDurationTime();
            // The test is strictly greater: a total landing exactly on 1000 m waits for the next
            // point before the split is written.
            if (totalDistance > 1000 * currentIndex) {
                Logger.debug(TAG, "大于" + currentIndex + "公里 totalDistance:" + totalDistance + ", point.getDistance():" + dis
                        + ",point.getDurationTime:" + gpsPoint.getDurationTime() / 1000f);
                //当前累计距离对应的公里数
                int targetIndex = (int) (totalDistance / 1000);
                // One point can carry the total past several kilometres, e.g. from 900 m to 2300
                // m; then one split is written for each kilometre passed (two here), but no stone
                // is set on the point.
                if (targetIndex > currentIndex) {

                    //超过1公里的情况
                    Logger.debug(TAG, "超过1公里");
                    while (currentIndex <= targetIndex) {

                        // jiajia is the share of this point's distance lying past the kilometre
                        // mark, which calcPaceSeconds turns into time and backs out of the elapsed
                        // total.
                        float jiajia = (totalDistance - currentIndex * 1000) / dis;
                        long tmpCurrentKmPace = calcPaceSeconds(gpsPoint, jiajia, total_time);

                        if (kmPaces.length() == 0) {
                            kmPaces.append(Math.abs(tmpCurrentKmPace - lastDuration));
                        } else {
                            kmPaces.append("," + Math.abs(tmpCurrentKmPace - lastDuration));
                        }
                        currentIndex++;
                        lastDuration = tmpCurrentKmPace;
                    }
                    currentIndex = targetIndex + 1;
                } else {

                    float jiajia = (totalDistance - 1000 * currentIndex) / dis;
                    long tmpCurrentKmPace = calcPaceSeconds(gpsPoint, jiajia, total_time);

                    if (kmPaces.length() == 0) {
                        kmPaces.append(Math.abs(tmpCurrentKmPace - lastDuration));
                    } else {
                        kmPaces.append("," + Math.abs(tmpCurrentKmPace - lastDuration));
                    }
                    lastDuration = tmpCurrentKmPace;
                    /**
                     * 标记点分为两种类型
                     * 1=公里石 2=英里石
                     */
                    gpsPoint.setStone_type(1);
                    // The stone index records which kilometre this point completes.
                    gpsPoint.setStone_index(currentIndex);
                    currentIndex++;
                }
            }
        }
        return kmPaces.toString();
    }


    /**
     * Mile version of calcKmPaceMetric: the same walk using 1609 m per unit, without the
     * six-minute duration clamp, tagging each single-crossing point with stone type 2.
     */
    public static String calcKmPaceMiles(Context context, List<GpsPoints> points) {
        Logger.debug(TAG, "计算每公里配速");//km_pace, like 8,10,13
        StringBuilder kmPaces = new StringBuilder();
        float totalDistance = 0;
        long lastDuration = 0;
        long total_time = 0;
        //从第一个点开始计算起
        int currentIndex = 1;
        for (int i = 0; i < points.size(); i++) {
            GpsPoints gpsPoint = points.get(i);
            float dis = gpsPoint.getDistance();
            totalDistance += dis;
            total_time += gpsPoint.getDurationTime();
            if (totalDistance > 1609 * currentIndex) {
                //当前累计距离对应的英里数
                int targetIndex = (int) (totalDistance / 1609f);
                if (targetIndex > currentIndex) {

                    //超过1公里的情况
                    Logger.debug(TAG, "超过1公里");
                    while (currentIndex <= targetIndex) {

                        float jiajia = (totalDistance - currentIndex * 1609f) / dis;
                        long tmpCurrentKmPace = calcPaceSeconds(gpsPoint, jiajia, total_time);

                        if (kmPaces.length() == 0) {
                            kmPaces.append(Math.abs(tmpCurrentKmPace - lastDuration));
                        } else {
                            kmPaces.append("," + Math.abs(tmpCurrentKmPace - lastDuration));
                        }
                        currentIndex++;
                        lastDuration = tmpCurrentKmPace;
                    }
                    currentIndex = targetIndex + 1;
                } else {

                    float jiajia = (totalDistance - 1609f * currentIndex) / dis;
                    long tmpCurrentKmPace = calcPaceSeconds(gpsPoint, jiajia, total_time);

                    if (kmPaces.length() == 0) {
                        kmPaces.append(Math.abs(tmpCurrentKmPace - lastDuration));
                    } else {
                        kmPaces.append("," + Math.abs(tmpCurrentKmPace - lastDuration));
                    }
                    lastDuration = tmpCurrentKmPace;
                    /**
                     * 标记点分为两种类型
                     * 1=公里石 2=英里石
                     */
                    gpsPoint.setStone_type(2);
                    gpsPoint.setStone_index(currentIndex);
                    currentIndex++;
                }
            }
        }
        return kmPaces.toString();
    }


    /**
     * Reverse-geocodes one coordinate and returns its locality, which Address.getLocality can
     * leave null; an empty string comes back when nothing is found or the lookup throws
     * IOException. A non-empty result replaces the shared cache, so a later resolveAddress returns
     * this address.
     */
    public String getCityName(double lat, double lon) {
        try {
            lastAddresses = geocoder.getFromLocation(lat, lon, 1);
            if (lastAddresses != null && lastAddresses.size() > 0) {
                Address address = lastAddresses.get(0);
                Logger.info(TAG, "address countryName:" + address.getCountryName() + ",countryCode:" + address.getCountryCode()+",city:"+address.getLocality());
                return address.getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 计算km配速
     * 每公里（英里单位时每英里）一个配速
     * @param points 行程记录点
     */
    public static String calcKmPaceSplits(Context context, List<GpsPoints> points) {

        if (points == null) {
            return "";
        }

        //英里会换算一次
        int chiseng = 1000;
        // Unit preference 1 means one split per 1609 m instead of per 1000 m.
        if (CommonUtil.getUnitPreference(context) == 1) {
            chiseng = 1609;
        }
        Logger.debug(TAG, "计算每公里配速");//km_pace, like 8,10,13
        StringBuilder kmPaces = new StringBuilder();
        float totalDistance = 0;
        long lastDuration = 0;
        long total_time = 0;
        //从第一个点开始计算起
        int currentIndex = 1;
        int factor = 1000;
        boolean factorSet = false;
        for (int i = 0; i < points.size(); i++) {
            GpsPoints pointB = points.get(i);
            GpsPoints pointA = null;
            if (i > 0) {
                pointA = points.get(i - 1);
            }

            // The unit is judged once, from the first point with a duration.
            if (!factorSet && pointB.getDurationTime() > 0) {
                factorSet = true;
                // A first duration under 100 is read as seconds and used as is; otherwise
                // durations are read as milliseconds and divided by 1000 when a split is written.
                // E.g. a first duration of 3 sets factor 1, while 3000 keeps 1000.
                if (pointB.getDurationTime() < 100) {
                    factor = 1;
                }
            }
            boolean isPausePoint = false;
            // A point that follows a paused point adds neither time nor distance, so the gap spent
            // paused is left out of the split.
            if (pointA != null && pointA.isPause()) {
                isPausePoint = true;
            }

            if (!isStonePoint(pointB) && !isPausePoint) {
                total_time += pointB.getDurationTime();
                totalDistance += pointB.getDistance();
                Logger.debug("hero", " time = " + total_time + "  lastpace=" + lastDuration + "  factor=" + factor);
            }
            // At most one split is written per point, even when its distance spans several units;
            // currentIndex then catches up over the following points.
            if (totalDistance > chiseng * currentIndex) {
                if (kmPaces.length() == 0) {
                    // The cast applies to the difference before the division by factor, so each
                    // split is truncated to whole units; e.g. 300000 ms since the last split with
                    // factor 1000 gives 300.
                    kmPaces.append((int) (total_time - lastDuration) / factor);
                } else {
                    kmPaces.append("," + (int) (total_time - lastDuration) / factor);
                }
                currentIndex++;
                lastDuration = total_time;
            }
        }
        return kmPaces.toString();
    }

    /**
     * 是否是英里标记点或公里标记点
     */
    public static boolean isStonePoint(GpsPoints pointB) {
        // A stone type above zero or a kmStone flag equal to the string "true" marks a stone; a
        // null kmStone simply fails the equals check.
        if (pointB.getStone_type() > 0) {
            return true;
        } else if ("true".equals(pointB.getKmStone())) {
            return true;
        }
        return false;
    }

    public static long calcPaceSeconds(GpsPoints gpsPoint, float jiajia, long total_time) {
        // scale is the part of this point's duration, in whole seconds, that falls after the mark;
        // e.g. 40 s with jiajia 0.5 gives 20.
        long scale = (long) ((gpsPoint.getDurationTime() / 1000f) * jiajia);
        //计算配速
        long pace = (long) ((total_time / 1000f - scale) / 1f);
        Logger.debug(TAG, "total_time :" + total_time / 1000 + ",start_time:" + gpsPoint.getStart_time() + "，pace:" + pace + ",scale：" + scale);
        return pace;
    }


    /**
     * 计算目标点
     */
    public static List<LatLng> getKmMarkLatLngs(Context context, List<GpsPoints> points) {
        // Places a marker at each whole unit by interpolating between the point before the
        // crossing and the crossing point. Stone points for the chosen unit are collected at the
        // same time and are returned instead whenever there is at least one.
        Logger.debug(TAG, "计算每公里配速gps点 " + points.size());//km_pace, like 8,10,13
        List<LatLng> kmMarkerLatLngs = new ArrayList<>();
        List<LatLng> stoneLatLngs = new ArrayList<>();
        float totalDistance = 0;

        //从第一个点开始计算起
        int currentIndex = 1;
        boolean isPause = false;
        for (int i = 0; i < points.size(); i++) {
            GpsPoints point = points.get(i);
            float dis = point.getDistance();

            // The unit preference is read again for every point; with preference 1 the distance is
            // converted to miles and mile stones are collected, otherwise kilometre stones.
            if (CommonUtil.getUnitPreference(context) == 1) {
                dis = Constans.kmToMiles(dis);
                if (point.getStone_type() == 2) {
                    stoneLatLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            } else {
                if (point.getStone_type() == 1) {
                    stoneLatLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            }

            // isPause is updated only after this add, so the previous point's pause flag decides
            // whether this point's distance is dropped.
            if (!isPause) {
                totalDistance += dis;
            }

            isPause = point.isPause();

            Logger.debug("huan", "totalDistance:" + totalDistance + "  dis" + "   " + dis);

            if (totalDistance > 1000 * currentIndex) {

                GpsPoints startPoint = null;
                // The first point has no predecessor, so interpolation runs from the point to
                // itself and yields its own position.
                if (i - 1 >= 0) {
                    startPoint = points.get(i - 1);
                } else {
                    startPoint = points.get(0);
                }
                float endDis = point.getDistance();
                //this result is in miles!!!
                if (CommonUtil.getUnitPreference(context) == 1) {
                    endDis = Constans.kmToMiles(endDis);
                }

                int targetIndex = (int) (totalDistance / 1000f);
                if (targetIndex > currentIndex) {

                    while (currentIndex <= targetIndex) {

                        // The scale is how far into this segment the mark lies: 900 before it, a
                        // 200 segment and mark 1000 give (1000 - 900) / 200 = 0.5, the midpoint
                        // between startPoint and point.
                        LatLng targetKmMarkPoint = interpolateLatLng(point, startPoint, (currentIndex * 1000f - (totalDistance - endDis)) / endDis);
                        kmMarkerLatLngs.add(targetKmMarkPoint);
                        currentIndex++;
                    }
                } else {

                    Logger.debug(TAG, "大于" + currentIndex + "公里 totalDistance:" + totalDistance + ", point.getDistance():" + point.getDistance());
                    LatLng targetKmMarkPoint = interpolateLatLng(point, startPoint, ((currentIndex * 1000f) - (totalDistance - endDis)) / endDis);
                    kmMarkerLatLngs.add(targetKmMarkPoint);
                    currentIndex++;
                }
            }
        }
        //如果存在stone_type 就不要绘制公里标记了  这两个是互斥的
        if (stoneLatLngs.size() > 0) {
            return stoneLatLngs;
        }
        return kmMarkerLatLngs;
    }

    // 以B为起点，按比例向A插值
    public static LatLng interpolateLatLng(GpsPoints A, GpsPoints B, float scale) {
        // Scale 0 gives B's position and 1 gives A's; values outside that range extrapolate beyond
        // either end. Latitude and longitude are each interpolated linearly on their own.
        double lat_course = B.getLatitude();
        double lat_course_diff = A.getLatitude() - B.getLatitude();
        double lat_target = lat_course + lat_course_diff * scale;
        double lng_course = B.getLongitude();
        double lng_course_diff = A.getLongitude() - B.getLongitude();
        double lng_target = lng_course + lng_course_diff * scale;
        return new LatLng(lat_target, lng_target);
    }

    /**
     * Returns the list serialized in GPS_FILE, or an empty list when the file is absent or the
     * read fails; failures are only printed.
     */
    public static List<GpsPoints> loadGpsPoints() {
        List<GpsPoints> gpsPoints = new ArrayList<>();
        try {
            //读取文件，转换成对象
            File file = new File(GPS_FILE);
            if (!file.exists()) {
                return gpsPoints;
            }
            try (FileInputStream fileInputStream = new FileInputStream(GPS_FILE);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                     @Override
                     protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                         // The file holds an ArrayList of GpsPoints; any other class aborts the read.
                         if (!desc.getName().equals(ArrayList.class.getName()) && !desc.getName().equals(GpsPoints.class.getName())) {
                             // InvalidClassException is an IOException, so it lands in the
                             // IOException handler below and the method returns the empty list.
                             throw new InvalidClassException(desc.getName(), "unexpected class in gps file");
                         }
                         return super.resolveClass(desc);
                     }
                 }) {
                gpsPoints = (List<GpsPoints>) objectInputStream.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpsPoints;
    }


    /**
     * 把每公里配速拼接成逗号分隔的字符串
     */
    public static String formatKmPaceTables(List<EveryKmPaceTable> kmPaceTables) {
        // Every pace is followed by a comma, the last one included: paces 300 and 310 give
        // "300,310,". Null or empty input gives an empty string.
        if (kmPaceTables == null)
            return "";
        StringBuilder kmPaceStr = new StringBuilder();
        for (EveryKmPaceTable kmPaceTable : kmPaceTables) {
            kmPaceStr.append(kmPaceTable.getKm_pace());
            kmPaceStr.append(",");
        }
        return kmPaceStr.toString();
    }

    /**
     * Returns the smallest value in a comma-separated list, or 0 for null or empty text. Entries
     * with a decimal point are parsed as float and truncated, so "300,295.7,310" gives 295. Other
     * entries go through Long.valueOf, which throws NumberFormatException, not caught here, on
     * non-numeric text or an empty field.
     */
    public static long minOfCsvLongs(String points) {
        long min = 0;
        if (!TextUtils.isEmpty(points)) {
            String[] paces = points.split(",");
            if (paces != null && paces.length > 0) {
                for (int i = 0; i < paces.length; i++) {
                    long pace;
                    if (paces[i].contains(".")) {
                        pace = (long) Float.valueOf(paces[i]).floatValue();
                    } else {
                        pace = Long.valueOf(paces[i]);
                    }
                    if (i == 0) {
                        min = pace;
                    } else {
                        if (pace < min) {
                            min = pace;
                        }
                    }
                }
            }
        }
        return min;
    }

    /**
     * With a non-empty cache the first cached address is returned without using the coordinates;
     * only an empty cache triggers a lookup. Either way the address is also stored in
     * Constans.lastAddress, and null comes back when the lookup finds nothing or throws
     * IOException.
     */
    public Address resolveAddress(double latitude, double longitude) {
        try {
            // E.g. (116.4, 39.9) is looked up as (39.9, 116.4).
            if (latitude < -90 || latitude > 90) {//纬度越界时交换经纬度
                double latitudeTmp = latitude;
                latitude = longitude;
                longitude = latitudeTmp;
            }
            if (lastAddresses != null && lastAddresses.size() > 0) {
                Logger.info("dsfs4", "already has a city name!");
                Address address = lastAddresses.get(0);
                Constans.lastAddress = address;
                Logger.info(TAG, "address countryName:" + address.getCountryName() + ",countryCode:" + address.getCountryCode()+",city:"+address.getLocality());
                return address;
            } else {
                Logger.info("dsfs4", "did not has a city name,research!");
                lastAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                Logger.debug(TAG, "addresses:" + lastAddresses);
                if (lastAddresses != null && lastAddresses.size() > 0) {
                    Address address = lastAddresses.get(0);
                    Constans.lastAddress = address;
                    Logger.info(TAG, "address countryName:" + address.getCountryName() + ",countryCode:" + address.getCountryCode() + ",city:" + address.getLocality());
                    return address;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Geocodes only the route's first point and returns its locality; null or empty lists and
     * failed lookups give an empty string. Like getCityName, it replaces the shared cache.
     */
    public String getCityFromPoints(List<GpsPoints> points) {
        if (points == null || points.isEmpty()) {
            return "";
        }
        GpsPoints pointFirst = points.get(0);
        try {

            lastAddresses = geocoder.getFromLocation(pointFirst.getLatitude(), pointFirst.getLongitude(), 1);
            Logger.debug(TAG, "addresses:" + lastAddresses);
            if (lastAddresses != null && lastAddresses.size() > 0) {
                Address address = lastAddresses.get(0);
                Logger.info(TAG, "address countryName:" + address.getCountryName() + ",countryCode:" + address.getCountryCode());
                return address.getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the largest parsed value narrowed to int, skipping empty entries. max starts at 0
     * and only index 0 seeds it, so when the first entry is empty the result cannot fall below 0;
     * e.g. {"", "72.9", "80"} gives 80.
     */
    public static int maxOfStringsAsInt(String[] values) {

        long max = 0;
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                if (TextUtils.isEmpty(values[i])) {
                    continue;
                }
                long hr;
                if (values[i].contains(".")) {

                    hr = (long) Float.valueOf(values[i]).floatValue();
                } else {
                    hr = Long.valueOf(values[i]);
                }
                if (i == 0) {
                    max = hr;
                } else {
                    if (hr > max) {
                        max = hr;
                    }
                }
            }
        }
        return (int) max;
    }

    /**
     * get point between startLongtitudeLatitude and endLongtitudeLatitude with scale
     */
    public static GpsPoints interpolatePoint(GpsPoints A, GpsPoints B, float scale) {
        // Unlike interpolateLatLng this starts at A and moves toward B; the new point takes only
        // its latitude and longitude from A and B.
        GpsPoints result = new GpsPoints();
        double lat_course = A.getLatitude();
        double lat_course_diff = B.getLatitude() - A.getLatitude();
        double lat_target = lat_course + lat_course_diff * scale;
        result.setLatitude(lat_target);
        double lng_course = A.getLongitude();
        double lng_course_diff = B.getLongitude() - A.getLongitude();
        double lng_target = lng_course + lng_course_diff * scale;
        result.setLongitude(lng_target);

        return result;
    }


}
