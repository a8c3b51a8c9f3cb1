/*
 * Finishes a Google sign-in step off the main thread. doInBackground blocks on the
 * AccountManagerFuture until the auth token arrives and returns it. It returns null if the request
 * was cancelled, failed on I/O or was rejected by the authenticator. onPostExecute then runs on
 * the UI thread with that result. With a token, it hands a Bearer value to NetUtil and issues a
 * GET for the Google user profile. With null, or when that GET reports a data or network error, it
 * tells the BlastLoginManager that the login failed.
 */
package net.tortara.runtopia.lib.http.task.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;

import net.tortara.runtopia.app.login.service.BlastLoginManager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.user.GetGoogleUserInfoTask;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 *
 * 类概述:
 * 1. 在后台取得Google授权token
 * 2. 用授权token请求Google用户信息,取不到token时通知登录管理器
 */
public class GetGoogleAccountToken extends AsyncTask {
    public AccountManagerFuture<Bundle> tokenFuture;
    public BlastLoginManager loginManager;
    public Account account;

    public GetGoogleAccountToken(AccountManagerFuture<Bundle> tokenFuture, BlastLoginManager loginManager, Account account) {
        this.tokenFuture = tokenFuture;
        this.loginManager = loginManager;
        this.account = account;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Logger.debug("verifyCheckClick", "doInBackground");
        try {
            // getResult blocks until the account manager responds, so this call belongs in
            // doInBackground and not on the main thread.
            String token = tokenFuture.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            return token;
        } catch (OperationCanceledException e) {
            Logger.debug("verifyCheckClick", "OperationCanceledException");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.debug("verifyCheckClick", "IOException");
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            Logger.debug("verifyCheckClick", "AuthenticatorException");
            e.printStackTrace();
        }
        // This line is reached only after one of the three caught exceptions, and the null result
        // sends onPostExecute down its failure branch.
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        Logger.debug("verifyCheckClick", "google  token::" + (o != null ? "received" : "null"));
        if (o != null) {
            BaseHttpTask baseHttpTask = new GetGoogleUserInfoTask(o.toString());
            // The token is passed to NetUtil with a Bearer prefix before the request below is
            // issued.
            NetUtil.setAuthToken("Bearer " + o.toString());
            // Success only logs the response, and data or network errors are reported to
            // loginManager as a login failure.
            baseHttpTask.doJsonArrRequest(Request.Method.GET, MyApplication.getInstance(),null, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String method) {
                    Logger.debug("json","response:" + t.toString());
                }

                @Override
                public <T> void onDataError(T t, String method) {
                    loginManager.notifyLoginFailure();
                }

                @Override
                public void onError(VolleyError error) {
                    loginManager.notifyLoginFailure();
                }
            });

        } else {
            // Without a token the sign-in cannot continue, so the manager is told of the failure.
            Logger.debug("verifyCheckClick", "null token");
            loginManager.notifyLoginFailure();
        }
    }
}
