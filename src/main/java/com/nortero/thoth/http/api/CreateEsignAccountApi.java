/*
 * A request carrying a person's name, mobile number and id number; its setters return this for
 * chaining.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class CreateEsignAccountApi implements IRequestApi {

    private String idNumber;
    /**
     * No setter exists for this field, so every request sends this fixed id type value alongside
     * idNumber.
     */
    private String idType = "CRED_PSN_CH_IDCARD";
    private String mobile;
    private String name;

    @Override
    public String getApi() {
        return "system/userApi/createByThirdPartyUserId";
    }

    public CreateEsignAccountApi setIdNumber(String idNumber) {
        this.idNumber = idNumber;
        return this;
    }

    public CreateEsignAccountApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public CreateEsignAccountApi setName(String name) {
        this.name = name;
        return this;
    }
}
