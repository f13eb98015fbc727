/*
 * A request that submits a new mobile number together with a code; its setters return this for
 * chaining.
 */
package com.nortero.thoth.http.api;

import app.constant.PageTags;
import com.hjq.http.config.IRequestApi;

public class ChangePhoneNumberApi implements IRequestApi {

    private String code;
    private String mobile;
    /**
     * This field is final and set from PageTags.pageEditPhone, so every request carries that same
     * messageType and callers cannot change it.
     */
    private final String messageType = PageTags.pageEditPhone;

    @Override
    public String getApi() {
        return "system/userApi/editUserPhoneNumber";
    }

    public ChangePhoneNumberApi setCode(String code) {
        this.code = code;
        return this;
    }

    public ChangePhoneNumberApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
