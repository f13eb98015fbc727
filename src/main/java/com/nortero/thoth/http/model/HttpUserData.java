/*
 * User response: the inherited data is typed Void, so the payload comes through getUser and
 * getPermissions instead.
 */
package com.nortero.thoth.http.model;

import java.util.List;

/**
 * 用户信息数据结构：{code, msg, user, permissions}
 */
public class HttpUserData<T> extends HttpData<Void> {

    private T user;
    private List<String> permissions;

    public T getUser() {
        return user;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
