package com.nortero.thoth.http.model;

/**
 * 统一接口数据结构：{code, msg, data}；code 200 为成功
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
