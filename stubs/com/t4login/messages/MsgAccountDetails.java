// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.messages;

public class MsgAccountDetails extends Message {

	public String Firm;

	public MsgAccountDetails() {
		super(MessageType.AccountDetails);
	}
}
