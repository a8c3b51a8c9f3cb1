/*
 * Spherical-earth geometry on LatLng values in degrees, with MathUtil.earthRadius in meters as the
 * radius. Each method converts degrees to radians, works on central angles (mostly through
 * MathUtil's haversine helpers), and multiplies by the radius to get meters or square meters.
 * computeAngleBetween is the shared core: distance, length and interpolate all build on it.
 * computeOffset and computeCrossingPoint are forward and inverse forms of the same destination
 * relation.
 */
package net.tortara.manager.gps_rectify;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * 带返回值的工具方法，通过经纬度计算的工具方法集.
 */
public class SphericalUtil {

  /**
   * Private so the class is only used through its static methods.
   */
  private SphericalUtil() {
  }

  /**
   * 计算在地图上两个经纬点之间的方位角即 tO 与 from 的夹角，这个夹角正的方向为正北．
   */
  public static double computeHeading(LatLng from, LatLng to) {
    double fromLat = Math.toRadians(from.latitude);
    double fromLng = Math.toRadians(from.longitude);
    double toLat = Math.toRadians(to.latitude);
    double toLng = Math.toRadians(to.longitude);
    double dLng = toLng - fromLng;
    // Initial great-circle bearing, measured clockwise from north; from (0,0) to (0,1) the
    // arguments are (sin(1°), 0), giving π/2, which is 90° or due east.
    double heading = Math.atan2(
            Math.sin(dLng) * Math.cos(toLat),
            Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng));
    // Result lies in [-180, 180); a heading of exactly 180 maps to -180.
    return MathUtil.wrap(Math.toDegrees(heading), -180, 180);
  }

  /**
   * 通过立足点的经纬度，距离，以及朝向的方向，计算出新的经纬度．
   */
  public static LatLng computeOffset(LatLng from, double distance, double heading) {
    // Turns meters into a central angle in radians; 6371009 m becomes 1 rad.
    distance /= MathUtil.earthRadius;
    heading = Math.toRadians(heading);
    double fromLat = Math.toRadians(from.latitude);
    double fromLng = Math.toRadians(from.longitude);
    double cosDistance = Math.cos(distance);
    double sinDistance = Math.sin(distance);
    double sinFromLat = Math.sin(fromLat);
    double cosFromLat = Math.cos(fromLat);
    double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
    double dLng = Math.atan2(
            sinDistance * cosFromLat * Math.sin(heading),
            cosDistance - sinFromLat * sinLat);
    // Latitude comes from asin, so it stays within [-90, 90]; longitude is not wrapped, so moving
    // east from 179° can return values above 180.
    return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
  }

  /**
   * 已知终点、距离和朝向，反推出发点的经纬度，无解时返回null.
   */
  public static LatLng computeCrossingPoint(LatLng from, double distance, double bearing) {
    bearing = Math.toRadians(bearing);
    distance /= MathUtil.earthRadius;
    // delta is cos(d); maPNDelta and maPSDelta are sin(d) times cos and sin of the bearing, and
    // fromLatSin is the sine of the known end latitude.
    double delta = Math.cos(distance);
    double maPNDelta = Math.sin(distance) * Math.cos(bearing);
    double maPSDelta = Math.sin(distance) * Math.sin(bearing);
    double fromLatSin = Math.sin(Math.toRadians(from.latitude));
    double deltaSq = delta * delta;
    // With x = cos and y = sin of the start latitude, the end point must satisfy fromLatSin =
    // delta·y + maPNDelta·x. Combining that with x² + y² = 1 gives a quadratic in x, and rArg is a
    // quarter of its discriminant. For d = 0 it reduces to 1 − fromLatSin², so the start equals
    // the end.
    double rArg = maPNDelta * maPNDelta * deltaSq + deltaSq * deltaSq - deltaSq * fromLatSin * fromLatSin;

    if (rArg < 0) {
      return null;
    }

    double pBeta = delta * delta + maPNDelta * maPNDelta;
    // Takes the plus root for the cosine; pBeta is the quadratic's leading coefficient.
    double x = (maPNDelta * fromLatSin + Math.sqrt(rArg)) / pBeta;
    double y = (fromLatSin - maPNDelta * x) / delta;

    // A latitude lies inside [-π/2, π/2] only when x ≥ 0, so a negative cosine here pushes atan2
    // out of range.
    double toLat = Math.atan2(y, x);
    if (toLat < -Math.PI/2 || toLat > Math.PI/2) {
      // 第一个根超出纬度范围，改用另一个根.
      toLat = Math.atan2(y, (maPNDelta * fromLatSin - Math.sqrt(rArg)) / pBeta);
    }

    if (toLat < -Math.PI/2 || toLat > Math.PI/2) {
      return null;
    }

    // Longitude difference from start to end; with cos(lat) > 0 it equals the forward formula
    // atan2(sin θ·sin d·cos lat, cos d − sin lat·sin endLat) after dividing out cos(lat).
    double dLng = Math.atan2(maPSDelta, delta * Math.cos(toLat) - maPNDelta * Math.sin(toLat));
    double toLng = Math.toRadians(from.longitude) - dLng;

    return new LatLng(Math.toDegrees(toLat), Math.toDegrees(toLng));
  }

  /**
   * 通过from到tO的满足指定比例的位置.
   */
  public static LatLng interpolate(LatLng from, LatLng tO, double fraction) {
    double fromLat = Math.toRadians(from.latitude);
    double fromLng = Math.toRadians(from.longitude);
    double tOLat = Math.toRadians(tO.latitude);
    double tOLng = Math.toRadians(tO.longitude);

    double cosFromLat = Math.cos(fromLat);
    double cosTOLat = Math.cos(tOLat);
    // Angle in [0, π] between the two points.
    double t = computeAngleBetween(from, tO);
    double sinT = Math.sin(t);

    // When sinT is near 0 the points coincide or are antipodal and the weights below would divide
    // by about zero, so the given from object is returned unchanged.
    if (sinT < 1E-6) {
      return from;
    }
    // Slerp weights: fraction 0 gives a = 1 and b = 0 (from), fraction 1 gives the reverse (to);
    // values outside [0, 1] extrapolate along the great circle.
    double a = Math.sin((1 - fraction) * t) / sinT;
    double b = Math.sin(fraction * t) / sinT;
    // Weighted sum of the two points as unit 3-D vectors; atan2 then turns the result back into
    // latitude and longitude.
    double maX = a * cosFromLat * Math.cos(fromLng) + b * cosTOLat * Math.cos(tOLng);
    double maYNorth = a * cosFromLat * Math.sin(fromLng) + b * cosTOLat * Math.sin(tOLng);
    double z = a * Math.sin(fromLat) + b * Math.sin(tOLat);

    double toLat = Math.atan2(z, Math.sqrt(maX * maX + maYNorth * maYNorth));
    double toLng = Math.atan2(maYNorth, maX);
    return new LatLng(Math.toDegrees(toLat), Math.toDegrees(toLng));
  }

  /**
   * 获得两点之间的径向距离.
   */
  private static double computeRadianDistance(
          double lat1, double lng1, double lat2, double lng2) {
    // Returns the central angle in radians, in [0, π].
    return MathUtil.archaversin(MathUtil.centralAngle(lat1, lat2, lng1 - lng2));
  }

  /**
   * 获得两个经纬点之间的夹角，以弧度方式返回.
   */
  static double computeAngleBetween(LatLng from, LatLng to) {
    return computeRadianDistance(
            Math.toRadians(from.latitude),
            Math.toRadians(from.longitude),
            Math.toRadians(to.latitude),
            Math.toRadians(to.longitude));
  }

  /**
   * 返回以米为单位的，两点之间的地际距离
   *
   * 地际距离等同于两个在地上的城市之间的距离，而不是考虑地球内部的形状．
   * 实现的方法是测量两个点之间的大圆弧，又叫短测地线．
   */
  public static double computeDistanceBetween(LatLng from, LatLng to) {
    return computeAngleBetween(from, to) * MathUtil.earthRadius;
  }

  /**
   * 获得多个点的长度　单位米
   */
  public static double computeLength(List<LatLng> path) {
    if (path.size() < 2) {
      return 0;
    }
    double length = 0;
    LatLng prevLatLng = path.get(0);
    double prevLat = Math.toRadians(prevLatLng.latitude);
    double prevLng = Math.toRadians(prevLatLng.longitude);
    // Iteration starts at index 0, so the first step measures the first point against itself and
    // adds 0; three points therefore sum two real segments.
    for (LatLng pointLatLng : path) {
      double lat = Math.toRadians(pointLatLng.latitude);
      double lng = Math.toRadians(pointLatLng.longitude);
      length += computeRadianDistance(prevLat, prevLng, lat, lng);
      prevLat = lat;
      prevLng = lng;
    }
    return length * MathUtil.earthRadius;
  }

  /**
   * 获得多个点的面积 单位平方米.
   *
   * This is a convenience wrapper for computeSignedArea() that returns the unsigned area.
   */
  public static double computeArea(List<LatLng> path) {
    // Sign is dropped because computeSignedArea flips sign when the vertex order is reversed.
    return Math.abs(computeSignedArea(path));
  }

  /**
   * 获得多点的总面积　单位平方米.
   */
  public static double computeSignedArea(List<LatLng> path) {
    return computeSignedAreaWithRadius(path, MathUtil.earthRadius);
  }

  /**
   * 获得多点的总面积　.
   */
  static double computeSignedAreaWithRadius(List<LatLng> path, double radius) {
    int size = path.size();
    // Fewer than three vertices enclose nothing.
    if (size < 3) { return 0; }
    double total = 0;
    // Starting from the last vertex makes the first edge last→first, so the ring is closed without
    // repeating its first point.
    LatLng prevLatLng = path.get(size - 1);
    // tan of half the colatitude, which is the form computeEdgeArea expects.
    double prevtanLat = Math.tan((Math.PI/2 - Math.toRadians(prevLatLng.latitude)) / 2);
    double prevLng = Math.toRadians(prevLatLng.longitude);
    // For each edge, accumulate the signed area of the triangle formed by the North Pole
    // and that edge ("polar triangle").
    for (LatLng pointLatLng : path) {
      double tanLat = Math.tan((Math.PI/2 - Math.toRadians(pointLatLng.latitude)) / 2);
      double lng = Math.toRadians(pointLatLng.longitude);
      total += computeEdgeArea(tanLat, lng, prevtanLat, prevLng);
      prevtanLat = tanLat;
      prevLng= lng;
    }
    // total is an area on the unit sphere (steradians); scaling by radius² gives square meters.
    return total * (radius * radius);
  }

  /**
   * Signed area on the unit sphere of the triangle formed by the pole and the edge:
   * 2·atan2(t1·t2·sin Δ, 1 + t1·t2·cos Δ). An edge along a meridian (Δ = 0) yields 0, and swapping
   * endpoints negates Δ and so negates the result.
   */
  private static double computeEdgeArea(double tN, double nLng, double sTsan, double pLng) {
    double maPLng = nLng - pLng;
    double tNtsan = tN* sTsan;
    double x = tNtsan * Math.sin(maPLng);
    double y = tNtsan * Math.cos(maPLng) + 1.0;
    return 2.0 * Math.atan2(x, y);
  }
}
