package com.belvilio.sdk.config;

/**
 * The platform server's address, set by applicationOnCreate(app, serverHost).
 */
public class ApiConfig {

    private static String apiHost = "";

    /**
     * Keeps the host with one trailing slash, so paths can be appended.
     */
    public static void setApiHost(String host) {
        if (host == null) {
            host = "";
        }
        // Example: "host" becomes "host/", and "host/" stays as it is. An empty host stays empty,
        // so the URLs below are then bare paths such as "float/home".
        apiHost = host.endsWith("/") || host.isEmpty() ? host : host + "/";
    }

    public static String getApiHost() {
        return apiHost;
    }

    /**
     * The float ball's web page.
     */
    public static String getFloatViewUrl() {
        return apiHost + "float/home";
    }

    /**
     * The page of the maker's other games.
     */
    public static String getMoreGameUrl() {
        return apiHost + "games/more";
    }

    /**
     * The invite landing page; it already carries a query, so callers append "&key=value".
     */
    public static String getInviteShareUrl() {
        return apiHost + "invite/share?channel=link";
    }
}
