// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
// The outcome of an order request: a result and a message.
package com.t4login.api;

abstract class SubmitRequest {

	private SubmitResult submitResult;
	private String submitMessage;

	public SubmitResult getSubmitResult() {
		return submitResult;
	}

	public String getSubmitMessage() {
		return submitMessage;
	}

	void setOutcome(SubmitResult result, String message) {
		this.submitResult = result;
		this.submitMessage = message;
	}
}
