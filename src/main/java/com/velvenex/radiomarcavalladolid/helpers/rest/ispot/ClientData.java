/*
 * Gson model of the client data reply, filled by field name; only status, the stream and RSS URLs,
 * the analytics id and the slogan are exposed.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest.ispot;

public class ClientData {
    String status;

    @Deprecated
    String android_minimum_os;
    @Deprecated
    String android_last_version;
    @Deprecated
    String android_improvements;

    String url_streaming;
    String url_rss;
    String id_analytics;
    String slogan;

    /**
     * The check is case-insensitive, so OK, Ok and ok all pass; a missing status fails.
     */
    public boolean isOK() {
        return status != null && status.toLowerCase().equals("ok");
    }

    public String getStreamingURL() {
        return url_streaming;
    }

    public String getAnalyticsID() {
        return id_analytics;
    }

    public String getRSSURL() {
        return url_rss;
    }

    public String getRadioSlogan() {
        return slogan;
    }
}
