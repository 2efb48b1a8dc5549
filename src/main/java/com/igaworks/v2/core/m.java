package com.igaworks.v2.core;

/**
 * The backend's URLs. When the system property abx.server is set, every URL starts with it
 * instead of the production host.
 */
public class m {
    private static final String a = System.getProperty("abx.server");

    /** GDPR request */
    public static final String m = b("https://gdpr.tracker.example", "/gdpr/request");
    /** Deferred deeplink; the app key is appended. */
    public static final String n = b("https://deeplink.tracker.example", "/deeplink/deferred");
    /** App config, formatted with the app key. */
    public static final String s = b("https://config.tracker.example", "/config/%s/config.json");
    /** Event upload */
    public static final String t = b("https://event.tracker.example", "/events");

    private static String b(String host, String path) {
        return (a == null ? host : a) + path;
    }
}
