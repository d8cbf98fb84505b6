// Stand-in for the host's plugin SDK, written from this plugin's calls.
package com.ca.rp.plugins.dto.model;

import java.util.List;

public class DynamicValuesOutput {
    private List<SerializablePair> values;
    private int total;

    public DynamicValuesOutput() {
    }

    public DynamicValuesOutput(List<SerializablePair> values, int total) {
        this.values = values;
        this.total = total;
    }

    public List<SerializablePair> getValues() {
        return values;
    }

    public void setValues(List<SerializablePair> values) {
        this.values = values;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
