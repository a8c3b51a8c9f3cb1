/*
 * Single-method callback whose generic method accepts a value of any type.
 */
package net.tortara.runtopia.lib.common.util;

public interface BCallback {

	<T> void onCallback(T t);

}
