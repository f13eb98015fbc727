/*
 * Generic response envelope: getMessage exposes the msg field and getData the typed payload.
 */
package com.nortero.thoth.http.model;

/**
 * 统一接口数据结构：{code, msg, data}；code 200 为成功，由请求层（EasyHttp）判断
 */
public class HttpData<T> {

    private String msg;
    private T data;

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
