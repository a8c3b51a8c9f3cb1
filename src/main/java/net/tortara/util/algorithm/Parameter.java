/*
 * Holds the constants that PaceManager reads: gender and distance keys and the polynomial
 * coefficient tables.
 */
package net.tortara.util.algorithm;

public class Parameter {
    /**
     * 性别
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    /**
     * 距离
     */
    public static final int DISTANCE_200 = 200;
    public static final int DISTANCE_400 = 400;
    public static final int DISTANCE_1000 = 1000;

    /**
     * 参数
     */
    public static final double[] PACE_COEFFICIENTS = {-68.44, 311.1, -502.2, 358.8, -174.7, 108.9};

    /**
     * Eight rows indexed by PaceManager's age band; each row is a cubic in the mean speed, highest
     * power first. Row order must match the band order in evaluateAgeGenderCurve.
     */
    public static final double[][] MALE_COEFFICIENTS = {
            {-0.0576, 2.622, -40.39, 229.8},  //10-13岁
            {-0.0981, 3.935, -52.63, 254.8},  //13-15岁
            {-0.1326, 4.908, -60.66, 270.2},  //15-17岁
            {-0.1452, 5.167, -61.22, 261.5},  //17-20岁
            {-0.0946, 3.698, -49.04, 239.7},  //20-30岁
            {-0.0724, 3.002, -42.79, 227.2},  //30-40岁
            {-0.0593, 2.664, -40.72, 230.6},  //40-50岁
            {-0.0439, 2.116, -35.06, 217.9},  //50-100岁
    };

    /**
     * Same shape and band order as MALE_COEFFICIENTS; used for every gender other than
     * GENDER_MALE.
     */
    public static final double[][] FEMALE_COEFFICIENTS = {
            {-0.0363, 2.017, -38.67, 268.9}, //10-13岁
            {-0.0442, 2.271, -40.18, 258.8}, //13-15岁
            {-0.0674, 3.145, -49.72, 284.0}, //15-17岁
            {-0.0785, 3.425, -50.72, 272.6}, //17-20岁
            {-0.0650, 2.796, -41.09, 223.1}, //20-30岁
            {-0.0536, 2.455, -38.7, 225.2}, //30-40岁
            {-0.0209, 1.242, -25.59, 192.7}, //40-50岁
            {-0.0096, 0.7589, -19.58, 175.8} //50-100岁
    };
}
