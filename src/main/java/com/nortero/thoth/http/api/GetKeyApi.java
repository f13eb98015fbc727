package com.nortero.thoth.http.api;

import lib.net.http.config.ApiRequest;

/**
 * Request for a key, identified only by username.
 */
public class GetKeyApi implements ApiRequest {
    private String username;


    @Override
    public String getPath() {
        return "auth/getkey";
    }

    public GetKeyApi setUsername(String username) {
        this.username = username;
        return this;
    }
}
