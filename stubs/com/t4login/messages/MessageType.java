// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.messages;

public enum MessageType {

	AuthenticationTokenRequest, AuthenticationTokenResponse, AccountDetails, AccountUpdate2, AccountPosition2, ChartDataBatch
}
