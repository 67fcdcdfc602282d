// Stand-in for the CQG Web API class UserSession2$Pong$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class UserSession2$Pong$Builder extends WireBuilder {

	UserSession2$Pong$Builder() {
	}

	public UserSession2$Pong build() {
		return new UserSession2$Pong(copy());
	}

	public UserSession2$Pong$Builder setToken(String value) {
		set(1, value);
		return this;
	}

	public UserSession2$Pong$Builder setPongUtcTime(long value) {
		set(2, value);
		return this;
	}

	public UserSession2$Pong$Builder setPingUtcTime(long value) {
		set(3, value);
		return this;
	}
}
