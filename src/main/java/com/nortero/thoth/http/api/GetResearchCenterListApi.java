package com.nortero.thoth.http.api;

import lib.net.http.annotation.ProjectHeader;
import lib.net.http.config.ApiRequest;

public class GetResearchCenterListApi implements ApiRequest {
    @ProjectHeader
    private String ProjectId;

    @Override
    public String getPath() {
        // The same ProjectId goes in the header and at the end of the path. If it is unset, the
        // path ends in "null".
        return "project/organization/getPatientListOrg/"+ProjectId;
    }

    public GetResearchCenterListApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
