/*
 * Carries a list result over ServiceStatus and adds a primary flag that only the two-argument list
 * constructor sets.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

public class ServiceListResult extends ServiceStatus {
    private List items;
    private boolean primary = false;

    /**
     * A success with a fresh, mutable empty list and primary false.
     */
    public ServiceListResult() {
        this(new ArrayList(), false);
    }

    public ServiceListResult(List items) {
        this(true, items, "", "", "");
    }

    public ServiceListResult(List items, boolean primary) {
        this(true, items, "", "", "");
        this.primary = primary;
    }

    /**
     * A failure with null items, whereas the two-string form uses an empty list, with oops as the
     * title and error as the message.
     */
    public ServiceListResult(String error) {
        this(false, null, "", error, "");
    }

    public ServiceListResult(String oops, String error) {
        this(false, new ArrayList(), oops, error, "");
    }

    /**
     * Success holds only when both strings are empty. For example, oops "" with error "timeout"
     * gives success false and the message "timeout".
     */
    public ServiceListResult(List items, String oops, String error) {
        this(Util.isEmpty(oops) && Util.isEmpty(error), items, oops, error, "");
    }

    /**
     * Despite the names, error becomes the title, errorDetail the message and oops the detail.
     */
    public ServiceListResult(boolean success, List items, String error, String errorDetail, String oops) {
        super(success, error, errorDetail, oops);
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    /** The items of a bar request: its bars. */
    public List getBars() {
        return getItems();
    }

    public boolean hasItems() {
        return !Util.isEmpty(items);
    }

    public boolean isPrimary() {
        return primary;
    }
}
