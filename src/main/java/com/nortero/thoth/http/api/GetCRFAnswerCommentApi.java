/*
 * A request for the comments on one answer of a case report form. It names the answer and the form
 * by id and sends the project id only as a header. Setters return this for chaining.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetCRFAnswerCommentApi implements IRequestApi {

    @HttpHeader
    private String ProjectId;
    private String answerId;
    private String crfId;

    @Override
    public String getApi() {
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
