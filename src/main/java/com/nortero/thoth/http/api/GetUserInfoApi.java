package com.nortero.thoth.http.api;

import f.j.d.f.a_2;
import f.j.d.i.c_2;

public class GetUserInfoApi implements c_2 {
    @a_2
    private String ProjectId;

    @Override
    public String a() {
        // The path is fixed. ProjectId is stored but never enters the URL.
        return "system/user/getInfo";
    }

    public GetUserInfoApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
