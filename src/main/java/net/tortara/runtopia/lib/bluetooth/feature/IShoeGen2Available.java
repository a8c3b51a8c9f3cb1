/*
 * Declares foot selection, restart and state-query operations for a shoe device, all void.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;

public interface IShoeGen2Available {
    /**
     * 设置习惯运动的左右脚标号
     */
   void setLeftRightFoot(int foot);

    /**
     * 开始运动，用于设备切断电源后重新开始运动
     */
   void setRestart();

    /**
     * 获取鞋子状态信息
     */
   void doGetShoesState();

   /**
    * Unlike the other methods, it takes the device object as its argument.
    */
   void getMinRunState(ElmetraHealthDevice elmetraHealthDevice);

}
