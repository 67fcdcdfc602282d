/*
 * Collects one order's snapshots together with its time span, side, active flag and drawing state.
 */
package com.melsanex.platform.premium_study.order_flow;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OrderGroup {
	String permId;
	List events = new ArrayList();
	long lastTime;
	long startTime;
	boolean buy;
	boolean active;
	Path2D path;
	List labels = Collections.emptyList();
	List markers = Collections.emptyList();
	
	OrderGroup(String id) {
		this.permId = id;
	}
	
	/**
	 * True when the order started by end and is either still active or last changed at or after
	 * start.
	 */
	boolean isVisibleBetween(long start, long end) {
		if (startTime > end)
			return false;
		if (active)
			return true;
		return lastTime >= start;
	}
}
