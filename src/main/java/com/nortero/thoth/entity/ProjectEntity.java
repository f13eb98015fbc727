/*
 * Holds one project's descriptive and planning data as private fields behind plain getters and
 * setters: ids, codes and names, organisation fields, start and end times, inclusion and exclusion
 * text, planned and actual patient counts, and integer type and status codes. It implements
 * Serializable, and every field is a String or an int. No setter checks its input, so nulls, empty
 * strings and negative counts are kept as given.
 */
package com.nortero.thoth.entity;

import java.io.Serializable;

public class ProjectEntity implements Serializable {
    /**
     * actualNum : 0
     * description : 经查6个月的初筛计划
     * excludeStandards : 受试者身高太低或太高，或由于遗传原因造成身材十分矮小,如身高低于145cm及高于190 cm的患者
     * groupProgress : 11111,11110
     * includeStandards : 身高145～190cm
     * indications : 临床试验
     * numType : 0
     * param : 0
     * planPatientNum : 0
     * projectCode : 11111
     * status : 1
     */

    private int actualNum;
    /**
     * applierName, caseNo, endTime, id, masterPi, orgId, orgShortName, prefix, projectName and
     * startTime are missing from the sample block above and, like every string here, stay null
     * until set.
     */
    private String applierName;
    private String caseNo;

    private String description;
    /**
     * Times are raw strings; nothing parses them or checks that endTime comes after startTime.
     */
    private String endTime;
    private String excludeStandards;
    /**
     * groupProgress is one plain String; the sample shows comma-separated values, but nothing here
     * splits or checks them.
     */
    private String groupProgress;
    private String id;
    private String includeStandards;
    private String indications;
    private String masterPi;
    private int numType;
    private String orgId;
    private String orgShortName;
    /**
     * param is a String although the sample shows 0, so a numeric value is held as text.
     */
    private String param;
    /**
     * planPatientNum and actualNum are independent ints; nothing keeps actualNum at or below the
     * plan.
     */
    private int planPatientNum;
    private String prefix;
    private String projectCode;
    private String projectName;
    private String startTime;
    private int status;

    public int getActualNum() {
        return actualNum;
    }

    public String getApplierName() {
        return applierName;
    }

    public String getCaseNo() {
        return caseNo;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExcludeStandards() {
        return excludeStandards;
    }

    public String getGroupProgress() {
        return groupProgress;
    }

    public String getId() {
        return id;
    }

    public String getIncludeStandards() {
        return includeStandards;
    }

    public String getIndications() {
        return indications;
    }

    public String getMasterPi() {
        return masterPi;
    }

    public int getNumType() {
        return numType;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public String getParam() {
        return param;
    }

    public int getPlanPatientNum() {
        return planPatientNum;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    public void setApplierName(String applierName) {
        this.applierName = applierName;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExcludeStandards(String excludeStandards) {
        this.excludeStandards = excludeStandards;
    }

    public void setGroupProgress(String groupProgress) {
        this.groupProgress = groupProgress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncludeStandards(String includeStandards) {
        this.includeStandards = includeStandards;
    }

    public void setIndications(String indications) {
        this.indications = indications;
    }

    public void setMasterPi(String masterPi) {
        this.masterPi = masterPi;
    }

    public void setNumType(int numType) {
        this.numType = numType;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPlanPatientNum(int planPatientNum) {
        this.planPatientNum = planPatientNum;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
