/*
 * Enum of server hosts with a single constant, HOST_CENTER.
 */
package net.tortara.runtopia.lib.net;

public enum HostType {
    HOST_CENTER;


}
