// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class Message {

	private final MessageType messageType;

	protected Message(MessageType messageType) {
		this.messageType = messageType;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	/**
	 * Reads a message in the vendor's binary format. This stand-in does not know that format, so it
	 * reports so instead of making up a message.
	 */
	public static Message getMessage(ByteArrayInputStream in) throws IOException {
		throw new IOException("T4 binary messages cannot be read: this build has no decoder for them (" + in.available()
				+ " bytes)");
	}
}
