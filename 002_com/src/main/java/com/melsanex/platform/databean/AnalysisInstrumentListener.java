/*
 * Reacts to an instrument key change by re-reading the analysis's source file from its instrument,
 * using the analysis name, and then updating the analysis timestamp.
 */
package com.melsanex.platform.databean;

import java.util.Objects;

class AnalysisInstrumentListener
implements InstrumentListener {
	final Analysis analysis;

	AnalysisInstrumentListener(Analysis analysis) {
		this.analysis = Objects.requireNonNull(analysis);
	}

	@Override
	public void keyUpdated(MWInstrument instrument, String oldKey, String newKey) {
		this.analysis.srcFile = this.analysis.getInstrument().getAnalysisFile(this.analysis.getName());
		this.analysis.updateTimestamp();
	}
}
