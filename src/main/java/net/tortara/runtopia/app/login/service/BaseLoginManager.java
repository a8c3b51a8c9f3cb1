/*
 * Merges a server user profile into a local UserInfo after login, replaces the stored honor
 * records with the server's, and persists the user by one of three paths. The path depends on
 * which user is currently stored locally. Every path ends by calling the subclass's
 * notifyLoginResult with true. In the different-user case, that call runs only inside the Runnable
 * passed to clearAllLocalData.
 */
package net.tortara.runtopia.app.login.service;

import android.text.TextUtils;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.HonorBean;
import net.tortara.runtopia.lib.model.UserInfo;

import org.litepal.crud.DataSupport;

/**
 * 登录服务基类
 */
public abstract class BaseLoginManager {

    /**
     * 在登录成功后进行
     * 1. 保存本地资料
     * 2. 通知登录结果
     */
    public void saveUserInfo(UserInfo info,final UserInfo local){
        //合并服务器的基本资料
        local.setNick(info.getNick());
        local.setBirthday(info.getBirthday());
        local.setAvatar(info.getAvatar());
        local.setEmail(info.getEmail());
        local.setGender(info.getGender());
        local.setHeight(info.getHeight());
        local.setWeight(info.getWeight());
        local.setAge(info.getAge());
        local.setHeight_type(info.getHeight_type());
        local.setWeight_type(info.getWeight_type());
        local.setBack_ground(info.getBack_ground());
        //清空本地荣誉
        DataSupport.deleteAll(HonorBean.class);
        //把服务器的荣誉加入到本地
        DataSupport.saveAll(info.getHonors());
        //设置用户的荣誉
        local.setHonors(info.getHonors());
        // The runtopia id is overwritten only when the server sends a non-empty one, so an
        // existing local value survives an empty server value.
        if(!TextUtils.isEmpty(info.getRuntopia_id())){
            local.setRuntopia_id(info.getRuntopia_id());
        }

        Logger.debug("phone", "saveUserInfo user=" + local.toString());
        //保存用户
        final UserInfo userLocal = UserUtil.getLocalUserInfo();

        // No user is stored yet, so the merged user is saved as a new row.
        if(userLocal == null){
            local.save();
            notifyLoginResult(true, local);
        }else if(userLocal.getUser_id() != local.getUser_id()){
            // A different user is stored, so local data is cleared first. Saving and notifying
            // happen inside the callback passed to clearAllLocalData.
            UserUtil.clearAllLocalData(new Runnable() {
                @Override
                public void run() {
                    local.save();
                    notifyLoginResult(true, local);
                }
            });
        }else{
            //用户已经存在了，仅需更新用户基本资料
            UserInfo updateInfo = new UserInfo();
            updateInfo.setNick(local.getNick());
            updateInfo.setGender(local.getGender());
            updateInfo.setAvatar(local.getAvatar());
            updateInfo.setEmail(local.getEmail());
            updateInfo.setHeight(local.getHeight());
            updateInfo.setWeight(local.getWeight());
            updateInfo.setLastLoginTime(local.getLastLoginTime());
            updateInfo.setAccess_token(local.getAccess_token());
            updateInfo.setExpire_in(local.getExpire_in());
            updateInfo.setRefresh_token(local.getRefresh_token());
            updateInfo.setToken_type(local.getToken_type());
            updateInfo.setHeight_type(local.getHeight_type());
            updateInfo.setWeight_type(local.getWeight_type());
            updateInfo.setAge(local.getAge());
            updateInfo.setBirthday(local.getBirthday());
            updateInfo.setBack_ground(local.getBack_ground());
            updateInfo.setPhoneNum(local.getPhoneNum());
            updateInfo.setCountryCode(local.getCountryCode());

            //清空本地荣誉
            DataSupport.deleteAll(HonorBean.class);
            //把服务器的荣誉加入到本地
            DataSupport.saveAll(local.getHonors());
            updateInfo.setHonors(local.getHonors());

            updateInfo.setRuntopia_id(local.getRuntopia_id());
            updateInfo.updateAll("user_id = ?",String.valueOf(local.getUser_id()));
            notifyLoginResult(true, local);
        }
    }

    /**
     * Subclasses decide how the outcome reaches the caller. saveUserInfo calls this with true on
     * every branch.
     */
    public abstract void notifyLoginResult(boolean result, UserInfo userInfo);

}
