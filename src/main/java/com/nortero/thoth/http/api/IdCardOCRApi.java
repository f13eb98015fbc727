/*
 * Uploads two image files of an identity card for recognition. Both files are sent as request
 * fields, and no header is set.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public class IdCardOCRApi implements IRequestApi {
    private File emblemImg;

    private File infoImg;

    @Override
    public String getApi() {
        return "system/userApi/idCardOCR";
    }

    public IdCardOCRApi setEmblemImg(File emblemImg) {
        this.emblemImg = emblemImg;
        return this;
    }

    public IdCardOCRApi setInfoImg(File infoImg) {
        this.infoImg = infoImg;
        return this;
    }
}
