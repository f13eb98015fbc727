/*
 * Username and password login request. The path is fixed, so all four fields travel as request
 * parameters.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class LoginByAccountApi implements IRequestApi {
    private String username;
    private String password;
    /**
     * Fixed codes sent with every login; they are final and have no setters.
     */
    private final Integer clientType = 2;
    private final Integer osType = 2;

    @Override
    public String getApi() {
        return "auth/login";
    }

    public LoginByAccountApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginByAccountApi setUsername(String username) {
        this.username = username;
        return this;
    }
}
