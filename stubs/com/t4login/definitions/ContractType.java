// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.definitions;

public enum ContractType {

	Future, Option, Stock, FXSpot;

	public static boolean isOption(ContractType type) {
		return type == Option;
	}
}
