// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix;

public final class SubscriptionRequestTypeFactory {

	public static final ISubscriptionRequestType SNAPSHOT = new FixCode("SNAPSHOT");
	public static final ISubscriptionRequestType SUBSCRIBE = new FixCode("SUBSCRIBE");
	public static final ISubscriptionRequestType UNSUBSCRIBE = new FixCode("UNSUBSCRIBE");

	private SubscriptionRequestTypeFactory() {
	}
}
