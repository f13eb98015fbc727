package com.nortero.thoth.http.api;

import lib.net.http.annotation.ProjectHeader;
import lib.net.http.config.ApiRequest;

public class GetProjectGroupNumApi implements ApiRequest {

    @ProjectHeader
    private String ProjectId;

    @Override
    public String getPath() {
        // ProjectId is both the header field and the last path segment. If it was never set, the
        // path ends in "null".
        return "edc/patient/project-group/"+ProjectId;
    }

    public GetProjectGroupNumApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
