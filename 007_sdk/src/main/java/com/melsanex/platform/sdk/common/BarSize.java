/*
 * Builds and caches chart bar sizes: time-based bars (LINEAR and OFA_LINEAR, with a unit and a
 * count) and non-time bars such as tick, volume, range, renko and reversal (with a count and
 * optional reverse value). Two static caches hand out shared instances. getBarSize keys barSizeMap
 * by a string built from type and scaled intervals. The package-level _from, fromType, fromLinear
 * and the unit helpers key key2BarSize by the same compact key that getKey returns and fromKey
 * parses back. Instances are immutable once built, and getName and getShortName turn them into
 * display labels.
 */
package com.melsanex.platform.sdk.common;

import static com.melsanex.common.Util.formatDouble;
import static com.melsanex.common.Util.in;
import static com.melsanex.common.Util.log;
import static com.melsanex.common.Util.max;
import static com.melsanex.common.Util.toInt;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Class to express a chart Bar size */
public class BarSize implements Comparable<BarSize> {
	
	/**
	 * Entry point of the overload chain; with a LINEAR type the chain below picks MINUTE as the
	 * unit, so the interval is read as minutes.
	 */
	public static BarSize getBarSize(int interval) {
		return getBarSize(BarSizeType.LINEAR, interval);
	}

	public static BarSize getBarSize(BarSizeType type, int interval) {
		return getBarSize(type, interval, interval);
	}

	public static BarSize getBarSize(BarSizeType type, int interval, boolean intervalPoints) {
		return getBarSize(type, interval, interval, intervalPoints);
	}

	public static BarSize getBarSize(BarSizeType type, IntervalType intervalType, int interval) {
		return getBarSize(type, intervalType, interval, interval);
	}

	/**
	 * For HYBRID_RENKO and OFA the single interval is reused as the reverse value; every other
	 * type starts its second value at 0.
	 */
	public static BarSize getBarSize(BarSizeType type, IntervalType intervalType, int interval, boolean intervalPoints) {
		int intVal2 = 0;
		if(in(type, BarSizeType.HYBRID_RENKO, BarSizeType.OFA)) intVal2 = interval;
		return getBarSize(type, intervalType, interval, intVal2, intervalPoints);
	}

	/**
	 * When intervalPoints is not given, it comes from the historical-data settings at call time.
	 */
	public static BarSize getBarSize(BarSizeType type, int interval, int interval2) {
		return getBarSize(type, interval, interval2, AppConfig.getHistDataSettings().isIntervalPoints());
	}

	/**
	 * Derives the unit from the bar type alone: LINEAR gives MINUTE, CONSTANT_VOLUME gives VOLUME,
	 * TICK gives TICK, and every remaining type gives POINT; the initial assignment is always
	 * replaced by one branch.
	 */
	public static BarSize getBarSize(BarSizeType type, int interval, int interval2, boolean intervalPoints) {
		IntervalType intType = IntervalType.MINUTE;
		if(type == BarSizeType.LINEAR) intType = IntervalType.MINUTE;
		else if(type == BarSizeType.CONSTANT_VOLUME) intType = IntervalType.VOLUME;
		else if(type == BarSizeType.TICK) intType = IntervalType.TICK;
		else intType = IntervalType.POINT;
		return getBarSize(type, intType, interval, interval2, intervalPoints);
	}

	public static BarSize getBarSize(BarSizeType type, IntervalType intervalType, int interval, int interval2) {
		return getBarSize(type, intervalType, interval, interval2, AppConfig.getHistDataSettings().isIntervalPoints());
	}

