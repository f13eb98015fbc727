package pgy.analytics.model;

/**
 * A plain holder with no BaseData map, so it is not serialized by toJsonString.
 */
public class SessionRecord {
    public String sessionId;
    public String appId;
    public long timestamp;
    public String token;

    /**
     * sessionId stays null with this constructor until setSessionId is called.
     */
    public SessionRecord(String appId, long timestamp, String token) {
        this.appId = appId;
        this.timestamp = timestamp;
        this.token = token;
    }

    public SessionRecord(String appId, String sessionId, long timestamp, String token) {
        this.appId = appId;
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public long getTimestamp() {
        return timestamp;
    }
}
