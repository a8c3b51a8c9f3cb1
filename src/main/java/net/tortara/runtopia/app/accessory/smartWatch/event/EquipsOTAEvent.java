/*
 * Empty class with no fields or methods.
 */
package net.tortara.runtopia.app.accessory.smartWatch.event;

public class EquipsOTAEvent {
}
