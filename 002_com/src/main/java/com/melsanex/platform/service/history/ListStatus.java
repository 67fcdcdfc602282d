/*
 * Reports a list fetch as success, cancel and retry flags plus an error title and detail. Unlike
 * ServiceStatus it has no message, and the error constructors leave items null.
 */
package com.melsanex.platform.service.history;

import java.util.List;

public class ListStatus {
    private boolean success;
    private boolean cancelled;
    private boolean retry = false;
    private String detail;
    private String title;
    private List items;

    /**
     * A success with null items and no retry.
     */
    public ListStatus() {
        this(null, false);
    }

    public ListStatus(List items) {
        this(items, false);
    }

    public ListStatus(List items, boolean retry) {
        this(true, false, "", "");
        this.items = items;
        this.retry = retry;
    }

    /**
     * A single error string becomes the detail and the title stays empty.
     */
    public ListStatus(String error) {
        this(false, false, "", error);
    }

    public ListStatus(String error, String errorDetail) {
        this(false, false, error, errorDetail);
    }

    /**
     * Every other constructor ends here, so retry stays false unless the two-argument list form
     * sets it.
     */
    public ListStatus(boolean success, boolean cancel, String error, String errorDetail) {
        this.success = success;
        this.cancelled = cancel;
        this.title = error;
        this.detail = errorDetail;
    }

    public List getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
