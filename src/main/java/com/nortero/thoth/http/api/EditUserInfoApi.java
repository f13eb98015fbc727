/*
 * A request that updates a user's profile fields; each setter stores one value and returns this so
 * calls can be chained.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class EditUserInfoApi implements IRequestApi {
    private String birthday;
    private String email;
    private String identity;
    private String nickName;
    private String organizationName;
    /**
     * sex is a boxed Integer, so it stays null when setSex is never called, instead of defaulting
     * to 0 as a primitive would.
     */
    private Integer sex;
    private String title;



    @Override
    public String getApi() {
        return "system/userApi/editUserInfo";
    }

    public EditUserInfoApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public EditUserInfoApi setEmail(String email) {
        this.email = email;
        return this;
    }

    public EditUserInfoApi setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public EditUserInfoApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public EditUserInfoApi setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
        return this;
    }

    /**
     * Accepts null as well as any int; no range is checked.
     */
    public EditUserInfoApi setSex(Integer sex) {
        this.sex = sex;
        return this;
    }

    public EditUserInfoApi setTitle(String title) {
        this.title = title;
        return this;
    }
}
