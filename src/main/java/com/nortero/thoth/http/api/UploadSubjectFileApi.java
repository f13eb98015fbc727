/*
 * Uploads a file for one subject. The path is built from the project and patient ids, the project
 * id is also sent as a header, and the file travels as a request field.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

import java.io.File;

public class UploadSubjectFileApi implements IRequestApi {
    private File file;
    private String patientId;

    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        // Both ids must be set first: project "7" and patient "12" give "file/upload/7/12", and an
        // unset id appears as "null".
        return "file/upload/" + ProjectId + "/" + patientId;
    }

    public UploadSubjectFileApi setFile(File file) {
        this.file = file;
        return this;
    }

    public UploadSubjectFileApi setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public UploadSubjectFileApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
