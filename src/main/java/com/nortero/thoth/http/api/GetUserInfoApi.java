/*
 * Requests user info from a fixed path. Its only field, the project id, is sent as a header rather
 * than as a parameter.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetUserInfoApi implements IRequestApi {
    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        return "system/user/getInfo";
    }

    public GetUserInfoApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
