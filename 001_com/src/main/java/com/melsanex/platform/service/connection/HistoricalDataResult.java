/*
 * Result of a historical data load: a list of items, the success flag and status strings passed on
 * to ResultBase, and a flag marking that a history limit was hit. Constructors given only items
 * succeed; those given a message, status code or error fail.
 */
package com.melsanex.platform.service.connection;

import java.util.Collections;
import java.util.List;

public class HistoricalDataResult extends ResultBase {
	private List items;
	private boolean limitReached = false;
	
	/**
	 * Always builds a failed result with the limit message and no items. The argument only sets
	 * the flag, after the delegated constructor has run.
	 */
	public HistoricalDataResult(boolean limitReached) {
		this("Historical Limit Reached");
		this.limitReached = limitReached;
	}
	
	public HistoricalDataResult() {
		this(true, Collections.emptyList(), "", "", "");
	}
	
	public HistoricalDataResult(List items) {
		this(true, items, "", "", "");
	}
	
	public HistoricalDataResult(String message) {
		this(false, Collections.emptyList(), "", message, "");
	}
	
	public HistoricalDataResult(List items, String reqStatusCode, String reqError) {
		this(false, items, reqStatusCode, reqError, "");
	}
	
	public HistoricalDataResult(String reqStatusCode, String reqError) {
		this(false, Collections.emptyList(), reqStatusCode, reqError, "");
	}
	
	public HistoricalDataResult(boolean success, List items, String reqStatusCode, String reqError, String reqId) {
		super(success, reqStatusCode, reqError, reqId);
		this.items = items;
	}
	
	public List getItems() { return items; }
	public boolean isLimitReached() { return limitReached; }
}
