package com.nortero.thoth.http.api;

import lib.net.http.annotation.ProjectHeader;
import lib.net.http.config.ApiRequest;

/**
 * Lists CRFs for one patient's visit; patientId and visitId are plain fields.
 */
public class GetCrfListApi implements ApiRequest {

    private String patientId;
    private String projectId;
    @ProjectHeader
    private String ProjectId;
    private String visitId;

    @Override
    public String getPath() {
        return "edc/crf/getCrfByVisitId";
    }

    public GetCrfListApi setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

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
