// Stand-in for the CQG Web API class UserSession2$Logon$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class UserSession2$Logon$Builder extends WireBuilder {

	UserSession2$Logon$Builder() {
	}

	public UserSession2$Logon build() {
		return new UserSession2$Logon(copy());
	}

	public UserSession2$Logon$Builder setUserName(String value) {
		set(1, value);
		return this;
	}

	public UserSession2$Logon$Builder setPassword(String value) {
		set(2, value);
		return this;
	}

	public UserSession2$Logon$Builder setClientAppId(String value) {
		set(3, value);
		return this;
	}

	public UserSession2$Logon$Builder setPrivateLabel(String value) {
		set(4, value);
		return this;
	}

	public UserSession2$Logon$Builder setClientVersion(String value) {
		set(5, value);
		return this;
	}

	public UserSession2$Logon$Builder setMaxCollapsingLevel(int value) {
		set(6, value);
		return this;
	}

	public UserSession2$Logon$Builder setDropConcurrentSession(boolean value) {
		set(7, value);
		return this;
	}

	public UserSession2$Logon$Builder setProtocolVersionMajor(int value) {
		set(8, value);
		return this;
	}

	public UserSession2$Logon$Builder setProtocolVersionMinor(int value) {
		set(9, value);
		return this;
	}
}
