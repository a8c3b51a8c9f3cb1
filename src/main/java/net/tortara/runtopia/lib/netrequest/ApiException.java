/*
 * Unchecked exception whose message is a non-OK response status.
 */
package net.tortara.runtopia.lib.netrequest;

/**
 * <p>Description: 自定义异常 </p>
 *
 */

public class ApiException extends RuntimeException {

    public ApiException(String resultCode) {
        super(resultCode);
    }
}
