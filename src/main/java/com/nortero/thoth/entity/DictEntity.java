package com.nortero.thoth.entity;

/**
 * One dictionary entry: the label shown and the value sent back to the server.
 */
public class DictEntity {

    private String dictLabel;
    private String dictValue;

    public DictEntity(String dictLabel, String dictValue) {
        this.dictLabel = dictLabel;
        this.dictValue = dictValue;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }
}
