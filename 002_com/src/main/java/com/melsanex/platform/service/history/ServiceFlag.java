/*
 * Pairs a success flag with a message; the default is a success with an empty message.
 */
package com.melsanex.platform.service.history;

public class ServiceFlag {
    private boolean success;
    private String message;

    public ServiceFlag() {
        this(true, "");
    }

    public ServiceFlag(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

}
