/*
 * Scores pace data from 0 to 100 by putting one summary number from a list of values into a
 * polynomial from Parameter. estimatePace uses the spread of the values; estimatePaceByGender uses
 * their mean and a cubic chosen by gender and age group. Both return -1 when there is too little
 * data, and the polynomial score is clamped to 0-100. getInstance creates one shared instance on
 * first use.
 */
package net.tortara.runtopia.lib.common.util.algorithm;

import java.util.ArrayList;

public class PaceManager {

    public static PaceManager instance;

    public static PaceManager getInstance(){
        if (instance == null){
            instance = new PaceManager();
        }
        return instance;
    }

    public double estimatePace(ArrayList<Double> temp, int distance){

        ArrayList<Double> paces = new ArrayList<>();

        if (temp == null){
            return -1;
        }
        // For 200 there must be at least 5 values. With 10 or more, neighbouring pairs are
        // averaged and scored as 400, and a last odd value is dropped, so 11 values give 5
        // averages; with 5 to 9 the raw values are used.
        if (Parameter.DISTANCE_200 == distance){
            if (temp.size() < 5){
                return -1;
            }
            if (temp.size() >= 10){
                for (int i = 0; i < temp.size() / 2; i++){
                    paces.add((temp.get(2 * i) + temp.get(2 * i + 1)) / 2);
                }
                distance = Parameter.DISTANCE_400;
            }
        } else if (Parameter.DISTANCE_1000 == distance){
            if (temp.size() < 3){
                return -1;
            }
        } else {
            // Any distance other than 200 or 1000 gives -1.
            return -1;
        }
        if (Parameter.DISTANCE_400 == distance){
            return fitPolynomial(calcStdDev(paces));
        }
        return fitPolynomial(calcStdDev(temp));
    }

    public double estimatePaceByGender(ArrayList<Double> temp, String gender, int age){

        if (temp == null || temp.size() < 3){
            return -1;
        }

        double x = 0;
        for(int i = 0; i < temp.size(); i++){
            x += temp.get(i);
        }
        x /= temp.size();

        // Any gender other than GENDER_MALE, null included, uses the female table.
        return fitPolynomialByGenderAge(x, gender, age);
    }

    private double calcStdDev(ArrayList<Double> temp){
        double u = 0;
        for(int i = 0; i < temp.size(); i++){
            u += temp.get(i);
        }
        u /= temp.size();

        double acc = 0;

        for(int i = 0; i < temp.size(); i++){
            acc += Math.pow((temp.get(i) - u), 2);
        }

        // Population standard deviation: the sum is divided by the count, not the count minus one.
        return Math.sqrt(acc / temp.size());
    }

    private double fitPolynomial(double x){

        double y = 0;
        int degree = Parameter.PACE_COEFFICIENTS.length;
        for(int i = 0; i < degree; i++){
            // Coefficients run from the highest power down, so six coefficients start at x to the
            // 5th and end with a constant.
            y += Parameter.PACE_COEFFICIENTS[i] * Math.pow(x, degree - i - 1);
        }

        if (y > 100){
            y = 100;
        }

        if (y < 0){
            y = 0;
        }

        return y;
    }

    private double fitPolynomialByGenderAge(double x, String gender, int age){
        // Ages below 13 use group 0, and each later band maps to one group; age 25 falls in group
        // 4, and 50 or more in group 7.
        int age_group = 0;
        if (age >= 13){
            if (age < 15 && age >= 13){
                age_group = 1;
            } else if (age < 17 && age >= 15){
                age_group = 2;
            } else if (age < 20 && age >= 17){
                age_group = 3;
            } else if (age < 30 && age >= 20){
                age_group = 4;
            } else if (age < 40 && age >= 30){
                age_group = 5;
            } else if (age < 50 && age >= 40){
                age_group = 6;
            } else if (age >= 50){
                age_group = 7;
            }
        }

        double y = 0;

        if (Parameter.GENDER_MALE.equals(gender)){
            int degree = Parameter.MALE_COEFFICIENTS[age_group].length;
            for(int i = 0; i < degree; i++){
                y += Parameter.MALE_COEFFICIENTS[age_group][i] * Math.pow(x, degree - i - 1);
            }
        } else {
            int degree = Parameter.FEMALE_COEFFICIENTS[age_group].length;
            for(int i = 0; i < degree; i++){
                y += Parameter.FEMALE_COEFFICIENTS[age_group][i] * Math.pow(x, degree - i - 1);
            }
        }

        if (y > 100){
            y = 100;
        }

        if (y < 0){
            y = 0;
        }

        return y;
    }

}
