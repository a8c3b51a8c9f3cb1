package net.tortara.gcm;

/**
 * Preference key and broadcast action used by the GCM registration.
 */
public class QuickstartPreferences {

    /**
     * This local broadcast action is sent after every registration attempt, whether or not it
     * succeeded.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
