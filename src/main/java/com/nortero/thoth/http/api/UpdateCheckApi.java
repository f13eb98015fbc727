package com.nortero.thoth.http.api;

import f.j.d.i.c_2;

public class UpdateCheckApi implements c_2 {
    @Override
    public String a() {
        // The whole path is constant, including the trailing 0, and no field changes it.
        return "system/api/getApp/0";
    }
}
