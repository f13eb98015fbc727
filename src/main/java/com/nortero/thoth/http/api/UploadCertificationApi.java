/*
 * Uploads a certificate file whose type number is part of the path.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public class UploadCertificationApi implements IRequestApi {
    private Integer certificateType;
    private File file;

    @Override
    public String getApi() {
        // Certificate type 1 gives "system/user/uploadCertificate/1"; if the type is never set,
        // the segment becomes "null".
        return "system/user/uploadCertificate/" + certificateType;
    }

    public UploadCertificationApi setCertificateType(Integer certificateType) {
        this.certificateType = certificateType;
        return this;
    }

    public UploadCertificationApi setFile(File file) {
        this.file = file;
        return this;
    }
}
