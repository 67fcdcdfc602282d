// Stand-in for the CQG Web API class Historical2$TimeBarRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Historical2$TimeBarRequest$Builder extends WireBuilder {

	Historical2$TimeBarRequest$Builder() {
	}

	public Historical2$TimeBarRequest build() {
		return new Historical2$TimeBarRequest(copy());
	}

	public Historical2$TimeBarRequest$Builder setRequestType(int value) {
		set(1, value);
		return this;
	}

	public Historical2$TimeBarRequest$Builder setRequestId(int value) {
		set(2, value);
		return this;
	}

	public Historical2$TimeBarRequest$Builder setTimeBarParameters(Historical2$TimeBarParameters value) {
		set(3, value);
		return this;
	}
}
