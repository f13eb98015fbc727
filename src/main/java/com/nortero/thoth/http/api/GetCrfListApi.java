/*
 * A request for the case report forms of one visit of one subject; the project id is sent both as
 * a parameter and as a header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetCrfListApi implements IRequestApi {

    private String patientId;
    private String projectId;
    @HttpHeader
    private String ProjectId;
    private String visitId;

    @Override
    public String getApi() {
        return "edc/crf/getCrfByVisitId";
    }

    public GetCrfListApi setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    /**
     * One call fills both project fields, and no other code sets them, so the two never differ.
     */
    public GetCrfListApi setProjectId(String projectId) {
        this.projectId = projectId;
        ProjectId = projectId;
        return this;
    }

    public GetCrfListApi setVisitId(String visitId) {
        this.visitId = visitId;
        return this;
    }
}
