// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
// The accounts of the logged-in user. With no T4 server behind it, no accounts are loaded and
// every order request ends as not connected.
package com.t4login.api;

import com.t4login.api.accounts.Account;
import com.t4login.api.accounts.IAccountDataHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountData {

	private static final String NOT_CONNECTED = "Not connected to the T4 server";

	private final List<IAccountDataHandler> handlers = new CopyOnWriteArrayList<>();
	private final List<Account> accounts = new CopyOnWriteArrayList<>();
	private volatile boolean accountsLoaded;

	public void registerForAccountData(IAccountDataHandler handler) {
		handlers.add(handler);
	}

	public void unregisterForAccountData(IAccountDataHandler handler) {
		handlers.remove(handler);
	}

	public boolean areAccountsLoaded() {
		return accountsLoaded;
	}

	public List<Account> getAccounts() {
		return accounts;
	}

	public void submitNewOrder(OrderSubmit submit) {
		submit.setOutcome(SubmitResult.NotConnected, NOT_CONNECTED);
	}

	public void reviseOrders(OrderRevise revise) {
		revise.setOutcome(SubmitResult.NotConnected, NOT_CONNECTED);
	}

	public void pullOrders(OrderPull pull) {
		pull.setOutcome(SubmitResult.NotConnected, NOT_CONNECTED);
	}
}
