// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.messages;

public class MsgAccountUpdate2 extends Message {

	public String Status;
	public double Balance;
	public double RPL;

	public MsgAccountUpdate2() {
		super(MessageType.AccountUpdate2);
	}
}
