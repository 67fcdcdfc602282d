package com.melsanex.platform.service.history;

import java.util.Collections;
import java.util.List;

public class TickResult extends ServiceStatus {
	
	/**
	 * Always unsuccessful: the flag only sets limitReached, and the status carries the fixed limit
	 * text with an empty list.
	 */
	public TickResult(boolean limitReached) {
		this("Historical Limit Reached");
		this.limitReached = limitReached;
	}

	/**
	 * Success with an empty list, so callers can iterate without a null check.
	 */
	public TickResult() {
		this(true, Collections.emptyList(), "", "", "");
	}
	
	public TickResult(List list) {
		this(true, list, "", "", "");
	}

	public TickResult(String err) {
		this(false, Collections.emptyList(), "", err, "");
	}

	public TickResult(List list, String error, String detail) {
		this(false, list, error, detail, "");
	}

	public TickResult(String error, String detail) {
		this(false, Collections.emptyList(), error, detail, "");
	}
	public TickResult(boolean success, List list, String code, String title, String detail) {
		super(success, code, title, detail);
		items = list;
	}


	public List getItems() {
		return items;
	}
	
	public boolean isLimitReached() { return limitReached; }

	/** The ticks came back whole: the request succeeded and was not cut off by the history limit. */
	public boolean isAvailable() { return isSuccess() && !limitReached; }

	/** Called once the ticks have been stored; the result lets go of them. */
	public void complete() { items = Collections.emptyList(); }

	private List items;
	private boolean limitReached = false;
}
