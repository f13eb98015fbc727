/*
 * A request whose project id goes both into the path and, through @HttpHeader, into a header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetProjectGroupNumApi implements IRequestApi {

    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        // Reads ProjectId when getApi is called, so setProjectId must run first or the path ends
        // in the text null.
        return "edc/patient/project-group/"+ProjectId;
    }

    public GetProjectGroupNumApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
