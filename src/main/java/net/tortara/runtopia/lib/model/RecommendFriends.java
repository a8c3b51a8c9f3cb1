/*
 * Groups recommended users from three sources, city, Facebook and random, into one Serializable
 * result, each source held as its own FollowUser list.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

public class RecommendFriends implements Serializable {
    /**
     * Each list stays null until its setter is called, so callers should check before iterating.
     */
    public List<FollowUser> city;

    public List<FollowUser> facebook;

    public List<FollowUser> random;

    public List<FollowUser> getCity() {
        return city;
    }

    public List<FollowUser> getFacebook() {
        return facebook;
    }

    public List<FollowUser> getRandom() {
        return random;
    }

    public void setCity(List<FollowUser> city) {
        this.city = city;
    }

    public void setFacebook(List<FollowUser> facebook) {
        this.facebook = facebook;
    }

    public void setRandom(List<FollowUser> random) {
        this.random = random;
    }
}
