package com.nortero.thoth.http.api;

import f.j.d.f.a_2;
import f.j.d.i.c_2;

public class GetSubjectFileApi implements c_2 {
    private String userFileId;

    @a_2
    private String ProjectId;

    @Override
    public String a() {
        // Only userFileId goes into the path. ProjectId is kept in its field and never reaches the
        // URL.
        return "edc/api/" + userFileId;
    }

    public GetSubjectFileApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }

    public GetSubjectFileApi setUserFileId(String userFileId) {
        this.userFileId = userFileId;
        return this;
    }
}
