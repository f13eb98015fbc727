/*
 * Requests a paged subject list, optionally searched by patient number. The project id is sent
 * both as a request parameter and as a header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetSubjectListApi implements IRequestApi {
    private String patientNo;
    private Integer pageNum;
    private Integer pageSize;
    /**
     * Lower-case twin of the header field: the library sends this one as a parameter, while the
     * annotated field below becomes a header.
     */
    private String projectId;
    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        return "edc/patient/list";
    }

    public GetSubjectListApi setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public GetSubjectListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GetSubjectListApi setPatientNo(String patientNo) {
        this.patientNo = patientNo;
        return this;
    }

    /**
     * Sets both fields, so the parameter and the header always carry the same project id.
     */
    public GetSubjectListApi setProjectId(String projectId) {
        this.projectId = projectId;
        ProjectId = projectId;
        return this;
    }
}
