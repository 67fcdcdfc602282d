// Stand-in for the CQG Web API class UserSession2$Logoff, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class UserSession2$Logoff extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
	};

	UserSession2$Logoff(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	public static UserSession2$Logoff$Builder newBuilder() {
		return new UserSession2$Logoff$Builder();
	}
}
