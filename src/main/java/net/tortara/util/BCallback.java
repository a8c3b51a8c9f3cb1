/*
 * Single-method callback receiving one result of any caller-chosen type.
 */
package net.tortara.util;

public interface BCallback {
    <T> void onCallback(T bean);
}
