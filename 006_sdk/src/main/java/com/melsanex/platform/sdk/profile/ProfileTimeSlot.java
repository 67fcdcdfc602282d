/*
 * Describes one time window within a price level: its start and end, a key, an index counted from
 * the profile start, and flags for outside trading hours, closed and current. The flags are
 * changed only through package-private setters.
 */
package com.melsanex.platform.sdk.profile;

public class ProfileTimeSlot {
    private long startTime;
    private long endTime;
    private short index = 0;
    private boolean outsideTradingHours = false;
    private boolean closed = false;
    private boolean current = false;
    private String key;

    ProfileTimeSlot(PriceLevel level, long start, long end, String key) {
        this.startTime = start;
        this.endTime = end;
        this.key = key;
        Profile p = level.getProfile();
        // Counts whole slot sizes from the profile start, so a slot starting three slot sizes
        // after it gets index 3.
        index = (short)((start-p.getStartTime())/p.getSlotSize());
    }

    /**
     * A simple index for this time slot (beginning with 0).
     */
    public int getIndex() {
        return index;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getKey() {
        return key;
    }

    public boolean isOutsideTradingHours() {
        return outsideTradingHours;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isCurrent() {
        return current;
    }

    void setOutsideTradingHours(boolean flag) {
        outsideTradingHours = flag;
    }

    void setClosed(boolean flag) {
        closed = flag;
    }

    void setCurrent(boolean flag) {
        current = flag;
    }
}
