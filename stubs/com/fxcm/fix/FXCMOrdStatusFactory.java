// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class FXCMOrdStatusFactory {

	public static final IFXCMOrdStatus WAITING = new FixCode("WAITING");
	public static final IFXCMOrdStatus INPROCESS = new FixCode("INPROCESS");
	public static final IFXCMOrdStatus DEALER_INTERVENTION = new FixCode("DEALER_INTERVENTION");
	public static final IFXCMOrdStatus REQUOTED = new FixCode("REQUOTED");
	public static final IFXCMOrdStatus PENDING_CANCEL = new FixCode("PENDING_CANCEL");
	public static final IFXCMOrdStatus PENDING_CANCEL_CALCULATED = new FixCode("PENDING_CANCEL_CALCULATED");
	public static final IFXCMOrdStatus PEDNING_CALCULATED = new FixCode("PEDNING_CALCULATED");
	public static final IFXCMOrdStatus EXECUTED = new FixCode("EXECUTED");
	public static final IFXCMOrdStatus CANCELLED = new FixCode("CANCELLED");
	public static final IFXCMOrdStatus EXPIRED = new FixCode("EXPIRED");
	public static final IFXCMOrdStatus REJECTED = new FixCode("REJECTED");

	private FXCMOrdStatusFactory() {
	}
}
