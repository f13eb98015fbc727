/*
 * Requests subject counts per group for one project. Its id is the final path segment and also a
 * header, so it must be set first.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetSubjectsGroupNumApi implements IRequestApi {
    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        return "edc/patient/patient-group/" + ProjectId ;
    }

    public GetSubjectsGroupNumApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
