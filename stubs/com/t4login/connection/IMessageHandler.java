// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.connection;

import com.t4login.messages.Message;

public interface IMessageHandler {

	void onMessage(Message message);
}
