// Stand-in for the CQG Web API class Historical2$TimeAndSalesReport, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class Historical2$TimeAndSalesReport extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "request_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "result_code", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "details", Webapi2$Text::read, false),
		WireMessage.Field.of(4, "is_report_complete", WireMessage.Kind.BOOL, false),
		WireMessage.Field.message(5, "quotes", MarketData2$Quote::read, true),
	};

	private static final Historical2$TimeAndSalesReport DEFAULT = new Historical2$TimeAndSalesReport(Map.of());

	Historical2$TimeAndSalesReport(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Historical2$TimeAndSalesReport read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Historical2$TimeAndSalesReport(WireMessage.decode(data, FIELDS));
	}

	static Historical2$TimeAndSalesReport getDefaultInstance() {
		return DEFAULT;
	}

	public int getRequestId() {
		return (Integer) get(1, 0);
	}

	public int getResultCode() {
		return (Integer) get(2, 0);
	}

	public Webapi2$Text getDetails() {
		return (Webapi2$Text) get(3, Webapi2$Text.getDefaultInstance());
	}

	public boolean getIsReportComplete() {
		return (Boolean) get(4, false);
	}

	public List<MarketData2$Quote> getQuotesList() {
		return list(5);
	}
}
