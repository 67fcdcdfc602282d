/*
 * Holds the state of one long or short position: its direction, entry bar, time and price, and an
 * initial stop that never changes. It also holds a trailing stop and an extreme price that start
 * from those entry values, flags for a stop or target hit, and exit details. The second
 * constructor copies every field, so a copy can change without touching the original.
 */
package com.melsanex.platform.study.general;

final class Gap {
	final boolean isLong;
	final int entryBar;
	final long entryTime;
	final double entryPrice;
	final double initialStop;

	double trailingStop;
	double extremePrice;
	boolean stopHit=false;
	boolean targetHit=false;

	/**
	 * Exit bar -1 and exit index -1 mean no exit has been recorded yet.
	 */
	int exitBar=-1;
	/**
	 * Starts at Long.MAX_VALUE, so until an exit is set it compares later than any real time.
	 */
	long exitTime=Long.MAX_VALUE;

	boolean exited=false;

	int exitIndex=-1;

	Gap(
			final boolean isLong, final int entryBar, final long entryTime, final double entryPrice, final double initialStop) {
		this.isLong=isLong;
		this.entryBar=entryBar;
		this.entryTime=entryTime;
		this.entryPrice=entryPrice;
		this.initialStop=initialStop;
		// The trailing stop starts at the initial stop and the extreme starts at the entry price.
		trailingStop=initialStop;
		extremePrice=entryPrice;
	}

	// copy constructor
	Gap(Gap other) {
		isLong=other.isLong;
		entryBar=other.entryBar;
		entryTime=other.entryTime;
		entryPrice=other.entryPrice;
		initialStop=other.initialStop;
		trailingStop=other.trailingStop;
		extremePrice=other.extremePrice;
		stopHit=other.stopHit;
		targetHit=other.targetHit;
		exitBar=other.exitBar;
		exitTime=other.exitTime;
		exited=other.exited;
		exitIndex=other.exitIndex;
	}
}
