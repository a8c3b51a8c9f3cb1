// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.exceptions;

/**
 * Thrown when a LitePal operation fails, with the SQLite or reflection error as its cause.
 */
public class DataSupportException extends RuntimeException {

    public DataSupportException(String message) {
        super(message);
    }

    public DataSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
