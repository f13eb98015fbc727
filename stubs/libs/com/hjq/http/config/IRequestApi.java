// Stand-in for EasyHttp's IRequestApi: a request object names its path; its fields are the request's parameters.
package com.hjq.http.config;

public interface IRequestApi {

    /** Path relative to the configured server, or an absolute URL */
    String getApi();
}
