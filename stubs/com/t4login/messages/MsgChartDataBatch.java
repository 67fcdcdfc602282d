// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.messages;

import com.t4login.api.chartdata.ChartDataState;

import java.util.ArrayList;
import java.util.List;

public class MsgChartDataBatch extends Message {

	final List<ChartDataState> states = new ArrayList<>();

	public MsgChartDataBatch() {
		super(MessageType.ChartDataBatch);
	}

	public List<ChartDataState> getStates() {
		return states;
	}
}
