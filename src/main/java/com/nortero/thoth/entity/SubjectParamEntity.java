/*
 * Holds two string lists, labels and options, stored and returned as the same objects with no
 * copy, so a caller's later changes to a list are seen through this object.
 */
package com.nortero.thoth.entity;

import java.util.List;

public class SubjectParamEntity {

    private List<String> labels;
    private List<String> options;

    public List<String> getLabels() {
        return labels;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
