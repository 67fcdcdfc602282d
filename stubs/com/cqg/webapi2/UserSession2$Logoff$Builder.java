// Stand-in for the CQG Web API class UserSession2$Logoff$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class UserSession2$Logoff$Builder extends WireBuilder {

	UserSession2$Logoff$Builder() {
	}

	public UserSession2$Logoff build() {
		return new UserSession2$Logoff(copy());
	}
}
