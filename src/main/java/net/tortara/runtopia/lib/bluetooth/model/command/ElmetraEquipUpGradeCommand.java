/*
 * Adds firmware upgrade opcodes to the parent shoe command set. Each response code is its request
 * code plus 128, for example 112 becomes 240 and 116 becomes 244.
 */
package net.tortara.runtopia.lib.bluetooth.model.command;

public class ElmetraEquipUpGradeCommand extends ElmetraShoesCommand {

    /**
     * These values equal the 0x70–0x74 upgrade codes in the union command interface, written in
     * decimal.
     */
    public static final int CODE_BOOT_CHANGE = 112;
    public static final int RES_BOOT_CHANGE = 240;

    public static final int CODE_BOOT_BEGIN_UPGRADE = 113;
    public static final int RES_BOOT_BEGIN_UPGRADE = 241;

    public static final int CODE_BOOT_TRANS_DATA = 115;
    public static final int RES_BOOT_TRANS_DATA = 243;

    public static final int CODE_BOOT_TRANS_CHECK = 116;
    public static final int RES_BOOT_TRANS_CHECK = 244;

}
