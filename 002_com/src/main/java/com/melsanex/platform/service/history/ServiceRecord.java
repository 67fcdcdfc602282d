/*
 * Holds a success flag, message, code, detail and amount. Only the single-message constructor
 * makes a success; the others build failures.
 */
package com.melsanex.platform.service.history;

public class ServiceRecord {
    private boolean success;
    private String message;
    private String detail;
    private String code;
    /**
     * Stays 0 unless the four-argument constructor supplies an amount.
     */
    private double amount = 0;

    public ServiceRecord(String message) {
        this(true, message, 0, "", "");
    }

    /**
     * A failure with an empty code, a zero amount and the second string as the detail.
     */
    public ServiceRecord(String message, String detail) {
        this(false, message, 0, "", detail);
    }

    public ServiceRecord(String message, String code, String detail) {
        this(false, message, 0, code, detail);
    }

    public ServiceRecord(String message, double amount, String code, String detail) {
        this(false, message, amount, code, detail);
    }

    /**
     * Every other constructor delegates here.
     */
    public ServiceRecord(boolean success, String message, double amount, String code, String detail) {
        this.success = success;
        this.message = message;
        this.code = code;
        this.detail = detail;
        this.amount = amount;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public double getAmount() {
        return amount;
    }
}
