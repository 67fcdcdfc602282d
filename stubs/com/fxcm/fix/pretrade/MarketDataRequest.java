// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.fix.pretrade;

import com.fxcm.fix.IFXCMTimingInterval;
import com.fxcm.fix.ISubscriptionRequestType;
import com.fxcm.fix.TradingSecurity;
import com.fxcm.fix.UTCTimestamp;
import com.fxcm.messaging.ITransportable;
import java.util.ArrayList;
import java.util.List;

public class MarketDataRequest implements ITransportable {

	private String mdReqID;
	private ISubscriptionRequestType subscriptionRequestType;
	private int mdEntryTypeSet;
	private int mdUpdateType;
	private String responseFormat;
	private IFXCMTimingInterval fxcmTimingInterval;
	private UTCTimestamp fxcmStartTimestamp;
	private UTCTimestamp fxcmEndTimestamp;

	private final List<TradingSecurity> relatedSymbols = new ArrayList<>();

	public void addRelatedSymbol(TradingSecurity security) {
		relatedSymbols.add(security);
	}

	public void setMDReqID(String mdReqID) {
		this.mdReqID = mdReqID;
	}

	public void setSubscriptionRequestType(ISubscriptionRequestType subscriptionRequestType) {
		this.subscriptionRequestType = subscriptionRequestType;
	}

	public void setMDEntryTypeSet(int mdEntryTypeSet) {
		this.mdEntryTypeSet = mdEntryTypeSet;
	}

	public void setMDUpdateType(int mdUpdateType) {
		this.mdUpdateType = mdUpdateType;
	}

	public void setResponseFormat(String responseFormat) {
		this.responseFormat = responseFormat;
	}

	public void setFXCMTimingInterval(IFXCMTimingInterval fxcmTimingInterval) {
		this.fxcmTimingInterval = fxcmTimingInterval;
	}

	public void setFXCMStartTimestamp(UTCTimestamp fxcmStartTimestamp) {
		this.fxcmStartTimestamp = fxcmStartTimestamp;
	}

	public void setFXCMEndTimestamp(UTCTimestamp fxcmEndTimestamp) {
		this.fxcmEndTimestamp = fxcmEndTimestamp;
	}
}
