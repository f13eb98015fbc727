/*
 * Builds the request that creates a study subject. getApi names the path edc/patient, and each
 * field carries one value of the new record. When the HTTP library sends this object, it reads its
 * fields, putting the @HttpHeader field into the headers and the rest into the request parameters.
 * Each setter returns this so calls can be chained before the object is handed to the library.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class AddSubjectApi implements IRequestApi {
    private String birthday;
    private String dischargeDate;
    private String gender;
    private String inpatientNo;
    private String labels;
    private String mobile;
    private String nameAcronym;
    private String outpatientNo;
    private String patientName;
    private String patientNo;
    /**
     * ProjectId and projectId are two distinct fields because Java names are case-sensitive; only
     * the capitalized one is sent as a header.
     */
    @HttpHeader
    private String ProjectId;

    private String projectId;
    private String researcher;
    private String screenDate;
    private String siteId;

    @Override
    public String getApi() {
        return "edc/patient";
    }

    public AddSubjectApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public AddSubjectApi setDischargeDate(String dischargeDate) {
        this.dischargeDate = dischargeDate;
        return this;
    }

    public AddSubjectApi setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public AddSubjectApi setInpatientNo(String inpatientNo) {
        this.inpatientNo = inpatientNo;
        return this;
    }

    public AddSubjectApi setLabels(String labels) {
        this.labels = labels;
        return this;
    }

    public AddSubjectApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AddSubjectApi setNameAcronym(String nameAcronym) {
        this.nameAcronym = nameAcronym;
        return this;
    }

    public AddSubjectApi setOutpatientNo(String outpatientNo) {
        this.outpatientNo = outpatientNo;
        return this;
    }

    public AddSubjectApi setPatientName(String patientName) {
        this.patientName = patientName;
        return this;
    }

    public AddSubjectApi setPatientNo(String patientNo) {
        this.patientNo = patientNo;
        return this;
    }

    /**
     * Writes the same value to both fields, so the project id is sent once as a header and once as
     * a parameter; this setter is the only way to fill either field.
     */
    public AddSubjectApi setProjectId(String projectId) {
        ProjectId = projectId;
        this.projectId = projectId;
        return this;
    }

    public AddSubjectApi setResearcher(String researcher) {
        this.researcher = researcher;
        return this;
    }

    public AddSubjectApi setScreenDate(String screenDate) {
        this.screenDate = screenDate;
        return this;
    }

    public AddSubjectApi setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }
}
