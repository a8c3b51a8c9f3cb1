/*
 * Carries only the id returned when a measured result is posted.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.bean;

public class BfsPostResult {
    public String id;
}
