/*
 * Stand-in written for this project: replaces the Person profile of the Google+ API
 * (play-services-plus, which no registry serves).
 */
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    int getGender();

    String getUrl();
}
