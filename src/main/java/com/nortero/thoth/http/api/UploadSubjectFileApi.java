package com.nortero.thoth.http.api;

import f.j.d.f.a_2;
import f.j.d.i.c_2;

import java.io.File;

public class UploadSubjectFileApi implements c_2 {
    /**
     * Stays null until setFile is called.
     */
    private File file;
    private String patientId;

    @a_2
    private String ProjectId;

    @Override
    public String a() {
        // Project id comes before patient id in the path. Either one left unset shows up as the
        // text "null".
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
