/*
 * Requests one subject's details. The subject id is fixed when the object is built and forms the
 * path; the project id goes in a header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetSubjectInfoApi implements IRequestApi {

    /**
     * Final, so each instance fetches exactly one subject.
     */
    private final String subjectId;

    @HttpHeader
    private String ProjectId;

    public GetSubjectInfoApi(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public String getApi() {
        return "edc/patient/" + subjectId ;
    }

    public GetSubjectInfoApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
