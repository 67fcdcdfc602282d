// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.messages;

import com.t4login.datetime.NDateTime;

public class MsgAuthenticationTokenResponse extends Message {

	public String Token = "";
	public String FailureReason = "";
	public NDateTime ExpiresUTC;

	public MsgAuthenticationTokenResponse() {
		super(MessageType.AuthenticationTokenResponse);
	}
}
