/*
 * Declares an empty class with no members or behaviour.
 */
package net.tortara.runtopia.lib.common.receiver;

public class InstallReceiver {
}
