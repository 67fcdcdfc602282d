/*
 * Defines the do-nothing converter: convert and convertInverse return the value unchanged,
 * isAvailable reports false, isExpired reports false, and property-change events are ignored,
 * while subclasses override these to supply real conversions.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.util.Copyable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BaseConverter implements Copyable, PropertyChangeListener {
    String label;

    BaseConverter(String label) {
        this.label=label;
    }

    public void propertyChange(PropertyChangeEvent evt) {}

    double convert(double value) {
        return value;
    }

    double convertInverse(double value) {
        return value;
    }

    boolean isAvailable() {
        return false;
    }

    boolean isExpired() {
        return false;
    }

    public String toString() {
        return "Empty Converter: "+label;
    }
}
