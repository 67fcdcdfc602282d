// Stand-in for the CQG Web API class DecimalProto$Decimal$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class DecimalProto$Decimal$Builder extends WireBuilder {

	DecimalProto$Decimal$Builder() {
	}

	public DecimalProto$Decimal build() {
		return new DecimalProto$Decimal(copy());
	}

	public DecimalProto$Decimal$Builder setSignificand(long value) {
		set(1, value);
		return this;
	}

	public DecimalProto$Decimal$Builder setExponent(int value) {
		set(2, value);
		return this;
	}
}
