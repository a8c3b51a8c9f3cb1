/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

public interface IGenieAvalilable {

}
