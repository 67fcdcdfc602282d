// Stand-in for the CQG Web API class Historical2$TimeAndSalesRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Historical2$TimeAndSalesRequest$Builder extends WireBuilder {

	Historical2$TimeAndSalesRequest$Builder() {
	}

	public Historical2$TimeAndSalesRequest build() {
		return new Historical2$TimeAndSalesRequest(copy());
	}

	public Historical2$TimeAndSalesRequest$Builder setRequestType(int value) {
		set(1, value);
		return this;
	}

	public Historical2$TimeAndSalesRequest$Builder setRequestId(int value) {
		set(2, value);
		return this;
	}

	public Historical2$TimeAndSalesRequest$Builder setTimeAndSalesParameters(Historical2$TimeAndSalesParameters value) {
		set(3, value);
		return this;
	}
}
