package com.nortero.thoth.http.api;

import lib.net.http.config.ApiRequest;

public class GetDictListApi implements ApiRequest {
    private String dictType;

    @Override
    public String getPath() {
        // dictType is appended without encoding. Until setDictType is called, the path ends in
        // "null".
        return "system/dict/data/type/" + dictType;
    }

    public GetDictListApi setDictType(String dictType) {
        this.dictType = dictType;
        return this;
    }
}
