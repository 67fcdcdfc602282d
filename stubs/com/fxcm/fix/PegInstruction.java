// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public class PegInstruction {

	private int pegPriceType;
	private int pegMoveType;
	private int pegOffsetType;
	private double pegOffsetValue;
	private int fxcmPegFluctuatePts;

	public void setPegPriceType(int pegPriceType) {
		this.pegPriceType = pegPriceType;
	}

	public void setPegMoveType(int pegMoveType) {
		this.pegMoveType = pegMoveType;
	}

	public int getPegOffsetType() {
		return pegOffsetType;
	}

	public void setPegOffsetType(int pegOffsetType) {
		this.pegOffsetType = pegOffsetType;
	}

	public double getPegOffsetValue() {
		return pegOffsetValue;
	}

	public void setPegOffsetValue(double pegOffsetValue) {
		this.pegOffsetValue = pegOffsetValue;
	}

	public void setFXCMPegFluctuatePts(int fxcmPegFluctuatePts) {
		this.fxcmPegFluctuatePts = fxcmPegFluctuatePts;
	}
}
