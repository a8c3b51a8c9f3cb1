/*
 * Collects a track's GPS points, smooths them through a native rectifier, and keeps the smoothed
 * track in LitePal storage, keyed by the start time's hash and the point tag. addPoint numbers
 * each point by its position and calls rectifyPoints at every fifth point. Below 20 points the
 * whole list is re-smoothed and replaces what is stored. From 20 points on, only a 20-point
 * sliding window is smoothed and the tail of the stored track is rewritten. loadPoints restores a
 * track from storage and needs a start time to be set first.
 */
package net.tortara.manager;

import com.zphuan.zphuanproject.jni.GpsJniUtil;

import java.util.ArrayList;
import java.util.List;

import net.tortara.modle.GpsPoints;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class NewRectifyManager {
    private String startTime;
    public List<GpsPoints> points = new ArrayList<>();
    public List<GpsPoints> rectifiedPoints = new ArrayList<>();
    public List<GpsPoints> savedPoints = new ArrayList<>();
    public List<GpsPoints> batch = new ArrayList<>();
    private List<GpsPoints> window = new ArrayList<>();
    private List<GpsPoints> smoothed = new ArrayList<>();
    private List<GpsPoints> rectifiedBuffer = new ArrayList<>();
    public List<GpsPoints> allPoints = new ArrayList<>();
    private GpsPoints srcPoint;
    private GpsPoints dstPoint;
    private double[] inputCoords;
    private double[] outputCoords;
    private GpsPoints currentPoint;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void addPoint(GpsPoints point) {
        allPoints.add(point);
        startTime = point.getStart_time();

        // nIndex is the point's position in points. The sliding-window delete below uses it to
        // find the stored rows to replace.
        point.setnIndex(points.size());

        points.add(point);
        // Fires when the count reaches 5, 10, 15, 20, 25 and so on.
        if(points.size() > 2 && points.size() % 5 == 0) {
            rectifyPoints();
        }
    }

    /**
     * 实时滤波,配合gps矫正
     * 每5个点矫正并保存一次
     */
    private void rectifyPoints() {
        if (points.size() < 20) {
            rectifiedPoints.clear();
            //不足20个点时整体矫正并保存
            rectify(points);
            copyAttributes(points, rectifiedBuffer);
            rectifiedPoints.addAll(rectifiedBuffer);

            saveRectifiedPoints();
        } else {
            // Trace at 25 points: the window is points 5 to 24, and the last 5 rectified points
            // (nIndex 15 to 19) are dropped. Stored rows with nIndex above 14 are deleted, then
            // the last 10 smoothed points (nIndex 15 to 24) are appended and saved. Each pass
            // therefore rewrites 5 older points and adds 5 new ones.
            batch.clear();
            window.clear();

            //先构建滑动窗口(20个点),滤波,并拷贝属性
            for (int i = points.size() - 20, n = points.size(); i < n; i++)
                batch.add(points.get(i));
            window.addAll(batch);

            smoothed.clear();
            // rectify returns the shared rectifiedBuffer, so its contents are copied into smoothed
            // before a later call can clear it.
            smoothed.addAll(rectify(window));
            copyAttributes(window, smoothed);

            //准备5个点,并删除
            batch.clear();
            for (int i = rectifiedPoints.size() - 5, n = rectifiedPoints.size(); i < n; i++)
                batch.add(rectifiedPoints.get(i));
            rectifiedPoints.removeAll(batch);

            int b = DataSupport.deleteAll(GpsPoints.class
                    , "nIndex > ? and tag = ? and start_time_hashcode = ?"
                    , rectifiedPoints.get(rectifiedPoints.size() - 1).getnIndex() + ""
                    , rectifiedPoints.get(rectifiedPoints.size() - 1).getTag() + ""
                    , rectifiedPoints.get(rectifiedPoints.size() - 1).getStart_time().hashCode() + "");

            Logger.d("huan", "删除大于nIndex:" + rectifiedPoints.get(rectifiedPoints.size() - 1).getnIndex() + "的点:" + b + "条");

            //准备最后10个平滑数据点,并保存
            batch.clear();
            for (int i = smoothed.size() - 10, n = smoothed.size(); i < n; i++)
                batch.add(smoothed.get(i));

            //重新计算第一个点的距离
            batch.get(0).distanceFrom(rectifiedPoints.get(rectifiedPoints.size() - 1));

            rectifiedPoints.addAll(batch);

            DataSupport.saveAll(batch);
        }
    }

    /**
     * Pairs the lists by position, walking dstList and reading the same index in srcList. Each
     * copy is marked not uploaded. The first point gets distance 1, and each later point calls
     * distanceFrom on its predecessor.
     */
    private void copyAttributes(List<GpsPoints> srcList, List<GpsPoints> dstList) {
        for (int i = 0; i < dstList.size(); i++) {
            srcPoint = srcList.get(i);
            dstPoint = dstList.get(i);

            //复制属性到矫正后的点
            dstPoint.setDurationTime(srcPoint.getDurationTime());
            dstPoint.setIsUpload(0);
            dstPoint.setTag(srcPoint.getTag());
            dstPoint.setElevation(srcPoint.getElevation());
            dstPoint.setStart_time(srcPoint.getStart_time());
            dstPoint.setTime_stamp(srcPoint.getTime_stamp());
            dstPoint.setPause(srcPoint.isPause() + "");
            dstPoint.setnIndex(srcPoint.getnIndex());
            dstPoint.setPace(srcPoint.getPace());


            if (i == 0) {
                dstPoint.setDistance(1f);
            } else {
                dstPoint.distanceFrom(dstList.get(i - 1));
            }

        }
    }

    /**
     * Packs each point as latitude, longitude and UTC seconds into one flat array and passes it to
     * the native rectifier, or straight through on an emulator. It then rebuilds points that carry
     * only latitude and longitude. Example: 3 points give a 9-entry array, which is read back as 9
     * / 3 = 3 points.
     */
    public List<GpsPoints> rectify(List<GpsPoints> pointList) {

        inputCoords = new double[pointList.size() * 3];

        for (int i = 0; i < pointList.size(); i++) {
            currentPoint = pointList.get(i);
            inputCoords[i * 3] = currentPoint.getLatitude();
            inputCoords[i * 3 + 1] = currentPoint.getLongitude();
            inputCoords[i * 3 + 2] = ((double) currentPoint.utc_time) / 1000;
        }

        //模拟器下无效
        if (!CommonUtil.isSdkEmulator()) {
            outputCoords = GpsJniUtil.staticRectifyPoints(inputCoords);
        } else {
            outputCoords = inputCoords;
        }

        rectifiedBuffer.clear();
        for (int i = 0; i < outputCoords.length / 3; i++) {
            GpsPoints rectifiedPoint = new GpsPoints();
            rectifiedPoint.setLatitude(outputCoords[i * 3]);
            rectifiedPoint.setLongitude(outputCoords[i * 3 + 1]);
            rectifiedBuffer.add(rectifiedPoint);
        }

        return rectifiedBuffer;
    }

    /**
     * Sums the distance column over every stored row for the current start time, whatever its tag.
     * Returns 0 before a start time is known.
     */
    public float getTotalDistance() {
        return (float) (startTime != null ? DataSupport
                .where("start_time_hashcode = ?", "" + startTime.hashCode())
                .sum(GpsPoints.class, "distance", float.class) : 0);
    }

    public void saveRectifiedPoints() {

        // Deletes every stored row for this start time and tag before saving, so the rectified
        // list replaces the raw points instead of adding to them.
        if (rectifiedPoints != null && rectifiedPoints.size() > 0) {
            //删除裸的gps数据
            DataSupport.deleteAll(GpsPoints.class
                    , "start_time_hashcode = ? and tag = ?"
                    , rectifiedPoints.get(0).getStart_time().hashCode() + ""
                    , rectifiedPoints.get(0).getTag() + "");

            //save rectifiedPoints

            DataSupport.saveAll(rectifiedPoints);
        }
    }

    public void mergeRectifiedPoints() {

        savedPoints.addAll(rectifiedPoints);
    }

    public void loadPoints() {
        if (startTime != null) {
            savedPoints = DataSupport
                    .where("start_time_hashcode = ?", "" + startTime.hashCode())
                    .find(GpsPoints.class);

            points.addAll(savedPoints);
            rectifiedPoints.addAll(savedPoints);
            allPoints.addAll(savedPoints);
        }
    }

}
