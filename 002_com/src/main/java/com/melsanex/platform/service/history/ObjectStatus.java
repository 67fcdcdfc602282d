/*
 * Reports the outcome of an operation on one TradeOrder, with success, cancel and retry flags plus
 * an error title and detail. Only the order constructors set the target.
 */
package com.melsanex.platform.service.history;

import app.trade.TradeOrder;

public class ObjectStatus {
    private boolean success;
    private boolean cancelled;
    private boolean retry = false;
    private String detail;
    private String title;
    private TradeOrder target;

    /**
     * A success with a null target and retry false.
     */
    public ObjectStatus() {
        this(null, false);
    }

    public ObjectStatus(TradeOrder target) {
        this(target, false);
    }

    public ObjectStatus(TradeOrder target, boolean retry) {
        this(true, false, "", "");
        this.target = target;
        this.retry = retry;
    }

    /**
     * One error string goes to the detail and the title stays empty, while the two-string form
     * fills the title and then the detail.
     */
    public ObjectStatus(String error) {
        this(false, false, "", error);
    }

    public ObjectStatus(String error, String errorDetail) {
        this(false, false, error, errorDetail);
    }

    /**
     * All other constructors end here, so retry keeps its false default except through the
     * two-argument order form.
     */
    public ObjectStatus(boolean success, boolean cancel, String error, String errorDetail) {
        this.success = success;
        this.cancelled = cancel;
        this.title = error;
        this.detail = errorDetail;
    }

    public TradeOrder getTarget() {
        return target;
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
