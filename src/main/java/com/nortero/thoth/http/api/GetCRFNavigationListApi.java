package com.nortero.thoth.http.api;

import lib.net.http.annotation.ProjectHeader;
import lib.net.http.config.ApiRequest;

public class GetCRFNavigationListApi implements ApiRequest {

    private String patientId;
    @ProjectHeader
    private String ProjectId;

    public GetCRFNavigationListApi(String patientId){
        this.patientId=patientId;
    }

    @Override
    public String getPath() {
        // patientId is appended to the path as it is, so "42" gives "edc/crf/crfNav/42". A null id
        // gives "edc/crf/crfNav/null".
        return "edc/crf/crfNav/"+patientId;
    }

    public GetCRFNavigationListApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
