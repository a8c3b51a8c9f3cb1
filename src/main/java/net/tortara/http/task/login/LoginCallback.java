/*
 * Callback contract for a login attempt, with separate outcomes for success with the user's info,
 * failure with a message, and cancellation.
 */
package net.tortara.http.task.login;

import net.tortara.modle.UserInfo;

public interface LoginCallback {
    public void loginSuccess(UserInfo userInfo);
    public void loginFail(String errorMsg);
    public void loginCancel();
}
