package net.tortara.runtopia.lib.bluetooth.odm;

/**
 * What a firmware update sends besides the image: the image file and which names and addresses
 * the device should take over.
 */
public class OtaConfig {
    public String otaFile;
    public boolean clearUserData;
    public boolean updateBtName;
    public String btName;
    public boolean updateBleName;
    public String bleName;
    public boolean updateBtAddress;
    public String btAddress;
    public boolean updateBleAddress;
    public String bleAddress;
}
