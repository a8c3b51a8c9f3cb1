/*
 * Stand-in for the CytaTro paid-survey SDK (an outside survey service these machines cannot
 * reach); written from the app's calls, not the SDK's code. It keeps what the app configures and
 * answers as a service with no survey on offer: showing surveys fails with a reason, and there are
 * no rewards to hand out.
 */
package com.cytatro.sdk;

import android.content.Context;

import com.cytatro.sdk.callback.GetRewardsCallback;
import com.cytatro.sdk.callback.StartSurveysCallback;
import com.cytatro.sdk.model.Reward;

import java.util.ArrayList;
import java.util.List;

public final class CytaTro {
    private static final CytaTro INSTANCE = new CytaTro();

    private String appId;
    private String userId;
    private boolean debug;
    private int primaryColor;
    private int textColor;
    private String title = "";

    private CytaTro() {
    }

    public static CytaTro getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String secretKey, boolean debug, String userId) {
        this.appId = appId;
        this.userId = userId;
        this.debug = debug;
    }

    public synchronized boolean isInitialized() {
        return appId != null && userId != null;
    }

    public synchronized void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public synchronized void setTextColor(int color) {
        textColor = color;
    }

    public synchronized void setTitle(String text) {
        title = text == null ? "" : text;
    }

    /** Opens the survey wall; here no survey is ever on offer. */
    public void showSurveys(Context context, StartSurveysCallback callback) {
        if (callback == null) return;
        if (!isInitialized()) {
            callback.onFail("not initialized");
        } else {
            callback.onFail("no surveys available");
        }
    }

    /** Hands the rewards earned since the last call to the callback; none are ever earned here. */
    public void fetchRewards(GetRewardsCallback callback) {
        if (callback == null) return;
        if (!isInitialized()) {
            callback.onFailToLoadRewards(new IllegalStateException("not initialized"));
            return;
        }
        List<Reward> rewards = new ArrayList<>();
        callback.handleRewards(rewards);
    }
}
