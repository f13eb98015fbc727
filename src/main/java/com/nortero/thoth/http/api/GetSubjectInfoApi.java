package com.nortero.thoth.http.api;

import f.j.d.f.a_2;
import f.j.d.i.c_2;

public class GetSubjectInfoApi implements c_2 {

    /**
     * Final and set only by the constructor, so one instance always names the same subject.
     */
    private final String subjectId;

    @a_2
    private String ProjectId;

    public GetSubjectInfoApi(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public String a() {
        // A null subjectId gives the path "edc/patient/null".
        return "edc/patient/" + subjectId ;
    }

    public GetSubjectInfoApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
