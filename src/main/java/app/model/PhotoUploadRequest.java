/*
 * Serializable request holding a list of photo strings plus patient, project, form, crf and visit
 * ids. The three-argument constructor leaves formId, crfId and visitId null, while the
 * six-argument one fills every field; setters can fill or change any of them afterwards.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class PhotoUploadRequest implements Serializable {
    /**
     * Java serialization of the request succeeds only if the runtime list class is itself
     * serializable.
     */
    private List<String> photoList;
    private String patientId;
    private String projectId;
    private String formId;
    private String crfId;
    private String visitId;


    /**
     * The list reference is stored as given, so changes to the caller's list show in the request.
     */
    public PhotoUploadRequest(List<String> photoList, String patientId, String projectId) {
        this.photoList = photoList;
        this.patientId = patientId;
        this.projectId = projectId;
    }

    public PhotoUploadRequest(List<String> photoList, String patientId, String projectId, String formId, String crfId, String visitId) {
        this.photoList = photoList;
        this.patientId = patientId;
        this.projectId = projectId;
        this.formId = formId;
        this.crfId = crfId;
        this.visitId = visitId;
    }

    public String getCrfId() {
        return crfId;
    }

    public String getFormId() {
        return formId;
    }

    public String getPatientId() {
        return patientId;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setCrfId(String crfId) {
        this.crfId = crfId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
