/*
 * Base result holding a success flag plus title, message and detail strings. Error state is judged
 * from the strings, not from the flag.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import lombok.SneakyThrows;

public class ServiceStatus {
    private boolean success;
    private String message;
    private String title;
    private String detail;

    /**
     * A success with an empty title and message and a null detail.
     */
    public ServiceStatus() {
        this(true, "", "", null);
    }

    public ServiceStatus(boolean success, String title, String message) {
        this(success, title, message, null);
    }

    public ServiceStatus(boolean success, String title, String message, String detail) {
        this.success = success;
        this.title = title;
        this.message = message;
        this.detail = detail;
    }

    /**
     * True when the title or message is non-empty, whatever the success flag says.
     */
    public boolean hasError() {
        return !Util.isEmpty(title) || !Util.isEmpty(message);
    }

    /** Another name of hasError(). */
    public boolean isError() {
        return hasError();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Appends a non-empty detail in parentheses, so message "Failed" with detail "x" gives "Failed
     * (x)".
     */
    public String getFullMessage() {
        return Util.isEmpty(detail) ? message : message + " (" + detail + ")";
    }

    @SneakyThrows
    public void throwIfError() {
        if (hasError())
            throw new MWException(title, message);
    }

}
