// Stand-in for the CQG Web API class UserSession2$Logon, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class UserSession2$Logon extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "user_name", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(2, "password", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(3, "client_app_id", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(4, "private_label", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(5, "client_version", WireMessage.Kind.STRING, false),
		WireMessage.Field.of(6, "max_collapsing_level", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(7, "drop_concurrent_session", WireMessage.Kind.BOOL, false),
		WireMessage.Field.of(8, "protocol_version_major", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(9, "protocol_version_minor", WireMessage.Kind.INT32, false),
	};

	UserSession2$Logon(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static UserSession2$Logon$Builder newBuilder() {
		return new UserSession2$Logon$Builder();
	}
}
