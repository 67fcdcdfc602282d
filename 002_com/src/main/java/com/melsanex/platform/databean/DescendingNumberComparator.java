/*
 * Orders Number values by their doubleValue, smaller first, with null placed after every number
 * and two nulls counted as equal.
 */
package com.melsanex.platform.databean;

import java.util.Comparator;
import java.util.Objects;

class DescendingNumberComparator
implements Comparator {
	/**
	 * The column info is only checked for null and is not kept, so it does not change the
	 * ordering.
	 */
	DescendingNumberComparator(TableColumnInfo tableColumnInfo) {
		Objects.requireNonNull(tableColumnInfo);
	}

	public int compareValues(Number number, Number number2) {
		if (number == null && number2 == null) {
			return 0;
		}
		if (number == null) {
			return 1;
		}
		// nulls are sorted last
		if (number2 == null) {
			return -1;
		}
		// For example, comparing 5 with 3 returns 1, so 3 comes before 5; comparing 3 with 5
		// returns -1.
		if (number2.doubleValue() < number.doubleValue()) {
			return 1;
		}
		if (number2.doubleValue() > number.doubleValue()) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(Object object, Object object2) {
		// Both arguments must be Number or null; any other type throws ClassCastException on the
		// cast.
		return this.compareValues((Number)object, (Number)object2);
	}
}
