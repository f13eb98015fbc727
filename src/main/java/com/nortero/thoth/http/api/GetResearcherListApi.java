/*
 * Requests the PI user list for one site of a project: both ids go into the path, and the project
 * id is also sent as a header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetResearcherListApi implements IRequestApi {
    private String siteId;

    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        // With project "7" and site "3" this gives "project/user/getPI/7/3"; an id left unset
        // appears as the text "null".
        return "project/user/getPI/"+ProjectId+"/"+siteId;
    }

    public GetResearcherListApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }

    public GetResearcherListApi setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }
}
