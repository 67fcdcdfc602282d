// Stand-in for the ddfplus market data client, which no registry serves: only the members this
// program calls.
package com.ddfplus.db;

public class Quote {

	private SymbolInfo symbolInfo;
	private char flag;
	private boolean tick;
	private float ask;
	private int askSize;
	private float bid;
	private int bidSize;
	private Session combinedSession;
	private Session previousSession;

	public SymbolInfo getSymbolInfo() {
		return symbolInfo;
	}

	public char getFlag() {
		return flag;
	}

	public boolean isTick() {
		return tick;
	}

	public float getAsk() {
		return ask;
	}

	public int getAskSize() {
		return askSize;
	}

	public float getBid() {
		return bid;
	}

	public int getBidSize() {
		return bidSize;
	}

	public Session getCombinedSession() {
		return combinedSession;
	}

	public Session getPreviousSession() {
		return previousSession;
	}
}
