/*
 * Holds the constants that pace scoring reads: the gender and distance keys and the polynomial
 * coefficient tables.
 */
package net.tortara.runtopia.lib.common.util.algorithm;

/**
 * 这是算法会使用的一些参数
 *
 */
public class Parameter {

    /**
     * PaceManager compares gender against this value only; any other string picks the female
     * coefficients.
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    /**
     * estimatePace accepts only 200 and 1000 as input; 400 is set internally when 200 values are
     * paired.
     */
    public final static int DISTANCE_200 = 200;
    public final static int DISTANCE_400 = 400;
    public final static int DISTANCE_1000 = 1000;

    /**
     * Six coefficients, highest power first, giving a fifth-degree polynomial of the standard
     * deviation of the values.
     */
    public static final double[] PACE_COEFFICIENTS = {-68.44, 311.100000000, -502.200000000, 358.800000000, -174.700000000, 108.900000000};

    /**
     * One row per age group 0 to 7, each a cubic in the mean value with four coefficients, highest
     * power first.
     */
    public static final double[][] MALE_COEFFICIENTS = { new double[] {-0.0576, 2.622, -40.390, 229.800},
                                                            new double[] {-0.0981, 3.935, -52.630, 254.800},
                                                            new double[] {-0.1326, 4.908, -60.660, 270.200},
                                                            new double[] {-0.1452, 5.167, -61.220, 261.500},
                                                            new double[] {-0.0946, 3.698, -49.040, 239.700},
                                                            new double[] {-0.0724, 3.002, -42.790, 227.200},
                                                            new double[] {-0.0593, 2.664, -40.720, 230.600},
                                                            new double[] {-0.0439, 2.116, -35.060, 217.9}
    };

    /**
     * Same layout as MALE_COEFFICIENTS, used for every gender other than GENDER_MALE.
     */
    public static final double[][] FEMALE_COEFFICIENTS = { new double[] {-0.0363, 2.017, -38.670, 268.9},
                                                                new double[] {-0.0442, 2.271, -40.180, 258.8},
                                                                new double[] {-0.0674, 3.145, -49.720, 284},
                                                                new double[] {-0.0785, 3.425, -50.720, 272.6},
                                                                new double[] {-0.065, 2.796, -41.090, 223.1},
                                                                new double[] {-0.0536, 2.455, -38.7, 225.2},
                                                                new double[] {-0.0209, 1.242, -25.590, 192.7},
                                                                new double[] {-0.0096, 0.7589, -19.580, 175.8}
    };

}