	/**
	 * Every getBarSize overload ends here; intMs scales both intervals to milliseconds for
	 * calendar and clock units, while non-time units such as POINT, TICK and VOLUME keep intMs at
	 * 1, so the raw counts go into the key.
	 */
	public static BarSize getBarSize(BarSizeType type, IntervalType intervalType, int interval, int interval2, boolean intervalPoints) {
		long intMs = 1;
		if(intervalType == IntervalType.MONTH)
			intMs = 1000 * 60 * 60 * 24 * 30;
		if(intervalType == IntervalType.WEEK)
			intMs = 1000L * 60L * 60L * 24L * 7L;
		if(intervalType == IntervalType.DAY)
			intMs = 1000L * 60L * 60L * 24L;
		if(intervalType == IntervalType.HOUR)
			intMs *= 1000 * 60 * 60;
		if(intervalType == IntervalType.MINUTE)
			intMs *= 1000 * 60;
		if(intervalType == IntervalType.SECOND)
			intMs *= 1000;
		// Only the four two-value types keep a second interval; for example, RANGE with interval2
		// 7 is keyed and built with 0.
		if(!(in(type, BarSizeType.HYBRID_RENKO, BarSizeType.OFA, BarSizeType.POINT_AND_FIGURE, BarSizeType.REVERSAL)))
			interval2 = 0;

		// The default key keeps both scaled values and the points flag and is then narrowed per
		// type. For example, LINEAR 5 MINUTE gives "LINEAR:300000" and so does LINEAR 300 SECOND.
		// OFA and HYBRID_RENKO use the unscaled counts.
		String key = type + ":" + intMs * interval + ":" + intMs * interval2 + ":" + intervalPoints;
		if(in(type, BarSizeType.LINEAR, BarSizeType.TICK, BarSizeType.CONSTANT_VOLUME))
			key = type + ":" + intMs * interval;
		else if(in(type, BarSizeType.BID_ASK))
			key = type + "";
		else if(in(type, BarSizeType.RANGE, BarSizeType.RENKO, BarSizeType.NT_RENKO))
			key = type + ":" + intMs * interval + ":" + intervalPoints;
		else if(in(type, BarSizeType.OFA, BarSizeType.HYBRID_RENKO)) key = type + ":" + interval + ":" + interval2 + ":" + intervalPoints;

		// Lookup and insert run under one lock on barSizeMap, so equal keys share one instance.
		// Whichever request arrives first fixes its unit, so a later 300 SECOND request can
		// receive a 5 MINUTE instance.
		synchronized(barSizeMap) {
			BarSize size = barSizeMap.get(key);
			if(size != null) return size;
			size = new BarSize(type, intervalType, interval, interval2, intervalPoints);
			barSizeMap.put(key, size);
			return size;
		}
	}

	/**
	 * Set only for LINEAR and OFA_LINEAR bars; every other type keeps -1.
	 */
	public long getSizeMillis() {
		return sizeMillis;
	}

	public boolean isLinear() {
		return type == BarSizeType.LINEAR;
	}

	public boolean isFixedSize() {
		return type == BarSizeType.LINEAR || type == BarSizeType.OFA_LINEAR;
	}

	/**
	 * Non-time bars always count as intraday; time bars are intraday while under one day in their
	 * unit. For example, 1440 MINUTE is not intraday, and DAY, WEEK, MONTH and YEAR always return
	 * false.
	 */
	public boolean isIntraday() {
		if(!isLinear() && type != BarSizeType.OFA_LINEAR) return true;
		if(intervalType == IntervalType.MINUTE) return interval < 24 * 60;
		if(intervalType == IntervalType.HOUR) return interval < 24;
		if(intervalType == IntervalType.SECOND) return interval < 24 * 60 * 60;
		if(intervalType == IntervalType.MILLISECOND) return interval < 24 * 60 * 60 * 1000;
		return false;
	}

	/**
	 * Returns 0 for bars that are not fixed size; a null unit is read as minutes, and integer
	 * division truncates, so 90 SECOND gives 1.
	 */
	public int getIntervalMinutes() {
		if(!isFixedSize()) return 0;
		if(intervalType == null || intervalType == IntervalType.MINUTE) return interval;
		if(intervalType == IntervalType.MILLISECOND) return interval / 60000;
		if(intervalType == IntervalType.SECOND) return interval / 60;
		if(intervalType == IntervalType.HOUR) return interval * 60;
		if(intervalType == IntervalType.DAY) return interval * 1440;
		if(intervalType == IntervalType.WEEK) return interval * 1440 * 7;
		if(intervalType == IntervalType.MONTH) return interval * 1440 * 30;
		return interval;
	}

