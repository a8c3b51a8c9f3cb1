/*
 * Declares request opcodes and their paired response opcodes for the shoe devices. Each response
 * is its request with the high bit set, for example 0x10 becomes 0x90 and 0x0f becomes 0x8f.
 */
package net.tortara.runtopia.lib.bluetooth.model.command;

/**
 * @description: elmetra & KM1
 */

public interface UnionShoesCommand {

    /**
     * 切换数据仓
     */
    int COD_SWITCH_WARE = 0x10;

    int RES_SWITCH_WARE = 0x90;

    /**
     * 读取数据仓大小
     */
    int COD_READ_SIZE_WARE = 0x0f;

    int RES_READ_SIZE_WARE = 0x8f;

    /**
     * 清空数据仓
     */
    int COD_CLEAR_DATA = 0x12;

    int RES_CLEAR_DATA = 0x92;

    /**
     * 升级准备
     */
    int COD_READY_UPGRADE = 0x70;

    /**
     * The upgrade steps go from preparing (0x70) to connecting, sending the file and checking
     * (0x74).
     */
    int RES_READY_UPGRADE = 0xf0;

    /**
     * 建立连接
     */
    int COD_CONN_UPGRADE = 0x71;

    int RES_CONN_UPGRADE = 0xf1;

    /**
     * 发送升级文件
     */
    int COD_SEND_UPGRADE = 0x73;

    int RES_SEND_UPGRADE = 0xf3;

    /**
     * 校验升级
     */
    int COD_CHECK_UPGRADE = 0x74;

    int RES_CHECK_UPGRADE = 0xf4;

}
