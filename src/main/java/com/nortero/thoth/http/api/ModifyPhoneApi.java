/*
 * Changes the user's phone number using a new mobile number and a code. The path is fixed and
 * every field is a parameter.
 */
package com.nortero.thoth.http.api;

import app.constant.PageTags;
import com.hjq.http.config.IRequestApi;

public class ModifyPhoneApi implements IRequestApi {
    private String code;
    /**
     * Final message type from PageTags, so every request names the phone-edit page.
     */
    private final String messageType = PageTags.pageEditPhone;
    private String mobile;

    @Override
    public String getApi() {
        return "system/userApi/editUserPhoneNumber";
    }

    public ModifyPhoneApi setCode(String code) {
        this.code = code;
        return this;
    }

    public ModifyPhoneApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
