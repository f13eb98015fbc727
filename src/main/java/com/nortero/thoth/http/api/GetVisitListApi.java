/*
 * Requests every visit of one subject. The path is fixed; the patient id is sent as a parameter,
 * and the project id is sent as both a parameter and a header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetVisitListApi implements IRequestApi {
    private String patientId;
    private String projectId;

    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        return "project/visit/getVisitAllList";
    }


    public GetVisitListApi setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    /**
     * Writes both project fields, so the parameter and the header cannot differ.
     */
    public GetVisitListApi setProjectId(String projectId) {
        this.projectId = projectId;
        ProjectId = projectId;
        return this;
    }
}
