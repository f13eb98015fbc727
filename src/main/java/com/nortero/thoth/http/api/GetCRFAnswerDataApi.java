/*
 * A request for the details of one case report form, chosen by crfId; the project id goes only in
 * a header, and setters return this for chaining.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetCRFAnswerDataApi implements IRequestApi {
    @HttpHeader
    private String ProjectId;
    private String crfId;

    @Override
    public String getApi() {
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
