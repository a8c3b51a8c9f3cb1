/*
 * Empty class: it declares no members and does nothing on its own.
 */
package net.tortara.runtopia.lib.common.net;

public class MyGlideModule {
}
