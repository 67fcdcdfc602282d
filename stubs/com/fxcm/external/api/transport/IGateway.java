// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.external.api.transport;

import com.fxcm.external.api.transport.listeners.IGenericMessageListener;
import com.fxcm.external.api.transport.listeners.IStatusMessageListener;
import com.fxcm.fix.UTCDate;
import com.fxcm.fix.UTCTimeOnly;
import com.fxcm.messaging.ITransportable;

public interface IGateway {

	void login(FXCMLoginProperties properties) throws Exception;

	void logout();

	void registerGenericMessageListener(IGenericMessageListener listener);

	void removeGenericMessageListener(IGenericMessageListener listener);

	void registerStatusMessageListener(IStatusMessageListener listener);

	void removeStatusMessageListener(IStatusMessageListener listener);

	String requestTradingSessionStatus() throws Exception;

	String requestAccounts() throws Exception;

	String requestOpenPositions() throws Exception;

	String requestOpenOrders() throws Exception;

	String requestClosedPositions(int maxRecords, UTCDate startDate, UTCTimeOnly startTime, UTCDate endDate,
			UTCTimeOnly endTime) throws Exception;

	String sendMessage(ITransportable message) throws Exception;
}
