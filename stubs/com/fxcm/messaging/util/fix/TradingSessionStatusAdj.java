// Stand-in for the FXCM trading API, which no registry serves: only the members this
// program calls.
package com.fxcm.messaging.util.fix;

import com.fxcm.fix.TradingSecurity;
import com.fxcm.messaging.ITransportable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradingSessionStatusAdj implements ITransportable {

	private final List<TradingSecurity> securities = new java.util.ArrayList<>();
	private final Map<String, String> parameters = new HashMap<>();

	public Enumeration getSecurities() {
		return Collections.enumeration(securities);
	}

	public String getParameterValue(String name) {
		return parameters.get(name);
	}
}
