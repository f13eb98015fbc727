/*
 * A request for a subject's case report form navigation; the patient id is fixed at construction
 * and placed in the path.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class GetCRFNavigationListApi implements IRequestApi {

    private String patientId;
    @HttpHeader
    private String ProjectId;

    public GetCRFNavigationListApi(String patientId){
        this.patientId=patientId;
    }

    @Override
    public String getApi() {
        // A null patientId yields a path ending in the text null.
        return "edc/crf/crfNav/"+patientId;
    }

    public GetCRFNavigationListApi setProjectId(String projectId) {
        ProjectId = projectId;
        return this;
    }
}
