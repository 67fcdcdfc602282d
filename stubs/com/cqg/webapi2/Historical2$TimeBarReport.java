// Stand-in for the CQG Web API class Historical2$TimeBarReport, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.List;
import java.util.Map;

public final class Historical2$TimeBarReport extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "request_id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "status_code", WireMessage.Kind.INT32, false),
		WireMessage.Field.message(3, "details", Webapi2$Text::read, false),
		WireMessage.Field.of(4, "is_report_complete", WireMessage.Kind.BOOL, false),
		WireMessage.Field.message(5, "time_bars", Historical2$TimeBar::read, true),
	};

	private static final Historical2$TimeBarReport DEFAULT = new Historical2$TimeBarReport(Map.of());

	Historical2$TimeBarReport(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Historical2$TimeBarReport read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Historical2$TimeBarReport(WireMessage.decode(data, FIELDS));
	}

	static Historical2$TimeBarReport getDefaultInstance() {
		return DEFAULT;
	}

	public int getRequestId() {
		return (Integer) get(1, 0);
	}

	public int getStatusCode() {
		return (Integer) get(2, 0);
	}

	public Webapi2$Text getDetails() {
		return (Webapi2$Text) get(3, Webapi2$Text.getDefaultInstance());
	}

	public boolean getIsReportComplete() {
		return (Boolean) get(4, false);
	}

	public List<Historical2$TimeBar> getTimeBarsList() {
		return list(5);
	}
}
