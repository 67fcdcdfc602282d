package com.melsanex.platform.service.history;

/**
 * The outcome of a request to close a position: success, or the error title and detail that the
 * service gave.
 */
public class CloseResult extends ServiceStatus {
    private final String positionId;

    /** The position was closed. */
    public CloseResult(String positionId) {
        super(true, "", "", null);
        this.positionId = positionId;
    }

    /** The close failed for the reason given, which serves as title and detail. */
    public CloseResult(String positionId, String error) {
        this(positionId, error, error);
    }

    public CloseResult(String positionId, String title, String detail) {
        super(false, title, detail, detail);
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }
}
