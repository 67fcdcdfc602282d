/*
 * Holds a time value together with a day of the week.
 */
package com.melsanex.common;

class TimeSlot {
	long time;
	Enums.DayOfWeek dayOfWeek;
	
	TimeSlot(long time, Enums.DayOfWeek dow) {
		this.time = time;
		this.dayOfWeek = dow;
	}
}