	/**
	 * Same conversion in seconds; MILLISECOND truncates, so 1500 gives 1, and MONTH counts 30
	 * days.
	 */
	public int getIntervalSeconds() {
		if(!isFixedSize()) return 0;
		if(intervalType == null || intervalType == IntervalType.SECOND) return interval;
		if(intervalType == IntervalType.MILLISECOND) return interval / 1000;
		if(intervalType == IntervalType.MINUTE) return interval * 60;
		if(intervalType == IntervalType.HOUR) return interval * 60 * 60;
		if(intervalType == IntervalType.DAY) return interval * 1440 * 60;
		if(intervalType == IntervalType.WEEK) return interval * 1440 * 7 * 60;
		if(intervalType == IntervalType.MONTH) return interval * 1440 * 30 * 60;
		return interval;
	}

	/**
	 * The multiplications use long from the final 1000L factor, so 2 WEEK gives 1209600000.
	 */
	public long getIntervalMillis() {
		if(!isFixedSize()) return 0;
		if(intervalType == null || intervalType == IntervalType.MILLISECOND) return interval;
		if(intervalType == IntervalType.SECOND) return interval * 1000L;
		if(intervalType == IntervalType.MINUTE) return interval * 60 * 1000L;
		if(intervalType == IntervalType.HOUR) return interval * 60 * 60 * 1000L;
		if(intervalType == IntervalType.DAY) return interval * 1440 * 60 * 1000L;
		if(intervalType == IntervalType.WEEK) return interval * 1440 * 7 * 60 * 1000L;
		if(intervalType == IntervalType.MONTH) return interval * 1440 * 30 * 60 * 1000L;
		return interval;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * Second value of two-value bars (brick and reversal counts); for single-value types it is 0
	 * or -1, depending on which factory built the bar.
	 */
	public int getReverseInterval() {
		return reverseInterval;
	}

	public IntervalType getIntervalType() {
		return intervalType;
	}

	public BarSizeType getType() {
		return type;
	}

	public boolean isRenko() {
		return type == BarSizeType.RENKO;
	}

	public boolean isHybridRenko() {
		return type == BarSizeType.HYBRID_RENKO;
	}

	public boolean isPointAndFigure() {
		return type == BarSizeType.POINT_AND_FIGURE;
	}

	public boolean isReversal() {
		return type == BarSizeType.REVERSAL;
	}

	public boolean isRange() {
		return type == BarSizeType.RANGE;
	}

	public boolean isConstantVolume() {
		return type == BarSizeType.CONSTANT_VOLUME;
	}

	public boolean isTick() {
		return type == BarSizeType.TICK;
	}

	public boolean isIntervalPoints() {
		return intervalPoints;
	}

	public boolean isBidAsk() {
		return type == BarSizeType.BID_ASK;
	}

	public boolean isOFAProbe() {
		return type == BarSizeType.OFA;
	}

	public boolean isOFALinear() {
		return type == BarSizeType.OFA_LINEAR;
	}

	/**
	 * True for both OFA forms; isOFAProbe and isOFALinear tell them apart.
	 */
	public boolean isOFA() {
		return type == BarSizeType.OFA_LINEAR || type == BarSizeType.OFA;
	}

	/**
	 * An interval of -1 selects the generic localized label without values; REVERSAL passes
	 * reverseInterval before interval, unlike the other two-value types.
	 */
	public String getName() {
		switch(type) {
		case BID_ASK:
			return get("BID_ASK_LINES");
		case CONSTANT_VOLUME:
			return interval == -1 ? get("CONSTANT_VOLUME") : get("CONSTANT_VOLUME_VAL", Util.formatMK(interval));
		case TICK:
			return interval == -1 ? get("TICK") : get("TICK_VAL", Util.formatMK(interval));
		case RANGE:
			return interval == -1 ? get("RANGE") : get("RANGE_VAL", Util.formatMK(interval));
		case RENKO:
			return interval == -1 ? get("RENKO") : get("RENKO_VAL", Util.formatMK(interval));
		case NT_RENKO:
			return interval == -1 ? get("NT_RENKO") : get("NT_RENKO_VAL", Util.formatMK(interval));
		case OFA:
			return interval == -1 ? get("OFA_BARS") : get("OFA_BARS_VAL", Util.formatMK(interval), Util.formatMK(reverseInterval));
		case OFA_LINEAR:
			return "OFA\u00ae " + getLinearName();
		case HYBRID_RENKO:
			return interval == -1 ? get("HYBRID_RENKO") : get("HYBRID_RENKO_VAL", Util.formatMK(interval), Util.formatMK(reverseInterval));
		case POINT_AND_FIGURE:
			return interval == -1 ? get("POINT_AND_FIGURE") : get("POINT_AND_FIGURE_VAL", Util.formatMK(interval), Util.formatMK(reverseInterval));
		case REVERSAL:
			return interval == -1 ? get("REVERSAL") : get("REVERSAL_VAL", Util.formatMK(reverseInterval), Util.formatMK(interval));
		default:
			return getLinearName();
		}
	}
	/**
	 * Chooses the largest whole unit that fits. Units at or above a day fall through with i as a
	 * day count and fold into 360-day years, 30-day months or 7-day weeks at the end.
	 */
	private String getLinearName() {
		int i = 0;
		if(intervalType == IntervalType.YEAR) return get("LBL_YEAR", "" + interval);
		if(intervalType == IntervalType.MONTH) {
			i = interval;
			if(i % 12 == 0) return get("LBL_YEAR", "" + i / 12);
			return get("LBL_MONTH", i);
		}
		if(intervalType == IntervalType.WEEK) return get("LBL_WEEK", interval);
		// Example: 36 HOUR is not a whole day count and gives LBL_DAYS 1.5; 48 HOUR becomes i = 2
		// days.
		if(intervalType == IntervalType.HOUR) {
			i = interval;
			if(i < 24) return get("LBL_HOUR", i);
			if(i % 24 != 0) return get("LBL_DAYS", formatDouble(i / 24.0, 2));
			i /= 24;
		}
		else if(intervalType == IntervalType.MINUTE) {
			i = interval;
			if(i < 60 * 24 && i % 60 != 0) return get("LBL_MIN", i);
			if(i < 60 * 24 && i % 60 == 0) return get("LBL_HOUR", i / 60);
			if(i % (60 * 24) != 0) return get("LBL_DAYS", formatDouble(i / (60 * 24.0), 2));
			i /= (60 * 24);
		}
		else if(intervalType == IntervalType.SECOND) {
			i = interval;
			if(i % 60 != 0) return get("LBL_SECOND", i);
			if(i < 60 * 60 * 24 && i >= 60 * 60 && i % (60 * 60) == 0) return get("LBL_HOUR",	i / (60 * 60));
			if(i < 60 * 60 * 24 && i >= 60 && i % 60 == 0) return get("LBL_MIN", i / ((60)));
			if(i > 60 * 60 * 24 && i % (60 * 60 * 24) != 0) return get("LBL_DAYS", formatDouble(i / (60 * 60 * 24.0), 2));
			i /= (60 * 60 * 24);
		}
		else if(intervalType == IntervalType.MILLISECOND) {
			i = interval;
			if(i % 1000 != 0) return get("LBL_MILLISECOND", i);
			if(i % (60 * 1000) != 0) return get("LBL_SECOND", i / 1000);
			if(i < 86400000 && i >= 3600000 && i % (3600 * 1000) == 0) return get("LBL_HOUR", i / (3600 * 1000));
			if(i < 86400000 && i >= 60000 && i % (60 * 1000) == 0) return get("LBL_MIN", i / ((60000)));
			if(i > 86400000 && i % (60 * 60 * 24 * 1000) != 0) return get("LBL_DAYS", formatDouble(i / (60 * 60 * 24 * 1000.0), 2));
			i /= (60 * 60 * 24 * 1000);
		}
		else i = interval;
		// Also reached directly for DAY and other units, so DAY 7 is named a week and DAY 30 a
		// month.
		if(i % 360 == 0) return get("LBL_YEAR", "" + i / 360);
		if(i % 30 == 0) return get("LBL_MONTH", "" + i / 30);
		if(i % 7 == 0) return get("LBL_WEEK", "" + i / 7);
		return get("LBL_DAY", i);
	}

	/**
	 * Compact label for toolbars: volume and tick counts go through formatMK, while range and
	 * renko counts print raw, for example "4RK".
	 */
	public String getShortName() {
		switch(type) {
		case BID_ASK:
			return get("BID_ASK_LINES");
		case CONSTANT_VOLUME:
			return interval == -1 ? "VOL" : Util.formatMK(interval) + "V";
		case TICK:
			return interval == -1 ? "TICK" : Util.formatMK(interval) + "T";
		case RANGE:
			return interval == -1 ? "RG" : interval + "RG";
		case RENKO:
			return interval == -1 ? "RK" : interval + "RK";
		case NT_RENKO:
			return interval == -1 ? "NTRK" : interval + "NTRK";
		case OFA:
			return interval == -1 ? "OFA\u00ae" : "OFA\u00ae" + interval + "," + reverseInterval;
		case OFA_LINEAR:
			return "OFA\u00ae" + printInterval(interval, intervalType);
		case HYBRID_RENKO:
			return interval == -1 ? "HRK" : interval + "," + reverseInterval + "HRK";
		case POINT_AND_FIGURE:
			return interval == -1 ? "PF" : interval + "," + reverseInterval + " PF";
		case REVERSAL:
			return interval == -1 ? "REV" : reverseInterval + "," + interval + " REV";
		default:
			return printInterval(interval, intervalType);
		}
	}
	/**
	 * Short-suffix twin of getLinearName. Under a day, counts use h, m, s or ms; fractional days
	 * print with two decimals plus "D"; and whole days fold to Y, M or W.
	 */
	private static String printInterval(int interval, IntervalType intervalType) {
		int i = 0;
		if(intervalType == IntervalType.YEAR) return interval + "Y";
		if(intervalType == IntervalType.MONTH) {
			i = interval;
			if(i % 12 == 0) return i / 12 + "Y";
			return i + "M";
		}
		if(intervalType == IntervalType.WEEK) return interval + "W";
		if(intervalType == IntervalType.HOUR) {
			i = interval;
			if(i < 24) return i + "h";
			if(i % 24 != 0) return formatDouble(i / 24.0, 2) + "D";
			i /= 24;
		}
		else if(intervalType == IntervalType.MINUTE) {
			i = interval;
			if(i < 24 * 60 && i % 60 != 0) return i + "m";
			if(i < 24 * 60 && i % 60 == 0) return i / 60 + "h";
			if(i % (24 * 60) != 0) return formatDouble(i / (24 * 60.0), 2) + "D";
			i /= (24 * 60);
		}
		else if(intervalType == IntervalType.SECOND) {
			i = interval;
			if(i < 60 * 60 * 24 && i % 60 != 0) return i + "s";
			if(i < 60 * 60 * 24 && i >= 60 * 60 && i % (60 * 60) == 0) return i / ((60 * 60)) + "h";
			if(i < 60 * 60 * 24 && i >= 60 && i % 60 == 0) return i / ((60)) + "m";
			if(i % (60 * 60 * 24) != 0) return formatDouble(i / (60 * 60 * 24.0), 2) + "D";
			i /= (60 * 60 * 24);
		}
		else if(intervalType == IntervalType.MILLISECOND) {
			// Example: 1500 gives "1500ms", 90000 gives "90s", and 120000 gives "2m".
			i = interval;
			if(i < 60 * 60 * 24 * 1000 && i % 1000 != 0) return i + "ms";
			if(i < 60 * 60 * 24 * 1000 && i % (60 * 1000) != 0) return i / 1000 + "s";
			if(i < 60 * 60 * 24 * 1000 && i >= 60 * 60 * 1000 && i % (60 * 60 * 1000) == 0) return i / ((60 * 60 * 1000)) + "h";
			if(i < 60 * 60 * 24 * 1000 && i >= 60 * 1000 && i % (60 * 1000) == 0) return i / ((60 * 1000)) + "m";
			if(i % (60 * 60 * 24 * 1000) != 0) return formatDouble(i / (60 * 60 * 24 * 1000.0), 2) + "D";
			i /= (60 * 60 * 24 * 1000);
		}
		else i = interval;
		if(i % 360 == 0) return i / 360 + "Y";
		if(i % 30 == 0) return i / 30 + "M";
		if(i % 7 == 0) return i / 7 + "W";
		return i + "D";
	}

	/**
	 * Display text, not the cache key; use getKey for a value that fromKey can read back.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Both factories reach this constructor; intervalPoints assigned here replaces the field's
	 * settings-based initializer.
	 */
	private BarSize(BarSizeType type, IntervalType intervalType, int interval, int interval2, boolean intervalPoints) {
		this.type = type;
		this.intervalType = intervalType;
		this.interval = interval;
		this.reverseInterval = interval2;
		this.intervalPoints = intervalPoints;
		long i = interval;
		// Only time bars get a length: MONTH is 30 days, YEAR is 365 days, and any other or null
		// unit falls to minutes; non-time types keep -1.
		if(isLinear() || type == BarSizeType.OFA_LINEAR) {
			if(intervalType == IntervalType.MONTH) {
				sizeMillis = i * 86400000L * 30L;
			}
			else if(intervalType == IntervalType.WEEK) {
				sizeMillis = i * 86400000L * 7L;
			}
			else if(intervalType == IntervalType.DAY) {
				sizeMillis = i * 86400000L;
			}
			else if(intervalType == IntervalType.HOUR) {
				sizeMillis = i * 60L * 60L * 1000L;
			}
			else if(intervalType == IntervalType.SECOND) {
				sizeMillis = i * 1000L;
			}
			else if(intervalType == IntervalType.MILLISECOND) {
				sizeMillis = i;
			}
			else if(intervalType == IntervalType.YEAR) {
				sizeMillis = i * 86400000L * 365L;
			}
			else sizeMillis = i * 60L * 1000L;
		}
		// The compact key is computed once here and uses reverse value 0 or -1 as absent.
		key = _genKey(type, intervalType, interval, interval2);
	}

	public String getKey() {
		return key;
	}

	/**
	 * Fixed-size bars compare by length in milliseconds, so 60 MINUTE equals 1 HOUR; other bars
	 * compare by interval, reverse value and points flag.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == this) return true;
		if(obj == null) return false;
		// A non-BarSize argument fails the cast and lands in the catch, returning false.
		try {
			BarSize other = (BarSize)obj;
			if(other.getType() != getType()) return false;
			if(isFixedSize()) return getSizeMillis() == other.getSizeMillis();
			return type == other.type && interval == other.interval &&
					intervalPoints == other.intervalPoints && reverseInterval == other.reverseInterval;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * Mirrors equals: fixed-size bars hash only type and length, so equal bars hash equally.
	 */
	@Override
	public int hashCode() {
		if(isFixedSize()) return Objects.hash(type, sizeMillis);
		return Objects.hash(type, interval, intervalPoints, reverseInterval);
	}

	/**
	 * Within one type, orders by length, then for two-value types by reverse value and interval,
	 * then by interval, reverse value and points flag. Across types, LINEAR sorts after every
	 * other type, and other types follow enum order.
	 */
	@Override
	public int compareTo(BarSize other) {
		if(other == null) return 1;
		if(other == this) return 0;
		if(getType() == other.getType()) {
			// Non-fixed bars all hold -1 here, so these tests tie and the later checks decide.
			if(getSizeMillis() < other.getSizeMillis()) return -1;
			if(getSizeMillis() > other.getSizeMillis()) return 1;
			if(isHybridRenko() || isOFAProbe() || isPointAndFigure() || isReversal()) {
				if(getReverseInterval() < other.getReverseInterval()) return -1;
				if(getReverseInterval() > other.getReverseInterval()) return 1;
				if(interval < other.interval) return -1;
				if(interval > other.interval) return 1;
			}
			// Equal lengths make fixed-size bars equal regardless of unit, consistent with equals.
			if(isFixedSize()) return 0;
			if(interval != other.interval) return interval < other.interval ? -1 : 1;
			if(reverseInterval != other.reverseInterval) return reverseInterval < other.reverseInterval ? -1 : 1;
			return Boolean.compare(intervalPoints, other.intervalPoints);
		}
		else {
			if(getType() == BarSizeType.LINEAR) return 1;
			if(other.getType() == BarSizeType.LINEAR) return -1;
		}
		return getType().compareTo(other.getType());
	}

	/**
	 * -1 marks a bar without a time length.
	 */
	private long sizeMillis = -1;
	private int interval;
	private boolean intervalPoints = AppConfig.getHistDataSettings().isIntervalPoints();
	private BarSizeType type;
	/**
	 * The MINUTE default is always replaced by the constructor argument.
	 */
	private IntervalType intervalType = IntervalType.MINUTE;
	private int reverseInterval;
	private String key;
	/**
	 * Cache used only by getBarSize and its overloads, separate from key2BarSize; its keys include
	 * the points flag for most non-linear types.
	 */
	private static Map<String, BarSize> barSizeMap = new HashMap<String, BarSize>();
	/**
	 * Looks up a localized label by name and formats it with the arguments.
	 */
	private static String get(String name, Object... args) {
		return Util.strings.get(name, args);
	}

	/**
	 * Key format parsed by fromKey. LINEAR uses type code, unit code and count, for example type
	 * and unit codes with 5. Other types add the reverse value only when positive, so
	 * fromType(HYBRID_RENKO) gives the type code with ":3:8".
	 */
	private static String _genKey(BarSizeType type, IntervalType intervalType, int interval, int reverseInterval) {
		if(type == BarSizeType.LINEAR) return type.getShortCode() + ":" + intervalType.getShortCode() + ":" + interval;
		if(reverseInterval > 0) return type.getShortCode() + ":" + interval + ":" + reverseInterval;
		else return type.getShortCode() + ":" + interval;
	}

	/**
	 * Looks up and fills key2BarSize; bars built here always have intervalPoints false, so they
	 * are distinct from getBarSize bars with points set.
	 */
	static BarSize _from(BarSizeType type, IntervalType intervalType, int interval, int reverseInterval) {
		String key = _genKey(type, intervalType, interval, reverseInterval);
		BarSize size = key2BarSize.get(key);
		if(size == null) {
			size = new BarSize(type, intervalType, interval, reverseInterval, false);
			key2BarSize.put(key, size);
		}
		return size;
	}

	static BarSize fromLinear(IntervalType intervalType) {
		return fromLinear(intervalType, -1);
	}

	/**
	 * Missing or non-positive counts take defaults: 1 for YEAR through HOUR, 5 minutes, 30 seconds
	 * or 500 ms; unknown units fall back to minutes.
	 */
	static BarSize fromLinear(IntervalType intervalType, int interval) {
		switch(intervalType) {
		case YEAR:
			return year(max(interval, 1));
		case MONTH:
			return month(max(interval, 1));
		case WEEK:
			return week(max(interval, 1));
		case DAY:
			return day(max(interval, 1));
		case HOUR:
			return hour(max(interval, 1));
		case MINUTE:
			return minute(interval <= 0 ? 5 : interval);
		case SECOND:
			return second(interval <= 0 ? 30 : interval);
		case MILLISECOND:
			return millisecond(interval <= 0 ? 500 : interval);
		default:
			return minute(interval <= 0 ? 5 : interval);
		}
	}

	static BarSize fromType(BarSizeType type) {
		return fromType(type, -1, -1);
	}

	static BarSize fromType(BarSizeType type, int interval) {
		return fromType(type, interval, -1);
	}

	/**
	 * LINEAR is routed to days (default 1); other types take per-type defaults when a value is 0
	 * or negative. REVERSAL keeps 0 as its interval.
	 */
	static BarSize fromType(BarSizeType type, int interval, int reverseInterval) {
		if(type == BarSizeType.LINEAR) return fromLinear(IntervalType.DAY, interval <= 0 ? 1 : interval);
		int defInt = 1;
		int defIntRev = -1;
		switch(type) {
		case CONSTANT_VOLUME:
			defInt = 100;
			break;
		case TICK:
			defInt = 100;
			break;
		case RANGE:
		case RENKO:
			defInt = 4;
			break;
		case HYBRID_RENKO:
			defInt = 3;
			defIntRev = 8;
			break;
		case POINT_AND_FIGURE:
			defInt = 5;
			defIntRev = 3;
			break;
		case REVERSAL:
			defInt = 0;
			defIntRev = 4;
			break;
		default:
			;
		}
		if(interval <= 0) interval = defInt;
		if(reverseInterval <= 0) reverseInterval = defIntRev;
		// Non-time bars are stored with a MILLISECOND unit, which _genKey ignores for them.
		return _from(type, IntervalType.MILLISECOND, interval, reverseInterval);
	}

	/**
	 * Whole days are normalized first, so hour(48) yields day(2) and shares its cache entry.
	 */
	public static BarSize hour(int interval) {
		if(interval % 24 == 0) return day(interval / 24);
		return _from(BarSizeType.LINEAR, IntervalType.HOUR, interval, -1);
	}

	/**
	 * Cascades to the largest exact unit: 525600 gives year(1), 43200 gives month(1), 10080 gives
	 * week(1), 1440 gives day(1), and 120 gives hour(2).
	 */
	public static BarSize minute(int interval) {
		if(interval % (60 * 24 * 365) == 0) return year(interval / (60 * 24 * 365));
		if(interval % (60 * 24 * 30) == 0) return month(interval / (60 * 24 * 30));
		if(interval % (60 * 24 * 7) == 0) return week(interval / (60 * 24 * 7));
		if(interval % (60 * 24) == 0) return day(interval / (60 * 24));
		if(interval % 60 == 0) return hour(interval / 60);
		return _from(BarSizeType.LINEAR, IntervalType.MINUTE, interval, -1);
	}

	/**
	 * Whole minutes move up the chain, so second(3600) ends as hour(1).
	 */
	static BarSize second(int interval) {
		if(interval % 60 == 0) return minute(interval / 60);
		return _from(BarSizeType.LINEAR, IntervalType.SECOND, interval, -1);
	}

	/**
	 * Whole seconds move up, so millisecond(2000) ends as second(2).
	 */
	static BarSize millisecond(int interval) {
		if(interval % 1000 == 0) return second(interval / 1000);
		return _from(BarSizeType.LINEAR, IntervalType.MILLISECOND, interval, -1);
	}

	/**
	 * Months are checked before weeks, so day(210) gives month(7), not week(30).
	 */
	public static BarSize day(int interval) {
		if(interval % 30 == 0) return month(interval / 30);
		if(interval % 7 == 0) return week(interval / 7);
		return _from(BarSizeType.LINEAR, IntervalType.DAY, interval, -1);
	}

	/**
	 * Weeks are never folded into larger units here.
	 */
	public static BarSize week(int interval) {
		return _from(BarSizeType.LINEAR, IntervalType.WEEK, interval, -1);
	}

	/**
	 * 12 months stays in months, as getBarSize builds it and getLinearName names it a year.
	 */
	public static BarSize month(int interval) {
		return _from(BarSizeType.LINEAR, IntervalType.MONTH, interval, -1);
	}

	static BarSize year(int interval) {
		return _from(BarSizeType.LINEAR, IntervalType.YEAR, interval, -1);
	}

	/**
	 * Exact cache hits return at once. Otherwise the key is split on ':' and rebuilt through
	 * fromLinear or fromType, so defaults apply to non-positive parts. A malformed key logs a
	 * warning and falls back to 15 minutes.
	 */
	public static BarSize fromKey(String key) {
		BarSize size = key2BarSize.get(key);
		if(size != null) return size;
		String[] parts = key.split(":");
		if(parts.length < 2 || parts.length > 3) {
			log.warning("BarSize::fromKey() unknown bar size: $key");
			return minute(15);
		}
		BarSizeType type = BarSizeType.fromCode(parts[0]);
		if(type == BarSizeType.LINEAR) {
			if(parts.length != 3) {
				log.warning("BarSize::fromKey() unknown linear bar size: $key");
				return minute(15);
			}
			// parts[1] is the unit short code and parts[2] the count, matching the LINEAR form of
			// _genKey.
			return fromLinear(IntervalType.fromShortCode(parts[1]), toInt(parts[2]));
		}
		// A two-part key has no reverse value, and -1 lets fromType supply the type's default.
		return fromType(type, toInt(parts[1]), parts.length == 3 ? toInt(parts[2]) : -1);
	}

	/**
	 * Shared by _from and fromKey; its keys are the compact getKey strings.
	 */
	static Map<String, BarSize> key2BarSize = new HashMap<String, BarSize>();
}
