package com.nortero.thoth.entity;

/**
 * One CRF form a subject file can be bound to.
 */
public class CRFEntity {

    private String crfId;
    private String formId;
    private String formName;

    public String getCrfId() {
        return crfId;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }
}
