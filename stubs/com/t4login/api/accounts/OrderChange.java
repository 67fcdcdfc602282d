// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

public class OrderChange {

	private Boolean isSuccessChange;
	private String description;

	public Boolean getIsSuccessChange() {
		return isSuccessChange;
	}

	public String getDescription() {
		return description;
	}
}
