/*
 * Carries a list result on top of ServiceStatus, where every error constructor sets success false
 * and leaves the item list null.
 */
package com.melsanex.platform.service.history;

import java.util.Collections;
import java.util.List;

public class ListResponse extends ServiceStatus {
    private List items;

    /**
     * The default is a success with an immutable empty list.
     */
    public ListResponse() {
        this(Collections.emptyList());
    }

    public ListResponse(List items) {
        this(true, items, "", "", "");
    }

    public ListResponse(String error) {
        this(false, null, "", error, "");
    }

    /**
     * The int becomes the title as text, so 5 gives title "5" with error as the message.
     */
    public ListResponse(int success, String error) {
        this(false, null, success + "", error, "");
    }

    public ListResponse(String oops, String error) {
        this(false, null, oops, error, "");
    }

    /**
     * Passes oops to the title, error to the message and message to the detail of ServiceStatus.
     */
    public ListResponse(boolean success, List items, String oops, String error, String message) {
        super(success, oops, error, message);
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
