/*
 * Has no fields or methods, so instances carry meaning only through their type.
 */
package net.tortara.runtopia.lib.common.event;

public class ResetTrainEvent {
}
