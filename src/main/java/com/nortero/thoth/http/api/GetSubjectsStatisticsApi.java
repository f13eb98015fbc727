package com.nortero.thoth.http.api;

import f.j.d.f.a_2;
import f.j.d.i.c_2;

public class GetSubjectsStatisticsApi implements c_2 {
    @a_2
    private String ProjectId;

    @Override
    public String a() {
        // The path ends with the project id. If it is unset, the path ends with the text "null".
        return "edc/patient/statistics/" + ProjectId ;
    }

    public GetSubjectsStatisticsApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
