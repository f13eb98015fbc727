/*
 * Uploads one avatar file to the profile path. The file field is the request's only parameter.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public class UploadAvatarFileApi implements IRequestApi {
    private File avatarfile;

    @Override
    public String getApi() {
        return "system/user/profile/avatar";
    }

    public UploadAvatarFileApi setAvatarFile(File avatarfile) {
        this.avatarfile = avatarfile;
        return this;
    }
}
