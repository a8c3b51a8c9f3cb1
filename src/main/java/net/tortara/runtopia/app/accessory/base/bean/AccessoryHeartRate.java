/*
 * LitePal table of heart-rate samples, each keyed by user, a workout startTime and a time offset.
 * saveHeartRate writes a time-to-rate map, and getHeartMap, getHeartRates and hasHeartRateDatas
 * read rows back by the same user and startTime. deleteByStartTime removes those rows. Every query
 * takes the user id from MyApplication at call time, so rows saved under one user are not seen
 * while another user is active.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class AccessoryHeartRate extends DataSupport implements Serializable{
   /**
    * "userId":530,//用户Id
    * "startTime":"480",//开始时间
    * "time":60,//心跳时间
    * "rateCount":170//心率值
    */

   public String userId;
   public String startTime;
   public int rateCount;
   public long time;

   /**
    * An empty startTime returns an empty map without a query. Otherwise each matching row's time
    * maps to its rateCount, so a repeated time keeps only the last row read.
    */
   public static HashMap<Long,Integer> getHeartMap(String  startTime){
      String userId = MyApplication.getUserId() + "";
      HashMap<Long, Integer> heartHashMap = new HashMap<>();
      if(TextUtils.isEmpty(startTime)){
         return heartHashMap;
      }
      List<AccessoryHeartRate> heartRates = DataSupport.where("userId = ? and startTime = ?", userId, startTime)
              .find(AccessoryHeartRate.class);
      if(heartRates != null && heartRates.size() > 0){
         for(AccessoryHeartRate heartRate : heartRates){
            heartHashMap.put(heartRate.time,heartRate.rateCount);
         }
      }
      return heartHashMap;
   }

   /**
    * Copies each matching row into a HeartRate and puts the row's startTime into id. With no
    * matching rows the result is an empty list, never null.
    */
   public static List<HeartRate> getHeartRates(String  startTime){
      String userId = MyApplication.getUserId() + "";
      List<AccessoryHeartRate> heartRates = DataSupport.where("userId = ? and startTime = ?", userId, startTime)
              .find(AccessoryHeartRate.class);
      List<HeartRate> temps = new ArrayList<>();
      if(heartRates != null && heartRates.size() > 0){
         for(int i=0;i<heartRates.size();i++){
            AccessoryHeartRate temp  = heartRates.get(i);
            HeartRate rate = new HeartRate();
            rate.id = temp.startTime;
            rate.rateCount = temp.rateCount;
            rate.time = temp.time;
            temps.add(rate);
         }
      }
      return temps;
   }

   /**
    * An empty startTime returns false without a query. Otherwise returns true when at least one
    * row matches the current user and startTime.
    */
   public static boolean  hasHeartRateDatas(String startTime){
      String userId = MyApplication.getUserId() + "";
      if(TextUtils.isEmpty(startTime)){
         return false;
      }
      List<AccessoryHeartRate> heartRates = DataSupport.where("userId = ? and startTime = ?", userId, startTime)
              .find(AccessoryHeartRate.class);
      if(heartRates != null && heartRates.size() > 0){
         return true;
      }
      return false;
   }

   /**
    * A null or empty map saves nothing.
    */
   public static void saveHeartRate(String startTime, Map<Long, Integer> heartMap) {
      if(heartMap != null && heartMap.size() > 0){
         String userId = String.valueOf(MyApplication.getUserId());
         for(long time : heartMap.keySet()){
            AccessoryHeartRate heartRate = new AccessoryHeartRate();
            Integer rateCount =  heartMap.get(time);
            heartRate.userId = userId;
            heartRate.startTime = startTime;
            heartRate.rateCount = rateCount;
            heartRate.time = time;
            // The where clause makes a repeat save for the same user, startTime and time update
            // that row instead of adding another. For example, saving {60=150} twice leaves one
            // row with rateCount 150.
            heartRate.saveOrUpdate("userId = ? and startTime = ? and time = ?", userId, startTime,time + "");
         }
      }
   }

   /**
    * Removes every sample of the current user for this startTime. These are the same rows that
    * hasHeartRateDatas and the getters select.
    */
   public static void deleteByStartTime(String startTime) {
      long userId = MyApplication.getUserId();
      DataSupport.deleteAll(AccessoryHeartRate.class, "userId = ? and startTime = ?", userId + "", startTime);
   }

   @Override
   public String toString() {
      return "[ "+ "AccessoryHeartRate startTime="+startTime+" ,time="+this.time + ",rateCount="+this.rateCount +"]";
   }
}
