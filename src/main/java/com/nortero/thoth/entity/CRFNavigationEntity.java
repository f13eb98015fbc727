/*
 * Holds one node of a navigation tree: ids linking it to a CRF, visit and form, a title, a type, a
 * form type, a sort position and two status integers, plus a list of child nodes of the same
 * class. Children are attached through setChildNode. Nothing here sorts children by sort or walks
 * the tree, and a leaf may have a null or empty childNode.
 */
package com.nortero.thoth.entity;

import java.util.List;

public class CRFNavigationEntity {

    private String id;
    private String title;
    //访视0,
    private int type;
    private String crfId;

    private int formType;
    private int sort;
    private String visitId;
    private String formId;
    private int status;
    private int queryStatus;

    /**
     * The list is stored and returned as the same object, so changes a caller makes to it show up
     * in this node.
     */
    private List<CRFNavigationEntity> childNode;

    public List<CRFNavigationEntity> getChildNode() {
        return childNode;
    }

    public String getCrfId() {
        return crfId;
    }

    public String getFormId() {
        return formId;
    }

    public int getFormType() {
        return formType;
    }

    public String getId() {
        return id;
    }

    public int getQueryStatus() {
        return queryStatus;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setChildNode(List<CRFNavigationEntity> childNode) {
        this.childNode = childNode;
    }

    public void setCrfId(String crfId) {
        this.crfId = crfId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQueryStatus(int queryStatus) {
        this.queryStatus = queryStatus;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
