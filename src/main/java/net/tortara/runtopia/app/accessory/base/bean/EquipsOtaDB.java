/*
 * LitePal table of over-the-air update records keyed by device productType. Each record holds a
 * download URL, version, MD5, force flag, descriptions and a local file path. deleteEquipsOTA and
 * getEquipsOTA both select rows by productType.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import org.litepal.crud.DataSupport;

public class EquipsOtaDB extends DataSupport {
/*    "productType":2, //对应的产品类型，参照设备类型定义
    "appVersion”:”10” ,//app版本号
    "downloadUrl”:”10” ,//安装包地址
    “forceUpdate”:false //是否强制升级*/

    public int productType;
    public String appVersion;
    public String downloadUrl;
    public boolean forceUpdate;
    public String md5;

    public String description;
    public String versionName;
    public String filePath;

    public String description_lan;

    /**
     * Removes all rows for the product type, so a later getEquipsOTA for it returns null until a
     * new row is saved.
     */
    public static void deleteEquipsOTA(int productType){
        DataSupport.deleteAll(EquipsOtaDB.class,
                "productType = ?",""+productType );
    }

    /**
     * Returns the first stored row for productType. When none is stored it returns null, which is
     * what LitePal's findFirst gives for an empty result.
     */
    public static EquipsOtaDB getEquipsOTA(int productType){
        EquipsOtaDB equipsOtaDB = DataSupport.where("productType = ?", String.valueOf(productType)).
                findFirst(EquipsOtaDB.class);
        return  equipsOtaDB;
    }

    @Override
    public String toString() {
        // description_lan is not included in this debug string.
        return "[ EquipsOtaDB "+
                "productType" +"="+productType +
                ",appVersion" +"="+appVersion +
                ",downloadUrl" +"="+downloadUrl +
                ",forceUpdate" +"="+forceUpdate +
                ",md5" +"="+md5 +
                ",description" +"="+description +
                ",versionName" +"="+versionName +
                ",filePath" +"="+filePath +
                " ]";
    }
}
