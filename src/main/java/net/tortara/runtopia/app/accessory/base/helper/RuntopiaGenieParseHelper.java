/*
 * Decodes shoe sensor frames into ElmetraShoesMinuteModel by overriding two parent parsing
 * methods. Each method reads fields in sequence from a RingBuffer over the array, and multi-byte
 * values are big-endian. The order of reads is the byte layout, so moving or resizing one read
 * shifts every later field. parseMinuteModel reads a transmitted step total and six power samples
 * that it averages. parseMinuteRunInfoInSporting starts with a state byte, needs at least 20 bytes
 * and derives the step total from the three foot-zone counts.
 */
package net.tortara.runtopia.app.accessory.base.helper;

import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.common.util.BytesExt;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class RuntopiaGenieParseHelper extends ElmetraShoesGen2ParseHelper {

    public static final String TAG = "RuntopiaGenieParseHelper";

    /**
     * 每一分钟的数据
     */
    @Override
    public ElmetraShoesMinuteModel parseMinuteModel(byte[] arr) {
        ElmetraShoesMinuteModel model = new ElmetraShoesMinuteModel();
        // The reads below take 32 bytes in total: nine 2-byte fields, two 1-byte fields, then six
        // 2-byte power samples.
        RingBuffer buffer = new RingBuffer(arr);
        Logger.debug(TAG, " 当前的数据 " + PrintUtils.getString(arr));

        //总步数 2
        model.step = BytesExt.toIntBigEndian(buffer.read(2));
        //里程 2/10
        model.distance = BytesExt.toIntBigEndian(buffer.read(2)) / 10f;
        // 前脚掌步数 2
        model.frontOnStep = BytesExt.toIntBigEndian(buffer.read(2));
        // 中脚掌步数 2
        model.exceptFrontBackStep = BytesExt.toIntBigEndian(buffer.read(2));
        // 后脚掌步数 2
        model.backOnStep = BytesExt.toIntBigEndian(buffer.read(2));
        // 功率 2
        model.cachPower = BytesExt.toIntBigEndian(buffer.read(2)) / 10f;
        // 落脚时长 2
        model.touchDownTimeMs = BytesExt.toIntBigEndian(buffer.read(2));
        // 腾空时间 2
        model.soaringTimeMs = BytesExt.toIntBigEndian(buffer.read(2));
        //内旋程度 2
        model.internalRotation = BytesExt.toIntBigEndianSigned(buffer.read(2));
        // 过渡程度 1
        model.overpronation = BytesExt.toIntBigEndianSigned(buffer.read(1));
        // 跑步状态 1
        model.state = BytesExt.toIntBigEndianSigned(buffer.read(1));

        Logger.debug(TAG, " step:" + model.step + "  前：" + model.frontOnStep + " 中：" + model.exceptFrontBackStep + " 后：" + model.backOnStep);
        // 平均功率 2*6
        int[] avgPowers = new int[6];
        // The sum and the loop use the same array length, so the average always covers exactly six
        // samples.
        int sum = 0;
        for (int i = 0; i < avgPowers.length; i++) {
            avgPowers[i] = BytesExt.toIntBigEndian(buffer.read(2));
            sum += avgPowers[i];
        }
        // Integer division truncates the average: samples summing to 1003 give 167.
        model.avgPower = sum / avgPowers.length;
        Logger.info(TAG, model.toString());
        return model;
    }


    /**
     * 运动中每一分钟的数据
     */
    @Override
    public ElmetraShoesMinuteModel parseMinuteRunInfoInSporting(byte[] arr) {
        // 20 is exactly the layout read below: 1 state byte, eight 2-byte fields, 1 overpronation
        // byte and 2 rotation bytes. Extra bytes are not read.
        if (arr != null && arr.length >= 20) {
            ElmetraShoesMinuteModel model = new ElmetraShoesMinuteModel();
            RingBuffer buffer = new RingBuffer(arr);
            Logger.debug(TAG, "  当前的分钟级别数据 " + PrintUtils.getString(arr));

            // In this frame the state comes first, and overpronation comes before internal
            // rotation, the reverse of parseMinuteModel.
            model.state = buffer.readByte();
            // 步幅 2
            model.stride = BytesExt.toIntBigEndian(buffer.read(2));
            // 前脚掌步数 2
            model.frontOnStep = BytesExt.toIntBigEndian(buffer.read(2));
            // 中脚掌步数 2
            model.exceptFrontBackStep = BytesExt.toIntBigEndian(buffer.read(2));
            // 后脚掌步数 2
            model.backOnStep = BytesExt.toIntBigEndian(buffer.read(2));
            // 功率 2
            model.cachPower = BytesExt.toIntBigEndian(buffer.read(2)) / 10f;
            // 落脚时长 2
            model.touchDownTimeMs = BytesExt.toIntBigEndian(buffer.read(2));
            // 腾空时间 2
            model.soaringTimeMs = BytesExt.toIntBigEndian(buffer.read(2));
            // 平均功率 2
            model.avgPower = BytesExt.toIntBigEndian(buffer.read(2));
            // 过渡程度 1
            model.overpronation = BytesExt.toIntBigEndianSigned(buffer.read(1));
            //内旋程度 2
            model.internalRotation = BytesExt.toIntBigEndianSigned(buffer.read(2));

            // This frame carries no step total, so it is the sum of the zone counts: 30 front + 50
            // middle + 20 back gives 100.
            model.step = model.frontOnStep + model.exceptFrontBackStep + model.backOnStep;
            Logger.debug(TAG, "  步数计算 前：" + model.frontOnStep + "  中：" + model.exceptFrontBackStep + " 后：" + model.backOnStep + "  总：" + model.step);
            Logger.info(TAG, model.toString());
            return model;
        } else {
            Logger.debug(TAG, "parseMinuteRunInfoInSporting, but arr size is wrong, arr=" + PrintUtils.getString(arr));
        }
        // Null or arrays shorter than 20 bytes give null, so callers must check for it.
        return null;
    }
}
