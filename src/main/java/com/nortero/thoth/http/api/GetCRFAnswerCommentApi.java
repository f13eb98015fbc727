package com.nortero.thoth.http.api;

import lib.net.http.annotation.ProjectHeader;
import lib.net.http.config.ApiRequest;

public class GetCRFAnswerCommentApi implements ApiRequest {

    @ProjectHeader
    private String ProjectId;
    private String answerId;
    private String crfId;

    @Override
    public String getPath() {
        return "edc/crfApi/getComment";
    }

    public GetCRFAnswerCommentApi setAnswerId(String answerId) {
        this.answerId = answerId;
        return this;
    }

    public GetCRFAnswerCommentApi setCrfId(String crfId) {
        this.crfId = crfId;
        return this;
    }

    public GetCRFAnswerCommentApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
