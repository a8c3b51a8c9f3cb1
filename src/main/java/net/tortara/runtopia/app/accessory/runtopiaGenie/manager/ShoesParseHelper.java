/*
 * Computes a 16-bit CRC over buf[0..len) one byte at a time. Passing an earlier result as startPos
 * continues that CRC.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.manager;

public class ShoesParseHelper {
    /**
     * 获取CRC校验码
     * 
     * @param buf 数据
     * @param len 数据长度
     * @param startPos 初始CRC值，为0时使用0xFFFF
     * @return CRC校验码
     */
    public static int CalCrc(byte[] buf, int len, int startPos) {
        int iCurByte, iCRCTemp;
        int iCRC = startPos;
		/*
		 * crc为0时，生成crc
		 */
        if (iCRC == 0) {
            // A start of 0 seeds 0xFFFF, so a chained running CRC that happens to be 0 is also
            // reseeded.
            iCRC = 0xFFFF;
        }

        for (int i = 0; i < len; i++) {
            iCurByte = buf[i] & 0xFF;
            iCRCTemp = (iCRC >> 8 & 0xFF | iCRC << 8 & 0xFF00) ^ iCurByte;
            iCRCTemp ^= (iCRCTemp & 0xFF) >> 4;
            iCRCTemp ^= iCRCTemp << 8 << 4;
            iCRCTemp ^= (iCRCTemp & 0xFF) << 4 << 1;
            iCRC = iCRCTemp;
        }

        // The shift by 12 can set bits above bit 15, so the mask keeps the result within
        // 0..0xFFFF.
        return iCRC&0xffff;
    }
}
