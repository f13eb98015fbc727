/*
 * Holds one study subject's record as plain fields, each with a getter and a setter, and has no
 * logic of its own. Every date is kept as a String exactly as it was set, so nothing here parses,
 * checks or orders dates. Callers fill an instance through the setters and read it back through
 * the getters, and no setter checks or copies its argument.
 */
package com.nortero.thoth.entity;

import java.util.List;

/**
 * No constructor is declared, so a new instance starts with null Strings, a null list and zero
 * ints until the setters run.
 */
public class SubjectsEntity {

    private String birthday;
    private String createDate;
    private String dischargeDate;
    private String gender;
    /**
     * groupDate, groupName and groupNo are independent fields: setting one leaves the other two
     * unchanged, so callers must keep them consistent.
     */
    private String groupDate;
    private String groupName;
    private String groupNo;
    /**
     * id is a String, so two records must be compared by id with equals rather than ==.
     */
    private String id;
    private String inpatientNo;

    /**
     * label holds a list and labels holds a single String; they are separate fields, and nothing
     * here derives one from the other, so updating one leaves the other as it was.
     */
    private List<String> label;
    private String labels;
    /**
     * lockStatus, signatureStatus and patientStatus are primitive ints, so an unset value reads as
     * 0 rather than null.
     */
    private int lockStatus;

    private String mobile;
    private String nameAcronym;
    private String orgName;

    private String orgShortName;
    private String outpatientNo;

    private String patientName;
    private String patientNo;
    /**
     * A value of 0 here means either an explicit status of 0 or a status that was never set; the
     * two cannot be told apart.
     */
    private int patientStatus;
    private String projectId;

    /**
     * researcher and researcherName are stored separately, so setting one does not update the
     * other.
     */
    private String researcher;
    private String researcherName;
    private String screenDate;

    /**
     * Like patientStatus, this reads 0 both when it was set to 0 and when it was never set.
     */
    private int signatureStatus;
    private String siteCode;

    /**
     * siteId, siteCode and siteName are independent; changing the site means calling all three
     * setters.
     */
    private String siteId;
    private String siteName;

    public String getBirthday() {
        return birthday;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDischargeDate() {
        return dischargeDate;
    }

    public String getGender() {
        return gender;
    }

    public String getGroupDate() {
        return groupDate;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getId() {
        return id;
    }

    public String getInpatientNo() {
        return inpatientNo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this record's
     * label.
     */
    public List<String> getLabel() {
        return label;
    }

    public String getLabels() {
        return labels;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNameAcronym() {
        return nameAcronym;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public String getOutpatientNo() {
        return outpatientNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public int getPatientStatus() {
        return patientStatus;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getResearcher() {
        return researcher;
    }

    public String getResearcherName() {
        return researcherName;
    }

    public String getScreenDate() {
        return screenDate;
    }

    public int getSignatureStatus() {
        return signatureStatus;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDischargeDate(String dischargeDate) {
        this.dischargeDate = dischargeDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroupDate(String groupDate) {
        this.groupDate = groupDate;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInpatientNo(String inpatientNo) {
        this.inpatientNo = inpatientNo;
    }

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list show
     * through getLabel; passing null makes getLabel return null.
     */
    public void setLabel(List<String> label) {
        this.label = label;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNameAcronym(String nameAcronym) {
        this.nameAcronym = nameAcronym;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public void setOutpatientNo(String outpatientNo) {
        this.outpatientNo = outpatientNo;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    /**
     * Any int is stored as given; no allowed set of statuses is checked here.
     */
    public void setPatientStatus(int patientStatus) {
        this.patientStatus = patientStatus;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setResearcher(String researcher) {
        this.researcher = researcher;
    }

    public void setResearcherName(String researcherName) {
        this.researcherName = researcherName;
    }

    public void setScreenDate(String screenDate) {
        this.screenDate = screenDate;
    }

    /**
     * Any int is stored as given, with no range check.
     */
    public void setSignatureStatus(int signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
