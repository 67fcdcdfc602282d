// Stand-in for the CQG Web API class Historical2$TimeAndSalesParameters$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Historical2$TimeAndSalesParameters$Builder extends WireBuilder {

	Historical2$TimeAndSalesParameters$Builder() {
	}

	public Historical2$TimeAndSalesParameters build() {
		return new Historical2$TimeAndSalesParameters(copy());
	}

	public Historical2$TimeAndSalesParameters$Builder setFromUtcTime(long value) {
		set(1, value);
		return this;
	}

	public Historical2$TimeAndSalesParameters$Builder setToUtcTime(long value) {
		set(2, value);
		return this;
	}

	public Historical2$TimeAndSalesParameters$Builder setLevel(int value) {
		set(3, value);
		return this;
	}

	public Historical2$TimeAndSalesParameters$Builder setContractId(int value) {
		set(4, value);
		return this;
	}
}
