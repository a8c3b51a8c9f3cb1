package net.tortara.runtopia.lib.instagram.rest;

/**
 * Where the Instagram sign-in runs: the OAuth host, the API host, the app's client id and the
 * address Instagram sends the user back to. Each has a default that the system properties
 * instagram.auth.url, instagram.api.url, instagram.client.id and instagram.redirect.uri replace,
 * so a run can point the sign-in at a stand-in host.
 */
public class InstagramConfig {

    public static final String DEFAULT_AUTH_URL = "https://api.instagram.com/";
    public static final String DEFAULT_API_URL = "https://api.instagram.com/";
    public static final String DEFAULT_REDIRECT_URI = "https://localhost/instagram/redirect";
    public static final String DEFAULT_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";

    private static InstagramConfig instance;

    public String clientId;
    public String redirectUri;

    private InstagramConfig() {
        clientId = System.getProperty("instagram.client.id", DEFAULT_CLIENT_ID);
        redirectUri = System.getProperty("instagram.redirect.uri", DEFAULT_REDIRECT_URI);
    }

    public static synchronized InstagramConfig getInstance() {
        if (instance == null) {
            instance = new InstagramConfig();
        }
        return instance;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getAuthBaseUrl() {
        return withSlash(System.getProperty("instagram.auth.url", DEFAULT_AUTH_URL));
    }

    public String getApiBaseUrl() {
        return withSlash(System.getProperty("instagram.api.url", DEFAULT_API_URL));
    }

    /** The page where the user signs in and allows the app; it redirects with the token. */
    public String getAuthorizationUrl() {
        return getAuthBaseUrl() + "oauth/authorize/?client_id=" + clientId
                + "&redirect_uri=" + redirectUri + "&response_type=token";
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
