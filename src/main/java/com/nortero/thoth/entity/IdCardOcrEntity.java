/*
 * Read-only holder for the name, ID number, validity period, issuing authority and address read
 * from an ID card picture. It has getters only, with no setters or constructor arguments, so each
 * getter returns null until the field is filled.
 */
package com.nortero.thoth.entity;

/**
 * The fields read from an ID card picture.
 */
public class IdCardOcrEntity {

    private String name;
    private String idNo;
    private String validityPeriod;
    private String issuedBy;
    private String address;

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public String getAddress() {
        return address;
    }
}
