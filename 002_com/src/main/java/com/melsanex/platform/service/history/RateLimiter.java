package com.melsanex.platform.service.history;

import com.melsanex.common.Util;

// Rate limiter that allows up to "maxRequests" within each "windowMillis" window.
// When the limit is reached, the calling thread sleeps until the window period ends.
public class RateLimiter {

	public RateLimiter(int windowMillis, int maxRequests) {
		this.windowMillis = windowMillis;
		this.maxRequests = maxRequests;
	}

	long windowStart = 0;
	int requestCount;
	int windowMillis;
	int maxRequests;

	/**
	 * Synchronized and sleeps while holding the lock, so every caller blocks for the whole pause.
	 */
	public synchronized void acquire() {
		long now = System.currentTimeMillis();
		// Check if a new rate-limiting window has started
		if (now > windowStart+windowMillis) {
			requestCount = 1;
			windowStart = now;
		} else {
			requestCount++;
			long elapsed = now-windowStart;
			// If we've reached our allotted number of requests within this window, then pause until the window period ends.
			if (requestCount >= maxRequests) {
				long pauseTime = windowMillis-elapsed;
				Util.log.info("Service::RateLimiter() too many requests, pausing: "+pauseTime+" ms");
				try { Thread.sleep(pauseTime); } catch (Exception ex) { ex.printStackTrace(); }
				windowStart = System.currentTimeMillis();
				requestCount = 1;
			}
		}
	}

}
