/*
 * Parameterless request on a fixed path that fetches app information.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class UpdateCheckApi implements IRequestApi {
    @Override
    public String getApi() {
        return "system/api/getApp/0";
    }
}
