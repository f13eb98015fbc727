/*
 * Logout request: the path is fixed and there are no fields, so no parameters are sent.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class LogoutApi implements IRequestApi {
    @Override
    public String getApi() {
        return "auth/logout";
    }
}
