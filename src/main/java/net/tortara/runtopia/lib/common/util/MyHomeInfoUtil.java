/*
 * Loads the first stored MyHomeInfoBean through LitePal with its associations loaded eagerly, and
 * returns null when none is found or the query throws DataSupportException.
 */
package net.tortara.runtopia.lib.common.util;

import net.tortara.runtopia.lib.model.MyHomeInfoBean;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class MyHomeInfoUtil {
    public static MyHomeInfoBean findHomeInfo(){
        MyHomeInfoBean myHomeInfoBean=null;
        try{
            myHomeInfoBean = DataSupport.findFirst(MyHomeInfoBean.class,true);
        }catch (DataSupportException e){
            e.printStackTrace();
        }

        return myHomeInfoBean;
    }
}
