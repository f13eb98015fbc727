/*
 * Describes one stored document: its ids, name, type and path; its links to a project, patient,
 * visit, form and CRF; its size and page count; a deletion flag and reason; dates; a remark; and
 * OCR fields. Most accessors pass values through unchanged, but getCrfId, getFormId and getVisitId
 * return an empty string in place of a stored "0". Setters do not apply that rule, so the field
 * itself keeps "0" and only reads are changed.
 */
package com.nortero.thoth.entity;

import java.io.Serializable;

/**
 * 文档对象
 */
public class SubjectFileEntity implements Serializable {
    //文档ID
    private String id;
    //文档类型
    private String fileType;
    //文档名称
    private String fileName;
    //项目ID
    private String projectId;
    //使用唯一号
    private String enitedUnionId;
    //受试者ID
    private String patientId;
    private String formId;

    private String formName;
    private String visitId;
    private String visitName;

    //文件路径
    private String filePath;
    //文档大小
    private long size;
    //创建人
    private String createBy;
    private String remark;
    //0-否 1-是
    private int delFlag;
    /**
     * delReason is separate from delFlag; nothing here clears it when delFlag is 0.
     */
    private String delReason;
    /**
     * Dates are raw strings and are never parsed.
     */
    private String createDate;
    private String updateDate;
    private String crfId;
    //文件张数
    private int fileNumber;
    //OCR状态
    private String ocrStatus;
    //OCR优化字段
    private String ocrText;

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCrfId() {
        // Checks null first, so a missing id returns null instead of throwing. Exactly "0" returns
        // "", and any other value, such as "12" or "00", comes back as stored.
        if (crfId != null && crfId.equals("0")) {
            return "";
        }
        return crfId;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getDelReason() {
        return delReason;
    }

    public String getEnitedUnionId() {
        return enitedUnionId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFormId() {
        // Same rule as getCrfId: null stays null and exactly "0" becomes "", so the raw field and
        // this result can differ.
        if (formId != null && formId.equals("0")) {
            return "";
        }
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public String getId() {
        return id;
    }

    public String getOcrStatus() {
        return ocrStatus;
    }

    public String getOcrText() {
        return ocrText;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Size is a long, so values past the int range are kept.
     */
    public long getSize() {
        return size;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getVisitId() {
        // Same "0"-to-empty-string rule; getVisitName has no such rule, so a blank visit id can
        // come with a non-null visit name.
        if (visitId != null && visitId.equals("0")) {
            return "";
        }
        return visitId;
    }

    public String getVisitName() {
        return visitName;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Stores the raw value, so setCrfId("0") followed by getCrfId() gives "", not "0".
     */
    public void setCrfId(String crfId) {
        this.crfId = crfId;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setDelReason(String delReason) {
        this.delReason = delReason;
    }

    public void setEnitedUnionId(String enitedUnionId) {
        this.enitedUnionId = enitedUnionId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOcrStatus(String ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setVisitName(String visitName) {
        this.visitName = visitName;
    }
}
