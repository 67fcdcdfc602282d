// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls. Reads the states of a chart data batch one by one.
package com.t4login.api.chartdata;

import com.t4login.messages.MsgChartDataBatch;

import java.util.List;

public class ChartDataReader {

	private final List<ChartDataState> states;
	private int index = -1;

	public ChartDataReader(MsgChartDataBatch batch, boolean tradesOnly) {
		this.states = batch.getStates();
	}

	public boolean read() {
		index++;
		return index < states.size();
	}

	public ChartDataState getState() {
		return states.get(index);
	}
}
