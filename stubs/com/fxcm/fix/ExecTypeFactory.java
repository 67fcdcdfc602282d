// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class ExecTypeFactory {

	public static final IExecType PENDING_NEW = new FixCode("PENDING_NEW");
	public static final IExecType CANCELLED = new FixCode("CANCELLED");
	public static final IExecType PENDING_REPLACE = new FixCode("PENDING_REPLACE");

	private ExecTypeFactory() {
	}
}
