// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class PositionQty {

	private double qty;
	private ISide side;

	public double getQty() {
		return qty;
	}

	public ISide getSide() {
		return side;
	}
}
