/*
 * Holds one research center record: an id, a code, full and short organisation names and an int
 * type, each behind an unchecked getter and setter. It implements Serializable.
 */
package com.nortero.thoth.entity;

import java.io.Serializable;

public class ResearchCenterEntity implements Serializable {

    /**
     * orgShortName : TEST
     * type : 0
     */

    private String code;
    /**
     * Only orgShortName and type appear in the sample block above; code, id and orgName stay null
     * until set.
     */
    private String id;
    private String orgName;
    private String orgShortName;
    private int type;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public int getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
