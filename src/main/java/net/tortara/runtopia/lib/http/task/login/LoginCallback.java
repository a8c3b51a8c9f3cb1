/*
 * Callback for the outcome of a login: success with UserInfo, failure with a message, or
 * cancellation.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.model.UserInfo;

/**
 * login callback class
 */
public interface LoginCallback {
    void loginSuccess(UserInfo info);

    void loginFail(String msg);

    void loginCancel();
}
