/*
 * Holds one reward as public fields and compares rewards on all four, with labels compared through
 * TextUtils.equals so two null labels match.
 */
package com.cytatro.sdk.model;

import android.text.TextUtils;

public class Reward {
    public long rewardId;
    public float amount;
    public String label;
    public int count;

    public Reward(long rewardId, float amount, String label, int count) {
        this.rewardId = rewardId;
        this.amount = amount;
        this.label = label;
        this.count = count;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Reward)) return false;
        Reward reward = (Reward) obj;
        return reward.rewardId == rewardId &&
                reward.amount == amount &&
                TextUtils.equals(reward.label, label) &&
                reward.count == count;
    }

    @Override
    public int hashCode() {
        // Hashes on the id alone, cast to int, so equal rewards share a hash.
        return (int) rewardId;
    }
}
