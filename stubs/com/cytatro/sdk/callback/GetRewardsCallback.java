/*
 * Stand-in (survey SDK callback, from the app's calls): rewards earned, or why none could be read.
 */
package com.cytatro.sdk.callback;

import com.cytatro.sdk.model.Reward;

import java.util.List;

public interface GetRewardsCallback {
    boolean handleRewards(List<Reward> rewards);

    void onFailToLoadRewards(Throwable exception);
}
