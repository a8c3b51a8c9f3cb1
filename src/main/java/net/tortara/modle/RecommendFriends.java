/*
 * Groups recommended users into three lists of FollowUser, named facebook, city and random; the
 * fields are public and also exposed through getters and setters, and the class is Serializable.
 */
package net.tortara.modle;

import java.io.Serializable;
import java.util.List;

public class RecommendFriends implements Serializable {
    public List<FollowUser> facebook;
    public List<FollowUser> city;
    public List<FollowUser> random;

    public List<FollowUser> getFacebook() {
        return facebook;
    }

    public void setFacebook(List<FollowUser> facebook) {
        this.facebook = facebook;
    }

    public List<FollowUser> getCity() {
        return city;
    }

    public void setCity(List<FollowUser> city) {
        this.city = city;
    }

    public List<FollowUser> getRandom() {
        return random;
    }

    public void setRandom(List<FollowUser> random) {
        this.random = random;
    }
}
