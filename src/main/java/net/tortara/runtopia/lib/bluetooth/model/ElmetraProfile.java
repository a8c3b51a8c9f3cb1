package net.tortara.runtopia.lib.bluetooth.model;

/**
 * GATT profile of the own devices (watch, shoes, foot pod): the service the app reads
 * notifications from, the service it writes commands to, and the client configuration
 * descriptor. Standard 16-bit ids on the Bluetooth base UUID.
 */
public class ElmetraProfile {
    public static final String ElmetraReadServiceUUID = "0000fee7-0000-1000-8000-00805f9b34fb";
    public static final String ElmetraReadCharacteristicUUID = "0000fec8-0000-1000-8000-00805f9b34fb";
    public static final String ElmetraWriteServiceUUID = "0000fee7-0000-1000-8000-00805f9b34fb";
    public static final String ElmetraWriteCharacteristicUUID = "0000fec7-0000-1000-8000-00805f9b34fb";
    public static final String ElmetraDescriptorUUID = "00002902-0000-1000-8000-00805f9b34fb";
}
