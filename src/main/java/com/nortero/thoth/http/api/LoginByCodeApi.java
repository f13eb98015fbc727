package com.nortero.thoth.http.api;

import app.constant.PageTags;
import f.j.d.i.c_2;

public class LoginByCodeApi implements c_2 {
    private String mobile;
    private String mobileCode;
    /**
     * Fixed to PageTags.pageLogin, whereas SendCodeApi takes its message type from the caller.
     */
    private final String messageType = PageTags.pageLogin;

    @Override
    public String a() {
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
