/*
 * A request to the auth/getkey path that carries only a username, with a setter that supports
 * chaining.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class GetKeyApi implements IRequestApi {
    private String username;


    @Override
    public String getApi() {
        return "auth/getkey";
    }

    public GetKeyApi setUsername(String username) {
        this.username = username;
        return this;
    }
}
