// Stand-in for the CQG Web API class Historical2$TimeBarParameters$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Historical2$TimeBarParameters$Builder extends WireBuilder {

	Historical2$TimeBarParameters$Builder() {
	}

	public Historical2$TimeBarParameters build() {
		return new Historical2$TimeBarParameters(copy());
	}

	public Historical2$TimeBarParameters$Builder setFromUtcTime(long value) {
		set(1, value);
		return this;
	}

	public Historical2$TimeBarParameters$Builder setToUtcTime(long value) {
		set(2, value);
		return this;
	}

	public Historical2$TimeBarParameters$Builder setBarUnit(int value) {
		set(3, value);
		return this;
	}

	public Historical2$TimeBarParameters$Builder setContractId(int value) {
		set(4, value);
		return this;
	}
}
