package com.igaworks.v2.core;

/**
 * The backend's URLs. When the system property abx.server is set, every URL starts with it
 * instead of the production host.
 */
public class BackendUrls {
    /**
     * Read once when the class loads. Setting the property afterwards does not change the URLs
     * below.
     */
    private static final String SERVER = System.getProperty("abx.server");

    /** GDPR request */
    public static final String GDPR_REQUEST = url("https://gdpr.tracker.example", "/gdpr/request");
    /** Deferred deeplink; the app key is appended. */
    public static final String DEFERRED_DEEPLINK = url("https://deeplink.tracker.example", "/deeplink/deferred");
    /** App config, formatted with the app key. */
    public static final String APP_CONFIG = url("https://config.tracker.example", "/config/%s/config.json");
    /** Event upload */
    public static final String EVENTS = url("https://event.tracker.example", "/events");

    private static String url(String host, String path) {
        // Only the host is swapped and the path is appended as is, so abx.server should not end
        // with "/".
        return (SERVER == null ? host : SERVER) + path;
    }
}
