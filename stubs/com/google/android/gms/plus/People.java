/*
 * Stand-in written for this project: replaces the People interface of the Google+ API
 * (play-services-plus, which no registry serves).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People {

    /** The signed-in user's Google+ profile, or null when there is none. */
    Person getCurrentPerson(GoogleApiClient googleApiClient);
}
