// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

import com.t4login.messages.MsgAccountDetails;
import com.t4login.messages.MsgAccountUpdate2;

public class AccountSnapshot {

	public MsgAccountDetails msgAccountDetails;
	public MsgAccountUpdate2 msgAccountUpdate2;
}
