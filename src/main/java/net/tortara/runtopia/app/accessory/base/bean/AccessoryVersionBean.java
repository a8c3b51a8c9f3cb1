package net.tortara.runtopia.app.accessory.base.bean;

/**
 * 设备版本信息
 */

public class AccessoryVersionBean {

   /**
    * md_5 : f35f82498228aa84a6f293bea8264f58
    * app_version : 10
    * hard_version : s710
    * content_lan : Modify the sports direction judgment and fix the bug of automatic pause.
    * product_type : 2
    * is_forced : 0
    * file_type : .zip
    * id : 1
    * content : Modify the sports direction judgment and fix the bug of automatic pause.
    */

   public String md_5;
   public String download_url;
   /**
    * Kept as text, such as "10" in the sample. Parse it before comparing versions, because as
    * strings "9" sorts after "10".
    */
   public String app_version;
   public String hard_version;
   public String content_lan;
   public int product_type;
   public boolean is_forced;
   public String file_type;
   public long id;
   public String content;
}
