/*
 * A request for the organizations of one project; the project id goes into both the path and a
 * header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetResearchCenterListApi implements IRequestApi {
    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        // The path is built from ProjectId when getApi is called, so setProjectId must come first
        // or the path ends in the text null.
        return "project/organization/getPatientListOrg/"+ProjectId;
    }

    public GetResearchCenterListApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
