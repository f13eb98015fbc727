package com.nortero.thoth.http.api;

import f.j.d.f.a_2;
import f.j.d.i.c_2;

public class GetResearcherListApi implements c_2 {
    private String siteId;

    @a_2
    private String ProjectId;

    @Override
    public String a() {
        // Project id comes before site id in the path. Either one left unset shows up in the path
        // as the text "null".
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
