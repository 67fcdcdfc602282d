// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.db;

public class SymbolInfo {

	private String symbol;
	private char baseCode;

	public String getSymbol() {
		return symbol;
	}

	public char getBaseCode() {
		return baseCode;
	}
}
