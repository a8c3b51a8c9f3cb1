/*
 * Turns a pending AccountManager token request into a Google login step. doInBackground blocks on
 * the future off the main thread and returns the auth token string, or null on cancellation, I/O
 * or authenticator failure. onPostExecute then runs on the main thread. With a token it sets a
 * Bearer auth header through NetUtil and starts GetGoogleUserInfoTask with that token. With no
 * token, or when that request reports an error or a data error, it calls
 * loginManager.handleGoogleLoginFailure().
 */
package net.tortara.http.task.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.volley.VolleyError;

import java.io.IOException;

import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.user.GetGoogleUserInfoTask;
import net.tortara.manager.BlastLoginManager;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;

/**
 * The three fields are set only by the constructor and are read later by the two AsyncTask
 * callbacks.
 */
public class GetGoogleAccountToken extends AsyncTask {
    AccountManagerFuture<Bundle> accountFuture;
    BlastLoginManager loginManager;
    Account account;

    public GetGoogleAccountToken(AccountManagerFuture<Bundle> accountFuture, BlastLoginManager loginManager, Account account) {
        this.accountFuture = accountFuture;
        this.loginManager = loginManager;
        this.account = account;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Logger.log("verifyCheckClick", "doInBackground");

        try {
            // getResult() blocks until the account manager finishes, which is why it runs in
            // doInBackground. The token is read from the KEY_AUTHTOKEN entry of the result bundle.
            Bundle bundle = accountFuture.getResult();
            return bundle.getString(AccountManager.KEY_AUTHTOKEN);
        } catch (OperationCanceledException e) {
            Logger.log("verifyCheckClick", "OperationCanceledException");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.log("verifyCheckClick", "IOException");
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            Logger.log("verifyCheckClick", "AuthenticatorException");
            e.printStackTrace();
        }
        // Each of the three caught exceptions falls through to here. It is only logged, so
        // onPostExecute sees null and reports a failure.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        Logger.log("verifyCheckClick", "google  token received::" + (o != null));
        if (o != null) {
            GetGoogleUserInfoTask getGoogleUserInfoTask = new GetGoogleUserInfoTask(o.toString());
            // The auth header is set before the user-info request starts, and it holds the same
            // token that is passed to GetGoogleUserInfoTask.
            NetUtil.setAuthHeader("Bearer " + o.toString());
            getGoogleUserInfoTask.doJsonArrRequest(0, MyApplication.getInstance(), null, new ICallBack() {
                @Override
                public <T> void onSuccess(T response, String requestFlag) {
                    // A successful response is only logged here; no loginManager method is called
                    // on this path.
                    Logger.log("json", "response:" + response.toString());

                }

                @Override
                public void onError(VolleyError error) {
                    loginManager.handleGoogleLoginFailure();
                }

                @Override
                public <T> void onDataError(T response, String requestFlag) {
                    loginManager.handleGoogleLoginFailure();
                }
            });
        } else {
            Logger.log("verifyCheckClick", "null token");
            loginManager.handleGoogleLoginFailure();
        }
    }
}
