/*
 * Asks for a code to be sent to a mobile number. Unlike the login, phone and password requests,
 * which fix their message type, this one lets the caller choose it.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class SendCodeApi implements IRequestApi {
    /**
     * Boxed, so it stays null and carries no value unless setCheckUser is called.
     */
    private Integer checkUser;
    private String messageType;
    private String mobile;

    @Override
    public String getApi() {
        return "auth/send/code";
    }

    public SendCodeApi setCheckUser(Integer checkUser) {
        this.checkUser = checkUser;
        return this;
    }

    public SendCodeApi setMessageType(String messageType) {
        this.messageType = messageType;
        return this;
    }

    public SendCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
