/*
 * Requests one subject file by its id, which is the last path segment; the project id is sent only
 * as a header.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetSubjectFileApi implements IRequestApi {
    private String userFileId;

    @HttpHeader
    private String ProjectId;

    @Override
    public String getApi() {
        // If the file id is never set, Java string concatenation gives the path "edc/api/null".
        return "edc/api/" + userFileId;
    }

    public GetSubjectFileApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }

    public GetSubjectFileApi setUserFileId(String userFileId) {
        this.userFileId = userFileId;
        return this;
    }
}
