// Stand-in for the FXCM trading API, which no registry serves: the value behind the constants of
// its factory classes (sides, order types, statuses...), known by its name.
package com.fxcm.fix;

final class FixCode implements ISide, IOrdType, ITimeInForce, IExecType, IFXCMOrdType, IFXCMOrdStatus,
		IFXCMTimingInterval, IContingencyType, ISubscriptionRequestType {

	private final String name;

	FixCode(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
