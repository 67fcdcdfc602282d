// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.definitions;

public enum StrategyType {

	None
}
