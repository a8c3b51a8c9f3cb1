/*
 * Checks the server for newer firmware for one product type, marks the bound device configs and
 * stores the update in EquipsOtaDB. getEquipsOtaData sends the request. The response handler first
 * deletes the stored row for that type, then updates every bound config. It saves a new row and
 * reports through IOtaCallBack only when the first returned entry is newer than productVersion.
 * The callback is skipped on network errors, null data and an empty list.
 */
package net.tortara.runtopia.app.accessory;

import android.text.TextUtils;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryVersionBean;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryVersions;
import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.accessory.base.net.AccessoryApi;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 用户关于手环OTA升级的功能类
 *
 */

public class EquipsOtaUpgradeManager {

    /**
     * 是否有ota升级 ，第一步是 联网检查是否有版本更新
     *
     * @param productType    产品型号
     * @param productVersion 产品版本号
     */
    public static void getEquipsOtaData(final int productType, final String productVersion, String deviceId, final IOtaCallBack callBack) {


        AccessoryApi.checkOtaVersion("3.6.8",productVersion,String.valueOf(productType),new RespCallback<AccessoryVersions>(){
            @Override
            public void onSuccess(String requestId, AccessoryVersions data, String message) {
                // Deleting before the data is examined means the old row for this type is gone
                // even when no update comes back.
                EquipsOtaDB.deleteEquipsOTA(productType);
                if (data != null) {
                    if (data.driver_infos != null && data.driver_infos.size()>0) {
                        // 更新本地 版本数据 后面会使用 到
                        AccessoryVersionBean ota = data.driver_infos.get(0);
                        // Only the first driver_infos entry is used, yet every bound config is
                        // visited, not only those of the requested type.
                        List<ElmetraHealthConfig> configs = AccessoryUtils.getBindDeviceConfigs();
                        for (int i = 0; i < configs.size(); i++) {
                            ElmetraHealthConfig config = configs.get(i);
                            // This productType is the config's own type and hides the method
                            // parameter inside the loop; the row saved later uses the parameter.
                            int productType = AccessoryUtils.productID2IntType(config.product_id);
                            // Watch configs are first saved with state 0; the assignment below
                            // overwrites that and the config is saved again, so the final state
                            // comes from the version test.
                            if (AccessoryUtils.belongRuntopiaWatch(productType)) {
                                config.version_up_state = 0;
                                config.save();
                            }
                            // State 1 needs a matching type, a non-empty stored version and
                            // versionCompare(ota.hard_version, config.version) returning true; a
                            // config of any other type always ends at 0.
                            if (ota.product_type == productType && !TextUtils.isEmpty(config.version) && AccessoryUtils.versionCompare(ota.hard_version, config.version)) {
                                config.version_up_state = 1;
                            } else {
                                config.version_up_state = 0;
                            }
                            // Only configs whose type matches the OTA entry get this URL.
                            if (ota.product_type == productType) {
                                config.function_url = ota.download_url;
                            }
                            config.save();
                        }

                        // 保存数据库
                        if (!TextUtils.isEmpty(ota.hard_version) && AccessoryUtils.versionCompare(ota.hard_version, productVersion)) {
                            EquipsOtaDB equipOta = new EquipsOtaDB();
                            equipOta.appVersion = ota.app_version;
                            equipOta.downloadUrl = ota.download_url;
                            equipOta.forceUpdate = ota.is_forced;
                            equipOta.versionName = ota.hard_version;
                            equipOta.md5 = ota.md_5;
                            equipOta.description = ota.content;
                            equipOta.description_lan = ota.content_lan;
                            equipOta.productType = productType;
                            equipOta.save();
                            Logger.debug("hero","  保存本地 ota升级的信息数据  "+equipOta);

                            if(callBack !=null){
                                callBack.success(true,equipOta);
                            }
                        }else {
                            if(callBack !=null){
                                callBack.success(false,null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(RetrofitError error) {

            }

            @Override
            public void onDataError(String responseCode, Object flag, String message) {
                // Code 904 clears the stored OTA row and shows a toast.
                if (flag instanceof Number && ((Number) flag).doubleValue() == 904.0) {
                    EquipsOtaDB.deleteEquipsOTA(productType);
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_sync_data_update);
                }
            }
        });
    }

    /**
     * success gets true and the saved row when an update exists, and false and null otherwise.
     */
    public interface IOtaCallBack {
        void success(boolean isHasOta, EquipsOtaDB equipOta);
    }


}
