/*
 * A request with no fields; everything it sends is fixed in the path text that getApi returns.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class GetMechanismListApi implements IRequestApi {


    @Override
    public String getApi() {
        return "system/mechanism/listByMechanismName?mechanismName=";
    }
}
