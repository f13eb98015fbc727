package com.nortero.thoth.http.api;

import lib.net.http.annotation.ProjectHeader;
import lib.net.http.config.ApiRequest;

public class GetCRFAnswerDataApi implements ApiRequest {
    @ProjectHeader
    private String ProjectId;
    private String crfId;

    @Override
    public String getPath() {
        return "edc/crfApi/getCrfInfo";
    }

    public GetCRFAnswerDataApi setCrfId(String crfId) {
        this.crfId = crfId;
        return this;
    }

    public GetCRFAnswerDataApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
