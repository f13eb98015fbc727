package com.nortero.thoth.http.api;

import f.j.d.f.a_2;
import f.j.d.i.c_2;

public class GetVisitListApi implements c_2 {
    private String patientId;
    private String projectId;

    @a_2
    private String ProjectId;

    @Override
    public String a() {
        return "project/visit/getVisitAllList";
    }


    public GetVisitListApi setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public GetVisitListApi setProjectId(String projectId) {
        this.projectId = projectId;
        // Both fields get the same value, so projectId and ProjectId never differ after this call.
        ProjectId = projectId;
        return this;
    }
}
