// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class Parties {

	private String fxcmPositionMaintenance;

	public String getFXCMPositionMaintenance() {
		return fxcmPositionMaintenance;
	}
}
