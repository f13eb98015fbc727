/*
 * A request for the entries of one dictionary type; the type name is appended to the path.
 */
package com.nortero.thoth.http.api;

import com.hjq.http.config.IRequestApi;

public class GetDictListApi implements IRequestApi {
    private String dictType;

    @Override
    public String getApi() {
        return "system/dict/data/type/" + dictType;
    }

    public GetDictListApi setDictType(String dictType) {
        this.dictType = dictType;
        return this;
    }
}
