package net.tortara.runtopia.lib.bluetooth.callback;

public interface ISyncDataCallback {
}
