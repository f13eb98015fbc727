package com.nortero.thoth.http.api;

import lib.net.http.config.ApiRequest;

public class GetMechanismListApi implements ApiRequest {


    @Override
    public String getPath() {
        // The query string is fixed in the path and the class has no fields, so no mechanism name
        // can be supplied.
        return "system/mechanism/listByMechanismName?mechanismName=";
    }
}
