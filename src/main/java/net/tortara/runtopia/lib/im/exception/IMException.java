/*
 * Checked exception for instant-messaging errors that carries only a message.
 */
package net.tortara.runtopia.lib.im.exception;

public class IMException extends Exception {
    public IMException(String message) {
        super(message);
    }
}
