package com.nortero.thoth.http.api;

import f.j.d.i.c_2;

/**
 * Has no fields, so the request consists of the path alone.
 */
public class LogoutApi implements c_2 {
    @Override
    public String a() {
        return "auth/logout";
    }
}
