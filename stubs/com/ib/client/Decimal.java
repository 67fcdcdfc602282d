// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls. A quantity as a decimal number.
package com.ib.client;

import java.math.BigDecimal;

public final class Decimal {

	private final BigDecimal value;

	private Decimal(BigDecimal value) {
		this.value = value;
	}

	public static Decimal get(long value) {
		return new Decimal(BigDecimal.valueOf(value));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Decimal d && value.compareTo(d.value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value.doubleValue());
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
