/*
 * Stand-in written for this project: the People behind Plus.PeopleApi (play-services-plus, which
 * no registry serves). No Google+ service exists on this host, so there is never a current person.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

final class NoPeople implements People {

    @Override
    public Person getCurrentPerson(GoogleApiClient googleApiClient) {
        return null;
    }
}
