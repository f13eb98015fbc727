/*
 * Resets a password using a mobile number, a code and the new password. The path is fixed, and
 * each field is sent as a parameter.
 */
package com.nortero.thoth.http.api;

import app.constant.PageTags;
import com.hjq.http.config.IRequestApi;

public class PasswordBackApi implements IRequestApi {
    private String code;
    /**
     * Final message type from PageTags, tying each request to the password-edit page.
     */
    private final String messageType = PageTags.pageEditPassword;
    private String mobile;
    private String newPassword;

    @Override
    public String getApi() {
        return "auth/passwordBack";
    }

    public PasswordBackApi setCode(String code) {
        this.code = code;
        return this;
    }

    public PasswordBackApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public PasswordBackApi setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }
}
