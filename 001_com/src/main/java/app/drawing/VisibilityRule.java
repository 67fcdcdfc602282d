/*
 * One visibility condition that compares a bar size against a reference size, plus an upper size
 * for RANGE. covers only compares sizes of the same type and reduces each to a single number with
 * comparableInterval before applying the operator. BarSizeFilter serializes and displays rules
 * through these getters and toString.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

public class VisibilityRule {
	private Visibility visibility;
	private BarSize size;
	private BarSize secondSize;

	public VisibilityRule(Visibility v, BarSize size) {
		this(v, size, null);
	}

	public VisibilityRule(Visibility v, BarSize size, BarSize secondSize) {
		visibility = v;
		this.size = size;
		this.secondSize = secondSize;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public BarSize getSize() {
		return size;
	}

	public BarSize getSecondSize() {
		return secondSize;
	}

	/**
	 * Compares only visibility and primary size; the second size is ignored.
	 */
	public boolean matches(Visibility visibility, BarSize size) {
		if (visibility != this.visibility) return false;
		if (!size.equals(this.size)) return false;

		return true;
	}

	// Returns true if the rule covers the given bar size
	public boolean covers(BarSize barSize) {
		final var visibility = this.visibility;
		BarSize size = this.size;

		// Sizes of different types are never covered, whatever the operator.
		if (barSize.getType() != size.getType()) return false;

		// Both sizes have the same type, so they are measured the same way.
		long interval1 = comparableInterval(size);
		long interval2 = comparableInterval(barSize);
		long interval1b = 0;
		BarSize size2 = this.secondSize;

		Visibility v = visibility;
		// RANGE without a second size behaves as GTE, matching how toString displays it.
		if (v == Visibility.RANGE) {
			if (size2 == null) {
				v = Visibility.GTE;
			} else {
				interval1b = comparableInterval(size2);
			}
		}

		return switch (v) {
		case GTE -> interval2 >= interval1;
		case GT -> interval2 > interval1;
		case LTE -> interval2 <= interval1;
		case LT -> interval2 < interval1;
		// Example with ordered bounds: size 60000 ms and second size 300000 ms covers 60000 to
		// 300000 inclusive. With the bounds swapped (300000 then 60000), it covers everything up
		// to 60000 or from 300000 up, leaving the gap between.
		case RANGE -> (interval1b < interval1) ? (interval2 <= interval1b || interval2 >= interval1)
				: (interval2 >= interval1 && interval2 <= interval1b);
		// For reversal and point-and-figure sizes, equality needs both the interval and the
		// reverse interval to match; other types compare the single reduced number.
		case EQUALS -> (size.getType() == BarSizeType.REVERSAL || size.getType() == BarSizeType.POINT_AND_FIGURE) ? (size.getInterval() == barSize.getInterval()
				&& size.getReverseInterval() == barSize.getReverseInterval()) : (interval1 == interval2);
		// Operators not listed above, such as ALL, cover nothing here; BarSizeFilter handles ALL
		// only when it is the first rule.
		default -> false;
		};
	}

	private static long comparableInterval(BarSize size) {
		// Fixed sizes compare by milliseconds, reversal sizes by their reverse interval, and all
		// other sizes by their interval.
		if (size.isFixedSize())
			return size.getSizeMillis();
		if (size.getType() == BarSizeType.REVERSAL)
			return size.getReverseInterval();
		return size.getInterval();
	}

	@Override
	public String toString() {
		final var visibility = this.visibility;
		BarSize size = this.size;
		if (visibility == Visibility.RANGE) {
			if (secondSize != null)
				return size + " >=< " + secondSize;
			return (Visibility.GTE + " " + size);
		}
		return (visibility + " " + size);
	}
}
