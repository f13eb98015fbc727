package com.nortero.thoth.http.api;

import f.j.d.i.c_2;

import java.io.File;

/**
 * Holds two image files, each set by its own setter, and either may stay null.
 */
public class IdCardOCRApi implements c_2 {
    private File emblemImg;

    private File infoImg;

    @Override
    public String a() {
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
