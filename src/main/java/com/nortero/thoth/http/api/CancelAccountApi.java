/*
 * A request with no parameters that targets the account-cancellation path.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class CancelAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "system//userApi/cancellation";
    }
}
