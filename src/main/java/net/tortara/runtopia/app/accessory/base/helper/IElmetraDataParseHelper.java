/*
 * Declares the parsing contract that turns raw shoe byte arrays into per-minute models or into a
 * list of shoe models.
 */
package net.tortara.runtopia.app.accessory.base.helper;

import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;

public interface IElmetraDataParseHelper {

    ElmetraShoesMinuteModel parseMinuteRunInfoInSporting(byte[] arr);

    ElmetraShoesMinuteModel parsePercentsInBroad(byte[] arr);

    List<ElmetraShoesModel> parseData(byte[] data);
}
