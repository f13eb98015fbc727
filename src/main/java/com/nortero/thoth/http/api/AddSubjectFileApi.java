/*
 * Describes the upload of a file for a subject to edc/api/addPatientFile. It carries the form,
 * visit and case-report ids that place the file, and sends the project id both as a header and as
 * a parameter. Setters return this for chaining.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

import java.io.File;

public class AddSubjectFileApi implements IRequestApi {
    private String crfId;
    /**
     * Only a File reference is kept; the file is not opened or checked for existence here.
     */
    private File file;
    private String formId;
    private String patientId;
    private String projectId;
    @HttpHeader
    private String ProjectId;
    private String visitId;

    @Override
    public String getApi() {
        return "edc/api/addPatientFile";
    }

    public AddSubjectFileApi setCrfId(String crfId) {
        this.crfId = crfId;
        return this;
    }

    public AddSubjectFileApi setFile(File file) {
        this.file = file;
        return this;
    }

    public AddSubjectFileApi setFormId(String formId) {
        this.formId = formId;
        return this;
    }

    public AddSubjectFileApi setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    /**
     * Fills both the parameter field and the header field from one value, so the two always match.
     */
    public AddSubjectFileApi setProjectId(String projectId) {
        this.projectId = projectId;
        this.ProjectId = projectId;
        return this;
    }

    public AddSubjectFileApi setVisitId(String visitId) {
        this.visitId = visitId;
        return this;
    }
}
