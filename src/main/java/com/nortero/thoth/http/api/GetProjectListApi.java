/*
 * A request with no parameters for the project list; the module name is fixed in the path query.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class GetProjectListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "project/project/getProjectList?moduleName=EDC";
    }
}
