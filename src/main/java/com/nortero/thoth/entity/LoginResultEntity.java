package com.nortero.thoth.entity;

/**
 * The token a successful login returns.
 */
public class LoginResultEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
