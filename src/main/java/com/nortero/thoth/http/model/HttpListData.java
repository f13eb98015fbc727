/*
 * Paged response that keeps the inherited message, types data as Void, and exposes total and rows.
 */
package com.nortero.thoth.http.model;

import java.util.List;

/**
 * 分页列表数据结构：{code, msg, total, rows}
 */
public class HttpListData<T> extends HttpData<Void> {

    private int total;
    private List<T> rows;

    public int getTotal() {
        return total;
    }

    public List<T> getList() {
        return rows;
    }
}
