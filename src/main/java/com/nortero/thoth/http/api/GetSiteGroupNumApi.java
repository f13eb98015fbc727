/*
 * Requests site-group counts for one project. The project id is both the last path segment and a
 * header, so set it before the path is read.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetSiteGroupNumApi implements IRequestApi {
    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        return "edc/patient/site-group/"+ProjectId;
    }

    public GetSiteGroupNumApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
