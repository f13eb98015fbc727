package com.nortero.thoth.http.api;

import lib.net.http.config.ApiRequest;

/**
 * Has no fields, so the request carries nothing beyond its path.
 */
public class CancelAccountApi implements ApiRequest {

    @Override
    public String getPath() {
        return "system//userApi/cancellation";
    }
}
