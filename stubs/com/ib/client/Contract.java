// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls.
package com.ib.client;

public class Contract {

	private String symbol;
	private Types.SecType secType;
	private String lastTradeDateOrContractMonth;
	private double strike;
	private Types.Right right;
	private String multiplier;
	private String exchange;
	private String primaryExch;
	private String currency;
	private String localSymbol;
	private boolean includeExpired;

	public String symbol() {
		return symbol;
	}

	public void symbol(String symbol) {
		this.symbol = symbol;
	}

	public Types.SecType secType() {
		return secType;
	}

	public void secType(Types.SecType secType) {
		this.secType = secType;
	}

	/** Takes the type by its code, such as "FUT"; an empty code leaves no type. */
	public void secType(String secType) {
		this.secType = secType == null || secType.isEmpty() ? Types.SecType.None : Types.SecType.valueOf(secType);
	}

	public String lastTradeDateOrContractMonth() {
		return lastTradeDateOrContractMonth;
	}

	public void lastTradeDateOrContractMonth(String lastTradeDateOrContractMonth) {
		this.lastTradeDateOrContractMonth = lastTradeDateOrContractMonth;
	}

	public double strike() {
		return strike;
	}

	public void strike(double strike) {
		this.strike = strike;
	}

	public Types.Right right() {
		return right;
	}

	/** Takes the right by its code: "C" or "CALL", "P" or "PUT". */
	public void right(String right) {
		String r = right == null ? "" : right.toUpperCase();
		this.right = switch (r) {
		case "C", "CALL" -> Types.Right.Call;
		case "P", "PUT" -> Types.Right.Put;
		default -> Types.Right.None;
		};
	}

	public String multiplier() {
		return multiplier;
	}

	public String exchange() {
		return exchange;
	}

	public void exchange(String exchange) {
		this.exchange = exchange;
	}

	public String primaryExch() {
		return primaryExch;
	}

	public void primaryExch(String primaryExch) {
		this.primaryExch = primaryExch;
	}

	public String currency() {
		return currency;
	}

	public void currency(String currency) {
		this.currency = currency;
	}

	public String localSymbol() {
		return localSymbol;
	}

	public void localSymbol(String localSymbol) {
		this.localSymbol = localSymbol;
	}

	public void includeExpired(boolean includeExpired) {
		this.includeExpired = includeExpired;
	}

	@Override
	public String toString() {
		return symbol + " " + secType + " " + (localSymbol == null ? "" : localSymbol) + " " + exchange + " " + currency;
	}
}
