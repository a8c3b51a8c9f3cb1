/*
 * Stores, as LitePal rows, which device a user wore for the workout with a given start time.
 * getSportEquipsExt turns the current user's rows for one start time into SportEquipsModel objects
 * that can go into an upload record.
 */
package net.tortara.runtopia.lib.model.sport;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 用户设备关系表
 */

public class SportEquipsExtModel extends DataSupport {

    public String startTime;
    public String userId;

    public int deviceType;

    public String productId;
    public String hardVersion;


    public static List<SportEquipsModel> getSportEquipsExt(String startTimie){

        // A null or empty start time returns null without querying.
        if(TextUtils.isEmpty(startTimie)){
            return null;
        }

        // Filters on the current user's id, made a string by concatenation, and on the exact
        // startTime string.
        List<SportEquipsExtModel> sportEquipsExtModels=DataSupport.where("userId = ? and startTime = ? ",""+ MyApplication.getUserId(),startTimie).find(SportEquipsExtModel.class);

        if(sportEquipsExtModels != null && sportEquipsExtModels.size()>0){
            List<SportEquipsModel>sportEquipsModels=new ArrayList<>();
            for (SportEquipsExtModel sportEquipsExtModel: sportEquipsExtModels){
                SportEquipsModel sportEquipsModel =new SportEquipsModel();
                sportEquipsModel.bindId=sportEquipsExtModel.userId;
                // Whatever its deviceType, each device gets the fixed role "1,3", which matches
                // HEARTRATE and GPS in SportEquipsModel.DeviceRole.
                sportEquipsModel.deviceRole="1,3";
                sportEquipsModel.firmwareVersion=sportEquipsExtModel.hardVersion;
                sportEquipsModel.productId=sportEquipsExtModel.productId;
                sportEquipsModel.productType=sportEquipsExtModel.deviceType;
                sportEquipsModels.add(sportEquipsModel);
            }

            return sportEquipsModels;
        }else{
            // No matching rows gives null rather than an empty list, so callers must check for
            // null.
            return null;
        }

    }





    @Override
    public String toString() {
        return "[ SportEquipsExtModel  startTime="+startTime+",userId="+userId+",productId="+productId+",deviceType="+deviceType+",hardVersion="+hardVersion+" ]";
    }
}
