/*
 * Builds CameraParams presets for opening the camera. They differ only in the four-slot settings
 * array, plus a tag or history on two of them.
 */
package net.tortara.runtopia.app.media.camera.util;

import net.tortara.runtopia.app.media.camera.bean.CameraParams;
import net.tortara.runtopia.lib.model.sport.HistoryList;

/**
 * 用于封装一些常用的相机参数便捷访问
 */
public class CameraParamFactory {
    
    public static CameraParams createWithPath(String tag){
        CameraParams param=new CameraParams();
        // Uses the same settings as createDefault, [1, 0, 1, 1], and adds the caller's tag.
        param.ids=buildSettings(true,true,false,0);
        param.tag=tag;
        return param;
    }
    
    public static CameraParams createMinimal(){
        CameraParams param=new CameraParams();
        
        // Gives [0, 0, 0, 1]: every flag is off, and the last slot is 1 because it holds the
        // inverse of withProgress.
        param.ids=buildSettings(false,false,false,0);
        return param;
    }
    
    public static CameraParams createSingleShot(){
        CameraParams param=new CameraParams();
        
        param.ids=buildSettings(true,false,false,0);
        return param;
    }
    
    public static CameraParams createDefault(){
        CameraParams param=new CameraParams();
        param.ids=buildSettings(true,true,false,0);
        return param;
    }
    
    public static CameraParams createAlternate(){
        CameraParams param=new CameraParams();
        // Gives [1, 2, 0, 1], the only preset using mode 2.
        param.ids=buildSettings(true,false,false,2);
        return param;
    }
    
    public static CameraParams createFromHistory(HistoryList history){
        CameraParams param=new CameraParams();
        // Uses the default settings, plus the history and a fixed "FROM_HISTORY" tag.
        param.ids=buildSettings(true,true,false,0);
        param.history=history;
        param.tag="FROM_HISTORY";
        return param;
    }
    
    public static CameraParams createVideo(){
        CameraParams param=new CameraParams();
        // Gives [1, 1, 0, 0]. This is the only preset with withProgress true, and so the only one
        // with 0 in the last slot.
        param.ids=buildSettings(true,false,true,1);
        return param;
    }
    
    /**
     * 组装功能配置数组
     * @param mode 1 或 2 原样写入，其他值写入 0
     * @return 四项配置：[0]isSquare，[1]mode，[2]isAlbum，[3]withProgress 取反
     */
    public static int[] buildSettings(boolean isSquare,boolean isAlbum,boolean withProgress,int mode){
        // The argument order differs from the slot order: mode goes to slot 1 and isAlbum to slot
        // 2.
        int[] configs=new int[4];
        configs[0]=isSquare?1:0;
        switch (mode){
            case 1:
                configs[1]=1;
                break;
            case 2:
                configs[1]=2;
                break;
            default:
                configs[1]=0;
        }
        configs[2]=isAlbum?1:0;
        configs[3]=withProgress?0:1;
        return configs;
    }
    
    
    
}
