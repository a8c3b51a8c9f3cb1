package net.tortara.runtopia.lib.instagram.model;

import java.io.Serializable;

/**
 * An Instagram user's profile as the API returns it.
 */
public class InstagramProfile implements Serializable {

    public String id;
    public String username;
    public String full_name;
    public String profile_picture;
    public String bio;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getBio() {
        return bio;
    }
}
