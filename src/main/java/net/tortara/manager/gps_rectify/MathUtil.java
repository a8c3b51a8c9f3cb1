package net.tortara.manager.gps_rectify;

/**
 * 带返回值的工具方法.
 */
class MathUtil {

  /**
   * The radius is in metres. Distances divided by it become central angles in radians.
   */
  static final double earthRadius = 6371009;


  /**
   * 将v范围限制在【min, max】之间.
   */
  static double clamp(double v, double min, double max) {
    return v < min ? min : v > max ? max : v;
  }

  /**
   * 将v循环折算到【min, max)之间.
   */
  static double wrap(double v, double min, double max) {
    // Values already inside [min, max) are returned untouched, which avoids rounding through mod.
    // max itself maps to min, so wrap(180, -180, 180) = -180 and wrap(190, -180, 180) = -170.
    if (v < min || v >= max) {
      v = min + mod(v - min, max - min);
    }
    return v;
  }

  /**
   * 非负的x对m取模.
   */
  static double mod(double x, double m) {
    // Java's % keeps the sign of x, so m is added and the modulo taken again. For example mod(-10,
    // 360) = 350. m must be positive.
    return ((x % m) + m) % m;
  }

  /**
   * 计算y.
   */
  static double mercatorY(double lat) {
    // lat is in radians. The result diverges to infinity as lat approaches ±π/2.
    return Math.log(Math.tan(0.5 * (lat + Math.PI/2)));
  }

  /**
   * 将Mercator坐标系转换为经纬度lat.
   */
  static double mercatorToLatitude(double y) {
    return 2.0 * Math.atan(Math.exp(y)) - Math.PI/2;
  }


  /**
   * 获得x的二次正弦函数.
   */
  static double haversin(double x) {
    double s = Math.sin(0.5 * x);
    return s * s;
  }

  /**
   * 获得x的反二次正弦函数.
   */
  static double archaversin(double h) {
    // h must lie in [0, 1]. Math.asin returns NaN if rounding pushes sqrt(h) above 1.
    return 2.0 * Math.asin(Math.sqrt(h));
  }

  /**
   * 由hav(θ)计算sin(θ).
   */
  static double chordFromHaversin(double h) {
    // This equals sin θ for θ in [0, π]. For example, h = 0.5 (θ = 90°) gives 1.
    return 2.0 * Math.sqrt((1.0 - h) * h);
  }

  /**
   * Convert the sine of an angle to the haversine of that angle.
   */
  static double haversinOfSine(double sin) {
    // Return sin^2(θ/2) = (1 - cos(θ)) / 2.
    return sin * sin / (Math.sqrt(1 - sin * sin) + 1) * .5;
  }

  /**
   * Returns sin(a + b), given x = hav(a) and y = hav(b).
   */
  static double haversinDifference(double x, double y) {
    double sxhx = Math.sqrt((1 - x) * x);
    double syhy = Math.sqrt((1 - y) * y);
    return 2.0 * (sxhx + syhy - 2.0 * (sxhx * y + syhy * x));
  }

  /**
   * Returns the haversine of the central angle between two points,
   * given their latitudes and the difference of their longitudes (radians).
   */
  static double centralAngle(double lat1, double lat2, double dLng) {
    // The result is a haversine, not an angle. Pass it to archaversin to get radians.
    return haversin(lat1 - lat2) + haversin(dLng) * Math.cos(lat1) * Math.cos(lat2);
  }


}
