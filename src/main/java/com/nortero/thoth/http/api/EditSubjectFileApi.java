/*
 * A request that updates a subject file record identified by id. It carries the file's name,
 * remark and file list, plus the form, visit and case-report ids, and its path is edc/api.
 */
package com.nortero.thoth.http.api;

import com.nortero.thoth.entity.FileInfo;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

import java.util.List;

public class EditSubjectFileApi implements IRequestApi {
    private String crfId;
    private String fileName;

    /**
     * Holds the caller's list as given, without a copy, so edits to that list before sending
     * change what is sent.
     */
    private List<FileInfo> filePathList;
    private String formId;
    private String id;
    @HttpHeader
    private String ProjectId;
    private String remark;
    private String visitId;

    @Override
    public String getApi() {
        return "edc/api";
    }

    public EditSubjectFileApi setCrfId(String crfId) {
        this.crfId = crfId;
        return this;
    }

    public EditSubjectFileApi setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public EditSubjectFileApi setFilePathList(List<FileInfo> filePathList) {
        this.filePathList = filePathList;
        return this;
    }

    public EditSubjectFileApi setFormId(String formId) {
        this.formId = formId;
        return this;
    }

    public EditSubjectFileApi setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Unlike the add requests, only the header field receives the project id here; no parameter
     * carries it.
     */
    public EditSubjectFileApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }

    public EditSubjectFileApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public EditSubjectFileApi setVisitId(String visitId) {
        this.visitId = visitId;
        return this;
    }
}
