/*
 * Login request using a mobile number and a code. The path is fixed, so all three fields travel as
 * request parameters.
 */
package com.nortero.thoth.http.api;

import app.constant.PageTags;
import com.hjq.http.config.IRequestApi;

public class LoginByCodeApi implements IRequestApi {
    private String mobile;
    private String mobileCode;
    /**
     * Constant message type taken from PageTags and sent with every login; no setter changes it.
     */
    private final String messageType = PageTags.pageLogin;

    @Override
    public String getApi() {
        return "auth/loginByMobileCode";
    }

    public LoginByCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginByCodeApi setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
        return this;
    }
}
