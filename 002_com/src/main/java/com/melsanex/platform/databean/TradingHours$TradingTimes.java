package com.melsanex.platform.databean;

import com.melsanex.common.Util;

/**
 * One trading day's session bounds in epoch milliseconds, with an optional second session. Starts
 * are inclusive and ends are exclusive.
 */
public class TradingHours$TradingTimes {

	boolean rth;
	long sod1, eod1, eod2;
	private long sod2;
	boolean hasSession2;
	final TradingHours tradingHours;    

	TradingHours$TradingTimes(final TradingHours thiz, final long sod1, final long eod1) {
		this.tradingHours = thiz;
		this.sod1=sod1;
		this.eod1=eod1;
		this.hasSession2 = false;
	}    

	/**
	 * Creates a TradingHours.TradingTimes object for the specified time, using the regular trading hours if rth is set
	 */
	TradingHours$TradingTimes(final TradingHours thiz, final long t, final long sod, final boolean rth, TradingHours hours) {
		this.tradingHours = thiz;
		this.rth = rth;
		this.sod1=sod; 
		long tt = t;
		this.eod1 = tradingHours.getEndOfDay1(tt, rth);
		// Walk forward a day at a time until the first session end is not before the start of day,
		// so a session that has already closed before sod rolls to the next day's close.
		while(this.eod1 < sod) {
			tt += 86400000L;
			this.eod1 = tradingHours.getEndOfDay1(tt, rth);
		}

		// Do session 2 if the hours have a session 2
		this.hasSession2 = hours.hasSession2(rth);
		if(this.hasSession2) {
			tt = t;
			this.sod2 = tradingHours.getStartOfDay2(tt, rth);
			// The second session must open after the first closes. This compares against the eod1
			// parameter, which is the field value that was just computed.
			while(this.sod2 < eod1) {
				tt += 86400000L;
				this.sod2 = tradingHours.getStartOfDay2(tt, rth);
			}                                              
			tt = t;
			this.eod2 = tradingHours.getEndOfDay2(tt, rth);
			while(this.eod2 < sod) {  // advance day by day until eod2 is not before the start of day
				tt += 86400000L;
				this.eod2 = tradingHours.getEndOfDay2(tt, rth);
			}                                              
		}
	}        

	/** Returns true if the specified date is inside the trading hours for this time period. The start time is inclusive and the end time is exclusive. This
	 * means a bar that starts at or after the start time and before the end time would return true */
	public boolean isInsideTradingHours(final long d) {
		return checkBounds(d)==0;
	}

	/** Returns -1 if the date is before the trading hours, returns 0 if the date is during the trading hours (sod1 <= date < eod2), returns 1 if
	 * after the trading hours (eod2 <= date), and returns 2 if the date is between trading sessions */
	public int checkBounds(final long d) {
		if(d < sod1) return -1;
		// With a single session, anything from eod1 on counts as after hours. sod2 and eod2 are
		// never read on this path.
		if(!hasSession2) return (d >= eod1 ? 1 : 0);
		if(d >= eod2) return 1;
		// The gap between the two sessions, from eod1 up to sod2, reports 2 and not 0, so
		// isInsideTradingHours is false there.
		if(d >= eod1 && d < sod2) return 2;
		return 0;
	}

	/** Returns the last time of the trading day. This is either eod1 or eod2 */
	public long getEod() {
		return hasSession2 ? eod2 : eod1;
	}

	public boolean hasSession2() { 
		return hasSession2; 
	}

	public long getSod1() { 
		return sod1; 
	}

	public long getSod2() { 
		return sod2; 
	}

	public long getEod1() { 
		return eod1; 
	}

	public long getEod2() { 
		return eod2; 
	}

	/** Rollover the trading hours to the next day. */
	public TradingHours$TradingTimes rollover(final long e) {
		long t = tradingHours.getStartOfDay(e, rth);
		// If the start for e still falls before this period's end, e lies inside the current day,
		// so use the start of the next day to avoid returning the same period.
		if(t < getEod()) 
			t = tradingHours.getStartOfNextDay(e, rth);
		return tradingHours.getTradingTimes(t, rth);
	}

	@Override
	public String toString() {
		if(hasSession2)
			return "TradingTimes: "+tradingHours.getName()+" "+Util.formatMMDDYYYYHHMM(sod1)+" - "+Util.formatMMDDYYYYHHMM(eod1)+" "+Util.formatMMDDYYYYHHMM(sod2)+" - "+Util.formatMMDDYYYYHHMM(eod2)+" rth: "+rth;
		else            
			return "TradingTimes: "+tradingHours.getName()+" "+Util.formatMMDDYYYYHHMM(sod1)+" - "+Util.formatMMDDYYYYHHMM(eod1)+" rth: "+rth;
	}

}
