// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class ContingencyTypeFactory {

	public static final IContingencyType OCO = new FixCode("OCO");
	public static final IContingencyType ELS = new FixCode("ELS");

	private ContingencyTypeFactory() {
	}
}
