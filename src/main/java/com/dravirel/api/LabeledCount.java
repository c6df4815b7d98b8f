/*
 * Serializable holder that pairs a text label with an integer count; both are set and read through
 * plain accessors and stay null and 0 until assigned.
 */
package com.dravirel.api;

import java.io.Serializable;

public class LabeledCount implements Serializable {
    private static final long serialVersionUID = 7750616202212721541L;
    private String label;
    private int count;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
