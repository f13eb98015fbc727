package com.nortero.thoth.http.api;

import f.j.d.i.c_2;

import java.io.File;

public class UploadAvatarFileApi implements c_2 {
    /**
     * This is the only field, and it stays null until setAvatarFile is called.
     */
    private File avatarfile;

    @Override
    public String a() {
        return "system/user/profile/avatar";
    }

    public UploadAvatarFileApi setAvatarFile(File avatarfile) {
        this.avatarfile = avatarfile;
        return this;
    }
}
