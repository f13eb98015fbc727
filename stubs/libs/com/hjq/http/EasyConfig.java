// Stand-in for EasyHttp's EasyConfig: the global settings every request uses (client, server).
package com.hjq.http;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig config;

    private final OkHttpClient client;
    private String server = "";

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (config == null) {
            throw new IllegalStateException("EasyConfig has not been set: call EasyConfig.with(client)...into() first");
        }
        return config;
    }

    /** Base URL that request paths are appended to, e.g. "http://127.0.0.1:18686/" */
    public EasyConfig setServer(String server) {
        this.server = server;
        return this;
    }

    /** Makes this the configuration of all requests */
    public void into() {
        config = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public String getServer() {
        return server;
    }
}
