package com.nortero.thoth.http.api;

import lib.net.http.config.ApiRequest;

public class GetProjectListApi implements ApiRequest {

    @Override
    public String getPath() {
        // The module filter is fixed to EDC in the path and cannot be changed per request.
        return "project/project/getProjectList?moduleName=EDC";
    }
}
