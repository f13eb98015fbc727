// Stand-in for EasyHttp's HttpMethod.
package com.hjq.http.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
