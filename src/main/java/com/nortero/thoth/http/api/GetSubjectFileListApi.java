/*
 * Requests a paged list of a subject's files, filtered by form and visit. The path is fixed, so
 * the library sends the plain fields as request parameters and sends the annotated project id as a
 * header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetSubjectFileListApi implements IRequestApi {
    private String formId;
    /**
     * Page number and size are boxed, so they stay null unless a setter is called.
     */
    private Integer pageNum;
    private Integer pageSize;
    private String patientId;
    private String visitId;

    /**
     * Defaults sent with every query: no setter exists for these two, so each list asks for files
     * of type "image" with a delete flag of 0.
     */
    private String fileType = "image";
    private Integer delFlag =0;
    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        return "edc/file/getUserFileList";
    }

    public GetSubjectFileListApi setFormId(String formId) {
        this.formId = formId;
        return this;
    }

    public GetSubjectFileListApi setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public GetSubjectFileListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GetSubjectFileListApi setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public GetSubjectFileListApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }

    public GetSubjectFileListApi setVisitId(String visitId) {
        this.visitId = visitId;
        return this;
    }
}
