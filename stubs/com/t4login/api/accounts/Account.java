// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

import java.util.ArrayList;
import java.util.List;

public class Account {

	private String accountID;
	private String accountName;
	private AccountSnapshot snapshot;

	private final List<Position> positions = new ArrayList<>();
	public List<Position> getPositions() {
		return positions;
	}

	public String getAccountID() {
		return accountID;
	}

	public String getAccountName() {
		return accountName;
	}

	public AccountSnapshot getSnapshot() {
		return snapshot;
	}
}
