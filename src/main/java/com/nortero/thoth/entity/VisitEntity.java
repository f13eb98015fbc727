/*
 * Holds one visit of a project as plain fields, each with a getter and a setter, and has no logic;
 * delFlag starts at 0 and the Strings start as null until they are set.
 */
package com.nortero.thoth.entity;

public class VisitEntity {

    private int delFlag;
    private String id;
    private String projectId;
    /**
     * sort is text, so visits ordered by this field as a String compare character by character:
     * "10" comes before "9".
     */
    private String sort;
    private String visitCode;
    private String visitName;

    public int getDelFlag() {
        return delFlag;
    }

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSort() {
        return sort;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public String getVisitName() {
        return visitName;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public void setVisitName(String visitName) {
        this.visitName = visitName;
    }
}
