/*
 * Adds a text payload to ServiceStatus; only the one-string constructor sets it, and the other
 * leaves it null.
 */
package com.melsanex.platform.service.history;

public class TextStatus extends ServiceStatus {
    private String text;

    public TextStatus(String text) {
        super(true, "", "", "");
        this.text = text;
    }

    public TextStatus(boolean success, String error) {
        super(success, "", error, "");
    }

    public String getText() {
        return text;
    }
}
